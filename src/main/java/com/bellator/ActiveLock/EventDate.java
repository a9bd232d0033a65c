/*
 * Turns an event's RFC 3339 start and end strings into the short text shown beside the event.
 * Events longer than one day become a "day X of Y" label, timed events show their formatted start
 * and, by preference, their end, and everything else is an all-day placeholder. Every text ends
 * with two spaces.
 */
package com.bellator.ActiveLock;

import android.text.format.Time;

import com.bellator.ActiveLock.prefs.Prefs;

public class EventDate {
    public String text;
    /**
     * Set for the all-day text and for the multi-day label, but not for a plain timed event.
     */
    public boolean isPlaceholder = false;

    public EventDate(String startTime, String endTime) {
        setDates(startTime, endTime);
    }

    public EventDate(boolean isPlaceholder, String startTime, String endTime) {
        if (isPlaceholder)
            setPlaceholder();
        else
            setDates(startTime, endTime);
    }

    public void setPlaceholder() {
        isPlaceholder = true;
        text = Prefs.appContext.getString(Strings.all_day) + "  ";
    }

    /**
     * Null times, parse failures and spans of a day or less all fall through to the timed or
     * all-day branch below.
     */
    public void setDates(String startTime, String endTime) {
        Logger.debug("eventDate " + startTime + " " + endTime);
        if (startTime != null && endTime != null) {
            try {
                Time _startTime = new Time();
                _startTime.parse3339(startTime);
                Time _endTime = new Time();
                _endTime.parse3339(endTime);
                long _start = _startTime.toMillis(false);
                long _end = _endTime.toMillis(false);
                long _delta = _end - _start;
                // events longer than a day show "day X of Y"
                if (_delta > 24 * 60 * 60 * 1000) {
                    // Example: a start of 10:00 on day 1 and an end of 10:00 on day 4 give 72
                    // hours, so 3 days; at 11:00 on day 2, 25 hours have passed and ceil(25/24) is
                    // day 2, giving "day 2 of 3".
                    int daysInEvent = (int) Math.ceil(_delta * 1.0 / (24 * 60 * 60 * 1000));
                    Logger.debug("NUM DAYS " + daysInEvent);
                    Time _now = new Time();
                    _now.setToNow();
                    int currentDayOfEvent = (int) Math.ceil((_now.toMillis(false) - _start) * 1.0 / (24 * 60 * 60 * 1000));
                    // Before the event starts the day number is 0 or negative, so it is raised to
                    // 1.
                    if (currentDayOfEvent < 1)
                        currentDayOfEvent = 1;
                    isPlaceholder = true;
                    text = Prefs.appContext.getString(Strings.event_day_x_of_y);
                    text = text.replace("X", "" + currentDayOfEvent);
                    text = text.replace("Y", "" + daysInEvent);
                    text += "  ";
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A date-only value has no "T" time part, so it is shown as all-day.
        if (startTime != null && startTime.contains("T")) {
            text = App.formatDate(startTime);
            if (Prefs.prefs.getBoolean("show_end_times", false))
                text += " - " + App.formatDate(endTime);
            text += "  ";
        } else
            setPlaceholder();
    }

}
