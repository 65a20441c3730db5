/* Stand-in for the ad SDK of the same name, which is not served: it only logs what the launcher asks of it. */
package com.startapp.android.publish.splash;

public class SplashConfig {

	public enum Theme { OCEAN }

	public enum Orientation { PORTRAIT }

	/**
	 * Setters ignore their values, unlike the SDK's config.
	 */
	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}

	public SplashConfig setLogo(int logo) {
		return this;
	}

	public SplashConfig setOrientation(Orientation orientation) {
		return this;
	}
}
