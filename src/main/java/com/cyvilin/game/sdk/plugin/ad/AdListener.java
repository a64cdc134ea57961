package com.cyvilin.game.sdk.plugin.ad;

/**
 * Listener a plugin's showAd reports to.
 */
public interface AdListener {
}
