// Stand-in for Nokia's UI API class com.nokia.mid.ui.FullCanvas (a device library no registry serves); never packed into the MIDlet jar.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that fills the whole screen, so the soft keys reach keyPressed as key codes.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
