package com.cyvilin.game.sdk.plugin.ad;

/**
 * Options of a plugin's showAd.
 */
public class AdOptions {
}
