/*
 * Acts as a short-lived bridge between the icon chooser and an external picker: onCreate reads the
 * preference key, source index and tab name from the launching intent, starts the matching picker,
 * and passes the index as request code so onActivityResult knows how the result is shaped. A
 * gallery pick is stored as its content URI; an icon-pack pick is a bitmap written as a PNG into
 * private app storage and stored by file name. After each successful save the tab's cached icon is
 * cleared and the shared changed flag is raised, and the activity finishes after one result.
 */
package com.bellator.ActiveLock.prefs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;

import java.io.FileOutputStream;

/**
 * Picks a tab icon from the image gallery or from the ADW and
 * BetterAndroid icon pickers.
 */
public class IconPickerActivity extends Activity {

  /**
   * Set in onCreate and read in onActivityResult; both come from the launching intent's extras.
   */
  String prefKey;
  Tab tab;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
      super.onCreate(savedInstanceState);
      
      final Intent intent = getIntent();
      prefKey = intent.getStringExtra("key");
      final int which = intent.getIntExtra("which", 0);
      // Tab.valueOf throws if the tab extra is missing or is not a Tab constant name, so callers
      // must pass tab.toString().
      tab = Tab.valueOf(intent.getStringExtra("tab"));
      
      // pick icon
      Intent pickIntent;

      // which 0 opens the gallery, while 1 and 2 open the two launcher icon-pack pickers; the same
      // value doubles as the request code.
      if (which == 0)
          pickIntent = new Intent(Intent.ACTION_PICK)
          .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
          .setType("vnd.android.cursor.dir/image");
      else if (which == 1)
          pickIntent = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
      else if (which == 2)
          pickIntent = new Intent("com.betterandroid.launcher2.icons.PICK_ICON_ACTION");
      else
          pickIntent = null;

      try {
          startActivityForResult(pickIntent, which);
      } catch (Exception e) {
          // If the picker cannot be started, for example when no app handles the action, a message
          // matching the source is shown and this activity closes, since no result will arrive.
          Toast.makeText(IconPickerActivity.this, 
              (which == 1) ? getString(StringIds.adwIconPickerMissing) : 
                (which == 2) ? getString(StringIds.betterAndroidIconPickerMissing) :
                    getString(StringIds.imagePickerMissing),
             Toast.LENGTH_LONG).show();
          finish();
      }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, 
      Intent data) 
  {
      super.onActivityResult(requestCode, resultCode, data);
      
      String iconFileName;
      
      // Null data means nothing was picked; resultCode is not checked, so only the presence of
      // data decides whether a choice is saved.
      if (data != null) 
      {
          if (requestCode == 0) // image picker
          {
              Uri selected = data.getData();
              
              if (selected != null)
              {
                Logger.log("IconPreference " + prefKey + "=" + selected.toString());
                Prefs.prefs.edit().putString(prefKey, selected.toString()).commit();
                tab.icon = null;
                IconPreference.iconChanged = true;
              }
          } 
          else 
          {
              // other app provides icon in the "icon" or "data" extra
              try 
              {
                // The file name comes from the preference key, so a new icon for the same tab
                // overwrites the earlier file.
                iconFileName = "icon_" + prefKey;
                Bitmap icon;
                // Request code 1 reads the bitmap from the icon extra; any other non-gallery code
                // reads the data extra.
                if (requestCode == 1)
                {
                  icon = data.getParcelableExtra(
                      "icon");
                }
                else
                {
                  icon = data.getParcelableExtra(
                      "data");
                }
                
                // MODE_PRIVATE puts the file in app storage, where loadBitmap
                // reads it with openFileInput.
                FileOutputStream fos = openFileOutput(iconFileName, MODE_PRIVATE);
                try
                {
                  // Quality 100 has no effect for lossless PNG; close sits in finally so the
                  // stream is released even if compressing fails.
                  icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                  fos.flush();
                }
                finally
                {
                  fos.close();
                }
                
                Prefs.prefs.edit().putString(prefKey, iconFileName).commit();
                tab.icon = null;
                IconPreference.iconChanged = true;
              } 
              catch (Exception e) 
              {
                  // A missing bitmap or a write error lands here, and the preference is left
                  // unchanged because the commit is skipped.
                  e.printStackTrace();
                  Toast.makeText(this, StringIds.iconSaveFailed, 
                      Toast.LENGTH_LONG).show();
                }
          }
      }

      finish();
  }

}
