/*
 * Runs a repaint loop at roughly 80 ms per pass that also drives timed state in TimetableCanvas.
 * Each pass, tick flips useBuiltinLabels once autoRefresh ms have passed since spareTime, and
 * rebuilds the HH:MM title after more than 3 s. After more than resetTime ms it calls
 * getFreeMemory and updateNowPlaying. The loop ends on interrupt, or after stopClock clears
 * running, which is checked once per pass.
 */
package unnamed;

import java.util.Calendar;

public class ClockThread extends Thread {

	public static TimetableCanvas core;

	public boolean running = true;

	public static long lastRefresh = 0;

	public ClockThread(TimetableCanvas src) {
		core = src;
	}

	public final void run() {
		for (;;) {
			try {
				long nowMillis = tick();
				TimetableCanvas.getCanvas().repaint();

				// keep roughly 80 ms per frame
				long diffMillis = System.currentTimeMillis() - nowMillis;
				// The time counts from the start of tick, so it includes tick and the repaint
				// request: 30 ms spent gives a 50 ms wait, while 80 ms or more only yields.
				if (diffMillis < 80) {
					synchronized (this) {
						wait(80 - diffMillis);
					}
				} else {
					Thread.yield();
				}

			} catch (InterruptedException e) {
				return;
			}

			if (!running) {
				return;
			}
		}
	}

	public static long tick()
	{
		long nowMillis = System.currentTimeMillis();

		// toggle mode time!
		if (Math.abs(nowMillis - TimetableCanvas.spareTime) > TimetableCanvas.autoRefresh) {
			TimetableCanvas.useBuiltinLabels = !(TimetableCanvas.useBuiltinLabels);
			TimetableCanvas.spareTime = nowMillis;
			TimetableCanvas.needRedrawing = true;
		}

		// top clock only refresh
		if (Math.abs(nowMillis - TimetableCanvas.lastClockTime) > 3000L) {
			TimetableCanvas.lastClockTime = nowMillis;
			TimetableCanvas.cDate = Calendar.getInstance();
			int hour = TimetableCanvas.cDate.get(Calendar.HOUR_OF_DAY);
			int minute = TimetableCanvas.cDate.get(Calendar.MINUTE);
			// Hour and minute are zero-padded to two digits, for example 9 and 5 give "09:05".
			TimetableCanvas.title = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
		}

		// periodic refresh
		if (Math.abs(nowMillis - lastRefresh) > TimetableCanvas.resetTime) {
			TimetableCanvas.getFreeMemory();
			lastRefresh = nowMillis;

			TimetableCanvas.updateNowPlaying();

			TimetableCanvas.needRedrawing = true;
		}

		return nowMillis;
	}

	public void stopClock() {
		running = false;
	}
}
