/*
 * Lists the getting-started steps, each with its layout id and a title read from resources when
 * the enum class loads, so Prefs.appContext must be set before first use. The mutable enabled flag
 * is global state set by the step listeners.
 */
package com.bellator.ActiveLock;

import com.bellator.ActiveLock.prefs.Prefs;

public enum FeatureToggle {
	Tabs(LayoutIds.stepTabs, StringIds.tabsTitle),
	Email(LayoutIds.stepEmail, StringIds.emailTitle),
	Reader(LayoutIds.stepReader, StringIds.readerTitle),
	Twitter(LayoutIds.stepTwitter, StringIds.twitterTitle),
	Facebook(LayoutIds.stepFacebook, StringIds.facebookTitle),
	Tasks(LayoutIds.stepTasks, StringIds.tasksTitle),
	Summary(LayoutIds.stepSummary, StringIds.summaryTitle),
	Mode(LayoutIds.stepMode, StringIds.modeTitle),
	IfFound(LayoutIds.stepIfFound, StringIds.ifFoundTitle),
	Warning(LayoutIds.stepWarning, StringIds.warningTitle),
	Tips(LayoutIds.stepTips, StringIds.tipsTitle);

	String label;
	boolean enabled = true;
	int resId;

	FeatureToggle(int resId, int labelId) {
		this.resId = resId;
		this.label = Prefs.appContext.getString(labelId);
	}
}
