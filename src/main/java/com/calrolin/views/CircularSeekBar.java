/*
 * Holds progress as an int clamped to 0..MAX. onDraw turns it into the sweep angle of an arc over
 * a full-circle track, and onTouchEvent turns a touch point back into progress through
 * setProgressAt. Changes made from code pass fromUser false and touch changes pass true. The
 * listener hears the start and stop of a drag and each actual change.
 */
package com.calrolin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to MAX. When enabled, touching
 * the ring sets the progress at the touched angle.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private static final int MAX = 600;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // An 8 dp stroke, shared by the track and the progress arc so the two line up.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0xF2, 0x8C, 0x28));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamps first: 700 becomes 600 and -5 becomes 0. An unchanged value returns early, so the
     * listener never hears a no-op change and no redraw is requested.
     */
    private void setProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(MAX, value));
        if (value == progress)
            return;
        progress = value;
        invalidate();
        if (listener != null)
            listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke, since a stroke is centered on its path and would
        // otherwise be clipped at the view's edge.
        float half = trackPaint.getStrokeWidth() / 2;
        // size is the side of the largest square inside the padding; left and top center that
        // square in the padded area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Canvas angles run clockwise from 3 o'clock, so -90 starts at the top. Progress 150
        // sweeps 360 * 150 / 600 = 90 degrees, ending at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch go to other views.
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Stops a scrolling parent from taking the drag over.
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null)
                listener.onStartTrackingTouch(this);
            setProgressAt(event.getX(), event.getY());
            // Returning true for DOWN is what makes the view receive the MOVE and UP events that
            // follow.
            return true;
        case MotionEvent.ACTION_MOVE:
            setProgressAt(event.getX(), event.getY());
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (listener != null)
                listener.onStopTrackingTouch(this);
            return true;
        }
        return false;
    }

    private void setProgressAt(float x, float y) {
        // Screen y grows downward, so atan2 measures clockwise from 3 o'clock, and adding 90 moves
        // zero to the top. A touch right of center gives 0 + 90 = 90 degrees, progress 150. Below
        // center gives 180 degrees, progress 300. Upper left gives -135 + 90 = -45, wrapped to
        // 315, progress 525. The center comes from the oval set by the last onDraw.
        double angle = Math.toDegrees(Math.atan2(y - oval.centerY(), x - oval.centerX())) + 90;
        if (angle < 0)
            angle += 360;
        // Rounding near the top can reach MAX, which % MAX wraps to 0: 359.8 degrees gives 599.67,
        // which rounds to 600 and is stored as 0. So a touch never sets MAX.
        setProgress((int) Math.round(angle / 360 * MAX) % MAX, true);
    }
}
