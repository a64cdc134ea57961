package com.priterix.sdk.confuse.model;

/**
 * Paging data that cannot change once built. The constructor is private, so only ModelInfoBuilder
 * can create instances.
 */
public class ModelInfo {


    private int pageSize;
    private int pageIndex;
    private int total;
    private String cursor;

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getCursor() {
        return cursor;
    }

    public int getTotal() {
        return total;
    }

    private ModelInfo(ModelInfoBuilder builder){
        this.pageIndex = builder.pageIndex;
        this.pageSize = builder.pageSize;
        this.total = builder.total;
        this.cursor = builder.cursor;
    }

    public static class ModelInfoBuilder{
        private int pageSize;
        private int pageIndex;
        private int total;
        /**
         * Stays null unless withCursor is called.
         */
        private String cursor;

        public ModelInfoBuilder(int pageSize,int pageIndex,int total){
            this.pageSize = pageSize;
            this.pageIndex = pageIndex;
            this.total = total;
        }

        public ModelInfoBuilder withCursor(String cursor){
            this.cursor = cursor;
            return this;
        }

        public ModelInfo build(){
            return new ModelInfo(this);
        }
    }
}
