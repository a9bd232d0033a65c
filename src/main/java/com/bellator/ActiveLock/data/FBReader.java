package com.bellator.ActiveLock.data;

import android.content.Context;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;

public class FBReader extends BaseCalendarTask implements Runnable {

	static SyncStatus status = SyncStatus.OK;

	private Context context;

	public static final String facebookPermissions[] = { "read_stream", "offline_access" };

	FBReader(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Logger.log("Start FB update");
			Tab.fb.isLocked = true;
			status = SyncStatus.Error;
			new FacebookFeedCallback(this.context, false); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		Tab.fb.isLocked = false;
		Logger.log("Done FB update");
	}

	public static SyncStatus getStatus() {
		return status;
	}
}
