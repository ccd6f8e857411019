package com.ixlefen.dreamer.share.api;

/**
 * A local image file with a line of text.
 */
public class ShareImageObject extends ShareObject {
    private String imagePath;
    private String text;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
