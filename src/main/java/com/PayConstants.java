/*
 * Shared constants: a WeChat app id and flags 1 (pay) and 2 (auth).
 */
package com;

public class PayConstants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final int SDK_AUTH_FLAG = 2;
    public static final int SDK_PAY_FLAG = 1;


}
