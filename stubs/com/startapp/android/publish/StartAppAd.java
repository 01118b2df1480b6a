// Stand-in for the StartApp SDK's StartAppAd: it shows no splash.
package com.startapp.android.publish;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {
	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
	}
}
