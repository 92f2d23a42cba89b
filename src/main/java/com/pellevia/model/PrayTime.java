package com.pellevia.model;

/**
 * One row of the prayer list: French and Arabic names, the time as "HH:mm", its icon and whether
 * its alert is on.
 */
public class PrayTime {
    private String title;
    private String arTitle;
    /**
     * Kept as text and never parsed here, so callers must supply "HH:mm" themselves.
     */
    private String time;
    private int iconID;
    /**
     * Reflects the alert state when the row was built; it does not follow later changes.
     */
    private boolean enabled;

    /**
     * All fields are set once here and have no setters.
     */
    public PrayTime(String title, String arTitle, String time, int iconID, boolean enabled) {
        this.title = title;
        this.arTitle = arTitle;
        this.time = time;
        this.iconID = iconID;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getArTitle() {
        return arTitle;
    }

    public String getTime() {
        return time;
    }

    public int getIconID() {
        return iconID;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
