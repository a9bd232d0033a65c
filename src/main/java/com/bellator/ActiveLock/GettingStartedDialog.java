/*
 * Shows a dialog-themed activity with a store button and a cancel button, and keeps an ongoing
 * license notification in step with ActiveLock.preloadEnabled. updateLicenseNotification posts the
 * notification when the flag is set and removes it otherwise. Both paths use
 * ViewIds.licenseNotificationId, so a new post replaces the old one and cancel clears it. Tapping
 * the notification opens this activity.
 */
package com.bellator.ActiveLock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class GettingStartedDialog extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the dialog style applies to the inflated
        // layout.
        setTheme(android.R.style.Theme_Dialog);
        setTitle(StringIds.dialogTitle);
        setContentView(LayoutIds.dialogLayout);
		findViewById(ViewIds.marketButton).setOnClickListener(this);
		findViewById(ViewIds.cancelButton).setOnClickListener(this);
    }
    
    public static void updateLicenseNotification(Context context) {
    	if (ActiveLock.preloadEnabled) showLicenseNotification(context);
    	else cancelLicenseNotification(context);
    }
    
    public static void showLicenseNotification(Context context) {
        final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        final CharSequence title = context.getString(StringIds.licenseTitle);
        final CharSequence body = context.getString(StringIds.licenseText);
        Intent i1 = new Intent(Intent.ACTION_MAIN);
        i1.setClass(context, GettingStartedDialog.class);
     	// Later calls build an equal intent with request code 0, so they get back the same
     	// PendingIntent.
     	PendingIntent pi = PendingIntent.getActivity(context, 0, i1, 0);
        Notification note = new Notification.Builder(context).setSmallIcon(DrawableIds.notificationIcon)
        		.setTicker(title).setWhen(System.currentTimeMillis())
        		.setContentTitle(title).setContentText(body).setContentIntent(pi).build();
        // The ongoing and no-clear flags stop the user from dismissing the notice, so
        // cancelLicenseNotification is the way to remove it.
        note.flags |= Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
        Logger.log("notify bad license");
        nm.notify(ViewIds.licenseNotificationId, note);
    }
    
    public static void cancelLicenseNotification(Context context) {
    	final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	nm.cancel(ViewIds.licenseNotificationId);
    }

	@Override
	public void onClick(View v) {
		// Any click other than cancel opens the app's store page, built from the package name; if
		// no activity can open it, an error toast is shown. The activity finishes in every case.
		if (v.getId() != ViewIds.cancelButton) {
			try {
			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="+getPackageName())));
			}
			catch (Exception e ) {
				Toast.makeText(this, StringIds.marketErrorText, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
		finish();
	}
}
