/*
 * Builds and drives one tab's list page: it inflates a layout holding the list, a section bar and
 * a row of optional header buttons. Every click on them is routed to the owning activity, its tab
 * navigator or the task adapter. The constructor only stores settings. Callers set optional flags
 * such as enableIntentButton before inflate(), which reads them once to decide which button frames
 * are shown. setTasksButton, setSortButton and updateSection use views created by inflate(), so
 * they must come after it; the setters return the panel so calls can be chained.
 */
package com.bellator.ActiveLock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.bellator.ActiveLock.adapter.SourceAdapter;
import com.bellator.ActiveLock.adapter.TaskAdapter;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.prefs.IconPreference;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.utils.LookoutPromo;

public class DefaultListPanel implements View.OnClickListener {

	private final ActiveLock activity;
	/**
	 * Current state of the task-list button; setTasksButton only touches views when the requested
	 * state differs, so a first call with false changes nothing.
	 */
	boolean tasksShown = false;
	/**
	 * Read only by inflate(), so enableIntentButton must be called before inflating for the
	 * custom-intent button to appear.
	 */
	boolean intentEnabled = false;
	private boolean sortShown;
	boolean clearShown;
	boolean refreshShown;
	boolean iconShown;
	Button tasksButton;
	private Button sortButton;
	ListView listView;
	View root;
	private View sectionView;
	Tab source;
	/**
	 * Read by inflate(); nothing in this class sets it false, so the lock button frame is shown
	 * unless a caller clears it first.
	 */
	boolean lockVisible = true;
	public SourceAdapter adapter;

	/**
	 * Stores settings only; no views exist until inflate() is called.
	 */
	DefaultListPanel (ActiveLock activity, Tab source, SourceAdapter adapter, boolean iconShown, boolean clearShown, boolean refreshShown) {
		this.activity = activity;
		this.source = source;
		this.adapter = adapter;
		this.iconShown = iconShown;
		this.clearShown = clearShown;
		this.refreshShown = refreshShown;
	}

	/**
	 * Shows the icon, clear and refresh buttons by default.
	 */
	DefaultListPanel (ActiveLock activity, Tab source, SourceAdapter adapter) {
		this(activity, source, adapter, true, true, true);
	}

	/**
	 * Shows the button with the stored task list name as its label, falling back to the default
	 * name string. It also keeps the button in tasksButton so onClick can anchor the list picker
	 * to it.
	 */
	DefaultListPanel setTasksButton(boolean tasksShown) {
		if (tasksShown != this.tasksShown) {
			this.tasksShown = tasksShown;
			Button tasksButton = (Button) root.findViewById(ViewIds.taskListButton);
			if (this.tasksShown) {
				tasksButton.setVisibility(View.VISIBLE);
				tasksButton.setTextColor(App.textColor);
				tasksButton.setText(Prefs.prefs.getString(PrefKeys.taskListNameKey, Prefs.appContext.getString(StringIds.defaultTaskListName)));
				tasksButton.setOnClickListener(this);
				tasksButton.setBackgroundDrawable(App.createSelectorDrawable());
				this.tasksButton = tasksButton;
			} else {
				tasksButton.setVisibility(View.GONE);
			}
			// Re-measures the header because a button switched between visible and gone.
			root.requestLayout();
		}
		return this;
	}

	/**
	 * Uses the same change-only pattern as setTasksButton; the label comes from sortLabel(false),
	 * while a click uses sortLabel(true).
	 */
	DefaultListPanel setSortButton(boolean sortShown) {
		if (this.sortShown != sortShown) {
			this.sortShown = sortShown;
			sortButton = (Button) root.findViewById(ViewIds.taskSortButton);
			if (this.sortShown) {
				sortButton.setTextColor(App.textColor);
				sortButton.setText(TaskAdapter.sortLabel(false));
				sortButton.setVisibility(View.VISIBLE);
				sortButton.setBackgroundDrawable(App.createSelectorDrawable());
				sortButton.setOnClickListener(this);
			} else {
				sortButton.setVisibility(View.GONE);
			}
			root.requestLayout();
		}
		return this;
	}

	DefaultListPanel enableIntentButton() {
		intentEnabled = true;
		return this;
	}

