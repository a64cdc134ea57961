/*
 * Describes one payment order. OrderParamsBuilder collects values through chained with* calls, and
 * build() copies them into a new OrderParams. Unset builder fields default to "" or 0, so a built
 * order holds null only where a with* method was given null. After building, payType, productName,
 * orderNo and signature can still be changed through setters, while the other fields keep their
 * built values.
 */
package com.priterix.sdk.confuse.model;

/**
 * 实体类
 */
public class OrderParams {

    private String productName;
    private int amount;
    private String subject;
    private String notifyUrl;
    private int payType;
    private String extra;
    private String orderNo;
    private String appId;
    private String signature;


    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


    public static class OrderParamsBuilder {

        private String productName = "";
        private int amount = 0;
        private String subject = "";
        private String notifyUrl = "";
        private int payType = 0;
        private String extra = "";
        private String orderNo = "";
        private String appId = "";
        /**
         * No with* method sets signature, so a built order keeps this default until setSignature
         * is called.
         */
        private String signature = "";

        public OrderParamsBuilder withProductName(String mProductName) {
            productName = mProductName;
            return this;
        }

        /**
         * Any int is accepted, including 0 or a negative value, and it is copied as given.
         */
        public OrderParamsBuilder withAmount(int mAmount) {
            amount = mAmount;
            return this;
        }

        public OrderParamsBuilder withSubject(String mSubject) {
            subject = mSubject;
            return this;
        }

        public OrderParamsBuilder withNotifyUrl(String mNotifyUrl) {
            notifyUrl = mNotifyUrl;
            return this;
        }

        public OrderParamsBuilder withPayType(int mPayType) {
            payType = mPayType;
            return this;
        }

        public OrderParamsBuilder withExtra(String mExtra) {
            extra = mExtra;
            return this;
        }

        public OrderParamsBuilder withOrderNo(String mOrderNo) {
            orderNo = mOrderNo;
            return this;
        }

        public OrderParamsBuilder withAppId(String mAppId) {
            appId = mAppId;
            return this;
        }

        /**
         * Each call creates a separate OrderParams, so one builder can produce several orders that
         * share the values set so far.
         */
        public OrderParams build() {
            return new OrderParams(this);
        }
    }

    /**
     * Public, so an order can also be made straight from a builder. Fields are copied one by one,
     * so changing the builder later does not alter an order already built.
     */
    public OrderParams(OrderParamsBuilder builder) {
        this.appId = builder.appId;
        this.productName = builder.productName;
        this.orderNo = builder.orderNo;
        this.payType = builder.payType;
        this.notifyUrl = builder.notifyUrl;
        this.subject = builder.subject;
        this.amount = builder.amount;
        this.extra = builder.extra;
        this.signature = builder.signature;
    }

    public String getProductName() {
        return productName;
    }

    public int getAmount() {
        return amount;
    }

    public String getSubject() {
        return subject;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public int getPayType() {
        return payType;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The only way to give signature a value other than the builder default.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
