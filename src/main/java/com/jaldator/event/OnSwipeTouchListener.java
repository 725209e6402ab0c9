/*
 * Every touch event on the view goes to a GestureDetector, and its inner listener accepts each
 * down event so that a fling is reported. On a fling it compares the gesture's first and last
 * points. The axis with the larger move picks the pair of swipe calls, and both distance and speed
 * along that axis must pass 100.
 */
package com.jaldator.event;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling on the view into one of four swipe calls, by its main direction. Each call does
 * nothing unless overridden.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Pixels along the main axis; the check is strictly greater, so a move of exactly 100 is no
     * swipe.
     */
    private static final int SWIPE_DISTANCE = 100;
    /**
     * Pixels per second, as GestureDetector reports fling velocity, checked on the main axis only.
     */
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // The gesture is only followed to its fling when its down event is taken.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: dx=150, dy=-40 is horizontal, and with velocityX 800 it calls onSwipeRight;
            // equal absolute moves fall to the vertical branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                // Screen y grows downward, so a positive diffY means the finger moved down.
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            return false;
        }
    }
}
