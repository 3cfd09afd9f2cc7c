/*
 * Drives a started MIDlet through Phone with key presses and commands, then reads the program's
 * public static state by name. It checks that state against values worked out separately from the
 * shipped programme files and the current clock. resource, section and running rebuild what a list
 * or schedule should show: a file's lines, one day's block of a station's .prg file, and the row
 * that runs now. Each test creates its own Phone in the phone field, so close can end that MIDlet
 * after the test, even when an assertion fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** What a user does with the MIDlet, each on a freshly started one in the emulator. */
public class JaguaraTest {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so SUNDAY (1) is index 0; a .prg section header
	 * carries this key between two '$' signs.
	 */
	static final String[] DAY_KEYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

	private Phone phone;

	@After
	public void close() throws Exception {
		// Null when a test fails before it creates a Phone.
		if (phone != null) phone.close();
	}

	/** The lines of a shipped file, comments left out. */
	static List<String> resource(String name) throws Exception {
		List<String> lines = new ArrayList<>();
		// A name with no matching resource gives a null stream, so this line throws instead of
		// returning an empty list.
		BufferedReader in = new BufferedReader(new InputStreamReader(JaguaraTest.class.getResourceAsStream(name), "UTF-8"));
		// Only lines starting with '#' are dropped; blank lines are kept.
		for (String line; (line = in.readLine()) != null;) if (!line.startsWith("#")) lines.add(line);
		return lines;
	}

	/** A station's "HH:MM title" lines for a day, Calendar.DAY_OF_WEEK numbering. */
	static List<String> section(String station, int calendarDay) throws Exception {
		List<String> lines = new ArrayList<>();
		boolean inDay = false;
		for (String line : resource("/" + station + ".prg")) {
			// Every '$' line is a header that ends the previous day, and inDay is true only under
			// the header for this day; for calendarDay 2 that is a line starting "$MONDAY$". Lines
			// before the first header are never collected.
			if (line.startsWith("$")) inDay = line.startsWith("$" + DAY_KEYS[calendarDay - 1] + "$");
			else if (inDay) lines.add(line);
		}
		return lines;
	}

