/*
 * Background thread that calls System.gc about every 600 ms and then runs gcStep, repeating at
 * once while a pass takes 600 ms or more. gcStep clears busy while it runs the hook chosen by
 * mode, where only mode 1 calls idleHook. It returns at once if busy is already false. The thread
 * stops on interrupt, or when running is false after a wait.
 */
package unnamed;

public final class GcThread extends Thread {

	public static byte cacheA[] = null;

	public static byte cacheB[] = null;

	public static boolean busy;

	public boolean running = true;

	public static int mode = 0;

	private static byte[] emptyBytes = (new String()).getBytes();

	public final void run()
	{
		busy = true;
		do {
			try {
				long nowMillis;
				// repeat while a pass takes 600 ms or longer
				do {
					long startMillis = System.currentTimeMillis();
					System.gc();
					gcStep();
					nowMillis = System.currentTimeMillis() - startMillis;
					Thread.yield();
				} while (nowMillis >= 600);
				synchronized (this) {
					// nowMillis is below 600 here, so the wait is positive: a 150 ms pass waits
					// 450 ms.
					wait(600 - nowMillis);
				}
			} catch (InterruptedException e) {
				return;
			}
		} while (running);
	}

	private static void gcStep()
	{
		if (busy == false) {
			return;
		}
		busy = false;
		switch (mode) {
			case 1: idleHook(); break;
			default: break;
		}
		busy = true;
	}

	private static void idleHook()
	{
	}
}
