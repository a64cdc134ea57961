/*
 * Holds one listed game's app name, category name, icon address and download address as plain
 * strings, filled through setters and read back through getters. Nothing checks or converts the
 * values, so a null stays null.
 */
package com.priterix.sdk.confuse.bean;

/**
 * 游戏
 */

public class GameBean {
    private String appName;//应用名称
    private String categoryName;//分类名称
    private String iconUrl;//图标地址
    private String downloadUrl;//下载地址
    public String getAppName() {
        return appName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Every field is printed even when unset, as the word null, for example GameBean
     * [appName=null, categoryName=null, ...].
     */
    @Override
    public String toString() {
        return "GameBean [appName=" + appName +
                ", categoryName=" + categoryName +
                ", iconUrl=" + iconUrl +
                ", downloadUrl=" + downloadUrl + "]";
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
