/*
 * Builds the promotion link intent, checks whether the promoted package is installed, and shows
 * the promo dialog whose positive button goes to LookoutClickListener.
 */
package com.bellator.ActiveLock.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.prefs.Prefs;

public class LookoutPromo
{

	public static Intent lookoutIntent(boolean showIcon)
	{

		String urlTemplate = "http://lookout.go2cloud.org/aff_c?offer_id=4&aff_id=AFFILIATE_ID&aff_sub=ExecAssist&aff_sub2=Vendor";
		// showIcon changes only the aff_sub3 value; the rest of the link is fixed.
		if (showIcon)
			urlTemplate += "&aff_sub3=icon";
		else
			urlTemplate += "&aff_sub3=300_50_free_new";
		urlTemplate += "&source=Partner";
		Logger.log(urlTemplate);

		return new Intent(Intent.ACTION_VIEW, Uri.parse(urlTemplate));
	}

	public static boolean isLookoutInstalled()
	{
		// getPackageInfo throws when the package is absent, and any exception leaves the result
		// false. Prefs.appContext has to be set before this is called.
		boolean lookout = false;
		try
		{
			PackageManager pm = Prefs.appContext.getPackageManager();
			pm.getPackageInfo("com.lookout", 0);
			lookout = true;
		}
		catch (Exception e)
		{
		}
		return lookout;
	}

	public static void showLookoutDialog(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Lookout Mobile Security").setIcon(DrawableIds.lookout);
		builder.setMessage("Lookout is Android's #1 anti-virus software with over 10 MILLION installs and a 4.5 star rating.\n\nPress \"Get it now\" to install Lookout from Google Play.");
		builder.setPositiveButton("Get it now", new LookoutClickListener(context));
		// The negative button has no listener, so it only closes the dialog.
		builder.setNegativeButton("Maybe later", null);
		builder.create().show();

	}

}
