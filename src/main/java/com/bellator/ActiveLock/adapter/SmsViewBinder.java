/*
 * Binds each column of an SmsAdapter row to its view and always returns true, so
 * SimpleCursorAdapter does no binding of its own. The image view is hidden when its URI is null.
 * Text views get the app's colour and size, and the rest depends on the view id. The person is
 * hidden when it is missing or "name not found". The body is hidden while locked with body hiding
 * on. The type shows "g" only for gvText.
 */
package com.bellator.ActiveLock.adapter;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.SmsSource;
import com.bellator.ActiveLock.prefs.Prefs;

class SmsViewBinder implements SimpleCursorAdapter.ViewBinder {

    final SmsAdapter adapter;

    SmsViewBinder(final SmsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int i) {
        final int viewId = view.getId();
        String s = cursor.getString(i);
        if (viewId == ViewIds.smsImage) {
            ImageView iv = (ImageView) view;
            if (s == null)
                iv.setVisibility(View.GONE);
            else {
                // Visibility is set on both branches because list rows are reused, and an earlier
                // bind may have hidden this view.
                iv.setVisibility(View.VISIBLE);
                iv.setImageURI(Uri.parse(s));
            }
        } else {
            TextView tv = (TextView) view;
            tv.setTextColor(App.textColor);
            tv.setTextSize(App.textSize);
            if (viewId == ViewIds.smsDate) {
                // Set after the general text size so that the smaller size takes over for the
                // date.
                tv.setTextSize(App.smallTextSize);
                tv.setText(s);
            } else if (viewId == ViewIds.smsPerson) {
                Logger.log("SMSAdapter person id = " + s);
                if (s == null || s.equals("name not found")) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText(s);
                    tv.setVisibility(View.VISIBLE);
                }
            } else if (viewId == ViewIds.smsAddress)
                tv.setText(s);
            else if (viewId == ViewIds.smsBody) {
                // Checked on each bind, so the body shows again once the screen is no longer
                // locked.
                if (ActiveLock.locked && Prefs.isHideSmsBody())
                    tv.setVisibility(View.GONE);
                else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(s);
                }

            } else if (viewId == ViewIds.smsType) {
                // SmsSource.valueOf throws for null or for a string that names no constant.
                if (SmsSource.valueOf(s) == SmsSource.gvText)
                    tv.setText("g");
                else
                    tv.setText("");
            } else
                tv.setText(s);
        }
        return true;
    }
}
