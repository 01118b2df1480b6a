// Stand-in for the StartApp SDK's SplashConfig: it only chains its settings.
package com.startapp.android.publish.splash;

public class SplashConfig {
	public enum Theme { SKY }

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setLogo(int logo) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}
}
