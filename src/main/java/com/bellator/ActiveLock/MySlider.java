/*
 * Slide-to-unlock control built from three children: a thumb the user drags, a track that moves
 * with it, and a round limit marker near the far end. The tag "isVertical" selects bottom-to-top
 * sliding; otherwise the thumb slides left to right. onLayout puts the thumb at the start, the
 * track just outside the view behind it, and the marker 40 pixels from the far edge. onTouchEvent
 * starts a drag only within 100 pixels of the start, moves the thumb with moveThumb, and reports
 * completion through SlideDoneListener once isAtLimit holds.
 */
package com.bellator.ActiveLock;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellator.ActiveLock.prefs.Prefs;

public class MySlider extends ViewGroup {
	boolean vertical = false;
	boolean dragging = false;
	ImageView thumb;
    View track;
   private View limitView;
   
   public MySlider(Context context) {
       this(context, null);
   }

   public MySlider(Context context, AttributeSet attrs) {
       super(context, attrs);
        // The tag from the layout is read once at construction, so setting it later does not
        // change the orientation.
        vertical = "isVertical".equals(getTag());

        thumb = new ImageView(context);
        thumb.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        thumb.setBackgroundResource(DrawableIds.thumbDrawable);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumb.setVisibility(VISIBLE);
        
        track = new View(context);
        track.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        track.setBackgroundColor(0xffb5ea52);

        limitView = new View(context);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(0xffb5ea52);
        limitView.setBackgroundDrawable(drawable);
        
        limitView.setVisibility(GONE);

        addView(thumb);
        addView(track);
        addView(limitView);
   }

   /**
    * ny is the touch position along the slide axis, measured from the start edge (from the bottom
    * when vertical). The thumb is offset so its centre follows ny, and the track gets the same
    * offset. Horizontal example: a thumb at left 0 with width 80 and a touch at 200 give dx = 200
    * - 0 - 40 = 160, reduced if that would pass the marker's left edge.
    */
   public void moveThumb(float ny) {
		View v = this;

		if (vertical) {
			// dy is how far the thumb's centre must rise to reach ny. A move that would put the
			// thumb's bottom at or below the view's bottom is dropped (dy 0); a move past the
			// marker stops the top exactly at the marker's bottom.
			int dy = (int)ny-(v.getHeight() - thumb.getBottom())-thumb.getHeight()/2;
			Logger.log("deltaY "+dy);
			if (thumb.getBottom() - dy < v.getHeight()) {
				if (thumb.getTop() - dy <= limitView.getBottom()) dy = thumb.getTop() - limitView.getBottom();
			}
			else dy = 0;
			thumb.offsetTopAndBottom(-dy);
			track.offsetTopAndBottom(-dy);
		}
		else {
			int dx = (int) ny -thumb.getLeft()-thumb.getWidth()/2;
			// A move that would pass the left edge is dropped entirely rather than clamped; a move
			// past the marker stops the right edge exactly at the marker's left.
			if (thumb.getLeft()+dx < 0) dx = 0;
			else if (thumb.getRight() + dx >= limitView.getLeft()) {
				dx = limitView.getLeft() - thumb.getRight();
			}
			thumb.offsetLeftAndRight(dx);
			track.offsetLeftAndRight(dx);
		}
		this.invalidate();
  }

	/**
	 * The limit counts as reached once the thumb touches the marker: when vertical, its top is at
	 * or above the marker's bottom; when horizontal, its right edge is at or past the marker's
	 * left. moveThumb stops the thumb exactly at that edge, so the test is then met.
	 */
	public boolean isAtLimit() {
        if (vertical) {
      		if (thumb.getTop() > limitView.getBottom()) return false;
        }
        else {
        	if (thumb.getRight() < limitView.getLeft()) return false;
        }
        return true;
	}
   
