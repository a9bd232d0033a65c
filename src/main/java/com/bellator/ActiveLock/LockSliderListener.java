/*
 * Completes the unlock on the activity once the lock slider reports that its slide is done.
 */
package com.bellator.ActiveLock;

class LockSliderListener implements SlideDoneListener {
    final ActiveLock activity;

    LockSliderListener(ActiveLock activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideDone(MySlider cl) {
        activity.finishUnlock();
    }
}
