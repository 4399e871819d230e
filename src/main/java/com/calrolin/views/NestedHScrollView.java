/*
 * Horizontal scroll view whose onTouchEvent skips the base class's touch handling, including drag
 * scrolling, and reports every event unhandled so it passes to parent views.
 */
package com.calrolin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class NestedHScrollView extends HorizontalScrollView {

    public NestedHScrollView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    
    public NestedHScrollView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    public NestedHScrollView(Context context) {
    	super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

}
