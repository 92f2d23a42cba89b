package com.pellevia.model;

import android.content.Intent;

/**
 * One entry of the circular menu: its name, icon and the screen it opens (null goes back).
 */
public class CircleItem {
    private String name;
    private int iconRes;
    /**
     * May be null, which marks the entry that goes back instead of opening a screen.
     */
    private Intent intent;

    /**
     * All fields are set once here and have no setters.
     */
    public CircleItem(String name, int iconRes, Intent intent) {
        this.name = name;
        this.iconRes = iconRes;
        this.intent = intent;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Intent getIntent() {
        return intent;
    }
}
