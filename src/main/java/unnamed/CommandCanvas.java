/*
 * A canvas that paints through the shared TimetableCanvas and turns key presses and soft-key
 * commands into values posted there: pendingKey, pendingAction and needRedrawing, plus
 * lastActivityTime for keys. Action -1 and -2 stand for the two soft keys; other keys carry the
 * Canvas game action. Which raw codes count as soft keys depends on TimetableCanvas.vendorIndex.
 * init must run before painting because it sets core.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class CommandCanvas extends Canvas implements CommandListener {

	public static TimetableCanvas core;

	public boolean invertSoftKeys = false;

	public void paint(Graphics g) {
		core.paint(g);
	}

	public void keyPressed(int keyCode) {

		int action = 0;
		int gameAction = 0;
		try {
			// getGameAction throws for codes the device does not map, and the game action then
			// stays 0.
			gameAction = getGameAction(keyCode);
		} catch (Exception e) {
		}

		if (action == 0) {
			// map device-specific soft key codes to actions
			switch (TimetableCanvas.vendorIndex) {
			case 0:
				action = gameAction;
				break;
			case 1:
				action = gameAction;
				break;
			case 2: {
				// For example, with vendorIndex 2 a key code of -26 posts action -1 and -4 posts
				// action -2.
				if (keyCode == -1 || keyCode == -26) {
					action = -1;
				} else if (keyCode == -4) {
					action = -2;
				} else {
					action = gameAction;
				}
				break;
			}
			case 3:
			case 4:
			case 6:
			case 7:
			case 8: {
				if (keyCode == -5) {
					action = -1;
				} else if (keyCode == -8) {
					action = -2;
				} else {
					action = gameAction;
				}
				break;
			}
			case 5:
			case 9: {
				if (keyCode == 20 || keyCode == 21
						|| keyCode == -20
						|| keyCode == -21) {
					action = -1;
				} else if (keyCode == 22
						|| keyCode == -22) {
					action = -2;
				} else {
					action = gameAction;
				}
				break;
			}
			// For vendorIndex values not listed here the action stays 0, even for game keys.
			default:
				break;
			}
		}
		TimetableCanvas.pendingKey    = keyCode;
		TimetableCanvas.pendingAction = action;
		TimetableCanvas.needRedrawing = true;
		TimetableCanvas.lastActivityTime = System.currentTimeMillis();
	}

	public void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	public void commandAction(Command c, Displayable s) {
		int cType = c.getCommandType();
		if (invertSoftKeys) {
			// Negating lets one test cover both layouts: with invertSoftKeys an OK command (type
			// 4) becomes -4 and posts action -2 instead of -1.
			cType = -cType;
		}
		if (cType == Command.OK || cType == -Command.BACK) {
			TimetableCanvas.pendingAction = -1;
			// Commands have no key code, so pendingKey gets -99 instead.
			TimetableCanvas.pendingKey    = -99;
			TimetableCanvas.needRedrawing = true;
		} else if (cType == -Command.OK || cType == Command.BACK) {
			TimetableCanvas.pendingAction = -2;
			TimetableCanvas.pendingKey    = -99;
			TimetableCanvas.needRedrawing = true;
		}
	}

	public void init(TimetableCanvas src) {
		core = src;
		// With vendorIndex 2 no commands or listener are added, so soft keys reach this class only
		// as raw codes through keyPressed.
		if (TimetableCanvas.vendorIndex != 2) {
			addCommand(new Command(" ", Command.OK, 0));
			addCommand(new Command(" ", Command.BACK, 0));
			// on these devices the command types arrive swapped
			if (TimetableCanvas.vendorIndex == 0
					|| TimetableCanvas.vendorIndex == 5
					|| TimetableCanvas.vendorIndex == 3) {
				invertSoftKeys = true;
			}
			setCommandListener(this);
		}
	}
}
