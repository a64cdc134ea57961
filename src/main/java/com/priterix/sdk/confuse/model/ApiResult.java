/*
 * Mutable holder with no logic of its own. Values go in through the constructor and setters and
 * come out unchanged through getters, with no checks on range or null.
 */
package com.priterix.sdk.confuse.model;

/**
 * One coupon. Only couponId and showType are fixed at construction. The other fields stay 0 or
 * null until their setters are called.
 */
public class ApiResult {

    private int amount;
    /**
     * discount and validDays are kept as the strings given, while amount is an int, and nothing
     * here converts between them.
     */
    private String discount;
    private String gameName;
    private int received;
    private int couponId;
    private int active;
    private String remark;
    private int showType;
    private String validDays;

    /**
     * Neither argument is checked, so any int, including 0 or a negative value, is stored as
     * given.
     */
    public ApiResult(int couponId,int showType){
        this.couponId = couponId;
        this.showType = showType;
    }

    public int getAmount() {
        return amount;
    }


    public String getDiscount() {
        return discount;
    }


    public String getGameName() {
        return gameName;
    }


    public int getCouponId() {
        return couponId;
    }


    public int getActive() {
        return active;
    }


    public int getReceived() {
        return received;
    }

    public String getRemark() {
        return remark;
    }

    public int getShowType() {
        return showType;
    }

    public String getValidDays() {
        return validDays;
    }

    /**
     * Setters overwrite the current value without checks, and passing null to a String setter
     * makes the matching getter return null.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
