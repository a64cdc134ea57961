package com.cyvilin.game.sdk.base;

/**
 * Marker of a plugin that IPluginEvent.buildPlugin makes.
 */
public interface IPlugin {
}
