/*
 * Lets the user choose a tab's icon and turns the stored choice back into a bitmap. The
 * constructor binds one preference per tab; a click opens a list dialog whose item index either
 * writes the preference directly (launcher icon or default) or hands off to IconPickerActivity.
 * The stored string is a "package:" name, a content URI or a private file name, and loadBitmap
 * decodes each into a square icon of 32 density-scaled pixels, caching it in tab.icon. showIcon
 * uses that cache, hands a stored choice to IconLoadTask, or falls back to the tab's built-in
 * resource.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellator.ActiveLock.ArrayIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;

import java.io.InputStream;

public class IconPreference 
    implements DialogInterface.OnClickListener, 
    Preference.OnPreferenceClickListener
{
  PreferenceActivity activity;
  String prefKey;
  Tab tab;
  
  /**
   * Raised whenever a tab's icon preference is rewritten, here or in IconPickerActivity, always
   * together with clearing tab.icon.
   */
  static public boolean iconChanged = false;
  
  public IconPreference(PreferenceActivity act, Tab tb)
  {
    activity = act;
    tab = tb;
    prefKey = Prefs.customIconKey(tb);
    
    Logger.log("IconPreference " + prefKey);
    
    Preference pref = act.findPreference(prefKey);
    pref.setOnPreferenceClickListener(this);
  }

  /**
   * Returning true marks the click as handled; this object is also the dialog's listener, so both
   * item picks and Cancel arrive in onClick.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) 
  {
    new AlertDialog.Builder(activity)
    .setTitle(StringIds.chooseIcon)
    .setItems(ArrayIds.iconSources, this)
    .setNegativeButton(StringIds.cancel, this)
    .create()
    .show();
    
    return true;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) 
  {
    // Cancel does nothing. Index 3 resets to the app's launcher icon, 4 restores the default, and
    // any other index launches the picker with the index as its source selector.
    if (which != DialogInterface.BUTTON_NEGATIVE)
    {
      if (which == 3)
      {
        // reset tab to use launcher icon
        String iconSource = null;
        
        // The owner tab has no app behind it, so it stores null, the same as the default. Other
        // tabs take the package of the current task provider or of their intent target; if that
        // lookup fails, a toast is shown and null is stored.
        if (tab == Tab.owner)
          iconSource = null;
        else
        {
          try
          {
            iconSource = "package:" + (tab == Tab.tasks
                ? TaskProvider.getCurrent().packageName
                : tab.intentSource.getComponentName().getPackageName());
          }
          catch (Exception e)
          {
            Toast.makeText(activity, StringIds.iconAppUnavailable, 
                Toast.LENGTH_LONG).show();
          }
        }
        
        Prefs.prefs.edit().putString(prefKey, iconSource).commit();
        tab.icon = null;
        iconChanged = true;
      }
      else if (which == 4)
      {
        // normal default icon
        Prefs.prefs.edit().putString(prefKey, null).commit();
        tab.icon = null;
        iconChanged = true;
      }
      else
      {
        // launch icon picker activity
        
        activity.startActivity(new Intent(activity, 
            IconPickerActivity.class)
          .putExtra("key", prefKey)
          .putExtra("which", which)
          .putExtra("tab", tab.toString()));
      }
    }
  }
  
  static public Bitmap loadBitmap(Context context, Tab tab)
  {
    String fileName = Prefs.prefs.getString(
        Prefs.customIconKey(tab), null);
    
    Bitmap bitmap = null;
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Example: at density 1.5 the icon is round(32 * 1.5) = 48 px square.
    int iconSize = Math.round(32 * dm.density);
    // App icons come from the package manager and are scaled without filtering; the cast assumes a
    // BitmapDrawable, and any failure returns null without caching.
    if (fileName.contains("package:")) 
    {
      String appName = fileName.substring(("package:").length());
      try 
      {
        PackageManager pm = context.getPackageManager();
        BitmapDrawable drawable = (BitmapDrawable) pm.getApplicationIcon(appName);
        
        bitmap = drawable.getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
        tab.icon = bitmap;
      } 
      catch (Exception e) {    
        e.printStackTrace();
        bitmap = null;
      }
    } 
    else 
    {
      try 
      {
        InputStream input;
        if (fileName.contains("content:"))
        {
          input = context.getContentResolver().openInputStream(Uri.parse(fileName));
        }
        else
        {
          input = context.openFileInput(fileName);
        }
        
        // read the bounds first to pick a sample size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Two passes: the first decodes only the dimensions and consumes the stream, so the stream
        // is reopened for the real decode.
        o.inJustDecodeBounds = true;
        
        BitmapFactory.decodeStream(input, null, o);
        
        // Example: a 1000x600 image with iconSize 48 gets inSampleSize 1000 / 48 = 20, shrinking
        // the decode before the final exact scale.
        if (o.outHeight > iconSize || o.outWidth > iconSize) {
            o.inSampleSize = Math.max(o.outHeight, o.outWidth) / iconSize;
        }
        
        input.close();
        
        if (fileName.contains("content:"))
        {
          input = context.getContentResolver().openInputStream(Uri.parse(fileName));
        }
        else
        {
          input = context.openFileInput(fileName);
        }
        
        o.inJustDecodeBounds = false;
        
        bitmap = BitmapFactory.decodeStream(input, null, o);
        
        input.close();
        
        Logger.log("height width " + bitmap.getHeight() + " " + bitmap.getWidth());
        
        // The filtered scale forces an exact square, so the aspect ratio is not kept; the
        // intermediate bitmap is recycled only when a new one was created.
        Bitmap cropped = Bitmap.createScaledBitmap(bitmap, 
            iconSize, iconSize, true);
        
        tab.icon = cropped;
        
        if (bitmap != cropped)
          bitmap.recycle();
        
        bitmap = cropped;
      } 
      catch (Exception e) 
      {
        // Any open or decode error yields a null result.
        e.printStackTrace();
        bitmap = null;
      }
    }
    
    return bitmap;
  }
  
  static public void showIcon(Context context, 
      ImageView imageView, Tab tab)
  {
    // A cached bitmap is shown at once. Otherwise a stored choice is handed to IconLoadTask, and
    // no stored choice means the tab's bundled small icon.
    if (tab.icon != null)
    {
      imageView.setImageBitmap(tab.icon);
    }
    else
    {
      
      final String prefKey = Prefs.customIconKey(tab);
      String fileName = Prefs.prefs.getString(prefKey, null);
      
      if (fileName != null)
      {
        new IconLoadTask(context, tab, imageView).
          execute();
      }
      else
        imageView.setImageResource(tab.smallIconId);
    }
  }
}
