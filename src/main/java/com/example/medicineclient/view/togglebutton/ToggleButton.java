/*
 * Gives an on/off switch drawn entirely in onDraw from the single toggleOn flag. A click flips the
 * flag, redraws and notifies the listener. setToggleOn and setToggleOff only set the flag and
 * redraw, so setting the state in code never reaches the listener. onMeasure supplies the size
 * that onDraw turns into a track radius and knob position.
 */
package com.example.medicineclient.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.medicineclient.R;
import com.example.medicineclient.view.togglebutton.facebook.rebound.ui.Util;

/**
 * A switch: a rounded track (green when on, grey when off) with a white knob at the matching
 * end. A click flips it and tells the listener.
 */
public class ToggleButton extends View {

    /**
     * Starts off, so the view draws grey until setToggleOn or a click.
     */
    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag before redrawing and before telling the listener, so the listener
                // receives the new state.
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    /**
     * Null is accepted and just stops notifications.
     */
    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.listener = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses 50 by 30 dp unless the layout gives an exact size, and never exceeds an
        // at-most limit.
        int width = resolveSize(Util.dpToPx(50, getResources()), widthMeasureSpec);
        int height = resolveSize(Util.dpToPx(30, getResources()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height serves as both the track's corner radius and the knob's centre inset
        // from either end.
        float radius = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(getResources().getColor(toggleOn ? R.color.view_toggle_on : R.color.view_toggle_off));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob is 2 dp smaller than the track radius, leaving a 2 dp border of track colour
        // around it.
        float knobRadius = radius - Util.dpToPx(2, getResources());
        paint.setColor(getResources().getColor(R.color.view_white));
        // With w 150 and h 90 px, radius is 45, so the knob centre sits at x 105 when on and at x
        // 45 when off.
        canvas.drawCircle(toggleOn ? w - radius : radius, radius, knobRadius, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
