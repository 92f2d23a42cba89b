/*
 * Custom view that draws three stroked arcs inside a square centred in the padded area. The
 * chained setters set each ring's width and colour. setValues stores the three values and asks for
 * a redraw, and onDraw turns each value into a sweep angle.
 */
package com.pellevia.circularcounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Meter of three concentric arcs, the first outermost; each arc is filled clockwise from the top
 * in proportion to its value out of the range.
 */
public class CircularCounter extends View {

	private final Paint[] paints = new Paint[3];
	private final int[] values = new int[3];
	/**
	 * Values above the range are clamped, so each arc is at most a full circle.
	 */
	private int range = 100;
	private final RectF oval = new RectF();

	public CircularCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < paints.length; i++) {
			paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			paints[i].setStyle(Paint.Style.STROKE);
			paints[i].setStrokeCap(Paint.Cap.BUTT);
		}
	}

	public CircularCounter setFirstWidth(float w) {
		paints[0].setStrokeWidth(w);
		return this;
	}

	public CircularCounter setSecondWidth(float w) {
		paints[1].setStrokeWidth(w);
		return this;
	}

	public CircularCounter setThirdWidth(float w) {
		paints[2].setStrokeWidth(w);
		return this;
	}

	public CircularCounter setFirstColor(int c) {
		paints[0].setColor(c);
		return this;
	}

	public CircularCounter setSecondColor(int c) {
		paints[1].setColor(c);
		return this;
	}

	public CircularCounter setThirdColor(int c) {
		paints[2].setColor(c);
		return this;
	}

	public CircularCounter setRange(int r) {
		range = r;
		return this;
	}

	/**
	 * Only this method calls invalidate; width, colour and range changes appear at the next draw.
	 */
	public void setValues(int first, int second, int third) {
		values[0] = first;
		values[1] = second;
		values[2] = third;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The smaller of the padded width and height is used, so the rings stay circular.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// Half of the spare width or height goes on each side, which centres the square.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		// The inset grows by half a stroke before each arc and by half after it. With widths 10, 6
		// and 4, the ovals are inset 5, 13 and 18, so each ring sits flush inside the one before.
		float inset = 0;
		for (int i = 0; i < paints.length; i++) {
			float half = paints[i].getStrokeWidth() / 2;
			inset += half;
			oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
			// -90 starts at the top. Value 25 with range 100 sweeps 360 * 25 / 100 = 90 degrees, a
			// quarter ring.
			canvas.drawArc(oval, -90, 360f * Math.min(values[i], range) / range, false, paints[i]);
			inset += half;
		}
	}
}
