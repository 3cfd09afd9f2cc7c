/*
 * Full-screen canvas (FullCanvas) that paints through core and posts each press or repeat into
 * TimetableCanvas's pending key fields. Codes -6, -10 and -5 become action -1 and -7 becomes -2,
 * replacing the game action. setCore must run before painting.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class KeyCanvas extends FullCanvas {

	public static TimetableCanvas core;

	public void paint(Graphics g) {
		core.paint(g);
	}

	public void keyPressed(int keyCode) {

		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (Exception e) {
		}

		if (keyCode == -6 || keyCode == -10 || keyCode == -5) {
			action = -1;
		} else if (keyCode == -7) {
			action = -2;
		}

		TimetableCanvas.pendingKey    = keyCode;
		TimetableCanvas.pendingAction = action;
		TimetableCanvas.needRedrawing = true;
		TimetableCanvas.lastActivityTime = System.currentTimeMillis();
	}

	public void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	public void setCore(TimetableCanvas value) {
		core = value;
	}
}
