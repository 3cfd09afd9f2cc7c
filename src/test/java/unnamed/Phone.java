package unnamed;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Jaguara started in MicroEmulator, in-process and headless. Each start loads the MIDlet's classes
 * afresh, so the program's state is read from them by name.
 */
class Phone {

	static final String JAD = "target/jaguara.jad";

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	final MIDlet midlet;

	final Class<?> core;

	/** nokia: the FullCanvas stand-in is within the MIDlet's reach (relaxed class loader) or not. */
	Phone(boolean nokia, String jad) throws Exception {
		Headless.main(new String[] {"--quiet", "--appclassloader", nokia ? "relaxed" : "strict",
				"org.velvovik.mobile.jaguara.Jaguara", "--propertiesjad", jad});
		midlet = MIDletBridge.getCurrentMIDlet();
		core = midlet.getClass().getClassLoader().loadClass("unnamed.TimetableCanvas");
		waitFor("the now-playing list", () -> num("state") == 2 && !flag("needRedrawing"));
	}

	/** Started as a user finds it: the validity dialog or the Sunday alert, if up, dismissed. */
	static Phone started() throws Exception {
		Phone phone = new Phone(true, JAD);
		if (phone.num("dialog") == 4) phone.key(RIGHT_SOFT);
		return phone;
	}

	Object get(String name) throws Exception {
		return core.getField(name).get(null);
	}

	int num(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	boolean flag(String name) throws Exception {
		return (Boolean) get(name);
	}

	static Object field(Object object, String name) throws Exception {
		return object.getClass().getField(name).get(object);
	}

	/** "HH:MM title" of a ScheduleEvent. */
	static String row(Object event) throws Exception {
		return field(event, "timeText") + " " + new String((char[]) field(event, "titleChars"));
	}

	Canvas canvas() throws Exception {
		return (Canvas) get("canvas");
	}

	void press(int keyCode) throws Exception {
		canvas().getClass().getMethod("keyPressed", int.class).invoke(canvas(), keyCode);
	}

	/** A key press; returns once a paint has handled it. */
	void key(int keyCode) throws Exception {
		press(keyCode);
		handled();
	}

	private void handled() throws Exception {
		waitFor("the key handled", () -> num("pendingKey") == 0 && !flag("needRedrawing"));
	}

	void game(int gameAction) throws Exception {
		key(canvas().getKeyCode(gameAction));
	}

	void command(int type) throws Exception {
		canvas().getClass().getMethod("commandAction", Command.class, Displayable.class)
				.invoke(canvas(), new Command(" ", type, 0), canvas());
		handled();
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	void close() throws Exception {
		if (MIDletBridge.getCurrentMIDlet() == midlet) MIDletBridge.getMIDletAccess().destroyApp(true);
	}
}
