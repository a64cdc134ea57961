package com.cyvilin.http.entity;

/**
 * User data handed to plugins when a login finishes.
 */
public class UserInfoData extends LoginData {
}
