/*
 * Adds only the order id to the inherited envelope fields.
 */
package com.cyvilin.http.entity;

import com.cyvilin.http.HttpResult;

/**
 * Order created by the game SDK server for a pay.
 */
public class OrderInfo extends HttpResult {
	public String orderid;
}
