package com.bellator.ActiveLock.sms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.bellator.ActiveLock.ViewMms;
import com.bellator.ActiveLock.data.SmsSource;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * Opens a stored message in ViewMms and sends the replies typed there.
 */
public class SmsHelper {

	/**
	 * Shows the message at position (with its reply box) in ViewMms.
	 */
	public static void openMessage(Cursor cursor, int position) {
		cursor.moveToPosition(position);
		Intent intent = new Intent(Prefs.appContext, ViewMms.class)
				.putExtra("message_data", new MessageData(cursor))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Prefs.appContext.startActivity(intent);
	}

	public static void showMessage(String text) {
		Toast.makeText(Prefs.appContext, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Sends the text to the message's address, then closes the activity.
	 */
	public static void sendMessage(Activity activity, MessageData data, String text) {
		SmsManager.getDefault().sendTextMessage(data.address, null, text, null, null);
		activity.finish();
	}

	/**
	 * One stored message row. gvType is the ordinal of the row's SmsSource, so 1 is a Google Voice
	 * text; uriString is the device message (content://mms/<id> for an MMS) or null.
	 */
	public static class MessageData implements Parcelable {
		public String contactName;
		public String address;
		public String body;
		public String uriString;
		public int gvType;

		MessageData(Cursor c) {
			contactName = c.getString(c.getColumnIndex("person"));
			if ("name not found".equals(contactName))
				contactName = null;
			address = c.getString(c.getColumnIndex("address"));
			body = c.getString(c.getColumnIndex("body"));
			String extraId = c.getString(c.getColumnIndex("extra_id"));
			if (extraId != null && extraId.startsWith(SmsMessageHandler.MMS_URI))
				uriString = extraId;
			gvType = SmsSource.fromCursor(c).ordinal();
		}

		MessageData(Parcel in) {
			contactName = in.readString();
			address = in.readString();
			body = in.readString();
			uriString = in.readString();
			gvType = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(contactName);
			out.writeString(address);
			out.writeString(body);
			out.writeString(uriString);
			out.writeInt(gvType);
		}

		public static final Parcelable.Creator<MessageData> CREATOR = new MessageDataCreator();
	}

	static class MessageDataCreator implements Parcelable.Creator<MessageData> {
		@Override
		public MessageData createFromParcel(Parcel in) {
			return new MessageData(in);
		}

		@Override
		public MessageData[] newArray(int size) {
			return new MessageData[size];
		}
	}
}