	static String clock() {
		Calendar now = Calendar.getInstance();
		// Zero-padded 24-hour time, e.g. 9:05 gives "09:05", so comparing the strings orders them
		// like times.
		return String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	static int today() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** The row of a day's lines that runs now: the last one started, else -1. */
	static int running(List<String> lines) {
		int row = -1;
		// The rows are expected in time order, and the last row whose "HH:MM" is not after now
		// wins; rows 06:00, 12:00, 18:00 at 13:30 give 1, and any time before 06:00 keeps -1.
		for (int k = 0; k < lines.size(); k++) if (lines.get(k).substring(0, 5).compareTo(clock()) <= 0) row = k;
		return row;
	}

	List<String> rows(String name) throws Exception {
		List<String> rows = new ArrayList<>();
		// Each event becomes "HH:MM title" so it compares directly with section lines.
		for (Object event : (Object[]) phone.get(name)) rows.add(Phone.row(event));
		return rows;
	}

	/** Menu, Stations, the station, today, as a user picks them. */
	void openSchedule(int station) throws Exception {
		phone.key(Phone.LEFT_SOFT);
		phone.key(Canvas.KEY_NUM1);
		// Station 0 needs no moves; each DOWN steps one row down the station list.
		for (int k = 0; k < station; k++) phone.game(Canvas.DOWN);
		phone.key(Phone.LEFT_SOFT);
		phone.key(Phone.LEFT_SOFT);
	}

	@Test
	public void startShowsTheSplashWhileTheDataLoadsThenTheList() throws Exception {
		// true gives the relaxed class loader, the Nokia canvas; the constructor returns only once
		// state is 2.
		phone = new Phone(true, Phone.JAD);
		assertTrue(phone.flag("isSplashShown"));
		// The list appears only after the splash has been up for at least 4000 ms.
		assertTrue(System.currentTimeMillis() - ((Number) phone.get("splashShowStart")).longValue() >= 4000);
		// Two d.m.yyyy dates joined by '-', the validity range read from the JAD.
		assertTrue(((String) phone.get("splashInfo")).matches("\\d+\\.\\d+\\.\\d{4}-\\d+\\.\\d+\\.\\d{4}"));
		assertEquals("Stations", new String(((char[][]) phone.get("strings"))[0]));
		assertNotNull(phone.get("nowPlaying"));
	}

	@Test
	public void nowPlayingListsWhatRunsOnEveryStation() throws Exception {
		phone = Phone.started();
		List<String> expected = new ArrayList<>();
		// Each j.cfg line begins with the station key, then a space.
		for (String station : resource("/j.cfg")) {
			String key = station.substring(0, station.indexOf(' '));
			List<String> lines = section(key, today());
			int row = running(lines);
			if (row >= 0) expected.add(lines.get(row));
			else if (today() > Calendar.SUNDAY) {
				List<String> previous = section(key, today() - 1);
				expected.add(previous.get(previous.size() - 1));
			}
		}
		assertEquals(expected, rows("nowPlaying"));
		phone.game(Canvas.DOWN);
		// With two or more stations, DOWN reaches row 1; with one station it stays on row 0.
		assertEquals(Math.min(1, expected.size() - 1), phone.num("selected"));
		phone.game(Canvas.UP);
		assertEquals(0, phone.num("selected"));
		// left and right change the day of a schedule only; the list has no station or day
		phone.game(Canvas.RIGHT);
		phone.game(Canvas.LEFT);
		// -1 means the list has no day.
		assertEquals(-1, phone.num("tvDay"));
		assertNull(phone.get("theme"));
		// The title is set to the clock asynchronously, so the test waits for it.
		Phone.waitFor("the clock", () -> clock().equals(phone.get("title")));
	}

	@Test
	public void detailOpensAndClosesOnTheRightSoftKey() throws Exception {
		phone = Phone.started();
		phone.key(Phone.RIGHT_SOFT);
		// The detail opens as dialog 1 over the list, which stays in mode 0.
		assertEquals(1, phone.num("dialog"));
		assertEquals(0, phone.num("mode"));
		phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, phone.num("dialog"));
	}

	@Test
	public void menuWrapsTakesDigitsAndKeepsNowPlayingDisabled() throws Exception {
		phone = Phone.started();
		phone.game(Canvas.FIRE);
		assertEquals(1, phone.num("mode"));
		// UP from the first entry wraps to index 4, the last of five.
		phone.game(Canvas.UP);
		assertEquals(4, phone.num("menuSel"));
		phone.game(Canvas.DOWN);
		assertEquals(0, phone.num("menuSel"));
		// Digit 2 picks index 1, Now playing, which is disabled on the list, so the menu stays
		// open.
		phone.key(Canvas.KEY_NUM2);
		assertEquals(1, phone.num("mode"));
		assertFalse(((boolean[]) phone.get("menuEnabled"))[1]);
		phone.key(Canvas.KEY_NUM4);
		// Digit 4 selects index 3 and opens dialog 3, the scrolling text checked in
		// aboutAndHelpScrollAndClose.
		assertEquals(3, phone.num("menuSel"));
		assertEquals(3, phone.num("dialog"));
	}

	@Test
	public void stationScheduleOpensOnTodayWithTheRunningRow() throws Exception {
		phone = Phone.started();
		openSchedule(1);
		Object[] stations = (Object[]) phone.get("stations");
		assertEquals(stations[1], phone.get("theme"));
		assertEquals(0, phone.num("mode"));
		// tvDay counts from Monday = 0; Monday (2) gives (2+5)%7 = 0 and Sunday (1) gives 6.
		assertEquals((today() + 5) % 7, phone.num("tvDay"));
		List<String> lines = section("one", today());
		assertEquals(lines, rows("schedule"));
		// Before the day's first programme, row 0 is selected.
		assertEquals(Math.max(0, running(lines)), phone.num("selected"));
		assertTrue(((boolean[]) phone.get("menuEnabled"))[1]);
		String label = ((String[]) phone.get("weekdays"))[today() - 1];
		// The header label shown for today is the text after that day's marker in news.prg.
		assertTrue(resource("/news.prg").contains("$" + DAY_KEYS[today() - 1] + "$" + label));
		boolean useBuiltinLabels = phone.flag("useBuiltinLabels");
		// The flag flips on its own as the header alternates between its two labels.
		Phone.waitFor("the header to alternate", () -> phone.flag("useBuiltinLabels") != useBuiltinLabels);
	}

