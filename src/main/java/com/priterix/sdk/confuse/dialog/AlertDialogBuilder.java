/*
 * Builds a plain Dialog whose content is a vertical LinearLayout made in code: a title row, a
 * message, and a bar holding a negative and a positive button. The constructor creates every view
 * once and keeps it in a field. Each setter changes one of those views or the Dialog directly,
 * which is why changes still take effect after show(). The title and both buttons start hidden and
 * appear only when set, so a builder given only a message shows just text.
 */
package com.priterix.sdk.confuse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small prompt dialog: title, message and up to two buttons. The setters return the builder so
 * they can be chained, and every setter also works after show(), e.g. to update a countdown in the
 * message. The buttons do not dismiss the dialog; their listeners decide.
 */
public class AlertDialogBuilder {

	/**
	 * Created in the constructor and never replaced, so show and dismiss always act on the same
	 * window.
	 */
	private Dialog dialog;
	private LinearLayout rootView;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;

	public AlertDialogBuilder(Context context) {
		dialog = new Dialog(context);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16dp is converted to pixels once and reused for the outer padding and the message's
		// vertical spacing.
		int padding = dp(context, 16);
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setPadding(padding, padding, padding, padding);
		rootView.setBackgroundColor(Color.WHITE);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setVisibility(View.GONE);
		rootView.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		messageView.setPadding(0, padding, 0, padding);
		rootView.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		negativeButton = new Button(context);
		negativeButton.setVisibility(View.GONE);
		// Width 0 with weight 1 splits the bar evenly. A GONE button takes no share, so a lone
		// visible button fills the whole width.
		buttonBar.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		positiveButton = new Button(context);
		positiveButton.setVisibility(View.GONE);
		buttonBar.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		rootView.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setContentView(rootView);
	}

	private static int dp(Context context, int value) {
		// The cast truncates toward zero. For example, 16dp at density 2.625 gives 42 px.
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	public AlertDialogBuilder setTitle(String title) {
		titleView.setText(title);
		// Setting any title, even an empty one, shows the row, and no setter hides it again.
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogBuilder setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	public AlertDialogBuilder setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialogBuilder setBackgroundResource(int resId) {
		// 0 means no resource and keeps the white background. Otherwise the window's own
		// background is made transparent so it does not show behind the resource.
		if (resId != 0) {
			rootView.setBackgroundResource(resId);
			if (dialog.getWindow() != null) {
				dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
			}
		}
		return this;
	}

	public AlertDialogBuilder setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
		return this;
	}

	public AlertDialogBuilder setContentTextSize(int size) {
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public AlertDialogBuilder setTitleTextSize(int size) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	/**
	 * This only toggles visibility; the text and listener still come from setNegativeButton.
	 */
	public AlertDialogBuilder setShowNegativeButton(boolean show) {
		negativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * A second call replaces both the text and the earlier listener.
	 */
	public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// The check keeps dismiss harmless when the dialog was never shown or is already gone.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
