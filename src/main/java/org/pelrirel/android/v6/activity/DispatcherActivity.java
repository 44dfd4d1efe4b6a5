/*
 * Hosts one IOView fragment in main_container and serves as callback for the controllers and for
 * that view. Controller results go to navigateToView. ViewConfigurations maps the view class name
 * to an activity class: for this class the view is updated in place or replaced; for another, the
 * current view is told it goes to the background, and then that activity is started for
 * REQUEST_VIEW. When the started activity's view closes it returns its params, and onResultOK
 * refreshes the shown view with them. While the activity is resumed, the shown view also gets
 * connectivity changes, and it gets key and back events plus progress and failure signals.
 */
package org.pelrirel.android.v6.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.downloadutils.NetworkUtil;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.view.IOView;
import org.pelrirel.android.v6.util.ViewConfigurations;

/**
 * Hosts one view at a time and dispatches the controllers' results: a result for a view of this
 * activity is shown here, a result for a view of another activity starts that activity with the
 * extras "view_class", "entity" and "view_params".
 */
public class DispatcherActivity extends SoundFxActivity implements
		IOController.IOControllerCallback, IOView.OnViewClosedListener,
		IOView.OnViewCreatedListener {

	/**
	 * Request code of activities started by navigateToView; any other code belongs to a screen the
	 * view itself started.
	 */
	private static final int REQUEST_VIEW = 1;

	/**
	 * The one shown view, replaced by attachView and null only before the first attach.
	 */
	protected IOView<Serializable, ?> view;
	protected ViewGroup fragmentRoot;
	/**
	 * Set by the first onViewCreated, so "on_next_view_shown" is broadcast once per activity
	 * instance.
	 */
	private boolean viewShown;

	/**
	 * Registered only between onResume and onPause, so the view hears no network changes while
	 * paused.
	 */
	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (view != null) {
				if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
					view.onNetworkLost();
				} else {
					view.onNetworkReconnect();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated before setContentView so subclasses can wrap or replace the root in
		// initContentView.
		View root = getLayoutInflater().inflate(getContentLayoutId(), null);
		fragmentRoot = (ViewGroup) root.findViewById(R.id.main_container);
		initContentView(root);
		String viewClassName = getIntent().getStringExtra("view_class");
		Bundle params = getIntent().getBundleExtra("view_params");
		// A missing or unknown "view_class" makes createView throw, so the activity cannot start
		// without a valid view.
		attachView(createView(viewClassName, params), viewClassName, getCallbackSafeFragmentManager());
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(connectivityReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets updateViews read the new entity extras instead of those of the
		// first launch.
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from a started view activity refreshes the view; a cancelled one is
		// ignored.
		if (requestCode == REQUEST_VIEW && resultCode == RESULT_OK) {
			onResultOK(data);
		} else if (requestCode != REQUEST_VIEW && view != null) {
			// A screen the shown view started, as a store's purchase screen, answers the view.
			((Fragment) view).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A view of an activity started from here was closed; its result refreshes the shown view.
	 */
	protected void onResultOK(Intent intent) {
		if (view != null) {
			// The closing activity's params, or null when it passed none.
			view.refresh(intent != null ? intent.getBundleExtra("view_params") : null);
		}
	}

	protected void initContentView(View root) {
		setContentView(root);
	}

	protected int getContentLayoutId() {
		return R.layout.activity_dispatcher;
	}

	protected boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Hands the shown view the entity and params this activity was started or navigated with. An
	 * activity started to refresh its view ("refresh_view", as after a logout) updates it even
	 * without an entity.
	 */
	@SuppressWarnings("unchecked")
	protected <E extends Serializable> void updateViews() {
		// The extras are removed once used, so a later onViewCreated, e.g. after the view is
		// recreated, does not apply the same entity twice.
		E entity = (E) getIntent().getSerializableExtra("entity");
		if (entity != null || getIntent().getBooleanExtra("refresh_view", false)) {
			getIntent().removeExtra("entity");
			getIntent().removeExtra("refresh_view");
			view.update(entity);
			view.showMessagesAndErros();
		}
	}

	protected <E extends Serializable> void navigateToView(String viewClassName, E entity,
			Bundle params) {
		final Class<? extends DispatcherActivity> activityClass = ViewConfigurations
				.getActivityClassFor(viewClassName);
		// Same activity and same view class: the view is updated in place; another class replaces
		// the fragment, and the entity and params go on the intent so updateViews hands them over
		// when the new view reports itself created.
		if (activityClass.equals(getClass())) {
			if (view != null && viewClassName.equals(view.getClass().getCanonicalName())) {
				updateCurrentView(entity, params);
			} else {
				getIntent().putExtra("entity", entity);
				getIntent().putExtra("view_params", params);
				attachView(createView(viewClassName, params), viewClassName,
						getCallbackSafeFragmentManager());
			}
		} else {
			final Intent intent = new Intent(this, activityClass);
			intent.putExtra("view_class", viewClassName);
			intent.putExtra("entity", entity);
			intent.putExtra("view_params", params);
			// The other activity starts only after the current view reports that it has prepared
			// for the background.
			view.onGoingBackground(viewClassName, new IOView.OnGoingBackgroundCallback() {
				@Override
				public void onPrepareForBackgroundFinished() {
					startActivityForResult(intent, REQUEST_VIEW);
				}
			});
		}
	}

	protected <E extends Serializable> void updateCurrentView(E entity, Bundle params) {
		if (params != null) {
			view.setParams(params);
		}
		view.update(entity);
		view.showMessagesAndErros();
	}

	@SuppressWarnings("unchecked")
	protected IOView<Serializable, ?> createView(String viewClassName, Bundle params) {
		IOView<Serializable, ?> newView;
		try {
			// Needs a public no-argument constructor; any reflection failure, including a null
			// name, becomes an IllegalArgumentException naming the class.
			newView = (IOView<Serializable, ?>) Class.forName(viewClassName).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("No view " + viewClassName, e);
		}
		newView.setParams(params);
		newView.setOnViewClosedListener(this);
		newView.setOnViewCreatedListener(this);
		return newView;
	}

	protected <E extends Serializable> void attachView(IOView<Serializable, ?> view,
			String viewClassName, FragmentManager fm) {
		// The view class name is the fragment tag.
		fm.beginTransaction().replace(R.id.main_container, (Fragment) view, viewClassName).commit();
		this.view = view;
		// Runs the commit now, so the fragment is attached before callers use view, as
		// onStartAsyncCall does with setLoading.
		fm.executePendingTransactions();
	}

	protected void playBackgroundSound() {
		if (view != null) {
			playMusic(view.getViewMusic());
		}
	}

	/**
	 * The first view shown by this activity tells the activity that started it.
	 */
	@Override
	public void onViewCreated() {
		updateViews();
		if (!viewShown) {
			viewShown = true;
			sendBroadcast(new Intent("on_next_view_shown"));
		}
	}

	@Override
	public void onViewClosedByBack(Bundle data) {
		closeActivity(data);
	}

	@Override
	public void onViewClosedByClose(Bundle data) {
		closeActivity(data);
	}

	private void closeActivity(Bundle data) {
		// Back and close both end with RESULT_OK, so the starting activity refreshes its view
		// either way.
		setResult(RESULT_OK, new Intent().putExtra("view_params", data));
		finish();
	}

	@Override
	public void onBackPressed() {
		if (view != null) {
			view.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (view != null) {
			view.onKeyDown(keyCode);
		}
		// The view sees every key, but the activity's default handling still runs.
		return super.onKeyDown(keyCode, event);
	}

	public void showProgressDialog() {
		if (view != null) {
			view.showProgressDialog();
		}
	}

	public void hideProgressDialog() {
		if (view != null) {
			view.hideProgressDialog();
		}
	}

	@Override
	public void onStartAsyncCall() {
		showProgressDialog();
	}

	/**
	 * The view is opened before its entity arrives and shows itself loading until then.
	 */
	@Override
	public void onStartAsyncCall(String viewClassName, Bundle params) {
		// Only a view hosted here can be shown early in its loading state; for another activity
		// the progress dialog covers the wait.
		if (getClass().equals(ViewConfigurations.getActivityClassFor(viewClassName))) {
			navigateToView(viewClassName, null, params);
			view.setLoading(true);
		} else {
			showProgressDialog();
		}
	}

	@Override
	public <TE extends Serializable> void onResult(ViewAndModel<TE> viewAndModel) {
		navigateToView(viewAndModel.getViewClassName(), viewAndModel.getEntity(),
				viewAndModel.getParams());
	}

	@Override
	public void onFinishAsyncCall() {
		hideProgressDialog();
	}

	@Override
	public void onFailure() {
		// The root is re-enabled so the player can retry after the no-connection message.
		if (view != null) {
			view.enableRoot();
			view.showErrorMessage(R.string.no_connection);
		}
	}
}
