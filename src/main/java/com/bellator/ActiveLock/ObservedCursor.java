/*
 * Base for each tab's data source, which watches content changes and caches three lazily built
 * values: the cursor, a summary title and a row count. Subclasses supply newCursor and buildTitle,
 * and refresh() rebuilds only the values already loaded, under one lock. All instances share one
 * static Handler, which receives their content-change callbacks and runs scheduled tab launches.
 */
package com.bellator.ActiveLock;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.bellator.ActiveLock.widgets.WidgetUpdateService;

public abstract class ObservedCursor extends ContentObserver {

	private CharSequence title = null;
	Tab source;
	/**
	 * -1 means the rows have not been counted yet, so getCount() will count them on first use.
	 */
	private int count = -1;
	/**
	 * new Handler() binds to the Looper of the thread that first loads this class.
	 */
	static Handler handler = new Handler();
	/**
	 * The same lock guards the cursor and the title; buildTitle may call getCursor() under it
	 * because Java monitors are reentrant.
	 */
	protected Object lock = new Object();
	private Cursor cursor = null;

	public ObservedCursor(Tab source) {
		super(handler);
		this.source = source;
	}

	abstract protected CharSequence buildTitle();

    public final CharSequence getTitle() {
        if(title == null) {
            synchronized (lock){
                title = buildTitle();
            }
        }
        return title;
    }

	public final int getCount() {
        if(count < 0) {
            count = countRows();
        }
		return count;
	}

	/**
	 * Default count uses the shared cursor; a null cursor throws inside the try and counts as 0.
	 */
	protected int countRows() {
		int result = 0;
		try {
			Cursor c2 = getCursor();
			result = c2.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    public abstract Cursor newCursor();

    public final Cursor getCursor() {
        synchronized (lock) {
            if (cursor == null || cursor.isClosed())
                cursor = newCursor();
            return cursor;
        }
    }

	public void onRefresh() {}
	
	// rebuilds only the values that were already loaded
	public final void refresh() {
        synchronized (lock) {
            // The time is stamped even when nothing has been loaded yet.
            source.lastUpdateTime = System.currentTimeMillis();
            if (cursor != null) {
                // The old cursor is closed before it is replaced, so anyone still holding it reads
                // a closed cursor.
                cursor.close();
                cursor  = newCursor();
            }
            if (title != null)
                title = buildTitle();
            if (count >= 0)
                count = countRows();
        }
	}

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.debug("onChange " + getClass().getCanonicalName());
        refresh();
        WidgetUpdateService.startUpdate(App.appContext);
    }

    public void scheduleLaunch() {
        // TabLaunchTask runs source.launch() later on the shared handler's thread.
        handler.post(new TabLaunchTask(this));
    }
}
