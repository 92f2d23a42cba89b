package com.pellevia.core.classes;

import java.io.Serializable;

/**
 * One prayer of the day: its name (one of the Constants names), its time in ms, its drawable and
 * the string resource of its name.
 */
public class Salat implements Serializable {

    /**
     * Salats travel inside serialized alerts. A fixed id keeps older serialized ones readable.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private long time;
    private int imageResource;
    private int textResource;

    public Salat(String name, long time, int imageResource, int textResource) {
        this.name = name;
        // Milliseconds since the epoch, as from Calendar.getTimeInMillis. No field changes after
        // construction.
        this.time = time;
        this.imageResource = imageResource;
        this.textResource = textResource;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getTextResource() {
        return textResource;
    }
}
