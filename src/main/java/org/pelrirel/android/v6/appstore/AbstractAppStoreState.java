package org.pelrirel.android.v6.appstore;

import android.app.Activity;
import android.content.Context;

import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.util.ReleaseUtil;
import org.pelrirel.android.v6.util.TypeResolver;

/**
 * A store without a login of its own. The app page opens in the store's app when one is
 * installed, otherwise on its web site. I is the context init and destroy expect.
 */
public abstract class AbstractAppStoreState<I extends Context> implements AppStoreState<I> {

	private final AppStoreRequestHandler storeRequest;
	private final AppStoreRequestHandler webRequest;

	/**
	 * Either handler may be null; a state with neither has no app page to open.
	 */
	public AbstractAppStoreState(AppStoreRequestHandler storeRequest,
			AppStoreRequestHandler webRequest) {
		this.storeRequest = storeRequest;
		this.webRequest = webRequest;
	}

	@Override
	public UserData getCurrentUser() {
		return null;
	}

	@Override
	public boolean requiresLogin() {
		return false;
	}

	@Override
	public void login(Activity activity, StoreLoginListener listener) {
		// Such a store has no account, so there is no user to hand to the listener.
	}

	@Override
	public void goToAppPage(Context context) {
		String packageName = ReleaseUtil.getPackageName(context);
		if (storeRequest == null || !storeRequest.openAppPage(context, packageName)) {
			if (webRequest != null) {
				webRequest.openAppPage(context, packageName);
			}
		}
	}

	/**
	 * The class the subclass gives for I.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Class<I> getContextType() {
		return (Class<I>) TypeResolver.resolveRawArguments(AbstractAppStoreState.class, getClass())[0];
	}
}
