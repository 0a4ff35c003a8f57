/*
 * Draws the whole gauge in onDraw from a few fields. Each setter stores its value and calls
 * invalidate, and each draw recomputes the geometry from the padded view size, reusing only the
 * Paint objects and the oval. angleOf is the single speed-to-angle mapping; arcs, ticks, labels
 * and needle all use it, so they follow the same 180-degree sweep.
 */
package com.dravatra.speedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The analog gauge: a half-circle dial from 0 (left) to the max speed (right) with major ticks
 * every majorTickStep, minorTicks ticks between two majors, a label at each major tick, the colour
 * ranges as arcs along the rim and a needle at the current speed. setSpeed only redraws; an
 * animator (SpeedUpdateListener) may call it on every frame.
 */
public class SpeedometerView extends View {

    /** Turns a major tick's value into its label. */
    public interface LabelConverter {
        /**
         * Receives the tick's value and the max speed; the returned string is drawn centred at 70%
         * of the radius, inside the ticks.
         */
        String convert(double progress, double maxProgress);
    }

    /** A coloured band of the scale, from begin to end in speed units. */
    private static final class ColorRange {
        final double begin;
        final double end;
        final int color;

        ColorRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }

    private double maxSpeed = 100;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private double speed = 0;
    private LabelConverter labelConverter;
    /**
     * Ranges are drawn in the order they were added, so a later range paints over an earlier one;
     * none is ever removed.
     */
    private final List<ColorRange> colorRanges = new ArrayList<>();

    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedometerView(Context context) {
        this(context, null);
    }

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangePaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        needlePaint.setColor(Color.RED);
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    /** Colours the scale from begin to end; the parts outside 0..max are not drawn. */
    public void addColorRange(double begin, double end, int color) {
        colorRanges.add(new ColorRange(begin, end, color));
        invalidate();
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    /** Puts the needle at this speed (held at the ends of the scale) and redraws. */
    public void setSpeed(double speed) {
        this.speed = speed;
        invalidate();
    }

    /** Canvas angle in degrees of a value: 180 (left) for 0, 360 (right) for the max speed. */
    private float angleOf(double value) {
        // Canvas angles run clockwise from the positive x axis, so with max 100 a value of 50
        // gives 270, straight up. Nothing is clamped here.
        return (float) (180 + 180 * value / maxSpeed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxSpeed <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The half-circle needs two radii of width but only one of height: 400x300 content gives
        // min(200, 300) * 0.9 = 180.
        float radius = Math.min(width / 2, height) * 0.9f;
        float cx = getPaddingLeft() + width / 2;
        // This centres the dial vertically: a height of 300 and a radius of 180 put cy at 240, so
        // the arc spans 60 to 240.
        float cy = getPaddingTop() + (height + radius) / 2;

        // Colour ranges as arcs along the rim.
        float rimWidth = radius * 0.06f;
        rangePaint.setStrokeWidth(rimWidth);
        // A stroke straddles its path, so the arc is drawn half a stroke inside the radius to keep
        // the band within it.
        float rim = radius - rimWidth / 2;
        oval.set(cx - rim, cy - rim, cx + rim, cy + rim);
        for (ColorRange range : colorRanges) {
            // With max 100, a range of 80..150 is clipped to 80..100 and sweeps 36 degrees from
            // 324. A range lying wholly outside ends with end <= begin and is skipped.
            double begin = Math.max(range.begin, 0);
            double end = Math.min(range.end, maxSpeed);
            if (end > begin) {
                rangePaint.setColor(range.color);
                canvas.drawArc(oval, angleOf(begin), (float) (180 * (end - begin) / maxSpeed), false, rangePaint);
            }
        }

        // Major ticks with their labels, and the minor ticks between them.
        tickPaint.setStrokeWidth(radius * 0.015f);
        labelPaint.setTextSize(radius * 0.09f);
        // A step of zero or less would never advance the loop, so in that case ticks and labels
        // are left out.
        if (majorTickStep > 0) {
            // Major ticks stop at the last step not past max: max 100 with step 30 gives ticks at
            // 0, 30, 60 and 90, and none at 100.
            for (double value = 0; value <= maxSpeed; value += majorTickStep) {
                drawTick(canvas, cx, cy, value, radius * 0.82f, radius);
                if (labelConverter != null) {
                    double angle = Math.toRadians(angleOf(value));
                    float labelRadius = radius * 0.7f;
                    // Ascent is negative, so subtracting the mean of ascent and descent centres
                    // the text vertically on the label point.
                    canvas.drawText(labelConverter.convert(value, maxSpeed),
                            cx + (float) (labelRadius * Math.cos(angle)),
                            cy + (float) (labelRadius * Math.sin(angle)) - (labelPaint.ascent() + labelPaint.descent()) / 2,
                            labelPaint);
                }
                for (int i = 1; i <= minorTicks; i++) {
                    // Minor ticks split a step evenly: step 20 with 3 minors puts them at value +
                    // 5, 10 and 15. Any that fall past max are dropped.
                    double minor = value + majorTickStep * i / (minorTicks + 1);
                    if (minor <= maxSpeed) {
                        drawTick(canvas, cx, cy, minor, radius * 0.9f, radius);
                    }
                }
            }
        }

        // The needle, held at the ends of the scale.
        double shown = Math.max(0, Math.min(speed, maxSpeed));
        double angle = Math.toRadians(angleOf(shown));
        needlePaint.setStrokeWidth(radius * 0.025f);
        canvas.drawLine(cx, cy, cx + (float) (radius * 0.8f * Math.cos(angle)),
                cy + (float) (radius * 0.8f * Math.sin(angle)), needlePaint);
        canvas.drawCircle(cx, cy, radius * 0.05f, needlePaint);
    }

    private void drawTick(Canvas canvas, float cx, float cy, double value, float from, float to) {
        double angle = Math.toRadians(angleOf(value));
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        canvas.drawLine(cx + from * cos, cy + from * sin, cx + to * cos, cy + to * sin, tickPaint);
    }
}
