/*
 * Shows the entries of one tab in a popup that appears over the lock screen. The tab is the Tab
 * constant named by the intent action. onCreate picks the adapter and the item click listener for
 * that tab and runs any tab-specific setup. onResume registers an email content observer and
 * onPause removes it; onPause also finishes the popup unless TabNavigator.autoSelect is set.
 * handleItemClick opens the tapped entry and reports whether the popup should close.
 */
package com.bellator.ActiveLock.widgets;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.App.AdActivity;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.PrefKeys;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.TabNavigator;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.adapter.EventAdapter;
import com.bellator.ActiveLock.adapter.FeedAdapter;
import com.bellator.ActiveLock.adapter.FeedClickListener;
import com.bellator.ActiveLock.adapter.MissedCallAdapter;
import com.bellator.ActiveLock.adapter.SmsAdapter;
import com.bellator.ActiveLock.adapter.SourceAdapter;
import com.bellator.ActiveLock.adapter.TaskAdapter;
import com.bellator.ActiveLock.adapter.UrlClickListener;
import com.bellator.ActiveLock.data.AuthHelper;
import com.bellator.ActiveLock.data.FeedSource;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;
import com.bellator.ActiveLock.sms.SmsHelper;

/**
 * Stand alone popup list showing the entries of a single tab.
 */
public class WidgetPopup extends AdActivity implements OnClickListener {
	/**
	 * Set in onCreate and cleared in onPause, so it is null once the popup has paused.
	 */
	public static WidgetPopup instance;
	Tab popupType;
	ContentObserver emailObserver;
	public SourceAdapter adapter;
	private ImageView backgroundView;
	ListView listView;
	PopupActions clickHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(LayoutIds.V);
		// Tab.valueOf throws when the action is null or names no Tab constant.
		popupType = Tab.valueOf(getIntent().getAction());
		App.cancelNotifications(popupType);
		clickHandler = new PopupActions(this, popupType, this);

		PaintDrawable back = new PaintDrawable(App.backgroundColor);
		back.setCornerRadius(4);
		listView = (ListView) findViewById(ViewIds.ac);
		listView.setBackgroundDrawable(back);
		backgroundView = (ImageView) findViewById(ViewIds.l);
		backgroundView.setBackgroundColor(Color.TRANSPARENT);
		// Kept in a field because handleItemClick and onDestroy read its cursor.
		listView.setAdapter(adapter = createAdapter());

		WidgetPopupLauncher callback = new WidgetPopupLauncher(this);
		// Feeds get FeedClickListener, tweets and fb get UrlClickListener, and every other tab
		// goes through PopupItemClickListener.
		switch (popupType) {
		case feeds:
			listView.setOnItemClickListener(new FeedClickListener(this, callback));
			break;
		case tweets:
        case fb:
			listView.setOnItemClickListener(new UrlClickListener(this, callback));
			break;
		default:
			listView.setOnItemClickListener(new PopupItemClickListener(this));
		}

		App.updateAdBanner(this);
		if (popupType == Tab.sms) {
			AuthHelper.showAuthError(this);
		} else if (popupType == Tab.email) {
			Prefs.initDefaults(this);
		}else if (popupType == Tab.tasks) {
			// The task receives a one-element array holding null as its argument.
			new ClearTasksTask(this).execute(new Integer[] { null });
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		instance = null;
		if (emailObserver != null) {
			try {
				getContentResolver().unregisterContentObserver(emailObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Leaving the popup closes it unless autoSelect was set since the last onResume; the
		// isFinishing check avoids a second finish.
		if (!TabNavigator.autoSelect && !isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TabNavigator.autoSelect = false;
		// Only email watches its data: the observer is registered on popupType.uri, including
		// descendant URIs, on each resume and removed on each pause.
		if (popupType == Tab.email) {
			emailObserver = new PopupDataObserver(this, new Handler());
			getContentResolver().registerContentObserver(popupType.uri, true,
					emailObserver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The adapter is null for tabs that createAdapter does not map; that failure is caught
			// here along with any other.
			adapter.getCursor().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		try {
			// handleClick returns true when the popup should close.
			if(clickHandler.handleClick(v.getId())) {
				finish();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a click on a list item.
	 * 
	 * @param position
	 */
	boolean handleItemClick(Activity activity, ListView list, View view,
			int position, long itemId) {
		// Returns true when the entry was opened and the caller should close the popup.
		boolean ret = false;
		switch (popupType) {
		case sms:
			// keep the popup open
			Cursor cursor = adapter.getCursor();
			// The cursor is passed unmoved, together with the position.
			SmsHelper.openMessage(cursor, position);
			break;
		case email:
			cursor = adapter.getCursor();
			cursor.moveToPosition(position);
			int id = cursor.getColumnIndex("message_id");
			String idVal = cursor.getString(id);
			Intent intent = EmailAdapter.intentForId(idVal);
			App.launchActivity(Tab.email, intent);
			ret = true;
			break;
		case calls:
			cursor = adapter.getCursor();
			cursor.moveToPosition(position);
			int numberCol = cursor.getColumnIndex("number");
			String number = cursor.getString(numberCol);
			try {
				Prefs.appContext.startActivity(App.createDialIntent(number));
				// When auto-clear is on for calls (off by default), the calls tab refreshes after
				// dialing.
				if (Prefs.prefs.getBoolean(PrefKeys.autoClearKeyFor(Tab.calls),
						false)) {
					Tab.calls.getTabController().onRefresh();
				}
			} catch (Exception e) {
				// no activity may handle the dial intent
				e.printStackTrace();
				Toast.makeText(Prefs.appContext, StringIds.dialFailed, Toast.LENGTH_LONG)
						.show();
			}

			ret = true;
			break;
		case events:
			cursor = adapter.getCursor();
			cursor.moveToPosition(position);
			int idCol = cursor.getColumnIndex("eventId");
			String eventId = cursor.getString(idCol);
			Logger.debug("Event click id " + eventId);

			intent = EventAdapter.intentForId(eventId);
			// With no intent for the event, nothing is started and the popup stays open.
			if(intent != null) {
				startActivity(intent);
				ret = true;
			}
			
			break;
		case tasks:
			cursor = adapter.getCursor();
			cursor.moveToPosition(position);
			idCol = cursor.getColumnIndex("taskId");
			Logger.debug("Task click " + idCol);

			// getColumnIndex returns -1 when the cursor lacks taskId; then nothing is started and
			// the popup stays open.
			if(idCol >= 0) {
				eventId = cursor.getString(idCol);
				Logger.debug("Task click id " + eventId);
				intent = TaskProvider.getCurrent().createTaskIntent(eventId);
				Logger.debug("Task click intent " + intent);

				if(intent != null) {
					startActivity(intent);
					ret = true;
				}
			}

			break;
		default:
			break;
		}
		
		return ret;
	}

	/**
	 * Returns null for any tab not listed in this switch.
	 */
	public SourceAdapter createAdapter() {
		SourceAdapter ret = null;
		switch (popupType) {
		case sms:
			ret = new SmsAdapter();
			break;
		case email:
			ret = new EmailAdapter();
			break;
		case calls:
			ret = new MissedCallAdapter();
			break;
		case events:
			ret = new EventAdapter();
			break;
		case tasks:
			ret = new TaskAdapter();
			break;
		case feeds:
			ret = new FeedAdapter(FeedSource.rss);
			break;
		case tweets:
			ret = new FeedAdapter(FeedSource.twitter);
			break;
		case fb:
			ret = new FeedAdapter(FeedSource.fb);
			break;
		default:
			break;
		}
		
		return ret;
	}
}
