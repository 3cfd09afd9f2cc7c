/*
 * Checks single rules by calling TimetableCanvas, ScheduleEvent, StringSplitter and the canvases
 * directly, setting their public static fields first and reading them after. One Phone is started
 * for the whole class in start and ended in close. loadSchedule is called through phone.core so it
 * runs on the started MIDlet's copy, which reads the programme files. The tests write these static
 * fields directly, so a value one test leaves stays there for the next.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the MIDlet rests on. The pure ones run on this class loader's copy of the program; the
 * programme files are read by a started MIDlet, which also gives the canvases a device.
 */
public class RulesTest {

	/**
	 * Shared by all tests; started once before them and closed after them.
	 */
	private static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = Phone.started();
	}

	@AfterClass
	public static void close() throws Exception {
		phone.close();
	}

	private static String date(int yearsFromNow, int daysFromNow) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, yearsFromNow);
		c.add(Calendar.DAY_OF_MONTH, daysFromNow);
		// Day and month unpadded; Calendar's zero-based month is shifted to 1 to 12.
		return c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);
	}

	private static void validity(String range) {
		// No stations, so only the range is checked; both flags are reset so only this range can
		// set them.
		TimetableCanvas.stations = new Theme[0];
		TimetableCanvas.splashInfo = range;
		TimetableCanvas.expired = false;
		TimetableCanvas.notYetValid = false;
		TimetableCanvas.loadDayPrograms();
	}

	@Test
	public void validityRangeSetsExpiredOrNotYetValidAndIgnoresAnUnparsableOne() {
		// Yesterday to tomorrow contains today, so neither flag is set.
		validity(date(0, -1) + "-" + date(0, 1));
		assertFalse(TimetableCanvas.expired || TimetableCanvas.notYetValid);
		// A year ago to yesterday has ended: expired.
		validity(date(-1, 0) + "-" + date(0, -1));
		assertTrue(TimetableCanvas.expired);
		assertFalse(TimetableCanvas.notYetValid);
		// Tomorrow to a year ahead has not begun: notYetValid.
		validity(date(0, 1) + "-" + date(1, 0));
		assertTrue(TimetableCanvas.notYetValid);
		assertFalse(TimetableCanvas.expired);
		// A range that cannot be parsed leaves both flags false.
		validity("next week");
		assertFalse(TimetableCanvas.expired || TimetableCanvas.notYetValid);
	}

	@Test
	public void programmeFileGivesEachDayItsSectionAndTheHeadersLabel() throws Exception {
		Object station = ((Object[]) phone.get("stations"))[2];
		List<String> file = JaguaraTest.resource("/two.prg");
		for (int day = 1; day <= 7; day++) {
			// Fills weekDays[day - 1] of station 2 from two.prg.
			phone.core.getMethod("loadSchedule", int.class, int.class).invoke(null, 2, day);
			List<String> rows = new ArrayList<>();
			for (Object event : (Object[]) Phone.field(((Object[]) Phone.field(station, "weekDays"))[day - 1], "events")) rows.add(Phone.row(event));
			assertEquals(JaguaraTest.section("two", day), rows);
			String label = ((String[]) phone.get("weekdays"))[day - 1];
			assertTrue(file.contains("$" + JaguaraTest.DAY_KEYS[day - 1] + "$" + label));
		}
	}

	@Test
	public void lineWithoutATimeGivesNoEvent() {
		assertNull(ScheduleEvent.parse("Late Show", 1));
	}

	/**
	 * A day whose events start the given minutes from now; only timeMillis is set.
	 */
	private static DaySchedule day(int... minutesFromNow) {
		DaySchedule day = new DaySchedule();
		day.events = new ScheduleEvent[minutesFromNow.length];
		for (int k = 0; k < minutesFromNow.length; k++) {
			day.events[k] = new ScheduleEvent();
			day.events[k].timeMillis = System.currentTimeMillis() + minutesFromNow[k] * 60000L;
		}
		return day;
	}

	@Test
	public void nowPlayingTakesTheRunningRowTheDaysLastOrThePreviousDaysLast() {
		Theme running = new Theme(), late = new Theme(), early = new Theme();
		// Index 3 is WEDNESDAY - 1. running's row 1 (-60) runs because row 2 starts later; late's
		// last row has started; early has nothing started on Wednesday, so Tuesday's last row
		// (index 2) is expected.
		running.weekDays[Calendar.WEDNESDAY - 1] = day(-120, -60, 60);
		late.weekDays[Calendar.WEDNESDAY - 1] = day(-120, -60);
		early.weekDays[Calendar.WEDNESDAY - 1] = day(60);
		early.weekDays[Calendar.TUESDAY - 1] = day(-600, -300);
		TimetableCanvas.stations = new Theme[] {running, late, early};
		TimetableCanvas.isDataLoaded = true;
		TimetableCanvas.cDate = Calendar.getInstance();
		// The weekday is forced, while event times stay relative to now.
		TimetableCanvas.cDate.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		TimetableCanvas.updateNowPlaying();
		assertArrayEquals(new ScheduleEvent[] {running.weekDays[3].events[1], late.weekDays[3].events[1], early.weekDays[2].events[1]}, TimetableCanvas.nowPlaying);
		// on Sunday no earlier day is looked up
		early.weekDays[Calendar.SUNDAY - 1] = day(60);
		TimetableCanvas.stations = new Theme[] {early};
		TimetableCanvas.cDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		TimetableCanvas.updateNowPlaying();
		// Nothing has started on Sunday, and no earlier day is looked up, so the array is empty.
		assertEquals(0, TimetableCanvas.nowPlaying.length);
	}

	@Test
	public void decodeUtf8JoinsTwoAndThreeByteSequences() {
		// Each char holds one byte of a UTF-8 sequence; each two- and three-byte run becomes one
		// char, and the ASCII letters at either end pass through.
		assertEquals("a\u00e1\u20acb", TimetableCanvas.decodeUtf8("a\u00c3\u00a1\u00e2\u0082\u00acb"));
	}

	@Test
	public void splitterDropsEmptyTokensAndCollapsesWhitespaceOnes() {
		StringSplitter splitter = new StringSplitter("a,,b,  ,c,", ",");
		List<String> tokens = new ArrayList<>();
		while (splitter.hasMore()) tokens.add(splitter.nextToken());
		// Empty tokens, including the trailing one, are dropped; the two-space token becomes one
		// space.
		assertEquals(Arrays.asList("a", "b", " ", "c"), tokens);
	}

	@Test
	public void calendarDayWrapsAtSundayAndMonday() {
		// true maps a Monday-based index 0 to 6 to Calendar numbering; false maps back.
		assertEquals(Calendar.MONDAY, TimetableCanvas.toCalendarDay(0, true));
		assertEquals(Calendar.SUNDAY, TimetableCanvas.toCalendarDay(6, true));
		assertEquals(6, TimetableCanvas.toCalendarDay(Calendar.SUNDAY, false));
		assertEquals(0, TimetableCanvas.toCalendarDay(Calendar.MONDAY, false));
	}

	@Test
	public void commandCanvasMapsEachVendorsKeyCodes() {
		CommandCanvas canvas = new CommandCanvas();
		// Taken from the canvas, so no device key code is assumed.
		int down = canvas.getKeyCode(Canvas.DOWN);
		// vendor, key code, action
		int[][] cases = {{0, down, Canvas.DOWN}, {2, -26, -1}, {2, -4, -2}, {2, down, Canvas.DOWN}, {3, -5, -1},
				{8, -8, -2}, {4, down, Canvas.DOWN}, {5, -21, -1}, {9, 22, -2}, {5, down, Canvas.DOWN}, {10, down, 0}};
		// Each case is vendor, key code and expected action; -1 and -2 are the left and right soft
		// actions, as KeyCanvas maps -6 and -7. Vendor 10's down gives 0, and pendingKey always
		// keeps the raw code.
		for (int[] c : cases) {
			TimetableCanvas.vendorIndex = (byte) c[0];
			canvas.keyPressed(c[1]);
			assertEquals("vendor " + c[0] + ", key " + c[1], c[2], TimetableCanvas.pendingAction);
			assertEquals(c[1], TimetableCanvas.pendingKey);
		}
	}

	@Test
	public void commandCanvasSwapsTheSoftCommandsOnVendorsZeroThreeAndFive() {
		for (int vendor : new int[] {0, 1, 3, 5}) {
			TimetableCanvas.vendorIndex = (byte) vendor;
			CommandCanvas canvas = new CommandCanvas();
			canvas.init(null);
			// On vendors 0, 3 and 5, OK gives -2 and BACK -1; vendor 1 keeps OK as -1.
			boolean swapped = vendor == 0 || vendor == 3 || vendor == 5;
			canvas.commandAction(new Command(" ", Command.OK, 0), canvas);
			assertEquals("vendor " + vendor, swapped ? -2 : -1, TimetableCanvas.pendingAction);
			canvas.commandAction(new Command(" ", Command.BACK, 0), canvas);
			assertEquals("vendor " + vendor, swapped ? -1 : -2, TimetableCanvas.pendingAction);
			// A command sets pendingKey to -99, not to a key code.
			assertEquals(-99, TimetableCanvas.pendingKey);
		}
	}

	@Test
	public void keyCanvasTurnsTheSoftKeyCodesIntoActions() throws Exception {
		Canvas canvas = (Canvas) Class.forName("unnamed.KeyCanvas").newInstance();
		int down = canvas.getKeyCode(Canvas.DOWN);
		// -6, -10 and -5 all give the left action -1, -7 the right action -2; any other code gives
		// its game action.
		int[][] cases = {{-6, -1}, {-10, -1}, {-5, -1}, {-7, -2}, {down, Canvas.DOWN}};
		for (int[] c : cases) {
			canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, c[0]);
			assertEquals("key " + c[0], c[1], TimetableCanvas.pendingAction);
		}
	}
}
