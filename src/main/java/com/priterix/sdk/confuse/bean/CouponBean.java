package com.priterix.sdk.confuse.bean;

/**
 * 优惠卷
 */
public class CouponBean {
    private String couponId;//优惠券id
    private String couponName;//优惠券名称
    /**
     * Only setDiscount writes this field and there is no getter, so nothing here reads it.
     */
    private int discount;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
