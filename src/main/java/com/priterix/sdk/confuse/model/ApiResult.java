package com.priterix.sdk.confuse.model;

/**
 * Result holder. Only errorCode and type are fixed at construction. The other fields stay 0 or
 * null until their setters are called.
 */
public class ApiResult {

    private int level;
    private String message;
    private String title;
    private int duration;
    private int errorCode;
    private int count;
    private String nonce;
    private int type;
    private String token;

    public ApiResult(int errorCode,int type){
        this.errorCode = errorCode;
        this.type = type;
    }

    public int getLevel() {
        return level;
    }


    public String getMessage() {
        return message;
    }


    public String getTitle() {
        return title;
    }


    public int getErrorCode() {
        return errorCode;
    }


    public int getCount() {
        return count;
    }


    public int getDuration() {
        return duration;
    }

    public String getNonce() {
        return nonce;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
