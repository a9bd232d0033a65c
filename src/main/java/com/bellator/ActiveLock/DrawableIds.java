/*
 * Copies each drawable id the app uses from R.drawable into a constant of the same name.
 */
package com.bellator.ActiveLock;

/** Drawables: each constant is R's constant of the same name. */
public final class DrawableIds {
	public static final int S = R.drawable.S;
	public static final int alarm = R.drawable.alarm;
	/**
	 * Description and Title come in pairs for calls, default, email, events, fb, feeds, owner,
	 * sms, tasks and tweets. Each of these except default also has an Icon, which for fb is named
	 * facebookIcon. Calls, email and sms also have an IconRes.
	 */
	public static final int callsDescription = R.drawable.callsDescription;
	public static final int callsIcon = R.drawable.callsIcon;
	public static final int callsIconRes = R.drawable.callsIconRes;
	public static final int callsTitle = R.drawable.callsTitle;
	public static final int defaultDescription = R.drawable.defaultDescription;
	public static final int defaultTitle = R.drawable.defaultTitle;
	public static final int emailDescription = R.drawable.emailDescription;
	public static final int emailIcon = R.drawable.emailIcon;
	public static final int emailIconRes = R.drawable.emailIconRes;
	public static final int emailTitle = R.drawable.emailTitle;
	public static final int eventsDescription = R.drawable.eventsDescription;
	public static final int eventsIcon = R.drawable.eventsIcon;
	public static final int eventsTitle = R.drawable.eventsTitle;
	public static final int facebookIcon = R.drawable.facebookIcon;
	public static final int fbDescription = R.drawable.fbDescription;
	public static final int fbTitle = R.drawable.fbTitle;
	public static final int feedsDescription = R.drawable.feedsDescription;
	public static final int feedsIcon = R.drawable.feedsIcon;
	public static final int feedsTitle = R.drawable.feedsTitle;
	public static final int itemSelector = R.drawable.itemSelector;
	public static final int lockIcon = R.drawable.lockIcon;
	public static final int lookout = R.drawable.lookout;
	public static final int notificationIcon = R.drawable.notificationIcon;
	public static final int ownerDescription = R.drawable.ownerDescription;
	public static final int ownerIcon = R.drawable.ownerIcon;
	public static final int ownerTitle = R.drawable.ownerTitle;
	public static final int pending_background = R.drawable.pending_background;
	public static final int rowBackground = R.drawable.rowBackground;
	public static final int smsDescription = R.drawable.smsDescription;
	public static final int smsIcon = R.drawable.smsIcon;
	public static final int smsIconRes = R.drawable.smsIconRes;
	public static final int smsTitle = R.drawable.smsTitle;
	public static final int tasksDescription = R.drawable.tasksDescription;
	public static final int tasksIcon = R.drawable.tasksIcon;
	public static final int tasksTitle = R.drawable.tasksTitle;
	public static final int thumbDrawable = R.drawable.thumbDrawable;
	public static final int tweetsDescription = R.drawable.tweetsDescription;
	public static final int tweetsIcon = R.drawable.tweetsIcon;
	public static final int tweetsTitle = R.drawable.tweetsTitle;
	/**
	 * The widget styles use two numbered backgrounds plus widgetStyleDrawable.
	 */
	public static final int widgetStyle2Background = R.drawable.widgetStyle2Background;
	public static final int widgetStyle3Background = R.drawable.widgetStyle3Background;
	public static final int widgetStyleDrawable = R.drawable.widgetStyleDrawable;
}
