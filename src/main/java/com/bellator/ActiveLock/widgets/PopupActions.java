/*
 * Sets up the header buttons of the widget popup and decides what each click does. The constructor
 * calls setupButtons, which sends every button's clicks to the activity, so the activity must
 * implement View.OnClickListener. handleClick takes a clicked view id and returns whether the
 * popup should close. The tab decides which headers and task buttons appear. tasksButton and
 * sortButton are assigned only on the tasks tab, and only when their condition holds.
 */
package com.bellator.ActiveLock.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DefaultListPanel;
import com.bellator.ActiveLock.PrefKeys;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.adapter.TaskAdapter;
import com.bellator.ActiveLock.prefs.IconPreference;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;
import com.bellator.ActiveLock.utils.LookoutPromo;

class PopupActions {

    /**
     * Handed to TaskAdapter and LookoutPromo as the popup they work on.
     */
    final WidgetPopup popup;

    Tab tab;
    Activity activity;

    PopupActions(WidgetPopup popup, Tab tab, final Activity activity) {
        this.popup = popup;
        this.tab = tab;
        this.activity = activity;
        // Runs after the fields are set because setupButtons reads tab to choose which headers to
        // show.
        setupButtons(activity);
    }

    // Returns true when the click should close the popup
    boolean handleClick(int id) {
        // The toggle refreshes through the tab controller when the tab has no alarmSource, and
        // through handleRefresh otherwise; either way the popup stays open.
        if (id == ViewIds.toggleButton) {
            if (tab.alarmSource == null) {
                tab.getTabController().onRefresh();
            } else {
                tab.handleRefresh();
            }
            return false;
        } else if (id == ViewIds.iconButton) {
            // Only email, sms and calls cancel their notifications before the refresh; this branch
            // then falls through to return true, so the popup closes.
            if (tab == Tab.email || tab == Tab.sms || tab == Tab.calls) {
                App.cancelNotifications(tab);
            }
            tab.getTabController().refresh();
        } else if (id == ViewIds.homeButton) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            Prefs.appContext.startActivity(new Intent(Prefs.appContext, ActiveLock.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == ViewIds.refreshButton) {
            tab.getTabController().refresh();
        } else if (id == ViewIds.voicemailButton) {
            // A null intent starts nothing. An exception from getting or starting the intent shows
            // the launchFailed toast, and in both cases the popup still closes.
            try {
                Intent intent = Prefs.getVoicemailIntent();
                if (intent != null) {
                    Prefs.appContext.startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(Prefs.appContext, StringIds.launchFailed, Toast.LENGTH_LONG).show();
            }
        } else if (id == ViewIds.defaultListButton) {
            if (tab == Tab.tasks) {
                // tasksButton is assigned only when the current task provider supports lists,
                // which is the same case in which this button gets the click handler.
                TaskAdapter.showListPicker(popup, tasksButton);
            }
            return false;
        } else if (id == ViewIds.selectedListButton) {
            if (tab == Tab.tasks) {
                // sortButton is assigned only when sortLabel(false) was not null at setup, the
                // same case in which this button gets the click handler.
                sortButton.setText(TaskAdapter.sortLabel(true));
                TaskAdapter.refreshViews(popup);
            }
            return false;
        } else if (id == ViewIds.promoButton) {
            LookoutPromo.showLookoutDialog(popup);
            // The promo dialog is shown over the popup, so the popup is kept open.
            return false;
        }
        // Home, refresh, icon, voicemail and any unmatched id, such as backButton, close the
        // popup.
        return true;
    }

    Button tasksButton;
    private Button sortButton;

    private void setupButtons(final Activity activity) {
        // Throws ClassCastException if the activity does not implement View.OnClickListener.
        View.OnClickListener handler = (View.OnClickListener) activity;
        // Most views are looked up inside the panel, but the task, sort and icon buttons are found
        // through the whole activity.
        View header = activity.findViewById(ViewIds.panel);
        setupButton(handler, header.findViewById(ViewIds.homeButton));
        if (DefaultListPanel.isScanButtonShown()) {
            setupButton(handler, header.findViewById(ViewIds.promoButton));
        } else {
            // When the scan button is not shown, the promo button gets no click handler and its
            // container is hidden.
            header.findViewById(ViewIds.promoContainer).setVisibility(View.GONE);
        }

        // These four image buttons also get the theme text color as a tint, on top of the common
        // setup.
        setupImageButton(handler, (ImageView) header.findViewById(ViewIds.refreshButton));
        setupImageButton(handler, (ImageView) header.findViewById(ViewIds.backButton));
        setupImageButton(handler, (ImageView) header.findViewById(ViewIds.toggleButton));
        setupImageButton(handler, (ImageView) header.findViewById(ViewIds.voicemailButton));

        if (tab == Tab.calls) {
            header.findViewById(ViewIds.callsPanel).setVisibility(View.VISIBLE);
            header.findViewById(ViewIds.secondaryHeader).setVisibility(View.GONE);
        } else if (tab == Tab.events) {
            header.findViewById(ViewIds.tertiaryHeader).setVisibility(View.GONE);
        } else if (tab == Tab.sms) {
            // On the sms tab, the secondary header is visible only while the gv tab is shown.
            header.findViewById(ViewIds.secondaryHeader).setVisibility(Tab.gv.isShown() ? View.VISIBLE : View.GONE);
        } else if (tab == Tab.tasks) {
            header.findViewById(ViewIds.secondaryHeader).setVisibility(View.GONE);
            header.findViewById(ViewIds.tertiaryHeader).setVisibility(View.GONE);
            if (TaskProvider.getCurrent().supportsLists) {
                tasksButton = (Button) activity.findViewById(ViewIds.defaultListButton);
                setupButton(handler, tasksButton);
                String defaultLabel = activity.getString(StringIds.defaultListLabel);
                // Shows the saved task list name, or the defaultListLabel string when no name is
                // stored.
                tasksButton.setText(Prefs.prefs.getString(PrefKeys.taskListNameKey, defaultLabel));
            }
            String sortChoice = TaskAdapter.sortLabel(false);
            // A null sort label leaves sortButton null and attaches no handler to the sort button.
            if (sortChoice != null) {
                sortButton = (Button) activity.findViewById(ViewIds.selectedListButton);
                setupButton(handler, sortButton);
                sortButton.setText(sortChoice);
            }
        }

        // Every tab gets the icon button, and IconPreference shows the tab's icon on it.
        ImageButton button = (ImageButton) activity.findViewById(ViewIds.iconButton);
        setupButton(handler, button);
        IconPreference.showIcon(activity, button, tab);
    }

    private void setupImageButton(View.OnClickListener handler, ImageView view) {
        setupButton(handler, view);
        // SRC_ATOP paints the text color only where the image has pixels, so the icon keeps its
        // shape.
        view.setColorFilter(App.textColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void setupButton(View.OnClickListener handler, View view) {
        view.setBackgroundDrawable(App.createSelectorDrawable());
        view.setOnClickListener(handler);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(App.textColor);
        }
        // Set to VISIBLE so a button that the layout hides appears once it has been set up.
        view.setVisibility(View.VISIBLE);
    }
}
