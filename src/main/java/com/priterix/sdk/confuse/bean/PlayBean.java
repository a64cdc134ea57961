/*
 * Describes one payment choice in a recharge list: a title, a channel, a way id, an icon resource
 * and an optional balance text. Instances come only from Builder, since the constructor is
 * private, and the class has no setters, so a built object's values do not change afterwards.
 */
package com.priterix.sdk.confuse.bean;

/**
 * 充值
 */

public class PlayBean {
    private String title;//标题
    private String channel;//支付渠道
    private String wayId;//支付方式id
    private int iconRes;//图标
    private String balance;//余额
    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public String getWayId() {
        return wayId;
    }

    public int getIconRes() {
        return iconRes;
    }


    public String getBalance() {
        return balance;
    }

    /**
     * Copies each builder value once, so a later setBalance on the same builder does not reach
     * objects already built.
     */
    private PlayBean(Builder builder) {
        wayId = builder.wayId;
        iconRes = builder.iconRes;
        channel = builder.channel;
        balance = builder.balance;
        title = builder.title;
    }
    public static class Builder{
        private String title;//标题
        private String channel;
        private String wayId;//支付方式id
        private int iconRes;
        private String balance;
        /**
         * Icon, wayId, channel and title are fixed here. Balance is the only optional value.
         */
        public Builder(int iconRes, String wayId, String channel,String title){
            this.iconRes = iconRes;
            this.wayId = wayId;
            this.channel = channel;
            this.title = title;
        }
        public Builder setBalance(String balance){
            this.balance = balance;
            return this;
        }
        public PlayBean build(){
            return new PlayBean(this);
        }
    }
}
