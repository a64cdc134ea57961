package com.priterix.sdk.confuse.bean;

/**
 * 优惠卷
 */
public class CouponBean {
    private String title;//标题
    private String content;//内容
    /**
     * Only setState writes this field and there is no getter, so nothing here reads it.
     */
    private int state;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setState(int state) {
        this.state = state;
    }
}
