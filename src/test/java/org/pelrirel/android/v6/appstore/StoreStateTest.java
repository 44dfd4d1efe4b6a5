package org.pelrirel.android.v6.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.capitalWith;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.farsitel.bazaar.IUpdateCheckService;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the app-store states. The upgrade dialog opens the build's store page. Cafe Bazaar's
 * update check opens no page when it reports 638 and opens the bazaar page when it reports 639.
 * Every Store value, started as the app starts it when it works on the Application, yields its
 * page link and whether it requires login. Opened pages are read from the next activity intent
 * queued on the application.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreStateTest {

	/** The page the app sent the player to last, or null. */
	private static String pageOpened() {
		// Each call takes the queued intent off the queue, so a second call returns the one after
		// it or null.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return page == null ? null : page.getDataString();
	}

	/** Cafe Bazaar installed, its update check naming this version. */
	private static void installBazaar(final long latestVersionCode) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo bazaar = new PackageInfo();
		bazaar.packageName = CafeBazaarStoreState.PACKAGENAME_CAFE_BAZAAR;
		// Installing a package under Bazaar's name makes it known to the package manager, and
		// binding the update-check intent then yields this stub.
		shadowOf(app.getPackageManager()).installPackage(bazaar);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND")
						.setPackage(CafeBazaarStoreState.PACKAGENAME_CAFE_BAZAAR),
				new ComponentName(CafeBazaarStoreState.PACKAGENAME_CAFE_BAZAAR, "UpdateCheckService"),
				new IUpdateCheckService.Stub() {
					@Override
					public long getVersionCode(String packageName) {
						// Only the app's own package gets the given version code; any other
						// package gets 0.
						return "org.pelrirel.android.v6".equals(packageName) ? latestVersionCode : 0;
					}
				});
	}

	@Test
	public void upgradeOpensTheBuildsStoreAndBazaarOffersANewerVersion() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// Overrides the 1018 reply with capital data that carries an update message, and
			// resets it to null in finally so that later tests get the server's usual reply.
			server.setReply("1018", capitalWith("updateAppMessage", "\"A new version is out.\""));
			Activity village = toVillage();
			dialog(village, "UpgradeDialog").getDialog().findViewById(111).performClick();
			assertEquals("market://details?id=org.pelrirel.android.v6", pageOpened());
		} finally {
			server.setReply("1018", null);
		}

		// Started as PelriRelV6App starts a store state that works on the Application.
		Application app = RuntimeEnvironment.getApplication();
		AppStoreState bazaar = ReleaseConfigurations.Store.CAFE_BAZAAR.state();
		// Bazaar's state works on the Application, so init is given the app rather than an
		// activity.
		assertEquals(Application.class, bazaar.getContextType());
		installBazaar(638);
		bazaar.init(app);
		idle(100);
		// With 638 reported, no store page is opened.
		assertNull(pageOpened());

		installBazaar(639);
		bazaar.init(app);
		idle(100);
		// With 639 reported, Bazaar's details page is opened.
		assertEquals("bazaar://details?id=org.pelrirel.android.v6", pageOpened());
	}

	@Test
	public void everyStoreStartsAsTheAppStartsItAndHasItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StringBuilder stores = new StringBuilder();
		for (ReleaseConfigurations.Store store : ReleaseConfigurations.Store.values()) {
			AppStoreState state = store.state();
			// Only states that work on the Application are started and stopped before their page
			// is opened; the others open their page without init.
			if (Application.class.equals(state.getContextType())) {
				state.init(app);
				idle(100);
				state.destroy(app);
			}
			state.goToAppPage(app);
			// CN360 requires login and opens no page, so its line reads "login null".
			stores.append(store).append(state.requiresLogin() ? " login " : " ")
					.append(pageOpened()).append('\n');
		}
		assertEquals("GOOGLE_PLAY market://details?id=org.pelrirel.android.v6\n"
				+ "OPERA market://details?id=org.pelrirel.android.v6\n"
				+ "YANDEX market://details?id=org.pelrirel.android.v6\n"
				+ "PLAYPHONE market://details?id=org.pelrirel.android.v6\n"
				+ "AMAZON amzn://apps/android?p=org.pelrirel.android.v6\n"
				+ "XIAOMI mimarket://details?id=org.pelrirel.android.v6\n"
				+ "CN360 login null\n"
				+ "CAFE_BAZAAR bazaar://details?id=org.pelrirel.android.v6\n"
				+ "VKONTAKTE market://details?id=org.pelrirel.android.v6\n"
				+ "SOFTONIC market://details?id=org.pelrirel.android.v6\n"
				+ "MOBI_SYSTEMS market://details?id=org.pelrirel.android.v6\n", stores.toString());
	}
}
