/*
 * Holds four related values for one item: a hizb, a jouz, a page and an image number. All four are
 * kept as strings with no parsing or checks, and each can be changed after construction through
 * its setter.
 */
package com.pellevia.model;

public class Classification {
    private String hizb;
    private String jouz;
    private String page;
    private String imageNumber;

    /**
     * Arguments are stored in the order given: hizb, jouz, page, imageNumber.
     */
    public Classification(String hizb, String jouz, String page, String imageNumber) {
        this.hizb = hizb;
        this.jouz = jouz;
        this.page = page;
        this.imageNumber = imageNumber;

    }

    public String getHizb() {
        return hizb;
    }

    public void setHizb(String hizb) {
        this.hizb = hizb;
    }

    public String getJouz() {
        return jouz;
    }

    public void setJouz(String jouz) {
        this.jouz = jouz;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber = imageNumber;
    }

}
