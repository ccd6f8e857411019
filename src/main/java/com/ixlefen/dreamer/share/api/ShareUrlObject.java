/*
 * Adds the link fields to a ShareObject and carries the icon through Java serialization by hand,
 * since Bitmap is not Serializable. writeObject and readObject must stay in step: default fields
 * first, then one object that is either PNG bytes or null.
 */
package com.ixlefen.dreamer.share.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A web page link with its title, summary and thumbnail icon.
 */
public class ShareUrlObject extends ShareObject {
    private String url;
    private String title;
    private String summary;
    /**
     * transient keeps default serialization away from the Bitmap. writeObject and readObject carry
     * it instead.
     */
    private transient Bitmap icon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        byte[] data = null;
        if (icon != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect on the bytes.
            icon.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            data = bytes.toByteArray();
        }
        // Null is written when there is no icon, so readObject always has exactly one object to
        // read after the default fields.
        out.writeObject(data);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] data = (byte[]) in.readObject();
        if (data != null) {
            // decodeByteArray returns null for bytes it cannot decode, leaving icon null, as it is
            // when null was written.
            icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }
}
