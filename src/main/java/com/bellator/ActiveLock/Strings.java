package com.bellator.ActiveLock;

/** String resources: each constant is R's constant of the same name. */
public final class Strings {
	public static final int all_day = R.string.all_day;
	public static final int event_day_x_of_y = R.string.event_day_x_of_y;
	public static final int tasks_unavailable = R.string.tasks_unavailable;
}
