/*
 * Data holder for an uploaded image's URL with its width and height, read and written through
 * plain getters and setters.
 */
package com.xx.reader.common.upload.bean;

import com.xx.reader.api.IgnoreProguard;

public class UploadedImage extends IgnoreProguard {
    private int height;

    private String imgurl;

    private int width;

    public int getHeight() {
        return height;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
