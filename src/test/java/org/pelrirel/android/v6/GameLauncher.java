package org.pelrirel.android.v6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.activity.SoundService;
import org.pelrirel.android.v6.billing.cafebazaar.CafeBazaarBillingManager;
import org.pelrirel.android.v6.config.ConfigService;
import org.pelrirel.android.v6.distribution.ZipSingleton;
import org.pelrirel.android.v6.mvc.service.AsyncServiceInvocationHandler;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the game as its host would: the stand-in server runs, the config host points at it, the
 * manifest's launcher activity starts and every activity it starts follows. Each screen shown is
 * printed and saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class GameLauncher {

	/**
	 * How long a screen stays unchanged before following ends; a screen to save also waits in the
	 * game's time, until its animations are over.
	 */
	private static final long QUIET_MILLIS = 2000;
	private static final long QUIET_GAME_MILLIS = 10000;
	/** The longest wait for a call under way: the client's timeout and its retries. */
	private static final long CALL_MILLIS = 30000;

	private static GameServer server;
	private static final Map<Activity, Activity> STARTERS = new HashMap<Activity, Activity>();

	/**
	 * The stand-in server, started once; each call points the config host at it, since tests of
	 * another configuration run in a sandbox with a server of its own.
	 */
	public static synchronized GameServer server() throws Exception {
		if (server == null) {
			server = new GameServer();
		}
		System.setProperty(ConfigService.CONFIG_HOST_PROPERTY, server.getHost());
		return server;
	}

	@Test
	public void start() throws Exception {
		server();
		List<String> screens = new ArrayList<String>();
		follow(launch(), screens, true);
		for (String screen : screens) {
			System.out.println("Screen: " + screen);
		}
	}

	/**
	 * Does what a device does for the app: it binds the music service and the billing service of
	 * the stores installed (Google Play's, and Cafe Bazaar's), and its frames come every 16 ms of
	 * the clock that the looper advances, so endless animations cannot hold the looper. As in a new
	 * process, no call of an earlier test is under way.
	 */
	public static void prepareHost() {
		callsOfThisProcess().clear();
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), SoundService.class),
				Robolectric.setupService(SoundService.class).onBind(null));
		String[][] stores = { { "com.android.vending.billing.InAppBillingService.BIND", "com.android.vending" },
				{ CafeBazaarBillingManager.IAB_HELPER_INTENT_ACTION_CAFEBAZAAR,
						CafeBazaarBillingManager.IAB_HELPER_INTENT_PACKAGE_CAFEBAZAAR } };
		for (String[] store : stores) {
			Intent bind = new Intent(store[0]).setPackage(store[1]);
			ResolveInfo billing = new ResolveInfo();
			billing.serviceInfo = new ServiceInfo();
			billing.serviceInfo.packageName = store[1];
			billing.serviceInfo.name = InAppBillingService.class.getName();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(bind, billing);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					bind, new ComponentName(store[1], billing.serviceInfo.name), new InAppBillingService());
		}
	}

	/**
	 * Starts the manifest's launcher activity, as in a new process: the splash has not sent the
	 * device info yet, nor has the village offered its special offer or asked a guest to register,
	 * no feature is known to be locked and no expansion file is open.
	 */
	public static Activity launch() throws Exception {
		prepareHost();
		forget(SplashLoginView.class, "initialRequestSent");
		forget(VillageView.class, "specialOfferShown");
		forget(PelriRelV6App.class, "showGuestRegister");
		PelriRelV6App.setLockedFeatures(null);
		forget(ZipSingleton.class, "mainZipFile");
		ZipSingleton.clearFileReferences();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	private static void forget(Class<?> owner, String onceFlag) throws Exception {
		Field flag = owner.getDeclaredField(onceFlag);
		flag.setAccessible(true);
		flag.set(null, flag.getType() == boolean.class ? Boolean.FALSE : null);
	}

	/**
	 * Runs the main looper, starting each activity that is started and going back to its starter
	 * when it finishes, until neither the screen nor the server has changed for a while. Adds the
	 * screens shown to the list in order ("Activity / View"), saving each when asked, and returns
	 * the last activity.
	 */
	public static Activity follow(Activity activity, List<String> screens, boolean save)
			throws Exception {
		Activity shownActivity = null;
		long quietSince = System.currentTimeMillis();
		long quietGameSince = SystemClock.uptimeMillis();
		long followSince = System.currentTimeMillis();
		while (callsUnderWay() && System.currentTimeMillis() - followSince < CALL_MILLIS
				|| System.currentTimeMillis()
				- Math.max(quietSince, server().getLastAnswerMillis()) < QUIET_MILLIS
				|| save && SystemClock.uptimeMillis() - quietGameSince < QUIET_GAME_MILLIS) {
			String screen = describe(activity);
			if (screens.isEmpty() || !screens.get(screens.size() - 1).equals(screen)) {
				if (save && shownActivity != null) {
					save(shownActivity, screens);
				}
				screens.add(screen);
				shownActivity = activity;
				quietSince = System.currentTimeMillis();
				quietGameSince = SystemClock.uptimeMillis();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Activity started = start(next);
				STARTERS.put(started, activity);
				activity = started;
				// Its first screen is shown on a later turn of the looper, however long it took.
				quietSince = System.currentTimeMillis();
			} else if (activity.isFinishing() && STARTERS.containsKey(activity)) {
				// Back in the activity that started it, which gets its result.
				Activity starter = STARTERS.remove(activity);
				shadowOf(starter).receiveResult(activity.getIntent(), shadowOf(activity)
						.getResultCode(), shadowOf(activity).getResultIntent());
				activity = starter;
			}
			Thread.sleep(20);
		}
		if (save) {
			save(shownActivity, screens);
		}
		return activity;
	}

	/**
	 * Whether a call of the game has not finished yet; a slow answer, or one that the HTTP client
	 * gets only on a retry, may come after the screen has been quiet for a while.
	 */
	public static boolean callsUnderWay() {
		return !callsOfThisProcess().isEmpty();
	}

	private static Set<?> callsOfThisProcess() {
		try {
			Field pending = AsyncServiceInvocationHandler.class.getDeclaredField("pendingResponseHandlers");
			pending.setAccessible(true);
			return (Set<?>) pending.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	private static String describe(Activity activity) {
		String screen = activity.getClass().getSimpleName();
		if (activity instanceof FragmentActivity) {
			Fragment view = ((FragmentActivity) activity).getSupportFragmentManager()
					.findFragmentById(R.id.main_container);
			if (view != null) {
				screen += " / " + view.getClass().getSimpleName();
			}
		}
		return screen;
	}

	/** Saves the last of the screens as it looks now, when it is about to be left. */
	private static void save(Activity activity, List<String> screens) throws Exception {
		String name = screens.size() + "-" + screens.get(screens.size() - 1).replace(" / ", "-");
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
