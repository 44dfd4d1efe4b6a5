package org.pelrirel.android.v6.mvc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.LoginActivity;
import org.pelrirel.android.v6.gson.GsonFactory;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.view.login.LoginScreenView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AbstractViewTest {

	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		GameLauncher.prepareHost();
		activity = (LoginActivity) GameLauncher.start(new Intent(RuntimeEnvironment.getApplication(),
				LoginActivity.class).putExtra("view_class", LoginScreenView.class.getCanonicalName()));
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity shows a reply carrying the given part, as a controller's result. */
	private DialogFragment show(String reply, String dialogTag) {
		BaseEntity entity = GsonFactory.getGson().fromJson(reply, BaseEntity.class);
		activity.onResult(new ViewAndModel<BaseEntity>(LoginScreenView.class, entity));
		idle(100);
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
	}

	@Test
	public void messagesAreShownByTheirType() {
		show("{\"messages\":[{\"type\":1,\"text\":\"Well done\"}]}", null);
		assertEquals("Well done", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_text)).getText().toString());
		String[][] dialogs = { { "2", "notice_dialog" }, { "3", "error_dialog" },
				{ "4", "confirmation_dialog" } };
		for (String[] dialog : dialogs) {
			DialogFragment shown = show("{\"messages\":[{\"type\":" + dialog[0] + ",\"text\":\"Text\"}]}",
					dialog[1]);
			assertNotNull(dialog[1], shown);
			shown.dismiss();
			idle(100);
		}
		assertNotNull(show("{\"error\":{\"message\":\"Broken\"},\"messages\":[{\"type\":2,\"text\":\"x\"}]}",
				"error_dialog"));
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("notice_dialog"));
	}

	@Test
	public void loadingDialogShowsOnlyForALongCall() {
		LoginScreenView view = (LoginScreenView) activity.getSupportFragmentManager()
				.findFragmentById(R.id.main_container);
		view.showProgressDialog();
		idle(300);
		view.hideProgressDialog();
		idle(100);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));

		view.showProgressDialog();
		idle(400);
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
		view.hideProgressDialog();
		idle(100);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
	}
}
