/*
 * Stores the floating ball's settings in a private SharedPreferences file: its last X/Y position,
 * a touched flag, and on/off switches for the ball and each menu entry. One Editor is created in
 * the constructor and shared by every setter, and each setter commits at once. Getters return a
 * fixed default when a key has never been written: the ball, ucenter and cs switches default to
 * true, and the bbs, game, gift and msg switches default to false.
 */
package com.priterix.sdk.app.floatball;

import android.content.Context;
import android.content.SharedPreferences;

public class FloatConfig {

	private Context context;

	private SharedPreferences prefs;
	/**
	 * A single editor is reused for the life of the object, so puts from any setter pile up until
	 * the next commit writes them together.
	 */
	private SharedPreferences.Editor editor;

	private final String prefsName = "gameshaires_float_config";
	private String touchKey = "is_touch";
	private String lastXKey = "float_last_x";
	private String lastYKey = "float_last_y";

	private final String ballKey = "gameshaires_float_ball";

	private final String ucenterKey = "gameshaires_float_ucenter";
	private final String msgKey = "gameshaires_float_msg";
	private final String giftKey = "gameshaires_float_gift";
	private final String csKey = "gameshaires_float_cs";

	private final String bbsKey = "gameshaires_float_bbs";
	private final String gameKey = "gameshaires_float_game";
	private final String extraKey = "gameshaires_float_extra";

	public FloatConfig(Context context) {

		this.context = context;
		this.prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	public void setLastX(float x) {
		this.editor.putFloat(lastXKey, x);
		// commit() writes synchronously before returning, so a getter called straight after sees
		// the new value.
		this.editor.commit();
	}

	public float getLastX() {
		// Returns 0 until setLastX has stored a value, and likewise getLastY returns 0 until
		// setLastY has.
		return this.prefs.getFloat(lastXKey, 0f);
	}

	public float getLastY() {
		return this.prefs.getFloat(lastYKey, 0f);
	}

	public boolean isBallEnabled() {
		return this.prefs.getBoolean(ballKey, true);
	}

	public boolean isBbsEnabled() {
		return this.prefs.getBoolean(bbsKey, false);
	}

	public boolean isCsEnabled() {
		return this.prefs.getBoolean(csKey, true);
	}

	public boolean isGameEnabled() {
		return this.prefs.getBoolean(gameKey, false);
	}

	public boolean isGiftEnabled() {
		return this.prefs.getBoolean(giftKey, false);
	}

	public boolean isMsgEnabled() {
		return this.prefs.getBoolean(msgKey, false);
	}

	public boolean isUcenterEnabled() {
		return this.prefs.getBoolean(ucenterKey, true);
	}

	public void markTouched() {
		this.editor.putBoolean(touchKey, true);
		this.editor.commit();
	}

	/**
	 * Sets whether the ball counts as touched (markTouched sets it on a tap).
	 */
	public void setTouched(boolean touched) {
		this.editor.putBoolean(touchKey, touched);
		this.editor.commit();
	}

	public void setLastY(float y) {
		this.editor.putFloat(lastYKey, y);
		this.editor.commit();
	}

	/**
	 * Writes whatever the shared editor holds; the setters here have already committed their own
	 * puts.
	 */
	public void commit() {
		this.editor.commit();
	}

	public void setBallEnabled(boolean enabled) {
		this.editor.putBoolean(ballKey, enabled);
		this.editor.commit();
	}
	
	
}
