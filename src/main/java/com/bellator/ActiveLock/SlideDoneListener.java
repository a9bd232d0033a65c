package com.bellator.ActiveLock;

/**
 * Told by MySlider when the thumb has been dragged to the limit marker.
 */
public interface SlideDoneListener {
	void onSlideDone(MySlider slider);
}
