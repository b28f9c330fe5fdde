/*
 * Draws the color wheel, a ring of hues from a sweep gradient around a knob filled with the
 * current color, and turns touches into color changes. Touching or dragging on the ring takes the
 * hue at the touch angle, moves the RGB bars to match and keeps the dialog's alpha. Pressing the
 * knob and lifting inside it reports the color as picked. The constructor creates the dialog's
 * shared paint and fills the hex readout, and every touch rewrites that readout from the paint.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * ColorWheelView class.
 */
class ColorWheelView extends View {
    final ColorPickerDialog dialog;

    /**
     * Nine stops spread evenly around the ring. The first and last are both black, so the ring
     * meets itself at angle 0. colorAt reads the same stops, so a picked color matches the drawn
     * one.
     */
    private final int[] gradientColors;

    private final Paint wheelPaint;

    private final Paint borderPaint;

    private final OnColorPickedListener listener;

    private RectF bounds;

    private boolean pressed;

    /**
     * Whether a press that started on the knob is still over it. The highlight ring is drawn fully
     * opaque when it is and half transparent when it is not.
     */
    private boolean insideKnob;

    ColorWheelView(ColorPickerDialog dialog, Context context, OnColorPickedListener listener, int initialColor) {
        super(context);

        this.dialog = dialog;

        this.listener = listener;

        this.gradientColors = new int[] { 0xFF000000, 0xFFFF00FF, 0xFF0000FF,
            0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, 0xFFFFFFFF, 0xFF000000 };

        Shader shader = new SweepGradient(0, 0, this.gradientColors, null);
        this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.wheelPaint.setShader(shader);
        this.wheelPaint.setStyle(Paint.Style.STROKE);
        this.wheelPaint.setStrokeWidth(35);

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setColor(Color.GRAY);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(5);

        this.dialog.colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dialog.colorPaint.setColor(initialColor);
        this.dialog.colorPaint.setStrokeWidth(5);

        this.dialog.descriptionView.setText(R.string.color_picker_desc);
        this.dialog.hexView.setTextColor(initialColor);
        if (this.dialog.alphaBar != null) {
            this.dialog.hexView.setText("#" + String.format("%08X", initialColor));
        } else {
            this.dialog.hexView.setText("#" + String.format("%08X", initialColor).substring(2));
        }
        this.dialog.hexView.invalidate();

        this.dialog.alpha = Color.alpha(initialColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are computed once. The oval is inset by half the stroke so the 35px ring
        // stays inside the radius; for example, a radius of 432 gives an oval radius of 414.5.
        if (this.bounds == null) {
            float indentation = wheelPaint.getStrokeWidth() * 0.5f;
            float radius = this.dialog.radius - indentation;
            bounds = new RectF(-radius, -radius, radius, radius);
        }

        canvas.translate(this.dialog.radius, this.dialog.radius);
        canvas.drawOval(this.bounds, this.wheelPaint);
        canvas.drawCircle(0, 0, this.dialog.knobRadius, this.dialog.colorPaint);
        canvas.drawCircle(0, 0, this.dialog.knobRadius + 1, this.borderPaint);
        if (this.pressed) {
            // The highlight changes the paint's style and alpha, so the saved color is restored
            // afterwards. This leaves the knob fill intact for the next draw.
            int color = this.dialog.colorPaint.getColor();
            this.dialog.colorPaint.setStyle(Paint.Style.STROKE);
            if (this.insideKnob) {
                this.dialog.colorPaint.setAlpha(255);
            } else {
                this.dialog.colorPaint.setAlpha(128);
            }
            canvas.drawCircle(0, 0, this.dialog.knobRadius + this.dialog.colorPaint.getStrokeWidth(), this.dialog.colorPaint);
            this.dialog.colorPaint.setStyle(Paint.Style.FILL);
            this.dialog.colorPaint.setColor(color);
            this.dialog.hexView.setTextColor(color);
       }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.dialog.radius * 2, this.dialog.height * 2);
    }

    /**
     * Blends one channel linearly: t = 0 gives a and t = 1 gives b. For example, a = 0, b = 255
     * and t = 0.5 give 128.
     */
    private int lerpChannel(int a, int b, float t) {
        return Math.round((b - a) * t) + a;
    }

    /**
     * Maps a position from 0 to 1 along the stops to a color. With 9 stops, position 0.3 gives p =
     * 2.4, so it blends stop 2 and stop 3 at 0.4. It also moves the bars to match, and the result
     * keeps the dialog's alpha instead of the stops' alpha.
     */
    private int colorAt(int[] colors, float position) {
        if (position <= 0) return colors[0];
        if (position >= 1) return colors[colors.length - 1];
        float p = position * (colors.length - 1);
        int i = (int) p;
        p -= i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int red = lerpChannel(Color.red(c0), Color.red(c1), p);
        int green = lerpChannel(Color.green(c0), Color.green(c1), p);
        int blue = lerpChannel(Color.blue(c0), Color.blue(c1), p);
        if (this.dialog.alphaBar != null) {
            this.dialog.alphaBar.setProgress(this.dialog.alpha);
        }
        this.dialog.redBar.setProgress(red);
        this.dialog.greenBar.setProgress(green);
        this.dialog.blueBar.setProgress(blue);

        return Color.argb(this.dialog.alpha, red, green, blue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - this.dialog.radius;
        float y = event.getY() - this.dialog.height;
        boolean inCenter = Math.sqrt(x * x + y * y) <= this.dialog.knobRadius;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the knob clears pressed, so the fall-through below treats it as a
                // drag on the ring.
                this.pressed = inCenter;
                if (inCenter) {
                    this.insideKnob = true;
                    invalidate();
                    break;
                }
                // a press on the wheel falls through and picks a color right away
            case MotionEvent.ACTION_MOVE:
                if (this.pressed) {
                    if (this.insideKnob != inCenter) {
                        this.insideKnob = inCenter;
                        invalidate();
                    }
                } else {
                    // atan2 returns -pi to pi; dividing by 2pi and wrapping negatives gives 0 to
                    // 1. For example, straight up (y = -1) gives -0.25, then 0.75, which matches
                    // the gradient's clockwise order on screen.
                    float angle = (float) Math.atan2(y, x);
                    float unit = angle / 6.283185f;
                    if (unit < 0) unit += 1;
                    this.dialog.colorPaint.setColor(colorAt(gradientColors, unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.pressed) {
                    // Lifting outside the knob cancels the pick. Only a release inside the knob
                    // reports the color.
                    if (inCenter) {
                        this.listener.onColorPicked(this.dialog.colorPaint.getColor());
                    }
                    this.pressed = false;
                    invalidate();
                }
                break;
            default:
                // nothing to do
        }
        int newColor = this.dialog.colorPaint.getColor();
        if (this.dialog.alphaBar != null) {
            this.dialog.hexView.setText("#" + String.format("%08X", newColor));
        } else {
            this.dialog.hexView.setText("#" + String.format("%08X", newColor).substring(2));
        }
        this.dialog.hexView.setTextColor(newColor);

        return true;
    }
}
