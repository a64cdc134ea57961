/*
 * Mutable holder for an image entry: icon and banner bitmaps, their source URLs, a name, a url and
 * an integer icon resource. Each field starts as null or 0 and changes only through its setter,
 * and nothing here keeps a bitmap consistent with its URL.
 */
package com.priterix.sdk.confuse.model;

import android.graphics.Bitmap;

public class ImageInfo {
    /**
     * Bitmaps are held by reference, so they stay in memory as long as this object is reachable.
     */
    private Bitmap icon;
    private Bitmap banner;
    private String name;
    private String url;
    private String iconUrl;
    private int iconRes;
    private String bannerUrl;

    public Bitmap getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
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

    public String getIconUrl() {
        return iconUrl;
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

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
