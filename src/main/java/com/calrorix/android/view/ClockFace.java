/*
 * Draws a round minute picker and lets the user choose a value in 5 minute steps by touch.
 * onMeasure works out, from the view's centre and radius, the end points of 60 tick lines and the
 * corners of 12 four-sided markers, and onDraw relies on those arrays and on boundingBox. onDraw
 * draws an accent arc from 12 o'clock to renderedAngle, then the ticks, then the markers, filling
 * those up to clockValue. Touch events go to update, which turns the touch angle into clockValue
 * and renderedAngle, counts crossings of 12 o'clock in rotations, tells the listener and redraws.
 * setClockValue sets the same state from code.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calrorix.android.R;

public class ClockFace extends View {
    private Paint tickPaint;
    private Paint rectFill;
    private Paint rectNoFill;
    private Paint triFill;
    private Paint outerCirclePaint;
    private UpdateTimeListener mListener;

    // ZERO_ANGLE lies just past the 12 o'clock position, FIVE_ANGLE at the 5 minute mark
    // and SIXTY_ANGLE just before 12 o'clock, where the full circle is drawn
    private static final float ZERO_ANGLE = -1.5707864F;
    private static final float FIVE_ANGLE = -1.0471876F;
    private static final float SIXTY_ANGLE = -1.5708064F;

    // ticks is a 60 x 4 array of the end points of each minute tick line.
    // rects is a 12 x 8 array of the four corners of each 5 minute marker.
    private float[][] ticks = new float[60][4];
    private float[][] rects = new float[12][8];

    /**
     * Gap between the radius and the outer edge of each marker. onMeasure sets it to ARM_OFFSET +
     * TRI_STEP.
     */
    float rectOffset;
    private static final int TICK_COLOR = Color.BLACK;

    private RectF boundingBox = new RectF();
    /**
     * Screen angle in radians (0 at 3 o'clock, growing clockwise because y points down) where the
     * accent arc ends.
     */
    private float renderedAngle = FIVE_ANGLE;
    /**
     * Screen angle of the previous touch. update compares it with the new angle to detect a drag
     * across 12 o'clock.
     */
    private float lastTouchAngle = renderedAngle;

    /**
     * Selected minutes. update only produces multiples of 5 from 5 to 60, but setClockValue stores
     * any int it is given.
     */
    private int clockValue = 5;
    private int pivotx, pivoty;

    // touch helpers
    private boolean dragging = false; // true while a touch gesture is in progress
    // incremented when dragging clockwise past 12 o'clock, decremented when dragging
    // counter-clockwise past it; reset when the touch is released
    private int rotations = 0;

    // receives the value selected on the clock face
    public interface UpdateTimeListener {
        /**
         * Called from update on every touch event it handles, and from setClockValue.
         */
        void setClockValue(int newValue);
    }

    public ClockFace(Context context) {
        super(context);
        init(context);
    }
    public ClockFace(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public ClockFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * rectFill is copied from rectNoFill before either style is set, so both share the black
     * colour and the 2dp stroke and differ only in fill.
     */
    private void init(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(TICK_COLOR);
        tickPaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics)
        );
        tickPaint.setStyle(Paint.Style.STROKE);

        outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerCirclePaint.setColor(context.getResources().getColor(R.color.colorAccent));
        outerCirclePaint.setStyle(Paint.Style.STROKE);

        rectNoFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectNoFill.setColor(TICK_COLOR);
        rectNoFill.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        rectFill = new Paint(rectNoFill);
        rectNoFill.setStyle(Paint.Style.STROKE);
        rectFill.setStyle(Paint.Style.FILL_AND_STROKE);

        triFill = new Paint(tickPaint);
        triFill.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // All sizes below scale with the radius. For example, radius 180 gives ARM_OFFSET 10,
        // TRI_STEP 18, ARM_LENGTH about 39.1 and HOUR_ARM_LENGTH about 47.4.
        pivotx = MeasureSpec.getSize(widthMeasureSpec) / 2;
        pivoty = MeasureSpec.getSize(heightMeasureSpec) / 2;
        int radius = Math.min(pivotx, pivoty);

        float ARM_OFFSET = radius / 18f;
        float ARM_XY_DISPLACEMENT = radius / 28f;
        float ARM_LENGTH = radius / 4.6f;
        float HOUR_ARM_XY_DISPLACEMENT = radius / 21f;
        float HOUR_ARM_LENGTH = radius / 3.8f;
        float TRI_STEP = radius / 10f;
        float perx;  // angle perpendicular to the marker
        float unitPerX, unitPerY; // half-width offset perpendicular to the marker
        float mx, my, x1, y1, x2, y2;

        float angle = 0;
        // Tick i lies at angle i*PI/30 from 3 o'clock, so index 0 is the 15 minute mark and index
        // 45 is 12 o'clock. Each tick runs from radius - 2*ARM_OFFSET to radius - ARM_OFFSET.
        for (int i = 0; i < 60; i++) {
            x1 = (float)(pivotx + (radius - 2 * ARM_OFFSET) * Math.cos(angle));
            y1 = (float)(pivoty + (radius - 2 * ARM_OFFSET) * Math.sin(angle));
            x2 = (float)(pivotx + (radius - ARM_OFFSET) * Math.cos(angle));
            y2 = (float)(pivoty + (radius - ARM_OFFSET) * Math.sin(angle));
            ticks[i][0] = x1; ticks[i][1] = y1;
            ticks[i][2] = x2; ticks[i][3] = y2;
            angle += Math.PI / 30f;
        }

        rectOffset = ARM_OFFSET + TRI_STEP;

        // markers at every 5 minutes, starting at the 5 minute position
        angle = FIVE_ANGLE;
        // Marker i sits at (i+1)*5 minutes, so i = 11 is the 60 minute marker at 12 o'clock.
        for (int i = 0; i < 12; i++) {
            float armLength;
            float armDisplacement;
            // the markers at 15, 30, 45 and 60 are longer and wider
            if (i != 2 && i != 5 && i != 8 && i != 11) {
                armLength = ARM_LENGTH;
                armDisplacement = ARM_XY_DISPLACEMENT;
            } else {
                armLength = HOUR_ARM_LENGTH;
                armDisplacement = HOUR_ARM_XY_DISPLACEMENT;
            }
            // Turning the marker direction by PI/2 gives the sideways direction for its width. The
            // marker spans armDisplacement on each side of its centre line.
            perx = normalizeAngle((float)(angle + Math.PI/2f));
            unitPerX = (float)(armDisplacement * Math.cos(perx));
            unitPerY = (float)(armDisplacement * Math.sin(perx));
            x1 = (float)(pivotx + (radius - rectOffset) * Math.cos(angle));
            y1 = (float)(pivoty + (radius - rectOffset) * Math.sin(angle));
            mx = (float)(pivotx + (radius - rectOffset - armLength) * Math.cos(angle));
            my = (float)(pivoty + (radius - rectOffset - armLength) * Math.sin(angle));
            // Corners are stored as outer+, outer-, inner+, inner-. The outer edge lies at radius
            // - rectOffset and the inner edge lies armLength closer to the centre.
            rects[i][0] = x1 + unitPerX;
            rects[i][1] = y1 + unitPerY;
            rects[i][2] = x1 - unitPerX;
            rects[i][3] = y1 - unitPerY;
            rects[i][4] = mx + unitPerX;
            rects[i][5] = my + unitPerY;
            rects[i][6] = mx - unitPerX;
            rects[i][7] = my - unitPerY;
            angle += Math.PI / 6;
        }

        outerCirclePaint.setStrokeWidth(radius / 20f);

        // The box is inset by half the stroke width so the thick outer arc stays inside the circle
        // of the given radius instead of being clipped at the view edge.
        boundingBox.set(pivotx - radius + outerCirclePaint.getStrokeWidth() / 2.0f, pivoty - radius + outerCirclePaint.getStrokeWidth() / 2.0f,
                pivotx + radius - outerCirclePaint.getStrokeWidth() / 2.0f, pivoty + radius - outerCirclePaint.getStrokeWidth() / 2.0f);

    }

    private Path drawPath = new Path();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw the arc from 12 o'clock up to the selected value
        if ( renderedAngle == SIXTY_ANGLE ) {
            canvas.drawOval(boundingBox, outerCirclePaint);
        } else {
            // Sweep in degrees clockwise from the top. At FIVE_ANGLE it is (-1.0471876 + 1.5707864
            // + 0.0001) rad, about 30 degrees.
            canvas.drawArc(boundingBox, -90, toDegrees(normalizeAngle(renderedAngle - ZERO_ANGLE + 0.0001f)), false, outerCirclePaint);
        }

        // draw the ticks
        int tick;
        for (int i = 0; i < 60; i++) {
            // start with the tick at the top of the clock
            tick = (i + 45) % 60;
            canvas.drawLine(ticks[tick][0], ticks[tick][1], ticks[tick][2], ticks[tick][3], tickPaint);
        }

        for (int i = 0; i < 12; i++) {
            drawPath.reset();
            drawPath.moveTo(rects[i][0], rects[i][1]);
            drawPath.lineTo(rects[i][4], rects[i][5]);
            drawPath.lineTo(rects[i][6], rects[i][7]);
            drawPath.lineTo(rects[i][2], rects[i][3]);
            drawPath.close();
            // Marker i is filled when i <= clockValue/5 - 1. For example, 15 fills markers 0 to 2
            // (5, 10 and 15 minutes), and 60 fills all twelve.
            canvas.drawPath(drawPath, ((clockValue / 5 - 1) < i) ? rectNoFill : rectFill);
        }

    }

    // convenience function
    private float toDegrees(float f) {
        return (float)Math.toDegrees(f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // Angle of the touch around the centre in screen coordinates, on the same scale as
        // renderedAngle.
        float touchAngle = (float)Math.atan2(touchY - pivoty, touchX - pivotx);

        // A release applies its final position and then ends the gesture, so the next touch starts
        // with no crossing history.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            update(touchAngle);
            dragging = false;
            rotations = 0;
            return true;
        }
        // A cancel ends the gesture without applying the last position, keeping whatever value was
        // shown.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            rotations = 0;
            return true;
        }

        // Down, move and any other action update the value as the finger moves.
        update(touchAngle);

        return true;
    }

    private void update(float touchAngle) {
        // Rotate by pi/2 so that angles are measured clockwise from 12 o'clock: up is zero, right is PI/2, down is PI, left is 1.5PI
        float angle = normalizeAngle((float)(touchAngle + Math.PI / 2));
        float lastAngle = normalizeAngle((float)(lastTouchAngle + Math.PI / 2));

        // dragging clockwise across 12 o'clock
        if ( dragging && angle < Math.PI / 2 && lastAngle > Math.PI * 3 / 2.0 ) {
            if ( rotations <= 0  ) {
                rotations += 1;
            }
            // dragging counter-clockwise across 12 o'clock
        } else if (dragging && lastAngle < Math.PI / 2 && angle > Math.PI * 3 / 2.0 && rotations >= 0) {
            rotations -= 1;
        }

        // Once past 12 going clockwise the value stays at 60, and after backing past 12 it stays
        // at 5, until the finger crosses back.
        if ( rotations > 0 ) {
            renderedAngle = SIXTY_ANGLE;
            clockValue = 60;
        } else if ( angle < Math.PI / 6.0 || rotations < 0 ) {
            renderedAngle = FIVE_ANGLE;
            clockValue = 5;
        } else  {
            // The arc follows the finger exactly, while the value snaps.
            renderedAngle = touchAngle;
            // map the angle to minutes, rounded down to a multiple of 5
            clockValue = roundDown((int) Math.round((angle * 30) / Math.PI), 5);
        }

        // Marks the gesture as active so the next event is checked for a 12 o'clock crossing
        // against this touch.
        dragging = true;
        lastTouchAngle = touchAngle;
        if (mListener != null) {
            mListener.setClockValue(clockValue);
        }
        invalidate();
    }

    /**
     * Maps any angle into [0, 2PI) with float remainder. For example, -PI/2 becomes 3PI/2.
     */
    private float normalizeAngle(float angle) { return angle % (float)(2.0 * Math.PI) < 0.0f ? angle % (float)(2.0 * Math.PI) + (float)(2.0 * Math.PI) : angle % (float)(2.0 * Math.PI); }
    /**
     * Floors to a multiple of resolution for negative values too. For example, 23 gives 20 and -3
     * gives (-3-4)/5*5 = -5.
     */
    private int roundDown(int intVal, int resolution) { return (intVal < 0 ? intVal - resolution + 1 : intVal)  / resolution * resolution; }

    public void setListener(UpdateTimeListener listener) {
        mListener = listener;
    }

    public int getClockValue() {
        return clockValue;
    }

    /**
     * Converts minutes to a screen angle, so 15 gives 0 (3 o'clock) and 30 gives PI/2. For values
     * other than 60 it also moves lastTouchAngle, so the next drag detects crossings from there.
     */
    public void setClockValue(int _clockValue) {
        clockValue = _clockValue;
        if ( clockValue == 60 ) {
            renderedAngle = SIXTY_ANGLE;
        } else {
            renderedAngle = lastTouchAngle = (float)(Math.PI * _clockValue / 30.0 - Math.PI/2.0);
        }
        if (mListener != null) {
            mListener.setClockValue(clockValue);
        }
        invalidate();
    }

}
