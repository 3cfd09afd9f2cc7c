/*
 * One timetable entry: its start time as text and as epoch millis, title and description
 * characters, and a Theme. parse reads lines shaped like "HH:MM title", sets only the time and
 * title, and returns null on any failure.
 */
package unnamed;

import java.util.Calendar;

public class ScheduleEvent {

	public long timeMillis;

	public String timeText;

	public char[] titleChars;

	public char[] descriptionChars;

	public Theme station;

	public ScheduleEvent() {
		timeMillis = 0;
		timeText   = null;
		titleChars = null;
		descriptionChars = null;
	}

	public static ScheduleEvent parse(String input, int day) {

		try {
			ScheduleEvent value = new ScheduleEvent();

			// "HH:MM title"
			int spIndex = input.indexOf(" ");
			// A line without a space gives index -1, so substring throws and parse returns null.
			value.timeText = input.substring(0, spIndex);

			// local time
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(value.timeText.substring(0, 2)));
			c.set(Calendar.MINUTE,      Integer.parseInt(value.timeText.substring(3, 5)));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			value.timeMillis = c.getTime().getTime();

			// consume
			input = input.substring(spIndex);
			input = input.trim();

			value.titleChars = input.toCharArray();

			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
