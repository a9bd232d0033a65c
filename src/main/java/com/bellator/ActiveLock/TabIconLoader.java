/*
 * Loads a tab's custom icon bitmap through IconPreference on a background thread. Back on the UI
 * thread it sets that bitmap on the tab button, and a null bitmap leaves the button as it was.
 */
package com.bellator.ActiveLock;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Button;

import com.bellator.ActiveLock.prefs.IconPreference;

class TabIconLoader extends AsyncTask {
    /**
     * With a raw AsyncTask, doInBackground and onPostExecute only forward to loadIcon and
     * showIcon, casting the result to Bitmap.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return loadIcon();
    }

    @Override
    protected void onPostExecute(Object b) {
        showIcon((Bitmap)b);
    }

    final TabNavigator tabs;
    private final Tab tab;
    private final Button button;

    TabIconLoader(TabNavigator tabs, final Tab tab, final Button button) {
        this.tabs = tabs;
        this.tab = tab;
        this.button = button;
    }

    protected Bitmap loadIcon(Void ...arg) {
        return IconPreference.loadBitmap(tabs.activity, tab);
    }

    protected void showIcon(Bitmap b) {
        super.onPostExecute(b);
        if (b != null) {
            tabs.setButtonIcon(button, b);
        }
    }
}
