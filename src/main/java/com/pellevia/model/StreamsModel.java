package com.pellevia.model;

// SKELETON: to be written by the issue 8 work.
public class StreamsModel {
    public String getTitle() { return null; }
    public String getImgUrl() { return null; }
}
