/*
 * Builds the events-calendar settings screen from a preference resource and attaches change or
 * click listeners to its entries, including a credentials dialog and a frequency listener, both
 * tied to the UpdateCalendar alarm. The external calendar app choice comes back through
 * onActivityResult, which stores the picked component and refreshes its summary. syncCalendar
 * either refreshes every calendar source at once or schedules an update alarm, depending on the
 * contact-Google setting.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.PreferenceResources;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.CalendarSync;

public class CalendarPrefs extends PreferenceActivity
/*
 * Preferences for event calendar: lets user customize which calendars they
 * want to show, credentials for the calendar service, and how often to fetch
 * events.
 */
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(PreferenceResources.calendarPrefs);

		// Constructed only for its side effect: the constructor hooks the tab's custom-icon
		// preference to the icon chooser dialog, and the instance is not kept.
		new IconPreference(this, Tab.events);
		
		findPreference("show_event_tab").setOnPreferenceChangeListener(new CalendarCancelListener(this));

		findPreference("choose_calendars").setOnPreferenceClickListener
		  (new CalendarListClickListener(this));

		CheckBoxPreference touchdownEvents = (CheckBoxPreference) 
			findPreference("touchdown_events");
		// The touchdown option only reacts to changes when TouchDown is installed; without it, it is
		// disabled and forced unchecked so it cannot stay on.
		if (Prefs.hasTouchDown())
		  touchdownEvents.setOnPreferenceChangeListener
		    (new CalendarRefreshListener(this));
		else
		{
		  touchdownEvents.setEnabled(false);
	    touchdownEvents.setChecked(false);
		}
		
		findPreference("max_events").setOnPreferenceChangeListener
    (new CalendarRefreshListener(this));

		findPreference("event_days").setOnPreferenceChangeListener
		  (new CalendarRefreshListener(this));
		
		findPreference("calendar_creds").setOnPreferenceClickListener
		  (new CredentialsDialogListener(this, "username", 
		      "password", getString(StringIds.calendarCredentials), 
		      AlarmType.UpdateCalendar));
		findPreference("calendar_frequency").setOnPreferenceChangeListener
    (new AlarmIntervalListener(Prefs.appContext, AlarmType.UpdateCalendar));

		// The contact_google preference may be absent from this resource, so the listener is
		// attached only when it is found.
		Preference contact = findPreference("contact_google");
    if (contact != null)
    {
      contact.setOnPreferenceChangeListener(new CalendarSyncToggleListener(this));
    }



		ExternalApp.calendar_app.bindPreference(this);
	}
	
	@Override
  protected void onActivityResult(int requestCode, int resultCode, 
      Intent data) 
  {
    super.onActivityResult(requestCode, resultCode, data);

    Logger.log("CalendarPrefs.onActivityResult " + requestCode);
    
    // A picked app arrives as an intent with a component; its flattened package/class string is
    // stored and shown as the summary. A cancelled pick with null data, or one without a
    // component, changes nothing, and the request code is only logged.
    if (data != null && data.getComponent() != null)
    {
      String appName = data.getComponent().flattenToString();
      ExternalApp.calendar_app.storeValue(appName);
      ExternalApp.calendar_app.updateSummary(this);
    }
  }
	
	void syncCalendar()
	{
	  // With contact-Google off, every source is refreshed immediately; otherwise an
	  // UpdateCalendar alarm is scheduled and a toast tells the user the update is queued.
	  if (Prefs.isContactGoogleOff(Prefs.appContext))
	  {
	    // refresh all calendar sources
	    CalendarSync.refreshAll(Prefs.appContext);
	  }
	  else
	  {
	    AlarmService.scheduleUpdate(Prefs.appContext, 
	      AlarmType.UpdateCalendar);

	    Toast.makeText(Prefs.appContext, StringIds.calendarUpdateScheduled, 
	      Toast.LENGTH_LONG).show();
	  }
	}
  
}
