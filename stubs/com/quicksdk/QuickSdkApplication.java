// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk;

import android.app.Application;

/** The channel's Application base; the stand-in has nothing to set up. */
public class QuickSdkApplication extends Application {
}
