/*
 * Drives the lock screen's tab bar. It binds each tab button to itself, keeps one FeatureItem per
 * Tab in tabStates indexed by ordinal, and switches the activity's view animator to the matching
 * panel when a tab is clicked. updateButtons works out which tabs are shown, reorders them and
 * chooses a selection. selectTab applies lock and status checks, builds each panel lazily on its
 * first visit, sets the next and previous buttons, and moves the highlight. The constructor must
 * run after the activity's animator and tab container exist, and it fills tabStates before the
 * other methods use it.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.adapter.TaskAdapter;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.AuthHelper;
import com.bellator.ActiveLock.data.EMailReceiver;
import com.bellator.ActiveLock.data.EmailUpdateTask;
import com.bellator.ActiveLock.data.FBReader;
import com.bellator.ActiveLock.data.FeedUpdater;
import com.bellator.ActiveLock.data.SyncResult;
import com.bellator.ActiveLock.data.TwitterUpdater;
import com.bellator.ActiveLock.prefs.IconPreference;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;
import com.bellator.ActiveLock.widgets.LaunchDialog;

import org.apache.http.auth.UsernamePasswordCredentials;

import java.util.Arrays;

public class TabNavigator extends Handler implements View.OnClickListener {
	// consecutive Facebook errors seen while opening the tab
	int fbRetries = 0;
	/**
	 * When true, updateButtons keeps the current selection as long as it is still shown, instead
	 * of moving to the first shown tab.
	 */
	public static boolean autoSelect = false;
    /**
     * Corner radii for tab and panel backgrounds. updateButtons sets it from rightRadii in
     * landscape and from bottomRadii otherwise; it stays null until then.
     */
    float[] cornerRadii;    
	/**
	 * First shown tab view in display order, as found by updateButtons; it is null when no tab is
	 * shown.
	 */
	View firstActiveView;
    public View selectedView;
	final ActiveLock activity;
    public  View ownerButton;
    public Button smsButton;
    public Button emailButton;
    public Button feedsButton;
    private   View tweetsButton;
    private View fbButton;
    public Button callsButton;
    public Button eventsButton;
    public Button tasksButton;
    private ViewGroup tabContainer;
    String emptyCount = "--";

    AdapterView.OnItemClickListener itemClickListener = new SummaryToggleListener(this);

    /**
     * Each array holds x/y radius pairs for the top-left, top-right, bottom-right and bottom-left
     * corners. bottomRadii rounds only the two bottom corners by 4, and rightRadii only the two
     * right-hand corners.
     */
    float[] bottomRadii = new float[] { 0, 0, 0, 0, 4, 4, 4, 4 };
    float[] rightRadii = new float[] { 0, 0, 4, 4, 4, 4, 0, 0 };
    /**
     * One slot per Tab constant, indexed by ordinal. The constructor fills nine slots, and
     * updateButtons and refreshTab skip any slot that is null.
     */
    FeatureItem[] tabStates = new FeatureItem[Tab.values().length];

    /**
     * Rebuilds the tab bar. It reorders the buttons and picks radii for the orientation. It then
     * counts the shown tabs, noting the first one and whether the selected one is still shown.
     * Finally it hides the tab row when at most one tab is shown and decides what to select.
     */
    public void updateButtons() {
    	Logger.log("updateButtons");
        reorderTabs();
    	cornerRadii = activity.landscapeMode ? rightRadii : bottomRadii;

    	firstActiveView = null;
    	Tab[] tabs = Tab.getTabsInOrder(Tab.owner.isShown());

        int count = 0;
        boolean visible = false;
        
        for (Tab tab : tabs) {
            FeatureItem item = tabStates[tab.ordinal()];
            if (item==null) continue;
            // updateVisibility returns whether the tab is shown, so hidden tabs are neither
            // counted nor eligible to be first.
            boolean show = item.updateVisibility();
            if (!show) continue;
            
            if (firstActiveView == null) firstActiveView = item.view;
            if (item.view == selectedView) visible = true;
            
        	count++;
        }

    	View v = activity.findViewById(ViewIds.tabContainer);
    	// With zero or one shown tab there is nothing to switch between. A count of 1 hides the
    	// row and its separator; a count of 2 shows them.
    	if (count <= 1) {
    		v.findViewById(ViewIds.tabContainer1).setVisibility(View.GONE);
    		v.findViewById(ViewIds.tabSeparator).setVisibility(View.GONE);
    	}
    	else {
    		v.findViewById(ViewIds.tabContainer1).setVisibility(View.VISIBLE);
    		v.findViewById(ViewIds.tabSeparator).setVisibility(View.VISIBLE);
    	}

    	if (firstActiveView == null)  {
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity)
				.setTitle(StringIds.crash_label)
				.setMessage(StringIds.nothing_to_show)
				.setPositiveButton(android.R.string.ok, null);
			dlg.create().show();
    	}
    	else {
    		// selectTab is not called on a view that is already selected, because reselecting
    		// opens the launch dialog or the tab itself. Such a view only gets its highlight
    		// repainted.
    		if (visible && autoSelect)  {
    			applyTabBackground(selectedView);    			
    		} else if (selectedView != firstActiveView) {
        		Logger.log("updateButtons handleClick");
    			selectTab(firstActiveView);
    		} else {
    			applyTabBackground(firstActiveView);
    		}
    	}
    }


    /**
     * Rechecks one tab's visibility and repaints its highlight if it is the selected tab; a Tab
     * with no state slot is ignored.
     */
    public synchronized void refreshTab(Tab tab) {
        FeatureItem state = tabStates[tab.ordinal()];
        if (state != null) {
            state.updateVisibility();
            if (selectedView == state.view) {
                applyTabBackground(state.view);
            }

        }
    }

	/**
	 * Paints the selected-tab highlight as a gradient: opaque white, then half-transparent white,
	 * then clear. It runs left to right in landscape and top to bottom otherwise.
	 * App.backgroundColor is drawn behind it through DST_OVER, using the current corner radii.
	 */
	void applyTabBackground(View v) {
        int[] colors = new int[] { 0xFFFFFFFF, 0x7FFFFFFF, 0x00FFFFFF, 0x00FFFFFF };

        GradientDrawable gd = new GradientDrawable(
        		activity.landscapeMode ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM,
        		colors);
        
        
        gd.setColorFilter(App.backgroundColor, PorterDuff.Mode.DST_OVER);
        gd.setCornerRadii(cornerRadii);
        v.setBackgroundDrawable(gd);		
	}
	
	@Override
	public void onClick(View v) {
        // clickTabAfter and clickButtonByIcon also come through here, so every programmatic tab
        // change sets menuShown too.
        ActiveLock.menuShown = true;
		selectTab(v);
	}

	public void clickSmsTab() {
	    selectTab(smsButton);
	}

    /**
     * Selects the shown tab step places after (or before, for -1) the given one in the tab order,
     * wrapping round at the ends.
     */
    void clickTabAfter(Tab tab, int step) {
        Tab[] tabs = Tab.getTabsInOrder(Tab.owner.isShown());
        int index = Arrays.asList(tabs).indexOf(tab);
        for (int i = 1; i < tabs.length; i++) {
            // Adding tabs.length * i keeps the index non-negative for step -1. For example, with 5
            // tabs, index 0 and step -1, i = 1 gives (0 - 1 + 5) % 5 = 4 and i = 2 gives 3. Each
            // other tab is tried once, and if none is shown nothing is clicked.
            FeatureItem item = tabStates[tabs[(index + step * i + tabs.length * i) % tabs.length].ordinal()];
            if (item != null && item.source.isShown()) {
                onClick(item.view);
                return;
            }
        }
    }

    /**
     * Maps one of five main icon drawable ids to its tab button and clicks it; any other id does
     * nothing.
     */
    void clickButtonByIcon(int mainIcon) {
        Button button = null;

        if (mainIcon == DrawableIds.emailIcon) button = emailButton;
        else if (mainIcon == DrawableIds.smsIcon) button = smsButton;
        else if (mainIcon == DrawableIds.callsIcon) button = callsButton;
        else if (mainIcon == DrawableIds.tasksIcon) button = tasksButton;
        else if (mainIcon == DrawableIds.eventsIcon) button = eventsButton;

        if (button != null) {
            onClick(button);
        }
    }

    /**
     * Clicking the already selected tab opens something instead of reselecting it. The owner tab
     * shows the launch dialog, and another tab calls activity.openTab for the Tab whose tabViewId
     * matches. Otherwise the clicked tab's checks run and its panel is shown. The next and
     * previous buttons are set, and the highlight moves from the old selection to v.
     */
    public void selectTab(View v) {
        final int id = v.getId();

		if (v == selectedView)  {
			if (v == ownerButton) {
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                final TabDialogClickListener listener = new TabDialogClickListener(this, dialog);
                View panelView = LaunchDialog.buildLaunchView(activity, Tab.getShortcutIntents(), listener);
                dialog.setView(panelView);
                dialog.show();
                // While the screen is locked, the launch dialog closes by itself after five
                // seconds through a task posted on the activity handler.
                if (ActiveLock.locked) activity.handler.postDelayed(new DialogDismissTask(this, dialog), 5000L);
                return;
			}

            for (Tab mi : Tab.values()) {
				if (mi.tabViewId == id)  {
					activity.openTab(mi);
					return;
				}
			}
		}
		
		// The owner panel is always animator child 0, while feature panels use the panelIndex set
		// when they are attached.
		if (id == ViewIds.ownerButton) {
			activity.animator.setDisplayedChild(0);			
		} else if (id == ViewIds.emailTab) {
            Logger.log("click email");
            App.cancelNotifications(Tab.email);

            // Every feature tab repeats this gate. While locked, if the tab's isEnabled() is
            // false, a toast explains the refusal and the selection does not change. Notifications
            // for the tab have already been cancelled by this point.
            if (ActiveLock.locked && !Tab.email.isEnabled()) {
                Toast.makeText(activity.getApplicationContext(), StringIds.email_locked, Toast.LENGTH_SHORT).show();
                return;
            }

			// These toasts are feedback only, and the panel below opens whatever is reported here,
			// even with no accounts.
			if (App.accountMap.isEmpty()) {
				Toast.makeText(activity, StringIds.email_no_accounts, Toast.LENGTH_LONG).show();
			} else {
				if (Prefs.usesMailProtocol(activity)) {
					if (EMailReceiver.lastResult != SyncResult.ok) {
						Toast.makeText(activity, StringIds.email_sync_error, Toast.LENGTH_LONG).show();
					}
				}
						
				// Status of the last email update: 0 and 200 are silent. 401 or 403 name the
				// failing account in a toast, and any other code schedules a fresh email update.
				// The try means a missing account only prints a stack trace.
				switch (EmailUpdateTask.lastStatusCode) {
				case 0:
					break;
				case 401:
				case 403:
					try {
						String msg = activity.getString(StringIds.email_auth_failed) + " "
								+ App.accountMap.get(EmailUpdateTask.lastAccountId).label;
						Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();									
					} catch (Exception e) {
						e.printStackTrace();
					}								
					break;
				case 200:
					break;
				default:
					AlarmService.scheduleUpdate(activity.getApplicationContext(), AlarmType.UpdateEmail);
					break;
				}
			}
			
			EmailAdapter adapter = activity.getEmailAdapter();

            FeatureItem state = tabStates[Tab.email.ordinal()];

            // Panels are created lazily. panelIndex is the animator index passed to
            // setDisplayedChild below.
            if (state.panel==null) {
				state.panel = new DefaultListPanel(activity, Tab.email, adapter).inflate();
                state.attachTo(activity.animator);
				state.panel.listView.setOnItemClickListener(new EmailItemClickListener(this));
			}
				
			adapter.requeryIfNeeded();
		    activity.animator.setDisplayedChild(state.panelIndex);
		} else if (id == ViewIds.smsTab) {
			AuthHelper.showAuthError(activity);
            App.cancelNotifications(Tab.sms);
            if (ActiveLock.locked && !Tab.sms.isEnabled()) {
                Toast.makeText(activity.getApplicationContext(), StringIds.sms_locked, Toast.LENGTH_SHORT).show();
                return;
            }

            FeatureItem state = tabStates[Tab.sms.ordinal()];

            if (state.panel==null) {
				state.panel = new DefaultListPanel(activity, Tab.sms, activity.getSmsAdapter(), true, true, true).inflate();

				state.panel.listView.setId(ViewIds.smsList);
				activity.registerForContextMenu(state.panel.listView);

				state.panel.listView.setOnItemClickListener(new SmsItemClickListener(this));
                state.attachTo(activity.animator);
			}
				
		    activity.animator.setDisplayedChild(state.panelIndex);
		} else if (id == ViewIds.feedsTab) {
			Logger.log("click feeds");
            if (ActiveLock.locked && !Tab.feeds.isEnabled()) {
                Toast.makeText(activity.getApplicationContext(), StringIds.feeds_locked, Toast.LENGTH_SHORT).show();
                return;
            }

            // Status checks are skipped when the tab's isLocked flag is set. handleBadStatus
            // either toasts a login problem or schedules a repeating feed update, and its return
            // value is not used here.
            if (!Tab.feeds.isLocked) {
			    handleBadStatus(FeedUpdater.getLastStatusCode(), AlarmType.UpdateFeeds, Prefs.getReaderCredentials());
            }

            FeatureItem state = tabStates[Tab.feeds.ordinal()];
				
			if (state.panel==null) {
				state.panel = new DefaultListPanel(activity, Tab.feeds, activity.getFeedAdapter()).inflate();
					
				state.panel.listView.setOnItemClickListener(activity.feedClickListener );
                state.attachTo(activity.animator);
			}
				
		    activity.animator.setDisplayedChild(state.panelIndex);
		} else if (id == ViewIds.tweetsTab) {
			Logger.log("click tweets");
			if (ActiveLock.locked && !Tab.tweets.isEnabled()) {
				Toast.makeText(activity.getApplicationContext(), StringIds.tweets_locked, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Tab.tweets.isLocked) {
				// Every status other than 200 gives the same toast and repeating update, so the
				// 401/403/406 case behaves like the default.
				switch (TwitterUpdater.getLastStatusCode()) {
				case 200:
					break;
				case 401:
				case 403:
				case 406:
					Toast.makeText(activity, StringIds.tweets_update_failed, Toast.LENGTH_LONG).show();
                	AlarmService.scheduleRepeatingUpdate(activity.getApplicationContext(), AlarmType.UpdateTweets);
					break;
				default:
                	Toast.makeText(activity, StringIds.tweets_update_failed, Toast.LENGTH_LONG).show();
                	AlarmService.scheduleRepeatingUpdate(activity.getApplicationContext(), AlarmType.UpdateTweets);
				}
			}
				
            FeatureItem state = tabStates[Tab.tweets.ordinal()];

            if (state.panel==null) {
                state.panel = new DefaultListPanel(activity, Tab.tweets, activity.getTweetsAdapter()).inflate();

				state.panel.listView.setOnItemClickListener(activity.itemClickListener);
                state.attachTo(activity.animator);
			}
		
		    activity.animator.setDisplayedChild(state.panelIndex);
		} else if (id == ViewIds.facebookTab) {
			Logger.log("click fb");

            if (ActiveLock.locked && !Tab.fb.isEnabled()) {
                Toast.makeText(activity.getApplicationContext(), StringIds.fb_locked, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!Tab.fb.isLocked) {
				Logger.log("fb status " + FBReader.getStatus());
				// OK resets the retry count. PermissionDenied toasts and returns without selecting
				// the tab. Error compares the old count, so the first four consecutive errors
				// (counts 0 to 3) reschedule, and from the fifth on only a toast appears.
				switch (FBReader.getStatus()) {
				case OK:
					fbRetries = 0;
					break;
				case PermissionDenied:
					Toast.makeText(activity.getApplicationContext(), StringIds.fb_permission_denied, Toast.LENGTH_LONG).show();
					return;
				case Error:
					if (fbRetries++ > 3) {
						Toast.makeText(activity.getApplicationContext(), StringIds.fb_error, Toast.LENGTH_LONG).show();									
					}
					else {
						AlarmService.scheduleRepeatingUpdate(activity.getApplicationContext(), AlarmType.UpdateFB);
					}
					break;
					
				}
			}
            FeatureItem state = tabStates[Tab.fb.ordinal()];

            if (state.panel==null) {
                state.panel = new DefaultListPanel(activity, Tab.fb, activity.getFacebookAdapter()).inflate();

				state.panel.listView.setOnItemClickListener(activity.itemClickListener);
                state.attachTo(activity.animator);
			}

		    activity.animator.setDisplayedChild(state.panelIndex);
		} else if (id == ViewIds.callsTab) {
            App.cancelNotifications(Tab.calls);
            FeatureItem state = tabStates[Tab.calls.ordinal()];

            if (state.panel==null) {
				state.panel = new DefaultListPanel(activity, Tab.calls, activity.getMissedCallsAdapter(), true, true, false)
                    .enableIntentButton().inflate();

				state.panel.listView.setOnItemClickListener(new CallItemClickListener(this));
                state.attachTo(activity.animator);
			}

		    activity.animator.setDisplayedChild(state.panelIndex);
		} else if (id == ViewIds.eventsTab) {
            FeatureItem state = tabStates[Tab.events.ordinal()];

            if (state.panel==null) {
				state.panel = new DefaultListPanel(activity, Tab.events, activity.getEventsAdapter(), true, false, true).inflate();

				state.panel.listView.setOnItemClickListener(new EventItemClickListener(this));
                state.attachTo(activity.animator);
			}

		    activity.animator.setDisplayedChild(state.panelIndex);
		} else if (id == ViewIds.tasksTab) {
            TaskProvider taskProvider = TaskProvider.getCurrent();
            // A failed task query shows an error dialog. Otherwise, for providers that support
            // lists, a toast warns when the task notifier's count is zero. In every case the panel
            // still opens.
            if (TaskAdapter.queryFailed) {
                new AlertDialog.Builder(activity)
                    .setTitle(StringIds.tasks_error_title)
                    .setMessage(StringIds.tasks_error_message)
                    .setPositiveButton(StringIds.ok, null)
                    .create().show();
            } else if (taskProvider.supportsLists) {
                if (App.getTaskNotifier().getCount() == 0) {
                    Toast.makeText(activity, StringIds.no_task_lists, Toast.LENGTH_LONG).show();
                }
            }

            FeatureItem state = tabStates[Tab.tasks.ordinal()];

			if (state.panel==null) {
                state.panel = new DefaultListPanel(activity, Tab.tasks, activity.getTasksAdapter(), true, false, false)
                    .inflate();

				state.panel.listView.setOnItemClickListener(new TaskItemClickListener(this));
                state.attachTo(activity.animator);
			}
            // These run on every visit, outside the creation branch, so the buttons and section
            // follow the current TaskProvider and sort label.
            state.panel.setTasksButton(taskProvider.supportsLists);
            state.panel.setSortButton(TaskAdapter.sortLabel(false) != null);
            state.panel.updateSection(taskProvider.supportsLists);

		    activity.animator.setDisplayedChild(state.panelIndex);
		}
		
		// When the whole tab bar is hidden, previous is always shown and next only when the owner
		// is the first shown tab. When the bar is visible, both appear only if this tab's own
		// button is hidden.
		if (v != ownerButton)  {
			View p = activity.animator.getCurrentView();
			if (tabContainer.getVisibility() == View.GONE) {
				if (firstActiveView == ownerButton) p.findViewById(ViewIds.nextTabButton).setVisibility(View.VISIBLE);
				else p.findViewById(ViewIds.nextTabButton).setVisibility(View.GONE);
				p.findViewById(ViewIds.prevTabButton).setVisibility(View.VISIBLE);
			} else {
				if (v.getVisibility() == View.GONE) {
					p.findViewById(ViewIds.nextTabButton).setVisibility(View.VISIBLE);
					p.findViewById(ViewIds.prevTabButton).setVisibility(View.VISIBLE);
				} else {
					p.findViewById(ViewIds.nextTabButton).setVisibility(View.GONE);
					p.findViewById(ViewIds.prevTabButton).setVisibility(View.GONE);					
				}
			}
		}
		
        // The old selection gets the plain panel background before v gets the highlight, which is
        // why selectedView is updated only at the end.
        applyPanelBackground(selectedView);
		applyTabBackground(v);
		
		selectedView = v;
	}

    /**
     * Sets fade animations on the animator and binds each tab button to this listener. It makes
     * the owner button the initial selection and creates a FeatureItem for each of the nine bound
     * tabs.
     */
    TabNavigator(ActiveLock activity) {
		this.activity = activity;

        this.activity.animator.setInAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), android.R.anim.fade_in));
        this.activity.animator.setOutAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), android.R.anim.fade_out));

        tabContainer = (ViewGroup)this.activity.findViewById(ViewIds.tabContainer);

        emailButton = bindTabButton(Tab.email);
        smsButton = bindTabButton(Tab.sms);

        // The owner tab is an ImageButton, not a Button, so it skips bindTabButton's Button cast
        // and gets its icon from IconPreference directly.
        ownerButton = this.activity.findViewById(ViewIds.ownerButton);
        ownerButton.setOnClickListener(this);
        IconPreference.showIcon(activity, (ImageButton) ownerButton, Tab.owner);
        selectedView = ownerButton;

        feedsButton = bindTabButton(Tab.feeds);
        tweetsButton = bindTabButton(Tab.tweets);
        fbButton = bindTabButton(Tab.fb);
        callsButton = bindTabButton(Tab.calls);
        eventsButton = bindTabButton(Tab.events);
        tasksButton = bindTabButton(Tab.tasks);

        tabStates[Tab.email.ordinal()] = new FeatureItem(this, Tab.email, emailButton);
        tabStates[Tab.sms.ordinal()] = new FeatureItem(this, Tab.sms, smsButton);
        tabStates[Tab.feeds.ordinal()] = new FeatureItem(this, Tab.feeds, feedsButton);
        tabStates[Tab.tweets.ordinal()] = new FeatureItem(this, Tab.tweets, tweetsButton);
        tabStates[Tab.fb.ordinal()] = new FeatureItem(this, Tab.fb, fbButton);
        tabStates[Tab.calls.ordinal()] = new FeatureItem(this, Tab.calls, callsButton);
        tabStates[Tab.events.ordinal()] = new FeatureItem(this, Tab.events, eventsButton);
        tabStates[Tab.tasks.ordinal()] = new FeatureItem(this, Tab.tasks, tasksButton);
        tabStates[Tab.owner.ordinal()] = new FeatureItem(this, Tab.owner, ownerButton);
    }


    /**
     * Reacts to a feed update status. 200 does nothing. For 401, 403 or 406 it toasts
     * login-missing if the user name is null or empty, login-failed otherwise, and returns true.
     * Any other code schedules a repeating update of the given alarm type and returns false; for
     * example, 500 reschedules and returns false. creds is read only in the 401/403/406 case.
     */
    boolean handleBadStatus(int status, AlarmType alarm, UsernamePasswordCredentials creds) {
        Logger.log("badStatus status = " + status);
        boolean error = false;
        switch (status) {
            case 200:
                break;
            case 401:
            case 403:
            case 406:
                String msg = null;
                String user = creds.getUserName();
                if (user==null || user.equals("")) msg = activity.getString(StringIds.login_missing);
                else msg = activity.getString(StringIds.login_failed);

                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                error = true;
                break;
            default:
                AlarmService.scheduleRepeatingUpdate(activity.getApplicationContext(), alarm);
                break;
        }
        return error;
    }

    /**
     * Places the bitmap to the left of the label in landscape and above it otherwise, clearing the
     * other compound drawable slots.
     */
    void setButtonIcon(Button button, Bitmap b) {
        Resources resources = activity.getResources();

        if (activity.landscapeMode) {
            button.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(resources, b),
                    null, null, null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    new BitmapDrawable(resources, b),
                    null, null);

        }

    }

    /**
     * Walks the tabs in display order and moves each shown tab without summary enabled to the end
     * of the inner row. Moved buttons end up after the unmoved ones, in display order.
     */
    public void reorderTabs() {
        ViewGroup tabs = (ViewGroup)tabContainer.findViewById(ViewIds.tabContainer1);
        for (Tab tab:Tab.getTabsInOrder(Tab.owner.isShown())) {
            if (tab.isShown() && !tab.isSummaryEnabled()) {
                View v = tabContainer.findViewById(tab.tabViewId);
                if (v!=null) {
                    tabs.removeView(v);
                    tabs.addView(v);
                }
            }
        }
    }

    /**
     * Looks up a tab's button, makes this navigator its click listener and sets its icon. A Tab's
     * own bitmap is used directly. Without one, a custom icon is loaded in the background only
     * when its preference exists; otherwise the icon is left untouched.
     */
    Button bindTabButton(Tab tab) {
        Button button = (Button)tabContainer.findViewById(tab.tabViewId);
        button.setOnClickListener(this);

        if (tab.icon != null) {
            setButtonIcon(button, tab.icon);
        } else {
            String iconPrefKey = Prefs.customIconKey(tab);
            String iconPref = Prefs.prefs.getString(iconPrefKey, null);

            if (iconPref != null) {
                new TabIconLoader(this, tab, button).execute(new Void[0]);
            }
        }

        return button;
    }

    /**
     * Positive counts are bold HTML, so 3 becomes <b>3</b>; zero or negative counts are plain
     * text.
     */
    void setCountText(TextView tv, int count) {
        if (count > 0) tv.setText(Html.fromHtml("<b>" + count + "</b>"));
        else tv.setText("" + count);
    }

    /**
     * Gives a tab its unselected look: a flat App.backgroundColor fill with the current corner
     * radii, and App.textColor for text views.
     */
    public void applyPanelBackground(View v) {
        PaintDrawable pd = new PaintDrawable(App.backgroundColor);
        pd.setCornerRadii(cornerRadii);        
        v.setBackgroundDrawable(pd);
        if (v instanceof TextView) ((TextView)v).setTextColor(App.textColor);
    }

}
