/*
 * Runs a setup wizard as a chain of activity instances, one for each enabled FeatureToggle page.
 * The page is named by the intent action, or is the first constant when there is no action;
 * onCreate inflates its layout, attaches that page's step listener, and fills in the counter and
 * title. goToNext and goToPrevious scan the enum in declaration order for the nearest enabled
 * page, start a new instance for it and finish this one. Going past the last page opens
 * ActiveLock, and Back on the first page leaves the wizard.
 */
package com.bellator.ActiveLock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bellator.ActiveLock.data.TwitterAuthDialog;
import com.bellator.ActiveLock.prefs.Prefs;

import java.util.EnumSet;

public class GettingStarted extends Activity {
	private FeatureToggle currentPage;
    public BroadcastReceiver receiver;
	static EnumSet enabledTypes = EnumSet.noneOf(Tab.class);

    /**
     * Numbers enabled pages from 1 in enum order. With A and C enabled and B not, and which = C,
     * the loop sets position to 2 when it reaches C, and total ends at 2.
     */
    void updatePosition(FeatureToggle which) {
    	int pos = 1;
    	for (FeatureToggle feature : FeatureToggle.values()) {
    		if (feature == which) position = pos;
    		if (feature.enabled) pos++;
    	}
    	total = pos - 1;
    }
   
    public void goToNext() {
    	int nextPos = currentPage.ordinal() + 1;
    	FeatureToggle nextType = null;

    	// The scan starts just past the current page, so the current page is never chosen as its
    	// own successor.
    	for (int i = nextPos;i < FeatureToggle.values().length; ++i) {
    		FeatureToggle feature = FeatureToggle.values()[i];
    		if (feature.enabled) {
    			nextType = feature;
    			break;
    		}
    	}
        // With no later enabled page, the wizard ends on the main ActiveLock screen.
        if (nextType == null) startActivity(new Intent(this, ActiveLock.class));
        else startActivity(new Intent(this, GettingStarted.class).setAction(nextType.toString()));
        finish();
    }
    int position;
    int total;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back steps to the previous page instead of the default finish; returning true consumes
    	// the key.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		goToPrevious();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    public void goToPrevious() {
    	int prevPos = currentPage.ordinal() - 1;
    	FeatureToggle prevType = null;

    	for (int i = prevPos;i >= 0; --i) {
    		FeatureToggle feature = FeatureToggle.values()[i];
    		if (feature.enabled) {
    			prevType = feature;
    			break;
    		}
    	}
        // With no earlier enabled page, only finish runs, so the wizard closes.
        if (prevType != null) startActivity(new Intent(this, GettingStarted.class).setAction(prevType.toString()));
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // valueOf throws IllegalArgumentException for an action that is not a FeatureToggle name.
        currentPage = action == null ? FeatureToggle.values()[0] : FeatureToggle.valueOf(action);
		setContentView(currentPage.resId);
        switch (currentPage) {
        case Tabs:
        	new FeaturesStepListener(this, this);
        	break;
        case Email:
        	new AccountStepListener(this);
        	break;
        case Reader:
        	new ReaderStepListener(this);
        	break;
        case Twitter:
        	new TwitterStepListener(this);
        	break;
        case Facebook:
        	new FacebookStepListener(this);
        	break;
        case Tasks:
        	new TasksStepListener(this);
        	break;
        case Summary:
        	new SummaryStepListener(this, this);
        	break;
        case Mode:
        	new LockModeStepListener(this);
        	break;
        case IfFound:
        	new IfFoundStepListener(this);
        	break;
        case Warning:
        	new StepClickListener(this);
        	break;
        case Tips:
        	new StepClickListener(this);
        	break;
        }
        updatePosition(currentPage);
		final TextView countTextView = (TextView) findViewById(ViewIds.counterView);
		final TextView titleTextView = (TextView) findViewById(ViewIds.titleView);
		// The first page hides its counter; later pages show position, the ofText string and
		// total, joined by spaces.
		if (position == 1) countTextView.setVisibility(View.GONE);
		else countTextView.setText(position+" "+Prefs.appContext.getString(StringIds.ofText)+" "+total);
		titleTextView.setText(Prefs.appContext.getString(StringIds.titlePrefix)+" "+currentPage.label);
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
    	super.onActivityResult(requestCode,resultCode,data);
    	// Only results with request code 32665 are forwarded to the Facebook client's
    	// authorizeCallback.
    	if (requestCode == 32665) Prefs.getFacebookClient().authorizeCallback(requestCode,resultCode,data);
    }
    
    @Override 
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Only a stored receiver is unregistered, so pages that never set one skip this step.
        if (receiver != null) unregisterReceiver(receiver);
    }

    /**
     * Twitter page. Next asks for the Twitter login when the tweets tab is shown and has none,
     * and moves on once the login succeeds.
     */
    static class TwitterStepListener extends StepClickListener implements Runnable {
        final GettingStarted screen;

        TwitterStepListener(GettingStarted screen) {
            super(screen);
            this.screen = screen;
        }

        @Override
        public void onClick(View view) {
            if (Tab.tweets.isShown() && Prefs.needsTwitterLogin())
                new TwitterAuthDialog(screen, this).show();
            else
                screen.goToNext();
        }

        @Override
        public void run() {
            screen.goToNext();
        }
    }
}
