package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** The jobs of the MIDlet, each on a freshly started one. */
public class JobsTest {

	static final String[] DAY_KEYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

	private Phone phone;

	@After
	public void close() throws Exception {
		if (phone != null) phone.close();
	}

	/** The lines of a shipped file, comments left out. */
	static List<String> resource(String name) throws Exception {
		List<String> lines = new ArrayList<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(JobsTest.class.getResourceAsStream(name), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) if (!line.startsWith("#")) lines.add(line);
		return lines;
	}

	/** A station's "HH:MM title" lines for a day, Calendar.DAY_OF_WEEK numbering. */
	static List<String> section(String station, int calendarDay) throws Exception {
		List<String> lines = new ArrayList<>();
		boolean inDay = false;
		for (String line : resource("/" + station + ".prg")) {
			if (line.startsWith("$")) inDay = line.startsWith("$" + DAY_KEYS[calendarDay - 1] + "$");
			else if (inDay) lines.add(line);
		}
		return lines;
	}

	static String clock() {
		Calendar now = Calendar.getInstance();
		return String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	static int today() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** The row of a day's lines that runs now: the last one started, else -1. */
	static int running(List<String> lines) {
		int row = -1;
		for (int k = 0; k < lines.size(); k++) if (lines.get(k).substring(0, 5).compareTo(clock()) <= 0) row = k;
		return row;
	}

	List<String> rows(String name) throws Exception {
		List<String> rows = new ArrayList<>();
		for (Object event : (Object[]) phone.get(name)) rows.add(Phone.row(event));
		return rows;
	}

	@Test
	public void job02NowPlayingListsWhatRunsOnEveryStation() throws Exception {
		phone = Phone.started();
		List<String> expected = new ArrayList<>();
		for (String station : resource("/j.cfg")) {
			String key = station.substring(0, station.indexOf(' '));
			List<String> lines = section(key, today());
			int row = running(lines);
			if (row >= 0) expected.add(lines.get(row));
			else if (today() > 1) expected.add(section(key, today() - 1).get(section(key, today() - 1).size() - 1));
		}
		assertEquals(expected, rows("nowPlaying"));
		phone.game(Canvas.DOWN);
		assertEquals(1, phone.num("selected"));
		phone.game(Canvas.UP);
		assertEquals(0, phone.num("selected"));
		Phone.waitFor("the clock", () -> clock().equals(phone.get("title")));
	}
}
