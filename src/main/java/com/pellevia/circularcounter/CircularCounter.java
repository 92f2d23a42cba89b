package com.pellevia.circularcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written by the issue 6/8 work.
public class CircularCounter extends View {
    public CircularCounter(Context context, AttributeSet attrs) { super(context, attrs); }
    public CircularCounter setFirstWidth(float w) { return this; }
    public CircularCounter setSecondWidth(float w) { return this; }
    public CircularCounter setThirdWidth(float w) { return this; }
    public CircularCounter setFirstColor(int c) { return this; }
    public CircularCounter setSecondColor(int c) { return this; }
    public CircularCounter setThirdColor(int c) { return this; }
    public CircularCounter setRange(int r) { return this; }
    public void setValues(int a, int b, int c) { }
}
