/*
 * Plain holder for one request's address, parameters and loading-indicator settings; nothing is
 * validated.
 */
package com.priterix.sdk.framework.http;

import java.util.HashMap;

/**
 * @Description: 网络请求参数
 **/

public class HttpRequest {
    private String url;
    /**
     * getParams returns this live map, so callers can add to it; setParams replaces it with a
     * copy, and a null argument leaves it empty.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private boolean showLoading;
    private String loadingMessage;
    private String tag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = new HashMap<String, Object>();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /**
     * setShowDialog and setShowProgress write the same flag, so whichever is called last decides.
     */
    public void setShowDialog(boolean showDialog) {
        this.showLoading = showDialog;
    }

    public void setShowProgress(boolean showProgress) {
        this.showLoading = showProgress;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    public void setLoadingMsg(String loadingMsg) {
        this.loadingMessage = loadingMsg;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
