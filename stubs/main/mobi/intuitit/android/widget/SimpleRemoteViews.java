/*
 * Stand-in for the scrollable-widget API of the LauncherPro / ADW launchers
 * (mobi.intuitit.android.widget.SimpleRemoteViews): a row layout id and a list of actions that the
 * launcher applies to every row it inflates. The app parcels it into the
 * ACTION_SCROLL_WIDGET_START broadcast; only the members the app calls are here.
 */
package mobi.intuitit.android.widget;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class SimpleRemoteViews implements Parcelable {
	// action tags
	static final int REFLECTION = 2;
	static final int BINDING = 99;
	static final int SET_BOUND_ON_CLICK_INTENT = 100;
	// value types
	static final int BOOLEAN = 1;
	static final int INT = 4;
	static final int FLOAT = 6;
	static final int CHAR_SEQUENCE = 10;

	static class Action {
		int tag, viewId, type, column, defaultResource;
		String methodName, extra;
		Object value;
		PendingIntent intent;

		void writeToParcel(Parcel out) {
			out.writeInt(tag);
			out.writeInt(viewId);
			switch(tag) {
			case REFLECTION:
				out.writeString(methodName);
				out.writeInt(type);
				switch(type) {
				case BOOLEAN: out.writeInt((Boolean) value ? 1 : 0); break;
				case INT: out.writeInt((Integer) value); break;
				case FLOAT: out.writeFloat((Float) value); break;
				case CHAR_SEQUENCE: TextUtils.writeToParcel((CharSequence) value, out, 0); break;
				}
				break;
			case BINDING:
				out.writeString(methodName);
				out.writeInt(type);
				out.writeInt(column);
				out.writeInt(defaultResource);
				break;
			case SET_BOUND_ON_CLICK_INTENT:
				PendingIntent.writePendingIntentOrNullToParcel(intent, out);
				out.writeString(extra);
				out.writeInt(column);
				break;
			}
		}

		static Action readFromParcel(Parcel in) {
			Action a = new Action();
			a.tag = in.readInt();
			a.viewId = in.readInt();
			switch(a.tag) {
			case REFLECTION:
				a.methodName = in.readString();
				a.type = in.readInt();
				switch(a.type) {
				case BOOLEAN: a.value = in.readInt() != 0; break;
				case INT: a.value = in.readInt(); break;
				case FLOAT: a.value = in.readFloat(); break;
				case CHAR_SEQUENCE: a.value = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in); break;
				}
				break;
			case BINDING:
				a.methodName = in.readString();
				a.type = in.readInt();
				a.column = in.readInt();
				a.defaultResource = in.readInt();
				break;
			case SET_BOUND_ON_CLICK_INTENT:
				a.intent = PendingIntent.readPendingIntentOrNullFromParcel(in);
				a.extra = in.readString();
				a.column = in.readInt();
				break;
			}
			return a;
		}
	}

	final int layoutId;
	final ArrayList<Action> actions = new ArrayList<Action>();

	public SimpleRemoteViews(int layoutId) {
		this.layoutId = layoutId;
	}

	SimpleRemoteViews(Parcel in) {
		layoutId = in.readInt();
		for(int n = in.readInt(); n > 0; --n) {
			actions.add(Action.readFromParcel(in));
		}
	}

	void addReflection(int viewId, String methodName, int type, Object value) {
		Action a = new Action();
		a.tag = REFLECTION;
		a.viewId = viewId;
		a.methodName = methodName;
		a.type = type;
		a.value = value;
		actions.add(a);
	}

	public void setBoolean(int viewId, String methodName, boolean value) {
		addReflection(viewId, methodName, BOOLEAN, value);
	}

	public void setInt(int viewId, String methodName, int value) {
		addReflection(viewId, methodName, INT, value);
	}

	public void setFloat(int viewId, String methodName, float value) {
		addReflection(viewId, methodName, FLOAT, value);
	}

	public void setCharSequence(int viewId, String methodName, CharSequence value) {
		addReflection(viewId, methodName, CHAR_SEQUENCE, value);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(layoutId);
		out.writeInt(actions.size());
		for(Action a: actions) {
			a.writeToParcel(out);
		}
	}

	public static final Parcelable.Creator<SimpleRemoteViews> CREATOR = new Parcelable.Creator<SimpleRemoteViews>() {
		public SimpleRemoteViews createFromParcel(Parcel in) {
			return new SimpleRemoteViews(in);
		}

		public SimpleRemoteViews[] newArray(int size) {
			return new SimpleRemoteViews[size];
		}
	};
}
