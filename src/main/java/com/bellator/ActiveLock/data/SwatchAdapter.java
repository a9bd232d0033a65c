/*
 * Draws each color choice as a centered, padded TextView whose text is six spaces under a
 * background color span, giving a solid block of color. The color comes from App.accountColors by
 * position rather than from the adapter's Integer items, so the two must line up.
 */
package com.bellator.ActiveLock.data;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellator.ActiveLock.App;

class SwatchAdapter extends ArrayAdapter<Integer>
{
	private final Activity activity;

	SwatchAdapter(Context context, int textViewResourceId, Integer[] objects, Activity activity)
	{
		super(context, textViewResourceId, objects);
		
		this.activity = activity;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SpannableStringBuilder name = new SpannableStringBuilder();
		// The six spaces set the swatch width, and the span covers all of them.
		SpannableString s = SpannableString.valueOf("      ");
		BackgroundColorSpan span = new BackgroundColorSpan(App.accountColors[position]);
		s.setSpan(span, 0, s.length(), 0);
		name.append(s);

		// A new view is built on every call, and convertView is ignored.
		TextView text = new TextView(activity);
		text.setText(name);

		text.setGravity(Gravity.CENTER);
		text.setPadding(10, 10, 10, 10);
	
		return text;
	}
}
