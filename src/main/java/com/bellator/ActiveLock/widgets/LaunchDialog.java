/*
 * Popup activity that lists launch shortcuts for a widget tab, named by the intent action. For
 * owner it shows the shortcut intents plus one that opens the ActiveLock activity. For email it
 * shows an EmailIntentList built from the accounts tab and hides the tasks and refresh buttons.
 * buildLaunchView inflates one row per intent, tags the row with its intent and routes every click
 * to one listener. onClick then refreshes, opens the task popup or launches the tagged intent, and
 * finishes in each case.
 */
package com.bellator.ActiveLock.widgets;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.EmailIntentList;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;

import java.util.ArrayList;
import java.util.Iterator;

public class LaunchDialog extends Activity implements View.OnClickListener {

	private Tab tab;
	private LayoutInflater inflater;
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Logger.widgetTrace("DialogActivity onCreate");             
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A null or unknown action makes valueOf throw before any layout is built.
		tab = Tab.valueOf(getIntent().getAction());
		
		switch (tab) {
		case owner: {
			inflater = getLayoutInflater();
			
			ArrayList launchIntents = Tab.getShortcutIntents();
			
			Intent gateway = new Intent(Prefs.appContext, ActiveLock.class);
			gateway.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Added last, so the gateway shortcut is the final row.
			launchIntents.add(gateway);
			
			View view = buildLaunchView(this, launchIntents, this);
						
			setContentView(view);	
			
			break;
		}
		
		case email: {
			
			inflater = getLayoutInflater();
			
			
			// Built before the buttons are hidden; hiding afterwards overrides the tasks button
			// state that buildLaunchView set.
			View view = buildLaunchView(this, new EmailIntentList(Tab.accounts), this);
			
			//hide the tasks and refresh buttons
			view.findViewById(ViewIds.tasksButton).setVisibility(View.GONE);
			view.findViewById(ViewIds.refreshButton).setVisibility(View.GONE);

			setContentView(view);	
			break;
			
		}
		
		default: {
			Logger.widgetTrace("LaunchDialog with unsupported tab! " + tab.toString());
			// No content view is set, so the activity closes without showing anything.
			finish();
			break;
		}
		
		}
		
	}
	
    //ArrayList of Intent
    public static View buildLaunchView(Activity activity, ArrayList intents, View.OnClickListener listener) {
		// Each element of intents must be an Intent. The returned view's close and refresh buttons
		// always report to listener, and the tasks button does only when shown.
		LayoutInflater inflator = activity.getLayoutInflater();

    	View view = inflator.inflate(LayoutIds.launchDialog, null);
    	
    	LinearLayout linearLayout = (LinearLayout) view.findViewById(ViewIds.shortcutList);
    	
    	Iterator i = intents.iterator();
    	while (i.hasNext()) {
    		Intent intent = (Intent) i.next();
    		
    		View shortcutView = inflator.inflate(LayoutIds.launchShortcut, null);
    		// onClick reads this tag back to know which intent to launch.
    		shortcutView.setTag(intent);   
    		
    		ImageView imageView = (ImageView)shortcutView.findViewById(ViewIds.shortcutIcon);
    		TextView textView = (TextView) shortcutView.findViewById(ViewIds.shortcutLabel);
    		
        	PackageManager pm = activity.getPackageManager();
        	
        	Logger.widgetTrace("getLaunchDialogView " + intent);
        	
        	//may fail if app now not installed
        	try {
	    		// A null component or an uninstalled package throws here, and the catch below
	    		// handles both.
	    		ApplicationInfo info = pm.getApplicationInfo(intent.getComponent().getPackageName(), 0);
	    		imageView.setImageDrawable(pm.getApplicationIcon(info));
	    		textView.setText(pm.getApplicationLabel(info));
        	}
        	catch (Exception ex) {
        		// The fallback needs a "tab" extra naming a Tab; otherwise valueOf throws out of
        		// this method.
        		Tab specTab = Tab.valueOf(intent.getStringExtra("tab"));
			imageView.setImageResource(specTab.smallIconId);
			textView.setText(specTab.getLabel());	
        	}
    		
    		linearLayout.addView(shortcutView);
    		
    		//associate same listener with each view
    		shortcutView.setOnClickListener(listener);
    	}
    	
		view.findViewById(ViewIds.closeButton).setOnClickListener(listener);
    	
		view.findViewById(ViewIds.refreshButton).setOnClickListener(listener);
    
    	// The tasks button is wired only when the tasks tab is shown and summary-enabled and the
    	// current provider supports lists; otherwise it is hidden.
    	if (Tab.tasks.isShown() && Tab.tasks.isSummaryEnabled() && TaskProvider.getCurrent().supportsLists) {
    		view.findViewById(ViewIds.tasksButton).setOnClickListener(listener);
    	}
    	else {
    		view.findViewById(ViewIds.tasksButton).setVisibility(View.GONE);
    	}
    	
    	return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.widgetTrace("DialogActivity onPause");
        // Closes the popup whenever it leaves the foreground, so it does not reappear when the
        // user returns.
        if (!isFinishing()) {
                finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.widgetTrace("DialogActivity onResume");
 
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	// The close button skips every branch and goes straight to finish.
	if (id != ViewIds.closeButton) {
		if (id == ViewIds.refreshButton) {
			Toast.makeText(this, StringIds.refreshing, Toast.LENGTH_SHORT).show();
			Tab.owner.handleRefresh();
			
		}
		else if (id == ViewIds.tasksButton) {
			startActivity(WidgetUpdateService.buildPopupIntent(Tab.tasks));
		}
		else {
			// Any other clicked view is a shortcut row, whose tag is the Intent set in
			// buildLaunchView.
			Intent intent = (Intent)view.getTag();
			App.launchActivity(tab, intent);
		}
	}
	
	finish();
    }
	

}
