/*
 * Result of one compression: the source path, the output file and the width and height the Engine
 * reports. Only the file can be replaced after construction.
 */
package com.qq.reader.common.imagepicker.imgzip;

import java.io.File;

public class ZippedImg {
    private String sourcePath;
    private File file;
    private int width;
    private int height;

    public ZippedImg(String sourcePath, File file, int width,int height) {
        this.sourcePath = sourcePath;
        this.file = file;
        this.width = width;
        this.height = height;
    }

    public File getFile() {
        return file;
    }

    public int getHeight() {
        return height;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public int getWidth() {
        return width;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
