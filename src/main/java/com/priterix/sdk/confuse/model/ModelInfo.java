package com.priterix.sdk.confuse.model;

/**
 * One pay way (icon, id, channel and name) that cannot change once built. The constructor is
 * private, so only ModelInfoBuilder can create instances.
 */
public class ModelInfo {


    private int iconRes;
    private int id;
    private int channel;
    private String name;

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChannel() {
        return channel;
    }

    private ModelInfo(ModelInfoBuilder builder){
        this.id = builder.id;
        this.iconRes = builder.iconRes;
        this.channel = builder.channel;
        this.name = builder.name;
    }

    public static class ModelInfoBuilder{
        private int iconRes;
        private int id;
        private int channel;
        /**
         * Stays null unless withName is called.
         */
        private String name;

        public ModelInfoBuilder(int iconRes,int id,int channel){
            this.iconRes = iconRes;
            this.id = id;
            this.channel = channel;
        }

        public ModelInfoBuilder withName(String name){
            this.name = name;
            return this;
        }

        public ModelInfo build(){
            return new ModelInfo(this);
        }
    }
}
