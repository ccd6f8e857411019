/*
 * Serializable record of one folder of images: its name, path, cover image and the images inside
 * it. Two folders are equal when both path and name match, ignoring case.
 */
package com.qq.reader.common.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ================================================
 * 用于存放所有图片的父目录
 * <p>
 * ================================================
 */
public class ImageFolder implements Serializable {

    public String name;          //当前文件夹的名字
    public String path;          //当前文件夹的路径
    public ImageItem cover;      //当前文件夹需要显示的缩略图
    public ArrayList<ImageItem> images;   //当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only after a failed cast, and falls back to Object's identity comparison.
        return super.equals(o);
    }
}
