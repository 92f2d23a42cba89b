package com.pellevia.model;

/**
 * One channel of the media screen: its title, the address of its image and of its stream.
 */
public class StreamsModel {
    /**
     * All three are set once in the constructor and have no setters.
     */
    private String title;
    private String imgUrl;
    private String streamUrl;

    public StreamsModel(String title, String imgUrl, String streamUrl) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.streamUrl = streamUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
