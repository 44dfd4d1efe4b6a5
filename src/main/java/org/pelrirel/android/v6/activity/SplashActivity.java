/*
 * Loads the config through ConfigService with this activity as callback, then either blocks with
 * an upgrade dialog or stores the server URL and moves on to SplashVideoActivity. A failed load
 * and an HTML answer both show a retry dialog that loads the config again. None of the dialogs can
 * be dismissed except through their button.
 */
package org.pelrirel.android.v6.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.config.Config;
import org.pelrirel.android.v6.config.ConfigService;
import org.pelrirel.android.v6.config.ReleaseConfigurations;

/**
 * The launcher. It loads the config, which names the game server, and goes on to the splash
 * screen only while this version is not older than the config's minimum version.
 */
public class SplashActivity extends Activity implements ConfigService.ConfigServiceCallback {

	private final ConfigService configService = new ConfigService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login_view_splash_screen);
		configService.loadConfig(this);
	}

	@Override
	public void onConfigLoaded(Config config) {
		// A config without a minimum version lets every version through.
		if (config.getMinVersion() != null
				&& compareVersions(ReleaseConfigurations.CURRENT_VERSION, config.getMinVersion()) < 0) {
			new AlertDialog.Builder(this).setTitle(R.string.upgrade_necessary)
					.setMessage(config.getMinVersionMessage()).setCancelable(false)
					.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the current store's page for the app and closes the launcher,
							// so there is no way past this dialog.
							ReleaseConfigurations.CURRENT_STORE.state().goToAppPage(SplashActivity.this);
							finish();
						}
					}).show();
		} else {
			// The URL is set for the running app and also saved under "gameUrl" in the default
			// preferences.
			PelriRelV6App.setBaseURL(config.getServerUrl());
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("gameUrl", config.getServerUrl()).apply();
			startActivity(new Intent(this, SplashVideoActivity.class));
			finish();
		}
	}

	@Override
	public void onConfigLoadFailed() {
		showRetry(getString(R.string.no_connection));
	}

	/**
	 * The config host answered with a page instead of a config, e.g. during maintenance.
	 */
	@Override
	public void onHTMLContentReceived(String content) {
		showRetry(Html.fromHtml(content));
	}

	private void showRetry(CharSequence message) {
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						configService.loadConfig(SplashActivity.this);
					}
				}).show();
	}

	/**
	 * Compares dotted versions number by number; a missing number counts as 0.
	 */
	private static int compareVersions(String version, String other) {
		// Example: "1.10" against "1.9" compares 10 with 9 and returns 1; "2.0" against "2"
		// returns 0. Parts are trimmed before parsing, and a part that is not a number throws
		// NumberFormatException.
		String[] parts = version.split("\\.");
		String[] otherParts = other.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			int part = i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
			int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i].trim()) : 0;
			if (part != otherPart) {
				return part < otherPart ? -1 : 1;
			}
		}
		return 0;
	}
}
