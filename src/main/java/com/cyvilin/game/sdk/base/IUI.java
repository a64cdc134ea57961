package com.cyvilin.game.sdk.base;

/**
 * Marker of a plugin's own UI (IPluginEvent.getPluginUI).
 */
public interface IUI {
}
