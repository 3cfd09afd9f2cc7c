/*
 * Runs a MIDP TV-listings screen. It loads the station list from /j.cfg, display strings from
 * /sk.l and per-day programme files, works out which event each station is showing now, and paints
 * either that now-playing list or one station's day schedule, with a pop-up menu, dialogs and
 * alerts on top. Nearly all state lives in public static fields. The constructor picks the canvas
 * and loads stations, the first paint shows a splash, and a later paint loads strings and today's
 * programmes. Each paint first consumes the stored key, updating the state and mode fields, then
 * redraws the whole frame, but only while needRedrawing is set.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import org.velvovik.mobile.jaguara.Jaguara;

public class TimetableCanvas {
    /**
     * Timings in milliseconds. The splash stays up at least splashPauseLength. alertPauseLength is
     * both how long a state-3 message stays and how long the user must be idle before the advert
     * shows.
     */
    public static long splashPauseLength = 4000L;
    public static long alertPauseLength = 5000L;
    public static long resetTime = 30000L;
    public static long autoRefresh = 5000L;
    /**
     * Colours are 0xRRGGBB values passed to Graphics.setColor.
     */
    public static int colorShadow = 0x000000;
    public static int colorBackground = 0x3399FF;
    public static int colorMessageBox = 0xFF0000;
    public static int colorMessageText = 0xA7A7A7;
    public static int colorPanel = 0x0066CC;
    public static int colorLine = 0x0066CC;
    public static int colorPanelText = 0xFFFFFF;
    public static int colorHighlight = 0x66CCFF;
    public static int colorDisabledText = 0xA7A7A7;
    /**
     * The position of the matched name becomes vendorIndex; index 1 is also chosen when the Nokia
     * FullCanvas class can be loaded.
     */
    public static String[] vendorNames = {"generic", "nokia", "siemens", "sharp", "samsung", "motorola", "sonyericsson", "sagem", "lg", "alcatel"};
    public static Jaguara midlet = null;
    public static CommandCanvas commandCanvas = null;
    public static Canvas canvas = null;
    /**
     * True when canvas is the KeyCanvas instance, false when commandCanvas is used instead.
     */
    public static boolean fullCanvas;
    public static boolean splashError;
    public static byte vendorIndex = 0;
    public static String deviceModel = null;
    public static String swVer = "";
    public static boolean allowUTFWriteMethod;
    public static TimetableCanvas instance;
    public static ClockThread clk;
    public static Image imgSplash;
    public static Image logo;
    public static Image img_up = null;
    public static Image img_down = null;
    public static Theme[] stations;
    public static Font font = null;
    public static int font_height = 0;
    public static int base_line = 0;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 1 is the splash at start, 2 the normal screen, 3 a timed message box, 4 draws nothing while
     * exiting, and 7 shows the splash again before exit.
     */
    public static int state = 1;
    public static int dialogScroll = 0;
    /**
     * 0 means no dialog. 1 is the about text in menu modes or the event details in mode 0, 3 is
     * the help text, and 4 is the Sunday alert or validity notice. dialogScroll is the first text
     * line shown.
     */
    public static int dialog = 0;
    public static long currentTime;
    public static Calendar cDate;
    public static int day = 0;
    public static String title;
    public static ScheduleEvent[] nowPlaying;
    public static ScheduleEvent[] schedule;
    public static Theme theme = null;
    /**
     * Day index of the shown schedule, 0 for Monday through 6 for Sunday; adding 2 and wrapping 8
     * to 1 gives the Calendar day.
     */
    public static int tvDay = -1;
    /**
     * Middle number of MIDlet-Version, e.g. 2 for "1.2.3"; it stays -1 when that cannot be parsed.
     */
    public static int minor = -1;
    public static String splashInfo = null;
    public static long lastActivityTime = 0L;
    public static boolean advertEnabled = false;
    public static boolean isDataLoaded = false;
    public static boolean isSplashShown = false;
    public static boolean alertEnabled = false;
    public static boolean useBuiltinLabels = true;
    public static boolean expired = false;
    public static boolean notYetValid = false;
    /**
     * Day labels taken from programme file headers, indexed like dayKeys, which is the Calendar
     * day minus one.
     */
    public static String[] weekdays = {null, null, null, null, null, null, null};
    public static String[] dayKeys = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    /**
     * Set false at the end of a full paint, so later paints skip drawing until it is set true
     * again.
     */
    public static boolean needRedrawing = true;
    public static long splashShowStart = 0L;
    public static long alertStart = 0L;
    public static String message = "";
    /**
     * paint copies these into currentKey and currentAction and zeroes them, so each stored key is
     * handled by one paint only.
     */
    public static int pendingKey = 0;
    public static int pendingAction = 0;
    public static int currentKey = 0;
    public static int currentAction = 0;
    public static long lastClockTime = 0L;
    public static long spareTime = 0L;
    public static int selected = 0;
    public static int listScroll = 0;
    public static int visibleRows = 5;
    /**
     * 0 is the list view (now playing or one schedule), 1 the main menu, 2 the station list over
     * the menu, and 3 the day list over the station list.
     */
    public static int mode = 0;
    public static int menuSel = 0;
    public static int stationSel = 0;
    public static int daySel = 0;
    public static int menuFirst = 0;
    public static int menuLast = 4;
    public static int stationFirst = 0;
    public static int stationLast = 0;
    public static int dayFirst = 0;
    public static int dayLast = 0;
    public static int menuRows = 5;
    public static int menuScroll = 0;
    public static int pos3 = 0;
    public static int stationScroll = 0;
    public static int counter = 0;
    public static int dayScroll = 0;
    /**
     * Entry 1 (back to now playing) is enabled only while a single station's schedule is shown.
     */
    public static boolean[] menuEnabled = {true, false, true, true, true};
    /**
     * Offsets into strings: 0-4 are the menu items (2 and 3 also serve as dialog captions), 5-7
     * hints, 8 the about text, 9-15 day names from Monday, 16 the help text and 17-19 alert texts.
     */
    public static byte langOfs = 0;
    public static byte hintOfs = 5;
    public static byte aboutOfs = 8;
    public static byte dayNamesOfs = 9;
    public static byte helpOfs = 16;
    public static byte alertOfs = 17;
    /**
     * Filled by loadStrings from /sk.l in file order; the offsets above only work if the file
     * keeps this order.
     */
    public static char[][] strings;

    /**
     * Order matters: vendor detection, app properties and the canvas choice come before
     * initScreen, which measures canvas. loadStations runs last, while strings and programmes are
     * loaded later from paint.
     */
    public TimetableCanvas(Jaguara jaguara) {
        instance = this;
        midlet = jaguara;
        try {
            // An application property; when it is missing, "generic" is assumed.
            String vendor = midlet.getAppProperty("phone_vendor");
            if (vendor == null) vendor = vendorNames[0];
            vendor = vendor.trim();
            // The first matching brand wins. "generic" (index 0) leaves vendorIndex at 0, so the
            // Nokia class probe below still runs.
            for (int k = 0; k < vendorNames.length; k++) if (vendorIndex == 0 && vendor.equals(vendorNames[k])) vendorIndex = (byte) k;
            if (vendorIndex == 0) {
                Class.forName("com.nokia.mid.ui.FullCanvas");
                vendorIndex = 1;
            }
        } catch (Exception e) {
            ;
        }
        // App-Week seeds splashInfo; loadStations replaces it if /j.cfg starts with an "@" line.
        deviceModel = midlet.getAppProperty("phone");
        swVer = midlet.getAppProperty("MIDlet-Version");
        splashInfo = midlet.getAppProperty("App-Week");
        commandCanvas = new CommandCanvas();
        commandCanvas.init(this);
        canvas = commandCanvas;
        try {
            // The full-screen canvas class is loaded by name only after the Nokia class is found,
            // so other devices never load it. Any failure falls back to commandCanvas.
            Class.forName("com.nokia.mid.ui.FullCanvas");
            canvas = (Canvas) Class.forName("unnamed.KeyCanvas").newInstance();
            ((KeyCanvas) canvas).setCore(this);
            fullCanvas = true;
        } catch (Throwable t) {
            t.printStackTrace();
            fullCanvas = false;
            canvas = commandCanvas;
        }
        // initScreen reads canvas.getWidth and getHeight, so the canvas must be chosen first.
        initScreen();
        try {
            "ěščřžýáíé".getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            allowUTFWriteMethod = false;
        }
        lastActivityTime = System.currentTimeMillis();
        try {
            // For "1.2.3" this parses "2". With a single dot both indexes are equal, the substring
            // is empty, and the parse error leaves minor at -1.
            minor = Integer.parseInt(swVer.substring(swVer.indexOf('.') + 1, swVer.lastIndexOf('.')));
        } catch (Exception e) {
            ;
        }
        loadStations();
    }

    /**
     * Besides drawing, paint triggers data loading, advances the splash and message states and
     * applies the stored key, so one call can change state before it draws.
     */
    public void paint(Graphics G) {
        // Taken before any state changes below, from lastActivityTime as it was at the start of this
        // paint.
        boolean showAdvert = advertEnabled && currentTime - lastActivityTime > alertPauseLength;
        // isSplashShown is only set by the first splash paint, so this loading runs on a later
        // paint, after the splash is already on screen.
        if (!isDataLoaded && isSplashShown) {
            loadStrings();
            loadDayPrograms();
            updateNowPlaying();
            // The alert dialog is raised on Sundays.
            if (day == Calendar.SUNDAY) alertEnabled = true;
        }
        // The loading above runs even on paints that draw nothing.
        if (!needRedrawing) return;
        G.setFont(font);
        if (state == 1 || state == 7) {
            // splashShowStart 0 means the splash has not been drawn yet in this state. This branch
            // returns without clearing needRedrawing, so later paints keep reaching the timer
            // check.
            if (splashShowStart == 0) {
                splashShowStart = System.currentTimeMillis();
                G.setColor(colorBackground);
                G.fillRect(0, 0, screenWidth, screenHeight);
                // Anchor 3 is HCENTER|VCENTER; the 40 below is RIGHT|BOTTOM, which puts splashInfo
                // in the bottom-right corner.
                G.drawImage(imgSplash, screenWidth / 2, screenHeight / 2, 3);
                isSplashShown = true;
                if (splashInfo != null) {
                    G.setColor(colorShadow);
                    G.drawString(splashInfo, screenWidth, screenHeight, 40);
                }
            } else if (System.currentTimeMillis() - splashShowStart > splashPauseLength && isDataLoaded) {
                if (state == 1) {
                    state = 2;
                    lastActivityTime = System.currentTimeMillis();
                    GcThread.mode = 1;
                } else if (state == 7) exitApp();
            }
            return;
        } else if (state == 3) {
            // Same timer pattern as the splash: the first paint draws the message, and a paint
            // after alertPauseLength clears it and returns to state 2.
            if (alertStart == 0) {
                alertStart = System.currentTimeMillis();
                drawCenteredBox(G, message);
            } else if (System.currentTimeMillis() - alertStart > alertPauseLength) {
                message = null;
                alertStart = 0;
                state = 2;
                GcThread.mode = 1;
            }
            return;
        } else if (state == 4) return;
        int row = 0;
        // currentAction holds a Canvas game action, or -1 for a digit chosen in the menu; -2 is
        // handled below as back.
        currentKey = pendingKey;
        currentAction = pendingAction;
        pendingKey = 0;
        pendingAction = 0;
        if (state == 2 && currentKey != 0) {
            // digit keys pick a menu item directly
            if (currentKey >= '1' && currentKey <= '9') {
                // Example: '3' in the menu gives menuSel 2 and action -1, which skips the key
                // branch below and activates item 2 as FIRE would. Any other digit becomes action
                // 0 and reaches that branch, where '3', '9' and '5' act on the list.
                if (mode == 1 && currentKey - '1' < menuLast + 1) {
                    menuSel = currentKey - '1';
                    currentAction = -1;
                } else currentAction = 0;
            }
            if (currentAction == Canvas.UP) {
                // An open dialog takes UP and DOWN as scrolling. Menu and pop-up lists wrap
                // between first and last, while the list view only changes selected, which is
                // clamped when drawn.
                if (dialog > 0) dialogScroll--; else if (mode == 1) menuSel = (menuSel == 0) ? menuLast : menuSel - 1; else if (mode == 2) stationSel = (stationSel == 0) ? stationLast : stationSel - 1; else if (mode == 3) daySel = (daySel == 0) ? dayLast : daySel - 1; else selected--;
            } else if (currentAction == Canvas.DOWN) {
                if (dialog > 0) dialogScroll++; else if (mode == 1) menuSel = (menuSel == menuLast) ? 0 : menuSel + 1; else if (mode == 2) stationSel = (stationSel == stationLast) ? 0 : stationSel + 1; else if (mode == 3) daySel = (daySel == dayLast) ? 0 : daySel + 1; else selected++;
            } else if (currentAction == Canvas.LEFT && mode == 0 && theme != null) {
                // Steps the shown station back one day with wrap. For example, tvDay 0 (Monday)
                // becomes 6, which gives calendarDay 8, mapped to 1 = Calendar.SUNDAY.
                tvDay = (tvDay == 0) ? 6 : tvDay - 1;
                int calendarDay = tvDay + 1 + 1;
                if (calendarDay == 8) calendarDay = 1;
                loadSchedule(theme.index, calendarDay);
                theme = stations[theme.index];
                schedule = theme.weekDays[calendarDay - 1].events;
                mode = 0;
                selected = schedule.length - 1;
                for (int l = 0; l < schedule.length; l++) {
                    // Picks the row before the first event that has not started yet, i.e. the one
                    // now running. If the first event is still ahead this gives -1, which the
                    // drawing code clamps to 0; once every event has started, the last row stays.
                    if (schedule[l].timeMillis >= currentTime) {
                        selected = l - 1;
                        break;
                    }
                }
                menuEnabled[1] = true;
            } else if (currentAction == Canvas.RIGHT && mode == 0 && theme != null) {
                // Mirror of the LEFT branch going forward: tvDay 5 (Saturday) becomes 6 and loads
                // Calendar day 1.
                tvDay = (tvDay == 6) ? 0 : tvDay + 1;
                int calendarDay = tvDay + 1 + 1;
                if (calendarDay == 8) calendarDay = 1;
                loadSchedule(theme.index, calendarDay);
                theme = stations[theme.index];
                schedule = theme.weekDays[calendarDay - 1].events;
                mode = 0;
                selected = schedule.length - 1;
                for (int l = 0; l < schedule.length; l++) {
                    if (schedule[l].timeMillis >= currentTime) {
                        selected = l - 1;
                        break;
                    }
                }
                menuEnabled[1] = true;
            } else if ((currentAction != -1 && currentAction != Canvas.FIRE && (currentAction != Canvas.RIGHT || mode <= 0)) || dialog == 1 || dialog == 3) {
                // LEFT only means back here when mode > 0; in mode 0 it already switched the day
                // above, or does nothing on the now-playing list, which has no station.
                if (currentAction == -2 || (currentAction == Canvas.LEFT && mode > 0)) {
                    // With a dialog open, back only closes it. Closing dialog 4 also clears the
                    // Sunday alert and both validity flags, so the end of paint does not raise it
                    // again.
                    if (dialog > 0) {
                        if (dialog == 4) {
                            if (alertEnabled) alertEnabled = false;
                            if (notYetValid) notYetValid = false;
                            if (expired) expired = false;
                        }
                        dialog = 0;
                        dialogScroll = 0;
                    } else if (mode == 0) dialog = 1; else if (mode == 1) {
                        mode = 0;
                    } else if (mode == 2) {
                        mode = 1;
                        stationSel = 0;
                        stationFirst = 0;
                        stationLast = 0;
                    } else if (mode == 3) {
                        mode = 2;
                        daySel = 0;
                        dayFirst = 0;
                        dayLast = 0;
                    }
                } else if (currentKey == '3') selected -= 6; else if (currentKey == '9') selected += 6; else if (currentKey == '5' && schedule == null) {
                    int station = nowPlaying[selected].station.index;
                    // Today's weekday comes from cDate, which is fixed when programmes are loaded;
                    // Sunday (1) gives tvDay -1, wrapped to 6.
                    int calendarDay = cDate.get(Calendar.DAY_OF_WEEK);
                    tvDay = calendarDay - 1 - 1;
                    if (tvDay == -1) tvDay = 6;
                    loadSchedule(station, calendarDay);
                    theme = stations[station];
                    schedule = theme.weekDays[calendarDay - 1].events;
                    // Selects the event shown in the now-playing row by matching its start time.
                    // If nothing matches, selected keeps its old value and is clamped when drawn.
                    for (int l = 0; l < schedule.length; l++) {
                        if (schedule[l].timeMillis == nowPlaying[selected].timeMillis) {
                            selected = l;
                            break;
                        }
                    }
                    menuEnabled[1] = true;
                }
            } else if (mode == 0) mode = 1; else if (mode == 1) {
                switch(menuSel) {
                    case 0:
                        mode = 2;
                        // The station list opens on the station now shown, or on the first station
                        // while the now-playing list is shown.
                        stationSel = theme != null ? theme.index : 0;
                        stationFirst = 0;
                        stationLast = stations.length - 1;
                        break;
                    case 1:
                        // Item 1 returns to the now-playing list: a null theme and schedule select
                        // that view when drawing.
                        if (menuEnabled[1]) {
                            theme = null;
                            schedule = null;
                            menuEnabled[1] = false;
                            mode = 0;
                            selected = 0;
                        } else {
                            needRedrawing = false;
                            pendingAction = 0;
                            pendingKey = 0;
                        }
                        break;
                    case 2:
                        dialog = 1;
                        break;
                    case 3:
                        dialog = 3;
                        break;
                    // Exit goes through state 7: the splash is drawn again, and exitApp runs once
                    // the splash has been up for splashPauseLength. This paint requests a repaint
                    // and draws nothing more.
                    case 4:
                        state = 7;
                        splashShowStart = 0;
                        needRedrawing = true;
                        getCanvas().repaint();
                        return;
                    default:
                        needRedrawing = false;
                        pendingAction = 0;
                        pendingKey = 0;
                        return;
                }
            } else if (mode == 2) {
                // menuSel stays 0 while the station and day lists are open, because UP and DOWN
                // move stationSel and daySel there, so this test holds for pop-ups opened from
                // item 0.
                if (menuSel == 0) {
                    mode = 3;
                    // The day list starts on today: the Calendar day minus two, with Sunday's -1
                    // wrapped to 6.
                    daySel = cDate.get(Calendar.DAY_OF_WEEK) - 1 - 1;
                    if (daySel == -1) daySel = 6;
                    dayFirst = 0;
                    dayLast = 6;
                }
            } else if (mode == 3) {
                if (menuSel == 0) {
                    int station, calendarDay;
                    station = stationSel;
                    // Opens the chosen station and day, choosing the running event the same way
                    // LEFT and RIGHT do.
                    tvDay = daySel;
                    calendarDay = daySel + 1 + 1;
                    if (calendarDay == 8) calendarDay = 1;
                    loadSchedule(station, calendarDay);
                    theme = stations[station];
                    schedule = theme.weekDays[calendarDay - 1].events;
                    mode = 0;
                    selected = schedule.length - 1;
                    for (int l = 0; l < schedule.length; l++) {
                        if (schedule[l].timeMillis >= currentTime) {
                            selected = l - 1;
                            break;
                        }
                    }
                    menuEnabled[1] = true;
                }
            }
        }
        G.setColor(colorBackground);
        G.fillRect(0, 0, screenWidth, screenHeight);
        int logoHeight = logo.getHeight();
        // The logo is centred at the top (anchor 17 is HCENTER|TOP), and both views start one
        // pixel below it.
        G.drawImage(logo, screenWidth / 2, 0, 17);
        // Now-playing view, shown while no station is chosen. Rows are 30 px high: for example,
        // screenHeight 208 with logo 40 and font 15 leaves 208-40-15-5 = 148 px, which is 4 rows.
        if (theme == null && nowPlaying != null && nowPlaying.length > 0) {
            int y = logoHeight + 1;
            int i = screenHeight - logoHeight - font_height - 5;
            int h = 30;
            visibleRows = i / h;
            selected = (selected < 0) ? 0 : selected;
            selected = (selected > nowPlaying.length - 1) ? nowPlaying.length - 1 : selected;
            int count = nowPlaying.length;
            visibleRows = Math.min(count, visibleRows);
            // Moves the window so the selected row stays visible. Since visibleRows <= count,
            // listScroll never drops below 0 here.
            if (selected + 1 > listScroll + visibleRows) listScroll = selected - visibleRows + 1;
            if (selected < listScroll) listScroll = selected;
            if (listScroll + visibleRows > count) listScroll = count - visibleRows;
            int dn = listScroll + visibleRows - 1;
            for (int k = listScroll; k <= dn; k++) {
                ScheduleEvent sE = nowPlaying[k];
                row = k - listScroll;
                G.setColor(colorLine);
                G.drawLine(0, y + row * h, screenWidth, y + row * h);
                G.drawLine(0, y + (row + 1) * h, screenWidth, y + (row + 1) * h);
                if (k == selected) {
                    G.setColor(colorHighlight);
                    G.fillRect(1, y + row * h + 2, screenWidth - 2, h - 3);
                }
                // The station logo is left-aligned and vertically centred 7 px into the row
                // (anchor 6); the text sits on a baseline 4 px above the row's bottom line (anchor
                // 68).
                G.drawImage(sE.station.image, 5, y + row * h + 7, 6);
                G.setColor(colorShadow);
                // The truncated "time title" text is cached in descriptionChars on its first draw,
                // so later frames skip the width measuring.
                if (sE.descriptionChars == null) sE.descriptionChars = truncateText(sE.timeText + " " + new String(sE.titleChars), screenWidth - 7).toCharArray();
                G.drawChars(sE.descriptionChars, 0, sE.descriptionChars.length, 5, y + (row + 1) * h - 4, 68);
            }
        } else if (schedule != null && schedule.length > 0) {
            // Single-station view: a 30 px header with the station logo, its title and the day
            // name aligned right, then rows of font height plus 4.
            int y = logoHeight + 1;
            G.drawImage(theme.image, 5, y + 7, 6);
            G.setColor(colorShadow);
            G.drawString(theme.title, 5, y + 30 - 4, 68);
            char[] s = null;
            // The label from the programme file's "$" header is used only when useBuiltinLabels is
            // false; otherwise the day name comes from strings.
            if (useBuiltinLabels == false && weekdays[toCalendarDay(tvDay, true) - 1] != null) s = weekdays[toCalendarDay(tvDay, true) - 1].toCharArray(); else s = strings[dayNamesOfs + tvDay];
            G.drawChars(s, 0, s.length, screenWidth - 5, y + 30 - 4, 72);
            y += 30;
            int i = screenHeight - y - font_height - 5, h = font_height + 4;
            visibleRows = i / h;
            selected = (selected < 0) ? 0 : selected;
            selected = (selected > schedule.length - 1) ? schedule.length - 1 : selected;
            int count = schedule.length;
            visibleRows = Math.min(count, visibleRows);
            if (selected + 1 > listScroll + visibleRows) listScroll = selected - visibleRows + 1;
            if (selected < listScroll) listScroll = selected;
            if (listScroll + visibleRows > count) listScroll = count - visibleRows;
            int dn = listScroll + visibleRows - 1;
            if (listScroll < 0) listScroll = 0;
            for (int k = listScroll; k <= dn; k++) {
                ScheduleEvent sE = schedule[k];
                row = k - listScroll;
                G.setColor(colorLine);
                G.drawLine(0, y + row * h, screenWidth, y + row * h);
                G.drawLine(0, y + (row + 1) * h, screenWidth, y + (row + 1) * h);
                if (k == selected) {
                    G.setColor(colorHighlight);
                    G.fillRect(1, y + row * h + 2, screenWidth - 2, h - 3);
                }
                G.setColor(colorShadow);
                if (sE.descriptionChars == null) sE.descriptionChars = truncateText(sE.timeText + " " + new String(sE.titleChars), screenWidth - 7).toCharArray();
                G.drawChars(sE.descriptionChars, 0, sE.descriptionChars.length, 5, y + (row + 1) * h - 4, 68);
            }
        }
        G.drawString(title, screenWidth / 2, screenHeight - 1, 33);
        // Menus, hints and dialogs read strings, so they are drawn only after loading.
        if (isDataLoaded) {
            if (mode > 0) {
                // In menu modes the menu and its pop-ups are drawn over the list, then any about
                // or help dialog on top of them.
                drawMainMenu(G);
                if (dialog == 1) {
                    drawWrappedText(G, new String(strings[langOfs + 2]), new String(strings[aboutOfs]));
                } else if (dialog == 3) {
                    drawWrappedText(G, new String(strings[langOfs + 3]), new String(strings[helpOfs]));
                }
                drawRightHint(G, hintOfs + 1);
            } else {
                drawLeftHint(G, hintOfs);
                // Without the detail dialog, the right hint is drawn only when no alert or
                // validity notice covers the screen, since those draw their own hint.
                if (dialog == 1) {
                    String caption = null;
                    String body = null;
                    // Details of the highlighted event; "+n+" makes drawWrappedText put the time
                    // and the title on separate lines. An empty schedule has nothing to show, so
                    // the dialog is closed.
                    if (schedule == null) {
                        ScheduleEvent sE = nowPlaying[selected];
                        caption = sE.station.title;
                        body = sE.timeText + " +n+ " + new String(sE.titleChars);
                    } else if (schedule.length > 0) {
                        ScheduleEvent sE = schedule[selected];
                        caption = sE.station.title;
                        body = sE.timeText + " +n+ " + new String(sE.titleChars);
                    }
                    if (caption != null) {
                        drawWrappedText(G, caption, body);
                        drawRightHint(G, hintOfs + 1);
                    } else {
                        dialog = 0;
                        dialogScroll = 0;
                        drawRightHint(G, hintOfs + 2);
                    }
                } else if (!alertEnabled && !expired && !notYetValid) drawRightHint(G, hintOfs + 2);
            }
        }
        // Drawn last so it covers everything. Setting dialog to 4 on each such frame makes the
        // next back key dismiss it.
        if (!expired && !notYetValid) {
            if (alertEnabled) {
                dialog = 4;
                drawWrappedText(G, new String(strings[alertOfs + 1]), new String(strings[alertOfs]));
                drawRightHint(G, hintOfs + 1);
            }
        } else {
            dialog = 4;
            // The text is the prefix string followed by the range from splashInfo, split at its
            // first '-' with spaces added around it.
            StringBuffer text = new StringBuffer(new String(strings[alertOfs + 2]));
            int i = splashInfo.indexOf("-");
            text.append(" ").append(splashInfo.substring(0, i)).append(" - ").append(splashInfo.substring(i + 1));
            drawWrappedText(G, "", text.toString());
            drawRightHint(G, hintOfs + 1);
        }
        // showAdvert was decided at the top of paint. The image is loaded once, then scaled to 4/5
        // of the screen width keeping its proportions and centred.
        if (showAdvert) {
            try {
                if (advert == null) advert = Image.createImage("/adv.png");
                G.drawImage(scaleImage(advert, screenWidth * 4 / 5, -1), screenWidth / 2, screenHeight / 2, 0x3);
            } catch (IOException e) {
                ;
            }
        }
        // From now on paints skip drawing until needRedrawing is set true again, though the
        // loading check at the top still runs.
        needRedrawing = false;
    }

    public static Image advert;
    /**
     * Starts the clock and GC threads, loads the splash and logo images, then measures the chosen
     * canvas and picks a font. A missing image leaves its field null.
     */
    public static void initScreen() {
        clk = new ClockThread(instance);
        clk.start();
        new GcThread().start();
        try {
            imgSplash = Image.createImage("/s.png");
            splashError = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            logo = Image.createImage("/logo.png");
        } catch (IOException e) {
            ;
        }
        screenWidth = canvas.getWidth();
        // An odd width is raised by one, e.g. 175 becomes 176, which makes screenWidth / 2 exact.
        if (screenWidth % 2 == 1) screenWidth++;
        screenHeight = canvas.getHeight();
        // A 127-pixel-high screen gets the medium font; all others get the small one.
        switch(screenHeight) {
            case 127:
                font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                break;
            default:
                font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                break;
        }
        font_height = font.getHeight();
        base_line = font.getBaselinePosition();
    }

    public static Canvas getCanvas() {
        return canvas;
    }

    /**
     * State 4 stops paint from drawing. GcThread.mode is set to 0 and the clock is stopped before
     * midlet.exit(true); if the exit is refused, state goes back to 2.
     */
    public static void exitApp() {
        state = 4;
        GcThread.mode = 0;
        clk.stopClock();
        try {
            midlet.exit(true);
        } catch (MIDletStateChangeException e) {
            state = 2;
            e.printStackTrace();
        }
    }

    /**
     * Reads /sk.l byte by byte and splits it at '\n', skipping lines that start with '#'. Each
     * remaining line is UTF-8 decoded into the next of the 20 slots. Text after the last '\n' is
     * not stored, and a missing file leaves every slot null.
     */
    public static void loadStrings() {
        strings = new char[20][];
        InputStream is = null;
        try {
            int count = 0, read = 0;
            if ((is = midlet.getClass().getResourceAsStream("/sk.l")) != null) {
                read = is.read();
                StringBuffer buffer = new StringBuffer();
                while (read != -1) {
                    if ((char) read == '\n') {
                        if (buffer.charAt(0) != '#') {
                            strings[count] = decodeUtf8(buffer.toString()).toCharArray();
                            count++;
                        }
                        buffer = new StringBuffer();
                    } else buffer.append((char) read);
                    read = is.read();
                }
            }
        } catch (IOException e) {
            ;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                ;
            }
        }
    }

    // Collects, for every station, the event running right now
    public static void updateNowPlaying() {
        // The day of week comes from cDate, which loadDayPrograms sets, so this must run after it;
        // currentTime, however, is refreshed on every call. ClockThread calls it from its first tick,
        // so it returns until loadDayPrograms has finished.
        day = cDate.get(Calendar.DAY_OF_WEEK);
        currentTime = System.currentTimeMillis();
        if (stations == null || !isDataLoaded) return;
        Vector v = new Vector();
        for (int k = 0; k < stations.length; k++) {
            boolean itemAdded = false;
            Theme st = stations[k];
            if (st.weekDays[day - 1] == null) loadSchedule(k, day);
            ScheduleEvent[] events = st.weekDays[day - 1].events;
            // An event is running when it started at or before now and the next one starts later.
            // For example, with events at 18:00 and 19:30 and the time 18:45, the 18:00 event is
            // picked.
            for (int n = 0; n < events.length - 1; n++) {
                ScheduleEvent current = events[n];
                ScheduleEvent next = events[n + 1];
                if (current.timeMillis <= currentTime && next.timeMillis > currentTime) {
                    v.addElement(current);
                    itemAdded = true;
                }
            }
            // If no pair matched, the day's last event counts once it has started.
            if (events.length > 0 && itemAdded == false) {
                ScheduleEvent last = events[events.length - 1];
                if (last.timeMillis <= currentTime) {
                    v.addElement(last);
                    itemAdded = true;
                }
            }
            // Before the first event of the day, the previous day's last event is taken, since
            // loadSchedule(k, day - 1) fills weekDays[day - 2]. On Sunday (day 1) there is no
            // earlier day here, so that station is left out.
            if (!itemAdded) {
                if (day > Calendar.SUNDAY) {
                    loadSchedule(k, day - 1);
                    ScheduleEvent[] previous = st.weekDays[day - 2].events;
                    v.addElement(previous[previous.length - 1]);
                }
            }
        }
        // The Vector is copied into an array in station order.
        nowPlaying = new ScheduleEvent[v.size()];
        for (int k = 0; k < nowPlaying.length; k++) {
            nowPlaying[k] = (ScheduleEvent) v.elementAt(k);
        }
    }

    /**
     * /j.cfg lists one station per line as "key title", split at the first space. The key also
     * names the logo /tv-key.png and the programme file /key.prg. An optional first line starting
     * with "@" replaces splashInfo with the rest of that line.
     */
    public static void loadStations() {
        Vector lines = readLines("/j.cfg", -1);
        if (lines.firstElement().toString().startsWith("@")) {
            splashInfo = ((lines.firstElement().toString()).substring(1));
            lines.removeElementAt(0);
        }
        stations = new Theme[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            String station = (String) lines.elementAt(i);
            String key = station.substring(0, station.indexOf(" "));
            String stationTitle = station.substring(station.indexOf(" ") + 1);
            Theme s = new Theme();
            s.name = key;
            s.title = stationTitle;
            try {
                s.image = Image.createImage("/tv-" + key + ".png");
            } catch (IOException e) {
                ;
            }
            stations[i] = s;
            // index must equal the array position, because paint and updateNowPlaying look
            // stations up by it.
            stations[i].index = i;
        }
    }

    /**
     * Checks today against the splashInfo range, then loads today's programme for every station,
     * replacing any cached day. isDataLoaded is set only at the end, and updateNowPlaying does
     * nothing until then.
     */
    public static void loadDayPrograms() {
        cDate = Calendar.getInstance();
        // splashInfo holds the validity range "d.m.yyyy-d.m.yyyy"
        if (splashInfo != null) {
            // Any parse failure is swallowed and leaves both flags false.
            try {
                int today_date = cDate.get(Calendar.DAY_OF_MONTH);
                int today_month = cDate.get(Calendar.MONTH) + 1;
                int today_year = cDate.get(Calendar.YEAR);
                int i1 = splashInfo.indexOf('.');
                int from_date = Integer.parseInt(splashInfo.substring(0, i1));
                i1++;
                int from_month = Integer.parseInt(splashInfo.substring(i1, splashInfo.indexOf('.', i1)));
                int i2 = splashInfo.indexOf('.', i1) + 1;
                int from_year = Integer.parseInt(splashInfo.substring(i2, splashInfo.indexOf('-', i2)));
                int i3 = splashInfo.indexOf('-') + 1;
                int to_date = Integer.parseInt(splashInfo.substring(i3, splashInfo.indexOf('.', i3)));
                int i4 = splashInfo.indexOf('.', i3) + 1;
                int to_month = Integer.parseInt(splashInfo.substring(i4, splashInfo.indexOf('.', i4)));
                int i5 = splashInfo.indexOf('.', i4) + 1;
                int to_year = Integer.parseInt(splashInfo.substring(i5));
                // Dates are compared by year, then month, then day. notYetValid is set when the
                // start lies after today and expired when the end lies before it, so both end days
                // count as valid.
                if (from_year > today_year || from_year == today_year && from_month > today_month || from_year == today_year && from_month == today_month && from_date > today_date) notYetValid = true;
                if (to_year < today_year || to_year == today_year && to_month < today_month || to_year == today_year && to_month == today_month && to_date < today_date) expired = true;
            } catch (Exception e) {
                ;
            }
        }
        int startDay = cDate.get(Calendar.DAY_OF_WEEK);
        for (int j = 0; j < stations.length; j++) {
            stations[j].weekDays[startDay - 1] = new DaySchedule();
            // The Calendar day minus one selects the dayKeys section and the weekDays slot, while
            // ScheduleEvent.parse receives the Calendar day itself.
            Vector lines = readLines("/" + stations[j].name + ".prg", startDay - 1);
            stations[j].weekDays[startDay - 1].events = new ScheduleEvent[lines.size()];
            for (int cnt = 0; cnt < lines.size(); cnt++) {
                ScheduleEvent e = ScheduleEvent.parse((String) lines.elementAt(cnt), startDay);
                e.station = stations[j];
                stations[j].weekDays[startDay - 1].events[cnt] = e;
            }
            lines.removeAllElements();
        }
        isDataLoaded = true;
    }

    /**
     * forward turns a Monday-based index 0-6 into a Calendar day: 0 gives 2 (MONDAY), 5 gives 7
     * (SATURDAY) and 6 gives 1 (SUNDAY). Backward reverses it: 2 gives 0 and 1 gives 6.
     */
    public static int toCalendarDay(int day, boolean forward) {
        if (forward) {
            return (day == 6) ? 1 : day + 2;
        } else {
            return (day == 1) ? 6 : day - 2;
        }
    }

    /**
     * day is a Calendar day 1-7. The file is read only when the slot is empty or holds no events,
     * so a day without events is read again on every call.
     */
    public static void loadSchedule(int tv, int day) {
        if (stations[tv].weekDays[day - 1] != null && stations[tv].weekDays[day - 1].events.length > 0) return;
        stations[tv].weekDays[day - 1] = new DaySchedule();
        Vector lines = readLines("/" + stations[tv].name + ".prg", day - 1);
        stations[tv].weekDays[day - 1].events = new ScheduleEvent[lines.size()];
        for (int k = 0; k < lines.size(); k++) {
            ScheduleEvent ev = ScheduleEvent.parse((String) lines.elementAt(k), day);
            ev.station = stations[tv];
            stations[tv].weekDays[day - 1].events[k] = ev;
        }
        lines.removeAllElements();
    }

    // day == -1 reads every line; otherwise only the section whose "$" header names that day
    private static Vector readLines(String name, int day) {
        Vector lines = new Vector();
        InputStream is = null;
        try {
            int read = -1;
            if ((is = instance.getClass().getResourceAsStream(name)) != null) {
                read = is.read();
                StringBuffer w = new StringBuffer();
                // reading starts true only for day -1. For a given day it turns on at that day's
                // "$" header and off at any other header.
                boolean reading = (day == -1);
                while (read != -1) {
                    if ((char) read == '\n') {
                        // Comment lines ('#') and headers are never returned; kept lines are
                        // decoded and trimmed. Every line must end in '\n', because text after the
                        // last one is dropped.
                        if (w.charAt(0) != '#' && w.charAt(0) != '$' && reading) {
                            lines.addElement(decodeUtf8(w.toString()).trim());
                        } else if (w.charAt(0) == '$' && day > -1) {
                            // The key must appear after the first character. For example,
                            // "$MONDAY$Mon" matches dayKeys[1], and if weekdays[1] is still empty
                            // it stores "Mon", the text after the last "$".
                            if (w.toString().indexOf(dayKeys[day]) > 0) {
                                if (weekdays[day] == null || weekdays[day].length() == 0) {
                                    int pos;
                                    if ((pos = w.toString().lastIndexOf('$')) < w.length() - 1) weekdays[day] = w.toString().substring(pos + 1).trim();
                                }
                                reading = true;
                            } else reading = false;
                        }
                        w = new StringBuffer();
                    } else w.append((char) read);
                    read = is.read();
                }
            }
        } catch (IOException e) {
            ;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                ;
            }
        }
        return lines;
    }

    // Decodes UTF-8 bytes that were read one byte per char
    public static String decodeUtf8(String src) {
        int length = src.length();
        StringBuffer sb = new StringBuffer(length);
        int index = 0;
        char[] utf8s = src.toCharArray();
        while (index < length) {
            int c = utf8s[index] & 0xFF;
            switch(c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    index++;
                    sb.append((char) c);
                    break;
                case 12:
                case 13:
                    index += 2;
                    sb.append((char) ((c & 0x1F) << 6 | utf8s[index - 1] & 0x3F));
                    break;
                case 14:
                    index += 3;
                    sb.append((char) ((c & 0x0F) << 12 | (utf8s[index - 2] & 0x3F) << 6 | utf8s[index - 1] & 0x3F));
                    break;
                default:
                    index++;
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Draws the main menu at the bottom left, then in mode 2 the station list and in mode 3 the
     * day list as well, each pop-up overlapping the one before. items is indexed from menuFirst,
     * which stays 0 here, and each entry is prefixed with its number, the digit that selects it.
     */
    private static void drawMainMenu(Graphics G) {
        int h = font_height, width = 0, x = 0;
        char[][] items = new char[menuLast - menuFirst + 1][];
        int n = menuFirst;
        while (n <= menuLast) {
            items[n] = strings[n - menuFirst];
            items[n] = (n + 1 + " " + new String(items[n])).toCharArray();
            width = Math.max(width, font.charsWidth(items[n], 0, items[n].length));
            n++;
        }
        // Never fewer than menuRows rows: 5 items with menuRows 5 give 5 rows whatever the screen
        // height.
        int rows = Math.max(menuRows, Math.min((screenHeight * 2 / 3) / (h + 4), menuLast - menuFirst + 1));
        int y = screenHeight - rows * (h + 4);
        if (menuSel + 1 > menuScroll + rows) menuScroll = menuSel - rows + 1;
        if (menuSel < menuScroll) menuScroll = menuSel;
        // Keeps the last page full: with menuLast 4 and 5 rows, menuScroll becomes 0.
        if (menuScroll + rows > menuLast) menuScroll = menuLast - rows + 1;
        int dn = menuScroll + rows - 1;
        drawScrollList(G, x - 1, y - 10, width, rows * (h + 4) + 10, menuFirst, menuLast, menuScroll, dn, menuSel, width, h + 4, menuScroll > menuFirst, dn < menuLast, menuEnabled, items);
        int menuWidth = width;
        if (mode > 1 && menuSel == 0) {
            try {
                char[][] names = new char[stations.length][];
                int first = 0, listWidth = 0;
                for (int k = 0; k < names.length; k++) {
                    names[k] = stations[k].title.toCharArray();
                    listWidth = Math.max(listWidth, font.charsWidth(names[k], 0, names[k].length));
                }
                boolean[] enabled = new boolean[names.length];
                for (int k = 0; k < enabled.length; k++) enabled[k] = true;
                // At most four stations show at once, and stationScroll follows stationSel the
                // same way menuScroll follows menuSel. Any exception in a pop-up is swallowed, so
                // the rest of the frame still draws.
                int max = Math.min(4, names.length);
                if (stationSel + 1 > stationScroll + max) stationScroll = stationSel - max + 1;
                if (stationSel < stationScroll) stationScroll = stationSel;
                if (stationScroll + max > stationLast) stationScroll = stationLast - max + 1;
                int last = stationScroll + max - 1;
                // The station pop-up is shifted right by the menu width minus half its own width,
                // so it partly covers the menu.
                drawScrollList(G, x - 1 + menuWidth - listWidth / 2, screenHeight - 20 - max * (h + 4), listWidth, max * (h + 4) + 10, first, first + names.length, stationScroll, last, stationSel, listWidth, h + 4, stationScroll > 0, last < names.length - 1, enabled, names);
            } catch (Exception e) {
                ;
            }
        }
        if (mode > 2 && menuSel == 0) {
            try {
                char[][] names = new char[7][];
                int listWidth = 0;
                int maxWidth = screenWidth - 10;
                for (int k = 0; k < names.length; k++) {
                    String name = new String(strings[dayNamesOfs + k]);
                    // A day name wider than the screen less 10 px is cut to the longest prefix
                    // that still fits with "..." appended.
                    if (maxWidth < font.stringWidth(name)) {
                        int dotsWidth = font.stringWidth("...");
                        for (int end = name.length() - 1; end >= 0; end--) {
                            if (maxWidth - dotsWidth > font.substringWidth(name, 0, end)) {
                                name = name.substring(0, end) + "...";
                                break;
                            }
                        }
                    }
                    names[k] = name.toCharArray();
                    listWidth = Math.max(listWidth, font.charsWidth(names[k], 0, names[k].length));
                }
                boolean[] enabled = new boolean[names.length];
                for (int k = 0; k < names.length; k++) enabled[k] = true;
                int max = Math.min(4, names.length);
                if (daySel + 1 > dayScroll + max) dayScroll = daySel - max + 1;
                if (daySel < dayScroll) dayScroll = daySel;
                if (dayScroll + max > dayLast) dayScroll = dayLast - max + 1;
                int last = dayScroll + max - 1;
                drawScrollList(G, x - 1 + menuWidth, screenHeight - 30 - max * (h + 4), listWidth, max * (h + 4) + 10, 0, names.length, dayScroll, last, daySel, listWidth, h + 4, dayScroll > dayFirst, last < dayLast, enabled, names);
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Draws a panel with rows from..to and highlights selectedItem. Arrow images load on first
     * need and sit at the top and bottom edges, and rows start 5 px lower to leave room for the up
     * arrow. enabled is indexed by the row number, items by first plus that number.
     */
    private static void drawScrollList(Graphics G, int x, int y, int width, int height, int first, int last, int from, int to, int selectedItem, int itemWidth, int rowHeight, boolean scrollUp, boolean scrollDown, boolean[] enabled, char[][] items) {
        if (scrollUp && img_up == null) {
            try {
                img_up = Image.createImage("/au.png");
            } catch (Throwable e) {
                ;
            }
        }
        if (scrollDown && img_down == null) {
            try {
                img_down = Image.createImage("/ad.png");
            } catch (Throwable e) {
                ;
            }
        }
        G.setColor(colorPanel);
        G.fillRect(x, y, width + 4, height);
        G.setColor(colorLine);
        G.drawRect(x, y, width + 4, height);
        if (scrollUp && img_up != null) {
            G.drawImage(img_up, x + width / 2, y + 3, 3);
        }
        if (scrollDown && img_down != null) {
            G.drawImage(img_down, x + width / 2, y + height - 2, 3);
        }
        int k = from;
        while (k <= to) {
            if (selectedItem == k) {
                G.setColor(colorHighlight);
                G.fillRect(x + 2, y + 1 + (k - from) * rowHeight + 5, itemWidth + 1, rowHeight - 1);
            }
            if (enabled[k]) G.setColor(colorPanelText); else G.setColor(colorDisabledText);
            G.drawChars(items[first + k], 0, items[first + k].length, x + 3, y + 3 + (k - from) * rowHeight + 5, 20);
            k++;
        }
    }

    /**
     * Bottom-left soft-key label in a box sized to its text; anchor 36 is BOTTOM|LEFT.
     */
    private static void drawLeftHint(Graphics G, int index) {
        int h = font_height;
        int width = font.charsWidth(strings[index], 0, strings[index].length);
        G.setColor(colorPanel);
        G.fillRect(-1, screenHeight - h - 4, width + 4, h + 4);
        G.setColor(colorLine);
        G.drawRect(-1, screenHeight - h - 4, width + 4, h + 4);
        G.setColor(colorPanelText);
        G.drawChars(strings[index], 0, strings[index].length, 2, screenHeight - 2, 36);
    }

    /**
     * Right-hand counterpart, anchored BOTTOM|RIGHT (40) 2 px in from the corner.
     */
    private static void drawRightHint(final Graphics G, final int index) {
        final int h = font_height;
        int width = font.charsWidth(strings[index], 0, strings[index].length);
        G.setColor(colorPanel);
        G.fillRect(screenWidth - width - 3, screenHeight - h - 4, width + 4, h + 4);
        G.setColor(colorLine);
        G.drawRect(screenWidth - width - 3, screenHeight - h - 4, width + 4, h + 4);
        G.setColor(colorPanelText);
        G.drawChars(strings[index], 0, strings[index].length, screenWidth - 2, screenHeight - 2, 40);
    }

    /**
     * Draws a shadow box 12 px wider and 10 px taller than the text, then an inner box 6 px larger
     * each way, then the text centred horizontally with its top h/2 above the middle.
     */
    public static void drawCenteredBox(Graphics G, String text) {
        int width = font.stringWidth(text), h = font_height;
        G.setColor(colorShadow);
        G.fillRect((screenWidth - width - 12) / 2, screenHeight / 2 - (h + 10) / 2, width + 12, h + 10);
        G.setColor(colorMessageBox);
        G.fillRect((screenWidth - width - 6) / 2, screenHeight / 2 - (h + 6) / 2, width + 6, h + 6);
        G.setColor(colorMessageText);
        G.drawString(text, screenWidth / 2, screenHeight / 2 - h / 2, 17);
    }

    // "+n+" breaks the line, "+nn+" adds an empty line
    private static void drawWrappedText(Graphics G, String title, String text) {
        int x = 10, y = 10, width = screenWidth - 2 * x, height = screenHeight - 2 * y, h = font_height;
        Vector lines = new Vector();
        StringBuffer sb = new StringBuffer();
        StringSplitter ss = new StringSplitter(text, " ");
        while (ss.hasMore()) {
            String word = ss.nextToken();
            int fits = font.stringWidth(sb.toString());
            // Greedy wrapping: a word joins the current line unless the line's width plus the word
            // and a space reaches the box width; then the line is stored and the word starts the
            // next one. A word wider than the box is not split.
            if (word.equals("+n+") || word.equals("+nn+") || fits + font.stringWidth(word + " ") >= width) {
                if (word.equals("+n+")) {
                    lines.addElement(sb.toString());
                    sb.delete(0, sb.length());
                } else if (word.equals("+nn+")) {
                    lines.addElement(sb.toString());
                    lines.addElement("");
                    sb.delete(0, sb.length());
                } else {
                    lines.addElement(sb.toString());
                    sb.delete(0, sb.length()).append(word);
                }
            } else {
                if (sb.length() > 0) sb.append(" ");
                sb.append(word);
            }
        }
        lines.addElement(sb.toString());
        int lineCount = (height / (h + 4)), linesLength = lines.size();
        if (dialogScroll < 0) dialogScroll = 0;
        if (dialogScroll + lineCount >= linesLength + 1) dialogScroll = linesLength - lineCount + 1;
        if (linesLength <= lineCount) dialogScroll = 0;
        boolean scrollU = dialogScroll > 0;
        // The down arrow shows while lines remain below the last one shown: with 12 lines it is on
        // at scroll 3 and off at 4.
        boolean scrollD = dialogScroll + lineCount <= linesLength;
        if (scrollU && img_up == null) {
            try {
                img_up = Image.createImage("/au.png");
            } catch (Throwable e) {
                ;
            }
        }
        if (scrollD && img_down == null) {
            try {
                img_down = Image.createImage("/ad.png");
            } catch (Throwable e) {
                ;
            }
        }
        G.setColor(colorPanel);
        G.fillRect(x, y, width, height);
        G.setColor(colorHighlight);
        G.fillRect(x, y, width, h + 4);
        G.drawRect(x, y, width, height);
        G.setColor(colorLine);
        G.drawLine(x, y + h + 4, x + width, y + h + 4);
        G.drawString(title, x + 5, y + 2, 20);
        if (scrollU) {
            G.drawImage(img_up, x + width / 2, y + h + 4 + 3, 3);
        }
        if (scrollD) {
            G.drawImage(img_down, x + width / 2, y + height - 4, 3);
        }
        G.setColor(colorPanelText);
        int k = dialogScroll;
        while (k < Math.min(lines.size(), lineCount + dialogScroll - 1)) {
            G.drawString((String) lines.elementAt(k), x + 2, y + 7 + (k - dialogScroll + 1) * (h + 4), 20);
            k++;
        }
    }

    /**
     * Asks for a garbage collection before reading freeMemory, so the value is taken after it.
     */
    public static long getFreeMemory() {
        System.gc();
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * Returns t if it is narrower than p pixels. Otherwise it returns the longest prefix of at
     * least one character that is narrower than p with "..." appended, or "" if none is.
     */
    public static String truncateText(String t, int p) {
        if (font.stringWidth(t) < p) return t;
        else {
            for (int i = t.length() - 1; i > 0; i--) {
                if (font.stringWidth(t.substring(0, i) + "...") < p) return t.substring(0, i) + "...";
            }
        }
        return "";
    }

    // Pixel-by-pixel scaling; a height of -1 keeps the aspect ratio
    public static Image scaleImage(Image src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int w = width;
        int h = height;
        // For example, a 200x100 source scaled to width 160 gets height 160 * 100 / 200 = 80.
        if (h == -1) h = w * srcHeight / srcWidth;
        Image im = Image.createImage(w, h);
        Graphics G = im.getGraphics();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Nearest-neighbour scaling: each target pixel is clipped to 1x1, and the source
                // is drawn shifted so its pixel (x*srcWidth/w, y*srcHeight/h) lands there. With w
                // 100, srcWidth 200 and x 10, the source is drawn at -10, which puts source pixel
                // 20 at x 10.
                G.setClip(x, y, 1, 1);
                G.drawImage(src, x - x * srcWidth / w, y - y * srcHeight / h, 20);
            }
        }
        // Returns an immutable copy of the mutable drawing surface.
        return Image.createImage(im);
    }
}
