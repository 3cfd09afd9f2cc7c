/*
 * Holds a name, title, image, index and seven DaySchedule slots, all null until filled.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Theme {

	public String name;

	public String title;

	public DaySchedule weekDays[] = new DaySchedule[7];

	public Image image;

	public int index = 0;
}
