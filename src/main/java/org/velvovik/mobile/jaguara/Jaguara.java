/*
 * Starts the timetable application: on start it builds a TimetableCanvas, keeps it and the
 * MIDlet's Display in static fields and shows the canvas that TimetableCanvas.getCanvas returns.
 * Pausing does nothing; destroyApp and exit both end the MIDlet through notifyDestroyed.
 */
package org.velvovik.mobile.jaguara;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.TimetableCanvas;

public class Jaguara extends MIDlet {

	public static Display display;
	public static TimetableCanvas engine;

	public void startApp() throws MIDletStateChangeException
	{
		// A failure while building or showing the canvas is handed to the host as a failed start.
		try {
			// The canvas is built before getCanvas is asked for it, so the constructor must
			// already have set up what getCanvas returns.
			engine = new TimetableCanvas(this);
			display = Display.getDisplay(this);
			display.setCurrent(TimetableCanvas.getCanvas());
		} catch (Throwable e) {
			e.printStackTrace();
			throw new MIDletStateChangeException(e.toString());
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		notifyDestroyed();
	}

	public void exit(boolean unconditional) throws MIDletStateChangeException {
		destroyApp(unconditional);
	}
}
