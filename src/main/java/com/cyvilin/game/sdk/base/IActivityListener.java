/*
 * Callbacks that mirror the Android Activity lifecycle and its result hooks. Each takes the
 * Activity concerned plus the arguments Android passes to the matching Activity method. Every
 * method is abstract, so an implementer has to supply all eleven, even as empty bodies.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, as FSApi forwards it.
 */
public interface IActivityListener {

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onSaveInstanceState(Activity activity, Bundle outState);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
