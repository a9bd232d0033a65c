/*
 * Fetches a tab's item count off the UI thread, then hands it to the navigator to put into a
 * label. doInBackground and onPostExecute only delegate to loadCount and applyCount, so a subclass
 * can override those two.
 */
package com.bellator.ActiveLock;

import android.os.AsyncTask;
import android.widget.TextView;

class CountLoader extends AsyncTask<Void, Void, Integer> {
	final FeatureItem row;
	private final TextView label;

	CountLoader(FeatureItem row, TextView label) {
		this.row = row;
		this.label = label;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return loadCount(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		applyCount(result);
	}

	protected Integer loadCount(Void... params) {
		return row.source.getTabController().getCount();
	}

	protected void applyCount(Integer result) {
		super.onPostExecute(result);
		// loadCount must return a non-null value, because the result is unboxed here.
		final int count = result;
		row.host.setCountText(label, count);
		label.invalidate();
	}
}
