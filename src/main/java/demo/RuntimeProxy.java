/*
 * Stores the activity passed to its constructor as an IPluginRuntimeProxy; the class declares
 * nothing beyond that constructor and the field.
 */
package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The host side the engine is handed (game_plugin_set_runtime_proxy) for the activity that runs
 * it.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
