/*
 * A ViewPager that reports a tap on the current page to a listener. Every touch event goes first
 * to a GestureDetector and then to the pager's own handling, so swipes still change pages while a
 * single tap calls the listener with getCurrentItem().
 */
package com.ralvalio.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ClickableViewPager extends ViewPager {

    private OnItemClickListener mOnItemClickListener;
    private GestureDetector tapGestureDetector;

    public ClickableViewPager(Context context) {
        super(context);
        setup(context);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Both constructors call this, so the detector exists before any touch arrives.
     */
    private void setup(Context context) {
        tapGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getCurrentItem());
                }
                // True only marks the tap consumed inside the detector, since onTouchEvent ignores
                // it and returns the pager's result.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        tapGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Null is allowed and stops tap reporting.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