	@Test
	public void scheduleSwitchesDaysJumpsRowsAndShowsTheDetail() throws Exception {
		phone = Phone.started();
		openSchedule(0);
		int tvDay = phone.num("tvDay");
		phone.game(Canvas.RIGHT);
		assertEquals((tvDay + 1) % 7, phone.num("tvDay"));
		while (phone.num("tvDay") != 6) phone.game(Canvas.RIGHT);
		assertEquals(section("news", 1), rows("schedule"));
		phone.game(Canvas.RIGHT);
		// RIGHT from Sunday wraps to Monday, 0, calendar day 2.
		assertEquals(0, phone.num("tvDay"));
		assertEquals(section("news", 2), rows("schedule"));
		phone.game(Canvas.LEFT);
		assertEquals(6, phone.num("tvDay"));
		phone.key(Canvas.KEY_NUM3);
		phone.key(Canvas.KEY_NUM3);
		// Digit 3 moves up and stops at row 0, so pressing it twice stays there.
		assertEquals(0, phone.num("selected"));
		phone.key(Canvas.KEY_NUM9);
		// Digit 9 moves down six rows, 0 to 6; the next press stops at the last row.
		assertEquals(6, phone.num("selected"));
		phone.key(Canvas.KEY_NUM9);
		assertEquals(section("news", 1).size() - 1, phone.num("selected"));
		phone.key(Canvas.KEY_NUM3);
		// From the last row, size - 1, digit 3 goes back six: size - 7.
		assertEquals(section("news", 1).size() - 7, phone.num("selected"));
		phone.key(Phone.RIGHT_SOFT);
		assertEquals(1, phone.num("dialog"));
	}

	@Test
	public void keyFiveOpensTheSelectedStationsScheduleOnItsProgramme() throws Exception {
		phone = Phone.started();
		String shown = rows("nowPlaying").get(0);
		phone.key(Canvas.KEY_NUM5);
		assertEquals(((Object[]) phone.get("stations"))[0], phone.get("theme"));
		assertEquals(section("news", today()), rows("schedule"));
		// The schedule opens on the row the list showed for this station.
		assertEquals(shown, rows("schedule").get(phone.num("selected")));
		// a station with no entry yet (Sunday before its first programme) leaves out its row
		phone.key(Phone.LEFT_SOFT);
		phone.key(Canvas.KEY_NUM2);
		Object[] all = (Object[]) phone.get("nowPlaying");
		// The static array is overwritten without its first element, so row 0 now holds station
		// 1's programme and key 5 is expected to open station 1.
		phone.core.getField("nowPlaying").set(null, Arrays.copyOfRange(all, 1, all.length));
		phone.key(Canvas.KEY_NUM5);
		assertEquals(((Object[]) phone.get("stations"))[1], phone.get("theme"));
		assertEquals(section("one", today()), rows("schedule"));
	}

