/*
 * Checks how the app offers, downloads, stores and mounts the image packs announced in a capital
 * reply. capitalWithDownloads places packs on the test GameServer and builds a reply that lists
 * them. returningGuest logs a saved guest in to receive that reply, and the tests then follow the
 * confirm dialog through to the village. Downloaded packs land in packsFolder, the app's expansion
 * path, where later logins find them. pack and packsFolder are public so other tests can build
 * expansion files the same way. The After hook drops the reply a test set, so later tests do not
 * get this download list.
 */
package org.pelrirel.android.v6.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.capitalWith;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePacksTest {

	/** A pack as the server keeps it: a zip holding one entry of the module. */
	public static byte[] pack(String entry, byte[] content) throws Exception {
		// Built fully in memory. Closing the ZipOutputStream writes the zip's central directory,
		// so the bytes form a complete zip only after close.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(entry));
		zip.write(content);
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/** The expansion folder of the app, as the packs are looked for in it. */
	public static File packsFolder() {
		return new File(XAPKHelper.getApkExpansionPath(RuntimeEnvironment.getApplication()));
	}

	/**
	 * The returning guest's capital, asking for the units and village packs of the realm's view
	 * (1), which the stand-in serves; 2.5 MB announced.
	 */
	private static String capitalWithDownloads() throws Exception {
		GameServer server = GameLauncher.server();
		server.setFile("/packs/units.1.3.obb", pack("units/mdpi/img_ip1.png", new byte[] { 1 }));
		// Phones get the 80 % village pack.
		server.setFile("/packs/village.1.2_80.obb", pack("village/mdpi/tile.png", new byte[] { 2 }));
		// capitalWith takes key-value pairs. downloads gives each module's pack id, version and
		// path. The village path names the file without "_80", while the server holds only the
		// "_80" file. totalSize is 3276800 bytes, and viewConfig asks for pack 1 of every module.
		return capitalWith("downloads", "[{\"module\":\"units\",\"imagePackId\":\"1\",\"version\":\"3\","
				+ "\"path\":\"" + server.getHost() + "/packs/units.1.3.obb\"},"
				+ "{\"module\":\"village\",\"imagePackId\":\"1\",\"version\":\"2\","
				+ "\"path\":\"" + server.getHost() + "/packs/village.1.2.obb\"}]",
				"totalSize", "3276800", "viewConfig", "{\"village\":1,\"peopleFaces\":1,"
				+ "\"developments\":1,\"globalMap\":1,\"units\":1,\"quests\":1,\"tutorial\":1,"
				+ "\"animationView\":1}");
	}

	private static Activity returningGuest() throws Exception {
		// Each call is a fresh login with the saved guest name, so the download offer comes up
		// again unless a stored preference stops it.
		return tap(toLogin(SplashLoginView.GEUST_USERNAME_KEY, "Guest4821"), R.id.start_game_btn);
	}

	@After
	public void serveTheCapitalAgain() throws Exception {
		// Sets the 1018 reply back to null after each test, so a download list set by one test
		// does not reach the next.
		GameLauncher.server().setReply("1018", null);
	}

	@Test
	public void missingPacksAreDownloadedAndMountedForTheRealm() throws Exception {
		GameLauncher.server().setReply("1018", capitalWithDownloads());
		Activity activity = returningGuest();
		assertEquals("New images for the game are ready (2.5 MB). Download them now?",
				((TextView) dialog(activity, "ConfirmDownloadDialog").getDialog()
						.findViewById(R.id.dialog_message)).getText().toString());
		// The dialog's view with id 0 accepts the download.
		dialog(activity, "ConfirmDownloadDialog").getDialog().findViewById(0).performClick();
		activity = follow(activity);
		assertEquals("1102", lastMethod());
		// supportedViews maps each module to its pack id, and each pack id to the version now on
		// disk.
		assertEquals("{\"units\":{\"1\":\"3\"},\"village\":{\"1\":\"2\"}}",
				lastParams().get("supportedViews").toString());
		assertEquals("MainGameActivity / VillageView", screen(activity));
		// File.list gives no fixed order, so the names are sorted before comparing. The village
		// file is stored without the "_80" suffix.
		String[] packs = packsFolder().list();
		Arrays.sort(packs);
		assertEquals("[units.1.3.obb, village.1.2.obb]", Arrays.toString(packs));

		// Entering a realm mounts the packs its view asks for.
		activity = tap(toLogin("username", "emperor", "password", "secret1"), R.id.start_game_btn);
		((ViewGroup) activity.findViewById(R.id.choose_realm_player_realms)).getChildAt(1)
				.performClick();
		activity = follow(activity);
		// Only the last request the server recorded is checked, and it must be method 1031.
		JsonObject enterRealm = GameLauncher.server().getRequests().get(
				GameLauncher.server().getRequests().size() - 1);
		assertEquals("1031", enterRealm.get("method").getAsString());
		assertEquals("MainGameActivity / VillageView", screen(activity));
		// Mounted paths are absolute paths into packsFolder: 6 and 7 give the units and village
		// packs, and 3 gives null.
		assertEquals(new File(packsFolder(), "units.1.3.obb").getAbsolutePath(),
				PelriRelV6App.getMountedAssetPath(6));
		assertEquals(new File(packsFolder(), "village.1.2.obb").getAbsolutePath(),
				PelriRelV6App.getMountedAssetPath(7));
		assertNull(PelriRelV6App.getMountedAssetPath(3));
	}

	@Test
	public void skippedPacksAreOfferedAgainUntilNeverAsked() throws Exception {
		GameLauncher.server().setReply("1018", capitalWithDownloads());
		Activity activity = returningGuest();
		// The view with id 1 skips the download for now; the login still goes on with 1101 and
		// ends in the village.
		dialog(activity, "ConfirmDownloadDialog").getDialog().findViewById(1).performClick();
		activity = follow(activity);
		assertEquals("1101", lastMethod());
		assertEquals("MainGameActivity / VillageView", screen(activity));

		activity = returningGuest();
		// Choosing never stores show_download_images as false in the shared preferences, which the
		// assertion below reads back.
		dialog(activity, "ConfirmDownloadDialog").getDialog()
				.findViewById(R.id.dialog_confirm_download_never).performClick();
		activity = follow(activity);
		assertEquals("1101", lastMethod());
		assertFalse(SharedPreferencesUtil.getBoolean("show_download_images", true));

		// The third login still reaches the village with 1101, and no pack was ever written. list
		// returns null while the folder does not exist, which is counted as 0 here.
		activity = returningGuest();
		assertEquals("1101", lastMethod());
		assertEquals("MainGameActivity / VillageView", screen(activity));
		assertEquals(0, packsFolder().list() == null ? 0 : packsFolder().list().length);
	}

	@Test
	public void anInstalledPhoneVillagePackIsNotOfferedAgain() throws Exception {
		GameLauncher.server().setReply("1018", capitalWithDownloads());
		// The folder must exist first, because FileOutputStream does not create parent folders.
		packsFolder().mkdirs();
		// As a download left them: the village pack renamed without "_80".
		for (String name : new String[] { "units.1.3.obb", "village.1.2.obb" }) {
			// Both files get the same units zip, so the test relies on their names being present
			// in the folder.
			FileOutputStream out = new FileOutputStream(new File(packsFolder(), name));
			out.write(pack("units/mdpi/img_ip1.png", new byte[] { 1 }));
			out.close();
		}
		Activity activity = returningGuest();
		// With both packs present, no download dialog is shown and the login goes straight to 1101
		// and the village.
		assertNull(dialog(activity, "ConfirmDownloadDialog"));
		assertEquals("1101", lastMethod());
		assertEquals("MainGameActivity / VillageView", screen(activity));
	}
}
