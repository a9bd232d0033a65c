/*
 * Stand-in for the scrollable-widget API of the LauncherPro / ADW launchers
 * (mobi.intuitit.android.widget.BoundRemoteViews): row actions whose values the launcher takes
 * from a column of the data cursor. Only the members the app calls are here.
 */
package mobi.intuitit.android.widget;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public class BoundRemoteViews extends SimpleRemoteViews {

	public BoundRemoteViews(int layoutId) {
		super(layoutId);
	}

	BoundRemoteViews(Parcel in) {
		super(in);
	}

	void addBinding(int viewId, String methodName, int type, int column, int defaultResource) {
		Action a = new Action();
		a.tag = BINDING;
		a.viewId = viewId;
		a.methodName = methodName;
		a.type = type;
		a.column = column;
		a.defaultResource = defaultResource;
		actions.add(a);
	}

	/** The text comes from the cursor column, defaultResource when empty. */
	public void setBoundCharSequence(int viewId, String methodName, int column, int defaultResource) {
		addBinding(viewId, methodName, CHAR_SEQUENCE, column, defaultResource);
	}

	public void setBoundInt(int viewId, String methodName, int column) {
		addBinding(viewId, methodName, INT, column, 0);
	}

	/** The click sends intent with extra set to the column's value. */
	public void SetBoundOnClickIntent(int viewId, PendingIntent intent, String extra, int column) {
		Action a = new Action();
		a.tag = SET_BOUND_ON_CLICK_INTENT;
		a.viewId = viewId;
		a.intent = intent;
		a.extra = extra;
		a.column = column;
		actions.add(a);
	}

	public static final Parcelable.Creator<BoundRemoteViews> CREATOR = new Parcelable.Creator<BoundRemoteViews>() {
		public BoundRemoteViews createFromParcel(Parcel in) {
			return new BoundRemoteViews(in);
		}

		public BoundRemoteViews[] newArray(int size) {
			return new BoundRemoteViews[size];
		}
	};
}