	/**
	 * Creates a fresh root view on every call and rebinds listView and sectionView to it. Each
	 * optional frame is shown or hidden from the flags as they are at this moment, so a later flag
	 * change needs another inflate.
	 */
	DefaultListPanel inflate() {
		Logger.debug("DefaultList inflate");
		View root = activity.getLayoutInflater().inflate(LayoutIds.defaultList, null);
		this.root = root;
		listView = (ListView) root.findViewById(ViewIds.list);
		listView.setBackgroundDrawable(ActiveLock.createRoundedBackground(Color.WHITE));
		listView.setAdapter(adapter);
		sectionView = root.findViewById(ViewIds.sectionBar);
		root.findViewById(ViewIds.prevTabButton).setOnClickListener(this);
		root.findViewById(ViewIds.nextTabButton).setOnClickListener(this);
		// The tab header is always hidden in this panel.
		root.findViewById(ViewIds.tabHeader).setVisibility(View.GONE);
		ImageView iconView = (ImageView) root.findViewById(ViewIds.lockButton);
		iconView.setColorFilter(App.textColor, PorterDuff.Mode.SRC_ATOP);
		if (lockVisible) {
			root.findViewById(ViewIds.lockButtonFrame).setVisibility(View.VISIBLE);
			iconView.setOnClickListener(this);
			iconView.setBackgroundDrawable(App.createSelectorDrawable());
		} else {
			root.findViewById(ViewIds.lockButtonFrame).setVisibility(View.GONE);
		}

		if (isScanButtonShown()) {
			root.findViewById(ViewIds.scanButtonFrame).setVisibility(View.VISIBLE);
			ImageButton scanButton = (ImageButton) root.findViewById(ViewIds.scanButton);
			scanButton.setOnClickListener(this);
			scanButton.setBackgroundDrawable(App.createSelectorDrawable());
		}
		else {
			root.findViewById(ViewIds.scanButtonFrame).setVisibility(View.GONE);
		}

		if (iconShown) {
			root.findViewById(ViewIds.tabIconFrame).setVisibility(View.VISIBLE);
			View actionIconView = root.findViewById(ViewIds.tabIcon);
			IconPreference.showIcon(activity, (ImageView) actionIconView, source);
			actionIconView.setOnClickListener(this);
			actionIconView.setBackgroundDrawable(App.createSelectorDrawable());
		} else {
			root.findViewById(ViewIds.tabIconFrame).setVisibility(View.GONE);
		}

		// The clear, refresh and custom-intent icons follow one pattern: always tint, then show
		// the frame and attach this listener only when the flag is set. A hidden button therefore
		// never reaches onClick.
		ImageView clearIconView = (ImageView) root.findViewById(ViewIds.clearButton);
		clearIconView.setColorFilter(App.textColor, PorterDuff.Mode.SRC_ATOP);
		if (clearShown) {
			root.findViewById(ViewIds.clearButtonFrame).setVisibility(View.VISIBLE);
			clearIconView.setOnClickListener(this);
			clearIconView.setBackgroundDrawable(App.createSelectorDrawable());
		} else {
			root.findViewById(ViewIds.clearButtonFrame).setVisibility(View.GONE);
		}

		// Refresh
		ImageView refreshIconView = (ImageView) root.findViewById(ViewIds.refreshButton);
		refreshIconView.setColorFilter(App.textColor, PorterDuff.Mode.SRC_ATOP);
		if (refreshShown) {
			root.findViewById(ViewIds.refreshButtonFrame).setVisibility(View.VISIBLE);
			refreshIconView.setOnClickListener(this);
			refreshIconView.setBackgroundDrawable(App.createSelectorDrawable());
		} else {
			root.findViewById(ViewIds.refreshButtonFrame).setVisibility(View.GONE);
		}

		// Custom intent:
		ImageView intentIconView = (ImageView) root.findViewById(ViewIds.customIntentButton);
		intentIconView.setColorFilter(App.textColor, PorterDuff.Mode.SRC_ATOP);
		if (intentEnabled) {
			root.findViewById(ViewIds.customIntentButtonFrame).setVisibility(View.VISIBLE);
			intentIconView.setOnClickListener(this);
			intentIconView.setBackgroundDrawable(App.createSelectorDrawable());
		} else {
			root.findViewById(ViewIds.customIntentButtonFrame).setVisibility(View.GONE);
		}


		return this;
	}

	/**
	 * True only when ads are not hidden, ads are enabled and the promoted app is not installed;
	 * for example, an ad visibility of GONE hides the scan button whatever the other two say.
	 */
	public static boolean isScanButtonShown() {
		return App.adVisibility != View.GONE && ActiveLock.adsEnabled && !LookoutPromo.isLookoutInstalled();
	}

	void updateSection(boolean hide) {
		// Non-short-circuit OR: the bar shows when hide is false or the tab has summary enabled;
		// for example, hide=true with summary off gives GONE.
		final boolean showSection = !hide | source.isSummaryEnabled();
		sectionView.setVisibility( showSection ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; any id not matched below only produces a debug log.
		int id = v.getId();
		if (id == ViewIds.lockButton) {// Lock
			// Delegates to the navigator as if its owner button had been pressed.
			activity.tabNavigator.onClick(activity.tabNavigator.ownerButton);
		} else if (id == ViewIds.tabIcon) { // Icon
			activity.openTab(source);
		} else if (id == ViewIds.clearButton) {// Clear
			activity.confirmClearTab(source);
		} else if (id == ViewIds.refreshButton) { // Refresh
			// For the email tab with a mail protocol, an extra fetch is started through
			// AlarmService before the tab's own refresh runs.
			if (source == Tab.email && Prefs.usesMailProtocol(activity)) {
				Intent redirectIntent = new Intent(activity, AlarmService.class);
				redirectIntent.setAction(AlarmType.GetEMailFromProvider.toString());
				activity.startService(redirectIntent);
			}
			source.handleRefresh();
		} else if (id == ViewIds.customIntentButton) { // Custom intent:
			Intent intent = Prefs.getVoicemailIntent();
			// Nothing happens when no voicemail intent is configured.
			if (intent != null) activity.runIntentUnchecked(intent);
		} else if (id == ViewIds.taskListButton){//Tasks
			// The task-list and sort buttons act only on the tasks tab.
			if (source == Tab.tasks) {
				TaskAdapter.showListPicker(activity, tasksButton);
			}
		} else if (id == ViewIds.taskSortButton){//Sort
			if (source == Tab.tasks) {
				sortButton.setText(TaskAdapter.sortLabel(true));
				TaskAdapter.refreshViews(activity);
			}
		} else if (id == ViewIds.scanButton){//Scan button
			LookoutPromo.showLookoutDialog(activity);
		} else if (id == ViewIds.prevTabButton) {
			// An offset of -1 or 1 steps to the tab before or after this one.
			activity.tabNavigator.clickTabAfter(source, -1);
		} else if (id == ViewIds.nextTabButton) {
			activity.tabNavigator.clickTabAfter(source, 1);
		} else {
			Logger.debug("DefaultList unhandled click"+ id);
		}
	}
}
