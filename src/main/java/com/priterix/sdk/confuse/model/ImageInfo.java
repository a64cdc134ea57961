package com.priterix.sdk.confuse.model;

import android.graphics.Bitmap;

/**
 * Plain holder; every field is null or 0 until set. Bitmaps are kept by reference, not copied.
 */
public class ImageInfo {
    private Bitmap icon;
    private Bitmap banner;
    private String name;
    private String url;
    private String path;
    private int size;
    private String label;

    public Bitmap getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBanner() {
        return banner;
    }

    public String getPath() {
        return path;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setBanner(Bitmap banner) {
        this.banner = banner;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
