package com.priterix.sdk.confuse.bean;

/**
 * 充值
 */

public class PlayBean {
    private String title;//标题
    private String description;
    private String link;//网址
    private int iconRes;//图标
    private String balance;//余额
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public int getIconRes() {
        return iconRes;
    }


    public String getBalance() {
        return balance;
    }

    /**
     * Instances come only from Builder and have no setters, so they never change after build.
     * balance stays null unless setBalance was called.
     */
    private PlayBean(Builder builder) {
        link = builder.link;
        iconRes = builder.iconRes;
        description = builder.description;
        balance = builder.balance;
        title = builder.title;
    }
    public static class Builder{
        private String title;//标题
        private String description;
        private String link;//网址
        private int iconRes;
        private String balance;
        /**
         * Icon, link, description and title are fixed here. Balance is the only optional value.
         */
        public Builder(int iconRes, String link, String description,String title){
            this.iconRes = iconRes;
            this.link = link;
            this.description = description;
            this.title = title;
        }
        /**
         * This returns the builder so calls can chain, e.g. new
         * Builder(...).setBalance("10").build().
         */
        public Builder setBalance(String balance){
            this.balance = balance;
            return this;
        }
        public PlayBean build(){
            return new PlayBean(this);
        }
    }
}
