/*
 * Describes one image chosen by the picker: file name, path, byte size, pixel size, MIME type, add
 * time, a status, a compression target size and a display area. It can be passed between
 * components either by Java serialization or as a Parcelable. Two items are equal when their paths
 * match ignoring case and their add times either match or one of them is 0.
 */
package com.qq.reader.common.imagepicker.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlefen.baseutil.YWNetUtil;

import java.io.Serializable;

public class ImageItem implements Serializable, Parcelable {

    public String name;       //图片的名字
    public String path;       //图片的路径
    public long size;         //图片的大小
    public int width;         //图片的宽度
    public int height;        //图片的高度
    public String mimeType;   //图片的类型
    public long addTime;      //图片的创建时间

    public int imageStatus; // 图片的状态
    public int zipTargetWidth; // 压缩的目标宽度
    public int zipTargetHeight; // 压缩的目标高度
    /**
     * 图片的显示区域
     */
    public Rect displayRect;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            boolean same = this.path.equalsIgnoreCase(item.path) && this.addTime == item.addTime;
            // Example: the same path with add times 5 and 0 counts as equal, but with add times 5
            // and 9 it does not.
            return same || this.path.equalsIgnoreCase(item.path) && (this.addTime == 0 || item.addTime == 0);
        }
        return super.equals(o);
    }

    public ImageItem() {

    }

    public ImageItem(String path, int w, int h) {
        this.path = path;
        this.width = w;
        this.height = h;
    }

    public ImageItem(String path) {
        this.path = path;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, so a new field needs
     * the same position in both methods.
     */
    protected ImageItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        addTime = in.readLong();
        displayRect = in.readParcelable(Rect.class.getClassLoader());
        imageStatus = in.readInt();
        zipTargetWidth = in.readInt();
        zipTargetHeight = in.readInt();
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public boolean fromNet() {
        // The empty check runs first, so YWNetUtil.isNetUrl only ever sees a non-empty path.
        return !TextUtils.isEmpty(path) && YWNetUtil.isNetUrl(path);
    }


    @Override
    public String toString() {
        // The hash is Object's identity hash, which tells apart separate instances that share one
        // path.
        return "[" + "hash:" + hashCode() + ", path:" + path + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeLong(addTime);
        // A null displayRect is written as a null marker and is read back as null.
        dest.writeParcelable(displayRect, flags);
        dest.writeInt(imageStatus);
        dest.writeInt(zipTargetWidth);
        dest.writeInt(zipTargetHeight);
    }
}
