/*
 * Hosts one app widget on the lock screen, shows a custom error layout if the widget fails, and
 * filters touches before the widget sees them. A press posts LongPressChecker after the system
 * long-press timeout; if it fires while the view still has focus in the same window attachment, it
 * performs a long click. While ActiveLock.locked is set and state is 0, a release is intercepted
 * and a hint toast is shown.
 */
package com.bellator.ActiveLock;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

public class ActiveLockAppWidgetHostView extends AppWidgetHostView {
	/**
	 * Loaded from resources by the first instance constructed and then shared by every later
	 * instance.
	 */
	public static String[] labels;
	public int state = 0;
	boolean longPressed;
	
    private LayoutInflater inflater = null;
    public ActiveLockAppWidgetHostView(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (labels == null) labels = context.getResources().getStringArray(ArrayIds.labelArray);
    }

    @Override
    protected View getErrorView() {
        return inflater.inflate(LayoutIds.errorLayout, this, false);
    }

    private LongPressChecker longPressTask;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// After a long click has fired, the next event is taken from the widget and the flag is
    	// cleared, so the same gesture does not also act as a tap.
    	if (longPressed) {
    		longPressed = false;
    		return true;
    	}
    	
    	boolean intercept = false;
    	switch (ev.getAction()) {
    	case MotionEvent.ACTION_DOWN:
    		startLongPressTimer();
    		break;
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_CANCEL:
    		longPressed = false;
    		if (longPressTask != null) removeCallbacks(longPressTask);
    		// When locked with state 0, the widget never receives the release, so taps do nothing;
    		// the hint appears only on ACTION_UP, not on cancel.
    		if (ActiveLock.locked && state == 0) {
    			if (ev.getAction() == MotionEvent.ACTION_UP) {
    				// The toast is static and shared by every widget view; cancelling it before
    				// show restarts the hint instead of queuing a second one.
    				if (toast == null) toast = Toast.makeText(getContext(), StringIds.longPressHint, Toast.LENGTH_LONG);
    				else toast.cancel();
    				toast.show();
    			}
    			intercept = true;
    		}
    		break;
    	}
    	return intercept;
    }
    
    static private Toast toast;
    
    private void startLongPressTimer() {
        longPressed = false;
        if (longPressTask == null) {
            longPressTask = new LongPressChecker(this);
        }
       // Recording the attach count lets run() ignore a timer that was posted before the view was
       // detached and attached again.
       longPressTask.recordAttachCount();
        postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
    }

    static class LongPressChecker implements Runnable {
    	private int attachCount;
    	final ActiveLockAppWidgetHostView view;
	
    	LongPressChecker(ActiveLockAppWidgetHostView view) {
    		this.view = view;
    	}
    	public void run() {
    		if (view.hasWindowFocus() && attachCount == view.getWindowAttachCount()) {
    			if (!view.longPressed) {
    				if (view.performLongClick()) view.longPressed = true;
    			}
    		}
    	}
    	public void recordAttachCount() {
    		attachCount = view.getWindowAttachCount();
    	}
    }
}
