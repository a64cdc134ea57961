/*
 * Shows a full-screen splash dialog while the SDK and engine start. Once it is shown, a timer
 * raises mPercent by one every 50 ms, a main-thread handler rotates the loading tips every second,
 * and playAni fades in the logo frames. Callers can drive the percentage through setPercent, and
 * reaching 100 calls dismissSplash. That keeps the dialog up for at least mleastShowTime seconds
 * after showSplash; the handler then sends startGame, userSign and appVersionCode events to the
 * game and dismisses the dialog.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashDialog extends Dialog {
	private Context mContext;
	private TextView mTipsView;
	private ImageView mLogoView;
	private ProgressBar bar;
	private Timer proTimer;
	private View mLayout;
	private long mStartTime;
	/**
	 * Minimum display time in seconds; dismissSplash multiplies it by 1000.
	 */
	private long mleastShowTime = 6;
	/**
	 * Duration of each logo fade, in milliseconds.
	 */
	private long aniTime = 500;

	private float startAlpha = 0.0f;
	/**
	 * How long a logo stays fully visible before it fades out, in milliseconds.
	 */
	private long stopTime = 1 * 1000;

	/**
	 * Logo drawables that playAni shows in order; with a single slot, the first frame is also the
	 * last.
	 */
	private int[] draws = new int[1];
	private int drawIndex;

	private int mFontColor;

	/**
	 * Tips cycled by the handler; while the array is empty, no tip text is written.
	 */
	private String[] mTips = new String[]{};
	private int mIndex = 0;
	private int mPercent = 0;

	public SplashDialog(Context context) {
		super(context, MainActivity.getResourcesID("Splash", "style", context));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		// show() runs onCreate the first time, so these views exist before showSplash touches
		// them.
		setContentView(MainActivity.getResourcesID("splash_dialog", "layout", mContext));

		mTipsView = (TextView) findViewById(MainActivity.getResourcesID("tipsView", "id", mContext));

		mLogoView = (ImageView) findViewById(MainActivity.getResourcesID("logoView", "id", mContext));
		if (bar != null) {
			bar.setMax(100);
			bar.setProgress(20);
		}
		mPercent = 0;
		// Runs on the Timer's own thread, not the main thread: 100 ticks at 50 ms reach 100 in
		// about 5 seconds, and the timer then cancels itself. mPercent is also written by
		// setPercent and read by the handler.
		proTimer = new Timer();
		proTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mPercent++;
				if (bar != null) {
					bar.setProgress(mPercent);
				}
				if (mPercent >= 100) {
					mPercent = 100;
					proTimer.cancel();
				}
			}
		}, 0, 50);
		mLayout = findViewById(MainActivity.getResourcesID("layout", "id", mContext));

		draws[0] = MainActivity.getResourcesID("login1", "drawable", mContext);
	}

	Handler mSplashHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					int size = mTips.length;

					// Clears any pending tick before scheduling the next one, so only one message
					// 0 stays queued and the loop repeats each second until message 1 arrives.
					// Example: with three tips and mIndex 3, the index wraps to 0.
					mSplashHandler.removeMessages(0);
					if (size > 0) {
						if (mIndex >= size) {
							mIndex = 0;
						}

						mTipsView.setText(mTips[mIndex] + "(" + mPercent + "%)");
						mIndex ++;
					}
					mSplashHandler.sendEmptyMessageDelayed(0, 1000);
					break;

				case 1:
					// Stops the tip loop and drops any duplicate dismiss request, then notifies
					// the game and closes the dialog.
					mSplashHandler.removeMessages(0);
					mSplashHandler.removeMessages(1);

					JSBridge.sendEventToGame("startGame","");

					JSBridge.sendEventToGame("userSign","");

					JSBridge.sendEventToGame("appVersionCode",""+getVersionCode(mContext));

					dismiss();
					break;
			}
		}
	};


	/**
	 * Returns 0 if the package lookup fails.
	 */
	public int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the back key, so the user cannot close the splash.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 显示背景色
	 *
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		mLayout.setBackgroundColor(color);
	}

	public void setFontColor(int fontColor) {
		mTipsView.setTextColor(fontColor);
	}

	/**
	 * Clamps the value to 0..100, so 150 becomes 100. It then updates the tip text without
	 * advancing the tip index, and starts dismissal when the value is exactly 100.
	 */
	public void setPercent (int percent) {
		mPercent = percent;

		if (mPercent > 100) {
			mPercent = 100;
		}

		if (mPercent < 0) {
			mPercent = 0;
		}

		int count = mTips.length;
		if (count > 0) {
			if (mIndex >= count) {
				mIndex = 0;
			}

			mTipsView.setText(mTips[mIndex] + "(" + mPercent + "%)");
		}

		if (bar != null) {
			bar.setProgress(mPercent);
		}

		JSBridge.addLog_Bridge("===>>> mPercent = " + mPercent);

		if (mPercent == 100) {
			dismissSplash();
		}
	}

	/**
	 * 设置加载提示
	 */
	public void setTips(String[] tips) {
		mTips = tips;
	}

	/**
	 * Fades the current frame in over aniTime. For every frame but the last, it fades that frame
	 * out at 1500 ms (500 + 1000) and shows the next at 2000 ms (2 × 500 + 1000); on the last
	 * frame it reveals the tips instead.
	 */
	private void playAni() {

		mLogoView.setImageDrawable(mContext.getResources().getDrawable(draws[drawIndex]));

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding with these options fills outWidth and outHeight, which then cap the view to the
		// image's own size.
		BitmapFactory.decodeResource(mContext.getResources(), draws[drawIndex], options);
		mLogoView.setMaxWidth(options.outWidth);
		mLogoView.setMaxHeight(options.outHeight);

		mLogoView.setAlpha(startAlpha);

		ViewPropertyAnimator propertyAnimator = mLogoView.animate().alpha(1).setDuration(aniTime);
		propertyAnimator.setListener(null);
		if (drawIndex == draws.length - 1) {
			showTextInfo(true);
		} else {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					mLogoView.animate().alpha(startAlpha).setDuration(aniTime).setListener(null);
				}
			};
			handler.postDelayed(runnable, aniTime + stopTime);

			Handler handler2 = new Handler();
			Runnable runnable2 = new Runnable() {
				@Override
				public void run() {
					drawIndex++;
					playAni();
				}
			};
			handler2.postDelayed(runnable2, aniTime * 2 + stopTime);
		}
	}

	/**
	 * mStartTime is taken here, so the minimum display time counts from this call; the tips stay
	 * hidden until the last logo frame appears.
	 */
	public void showSplash() {
		show();
		mStartTime = System.currentTimeMillis();
		mSplashHandler.sendEmptyMessage(0);
		showTextInfo(false);
		drawIndex = 0;
		playAni();
	}

	public void showTextInfo(boolean show) {
		if (show) {
			mTipsView.setVisibility(View.VISIBLE);
			if (bar != null) {
				bar.setVisibility(View.VISIBLE);
			}
		} else {
			mTipsView.setVisibility(View.INVISIBLE);
			if (bar != null) {
				bar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Example: called 2500 ms after showSplash, the interval is 2500, and message 1 is sent after
	 * 6000 − 2500 = 3500 ms; from 6 s on, it goes out at once.
	 */
	public void dismissSplash() {
		JSBridge.addLog_Bridge("===>>> dismissSplash = " + mPercent);
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - mStartTime;

		if (interval >= mleastShowTime * 1000) {
			JSBridge.addLog_Bridge("===>>> dismissSplashNormal");
			mSplashHandler.sendEmptyMessage(1);
		} else {
			JSBridge.addLog_Bridge("===>>> dismissSplashDelayed");
			long delayTime = mleastShowTime * 1000 - interval;
			mSplashHandler.sendEmptyMessageDelayed(1, delayTime);
		}

	}
}
