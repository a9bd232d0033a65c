/*
 * Loads a tab's icon bitmap off the UI thread through IconPreference.loadBitmap, then sets it on
 * an image view. If loading yields null, the tab's small icon resource is used instead.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bellator.ActiveLock.Tab;

class IconLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final Context context;
    private final Tab item;
    private final ImageView iconView;

    IconLoadTask(Context context, Tab item, ImageView imgView) {
        this.context = context;
        this.item = item;
        this.iconView = imgView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadIcon(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showIcon(result);
    }

    /**
     * Runs on the background thread, so it must not touch the view.
     */
    protected Bitmap loadIcon(Void... params) {
        return IconPreference.loadBitmap(context, item);
    }

    /**
     * Runs on the UI thread through onPostExecute. The super call reaches the base AsyncTask
     * method, which does nothing.
     */
    protected void showIcon(Bitmap result) {
        super.onPostExecute(result);
        if (result != null) {
            iconView.setImageBitmap(result);
        } else {
            iconView.setImageResource(item.smallIconId);
        }
    }
}