   @Override
   protected void onLayout(boolean changed, int left, int top, int right,
           int bottom) {
        int track_width;
        int track_height;
        int thumb_width;
        int thumb_height;
        int limit_width;

       if (vertical) {
       // Sizes come from the view width: the track half-width is 10% of it, the marker radius is
       // twice that, and the thumb is scaled to the full width, keeping its aspect ratio. Width
       // 200 and a 100x60 thumb give a track 40 wide, a marker 80 by 80, and a thumb 120 tall.
       track_width = (int)Math.round(getMeasuredWidth()*.1);
       limit_width = track_width * 2;
       thumb_height = Math.round((float)getMeasuredWidth()/thumb.getMeasuredWidth()*thumb.getMeasuredHeight());

       // The thumb starts flush with the bottom, and the track fills the view-height span just
       // below the view, so it rises into sight behind the thumb as both move up.
       thumb.layout(0, getMeasuredHeight()-thumb_height,getMeasuredWidth(),getMeasuredHeight());
       track.layout(
    		   (int)(getMeasuredWidth()/2d)-track_width,
    		   getMeasuredHeight(),
    		   (int)(getMeasuredWidth()/2d)+track_width,
    		   getMeasuredHeight()*2);


       limitView.layout(
    		   (int)(getMeasuredWidth()/2d)-limit_width,
    		   40,
    		   (int)(getMeasuredWidth()/2d)+limit_width,
    		   40+limit_width*2);
       }
       else {
    	   final int controlHeight = getMeasuredHeight();
	       // Horizontal sizes come from the view height: height 100 gives a track 20 tall and a 40
	       // by 40 marker whose right edge is 40 pixels from the view's right, with the thumb
	       // scaled to full height.
	       track_height = (int)Math.round(controlHeight*.1);
	       thumb_width = Math.round((float)getMeasuredHeight()/thumb.getMeasuredHeight()*thumb.getMeasuredWidth());

	       thumb.layout(0, 0,thumb_width,getMeasuredHeight());
	       track.layout(
	    		   0 - getMeasuredWidth(),
	    		   (int)(getMeasuredHeight()/2d)-track_height,
	    		   0,
	    		   (int)(getMeasuredHeight()/2d)+track_height);
	       

	       limitView.layout(
	    		   getMeasuredWidth()-40 - track_height * 4,
	    		   (int)(getMeasuredHeight()/2d)-track_height * 2,
	    		   getMeasuredWidth()-40,
	    		   (int)(getMeasuredHeight()/2d)+track_height * 2);
       }
   }
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured unconstrained, so the thumb reports its natural drawable size,
        // which onLayout uses for the aspect ratio.
        thumb.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        track.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        limitView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
       

      int thumbWidth = thumb.getMeasuredWidth();
      int thumbHeight = thumb.getMeasuredHeight();
      int width = wSize;
      int height = hSize;

      if (vertical) {
          // Along the slide axis the view is made at least as long as the thumb; the other axis
          // takes the spec size as given.
          height = Math.max(hSize, thumbHeight);
      }
      else {
    	  width = Math.max(wSize, thumbWidth);
      }
       setMeasuredDimension(width, height);
   }
   
   private SlideDoneListener slideDoneListener;
   
   public void setOnSlideDoneListener(SlideDoneListener listener) {
	   slideDoneListener = listener;
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event) {
	   if (thumb == null) return false;
	   float p_f;

	   // p_f is the touch distance from the start edge, measured up from the bottom when vertical,
	   // which is the coordinate moveThumb expects.
	   p_f = vertical ? getHeight() - event.getY() : event.getX();
	   
	   if (event.getAction() == MotionEvent.ACTION_DOWN) {
		   Logger.log("x y "+event.getX()+" "+event.getY());
		   if ((vertical && p_f < 100) || (!vertical && p_f < 100)) {
			   dragging = true;
			   // Vibration defaults to on when the vibrating_slider preference is unset, and the
			   // Vibrator is fetched on first use here.
			   if (Prefs.prefs.getBoolean("vibrating_slider", true)) {

				   if (vibrator == null) vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
				   vibrator.vibrate(30);
			   }
			   limitView.setVisibility(VISIBLE);
			   return true;
		   }
	   }
	   else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		   if (dragging) {
			   moveThumb(p_f);
			   // Reaching the marker mid-drag completes the slide at once and ends the drag, so
			   // later moves and the release return false without acting.
			   if (finishSlide()) dragging = false;
			   return true;
		   }
	   }
	   else if (event.getAction() == MotionEvent.ACTION_UP && dragging) {
		   // On a release short of the marker, the marker is hidden and the layout request makes
		   // onLayout put the thumb and track back at the start.
		   if (!finishSlide()) {
			   limitView.setVisibility(GONE);
			   thumb.requestLayout();
		   }
		   dragging = false;
		   return true;
	   }
	   	return false;
   }
   private Vibrator vibrator;
   
   /**
    * Fires the listener each time it finds the thumb at the limit; both callers clear dragging
    * afterwards, so it fires once per drag.
    */
   boolean finishSlide() {
	   if (isAtLimit()) {
		   if (Prefs.prefs.getBoolean("vibrating_slider", true)) vibrator.vibrate(40);
		   if (slideDoneListener != null) slideDoneListener.onSlideDone(this);
		   return true;
	   }
	   return false;
   }
}