	@Test
	public void nowPlayingReturnsToTheListAndBackStepsOut() throws Exception {
		phone = Phone.started();
		openSchedule(0);
		// Menu entry 2, Now playing, drops the theme and schedule and returns to the list.
		phone.key(Phone.LEFT_SOFT);
		phone.key(Canvas.KEY_NUM2);
		assertNull(phone.get("theme"));
		assertNull(phone.get("schedule"));
		assertEquals(0, phone.num("mode"));
		phone.key(Phone.LEFT_SOFT);
		phone.key(Canvas.KEY_NUM1);
		phone.key(Phone.LEFT_SOFT);
		// Picking a station on the station list gives mode 3; RIGHT_SOFT goes back to the station
		// list (2), LEFT back to the menu (1), RIGHT_SOFT back to the list (0).
		assertEquals(3, phone.num("mode"));
		phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, phone.num("mode"));
		phone.game(Canvas.LEFT);
		assertEquals(1, phone.num("mode"));
		phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, phone.num("mode"));
	}

	@Test
	public void aboutAndHelpScrollAndClose() throws Exception {
		phone = Phone.started();
		phone.key(Phone.LEFT_SOFT);
		phone.key(Canvas.KEY_NUM3);
		// Menu digit 3 opens dialog 1, and closing it returns to the menu, mode 1.
		assertEquals(1, phone.num("dialog"));
		phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, phone.num("dialog"));
		assertEquals(1, phone.num("mode"));
		phone.key(Canvas.KEY_NUM4);
		assertEquals(3, phone.num("dialog"));
		// The down arrow shows while the text can scroll; after one step the up arrow shows too.
		assertNotNull(phone.get("img_down"));
		phone.game(Canvas.DOWN);
		assertEquals(1, phone.num("dialogScroll"));
		assertNotNull(phone.get("img_up"));
		phone.game(Canvas.UP);
		assertEquals(0, phone.num("dialogScroll"));
		phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, phone.num("dialog"));
	}

	@Test
	public void outsideTheValidityRangeADialogTellsItUntilBack() throws Exception {
		File jad = File.createTempFile("expired", ".jad");
		jad.deleteOnExit();
		String text = new String(Files.readAllBytes(Paths.get(Phone.JAD)), "UTF-8");
		// A copy of the JAD whose App-Week range lies wholly in the past.
		Files.write(jad.toPath(), text.replaceAll("App-Week: .*", "App-Week: 1.1.2020-31.12.2020").getBytes("UTF-8"));
		phone = new Phone(true, jad.getPath());
		assertTrue(phone.flag("expired"));
		assertEquals(4, phone.num("dialog"));
		// The alert flag is set only when today is Sunday.
		assertEquals(today() == Calendar.SUNDAY, phone.flag("alertEnabled"));
		phone.key(Phone.RIGHT_SOFT);
		assertFalse(phone.flag("expired"));
		assertFalse(phone.flag("alertEnabled"));
		assertEquals(0, phone.num("dialog"));
	}

	@Test
	public void exitShowsTheSplashThenEndsTheMidlet() throws Exception {
		phone = Phone.started();
		phone.key(Phone.LEFT_SOFT);
		// press, not key: key would wait for a handled paint.
		phone.press(Canvas.KEY_NUM5);
		// State 7 is the closing splash; after the MIDlet is destroyed the state reads 4 and the
		// clock thread is no longer running.
		Phone.waitFor("the closing splash", () -> phone.num("state") == 7);
		Phone.waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
		assertEquals(4, phone.num("state"));
		assertFalse((Boolean) Phone.field(phone.get("clk"), "running"));
	}

	@Test
	public void nokiaPhonesGetTheFullCanvasOthersTheCommandCanvas() throws Exception {
		phone = Phone.started();
		assertEquals("unnamed.KeyCanvas", phone.canvas().getClass().getName());
		assertEquals(1, phone.num("vendorIndex"));
		// The first MIDlet is ended before the second starts.
		phone.close();
		phone = new Phone(false, Phone.JAD);
		// On vendor 0, CommandCanvas turns OK into the right soft action (-2), so it closes dialog
		// 4 the way RIGHT_SOFT does.
		if (phone.num("dialog") == 4) phone.command(Command.OK);
		assertEquals("unnamed.CommandCanvas", phone.canvas().getClass().getName());
		assertFalse(phone.flag("fullCanvas"));
		assertEquals(0, phone.num("vendorIndex"));
		// BACK gives the left soft action (-1), opening the menu; OK (-2) then steps back to the
		// list.
		phone.command(Command.BACK);
		assertEquals(1, phone.num("mode"));
		phone.command(Command.OK);
		assertEquals(0, phone.num("mode"));
	}
}
