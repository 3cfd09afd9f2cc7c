/*
 * Holds one day of a schedule: a label and an array of events, both null until filled.
 */
package unnamed;

public class DaySchedule {

	public String label;

	public ScheduleEvent events[];

	public DaySchedule() {
		label  = null;
		events = null;
	}
}
