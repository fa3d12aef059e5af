/*
 * Stand-in for com.vi.swipenumberpicker (not served by the package registry): a TextView holding a
 * whole number from 0 up, drawn between two arrows. A tap raises it by one, a long press lowers
 * it; both go through setValue with the listener told.
 */
package com.vi.swipenumberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SwipeNumberPicker extends TextView {

    private int value = 0;
    private OnValueChangeListener listener;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowPaint.setColor(Color.GRAY);
        int pad = (int) (getTextSize());
        setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        setGravity(Gravity.CENTER);
        setText(Integer.toString(value));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(value + 1, true);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (value > 0) setValue(value - 1, true);
                return true;
            }
        });
    }

    public int getValue() {
        return value;
    }

    /** Sets the value; with notify the listener is told and may refuse it. */
    public void setValue(int newValue, boolean notify) {
        int oldValue = value;
        if (notify && listener != null && !listener.onValueChange(this, oldValue, newValue)) return;
        value = newValue;
        setText(Integer.toString(newValue));
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setArrowColor(int color) {
        arrowPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight(), w = getWidth(), s = Math.min(getPaddingLeft(), h) / 3f;
        Path left = new Path();
        left.moveTo(s, h / 2);
        left.lineTo(2 * s, h / 2 - s);
        left.lineTo(2 * s, h / 2 + s);
        left.close();
        Path right = new Path();
        right.moveTo(w - s, h / 2);
        right.lineTo(w - 2 * s, h / 2 - s);
        right.lineTo(w - 2 * s, h / 2 + s);
        right.close();
        canvas.drawPath(left, arrowPaint);
        canvas.drawPath(right, arrowPaint);
    }
}
