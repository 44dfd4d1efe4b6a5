/*
 * Store state for Cafe Bazaar, which does anything only when the Bazaar app is installed. init
 * binds to Bazaar's update-check service and also sets up a Cafe Bazaar billing manager. When
 * setup succeeds it marks billing as available and queries the inventory, and it disposes the
 * manager after a failure or after a consume. The service connection reads the latest version code
 * once, opens the app page when the store has a newer one and then unbinds itself. destroy unbinds
 * only if the binding is still marked as held.
 */
package org.pelrirel.android.v6.appstore;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.farsitel.bazaar.IUpdateCheckService;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.billing.BillingManager;
import org.pelrirel.android.v6.billing.ProductDetails;
import org.pelrirel.android.v6.billing.cafebazaar.CafeBazaarBillingManager;
import org.pelrirel.android.v6.util.ReleaseUtil;
import org.pelrirel.android.v6.util.Tags;

public class CafeBazaarStoreState extends AbstractAppStoreState<Application> {
    public static final String PACKAGENAME_CAFE_BAZAAR = "com.farsitel.bazaar";
    public static final String SERVICE_UPDATE_CHECK_ACTION = ".service.UpdateCheckService.BIND";
    private static final String TAG = Tags.getTag(CafeBazaarStoreState.class);

    private UpdateServiceConnection versionCheckConnection;

    public CafeBazaarStoreState() {
        // Passes two request handlers to the base class, a bazaar: scheme URI and an https web
        // URL, each with a %s slot in its format.
        super(new AppStoreRequestHandler("bazaar://details?", "id=%s"),
                new AppStoreRequestHandler("https://cafebazaar.ir/", "app/%s"));
    }

    private void initVersionService(Context context) {
        long appVersionCode = ReleaseUtil.getVersionCode(context);
        versionCheckConnection = new UpdateServiceConnection(context, appVersionCode);
        // The action is the package name joined to the suffix,
        // "com.farsitel.bazaar.service.UpdateCheckService.BIND". setPackage makes the intent
        // explicit, which bindService requires for service intents on Android 5.0 and later.
        Intent intent = new Intent(PACKAGENAME_CAFE_BAZAAR + SERVICE_UPDATE_CHECK_ACTION);
        intent.setPackage(PACKAGENAME_CAFE_BAZAAR);
        // A binding that is still pending is bound too, so that destroy unbinds it.
        versionCheckConnection.mBound = context.bindService(intent, versionCheckConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void init(Application context) {
        // If Bazaar is not installed, nothing is bound and the billing flag is left untouched.
        if (ReleaseUtil.appInstalled(context, PACKAGENAME_CAFE_BAZAAR)) {
            initVersionService(context);
            final CafeBazaarBillingManager manager = new CafeBazaarBillingManager();
            manager.setUp(context, new BillingManager.OnSetupFinishedListener() {

                @Override
                public void onSetupDone() {
                    // The flag is set as soon as setup succeeds, before the inventory query
                    // returns.
                    PelriRelV6App.setGoogleBillingAvailable(true);
                    manager.queryInventory(null, true, new BillingManager.OnQueryInventoryFinishedListener() {

                        // A successful query keeps the manager alive. Only failures and consume
                        // results dispose it.
                        @Override
                        public void onQueryInventoryDone(Map<String,
                                ProductDetails> productDetails) {
                        }

                        @Override
                        public void onQueryInventoryFailed(String errorMessage) {
                            manager.dispose(null);
                        }

                        @Override
                        public void onConsumeDone() {
                            manager.dispose(null);
                        }

                        @Override
                        public void onConsumeFailed(String errorMessage) {
                            manager.dispose(null);
                        }
                    });
                }

                @Override
                public void onSetupFailed(String errorMessage) {
                    manager.dispose(null);
                }
            });

        }
    }

    @Override
    public void destroy(Application context) {
        // unbindService throws IllegalArgumentException for a connection that is not registered.
        // The mBound check skips that call after the connection has unbound itself or was never
        // bound.
        if ((versionCheckConnection != null) && versionCheckConnection.mBound) {
            context.unbindService(versionCheckConnection);
        }
        // Clearing the field makes a second destroy do nothing.
        versionCheckConnection = null;
    }

    /**
     * A non-static inner class, so it can call the outer state's goToAppPage.
     */
    private class UpdateServiceConnection implements ServiceConnection {
        /**
         * Holds the bindService result, then true on connect and false after self-unbind or
         * disconnect. destroy reads it to decide whether to unbind.
         */
        private boolean mBound;
        private final long appVersionCode;
        private IUpdateCheckService service;
        /**
         * A weak reference, so a pending connection does not keep the context alive.
         */
        private WeakReference<Context> contextRef;

        public UpdateServiceConnection(Context context, long appVersionCode) {
            this.appVersionCode = appVersionCode;
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder boundService) {
            mBound = true;
            service = IUpdateCheckService.Stub.asInterface(boundService);

            Context ctx = contextRef.get();
            if (ctx != null) {
                try {
                    String pckgName = ReleaseUtil.getPackageName(ctx);
                    long latestVersionCode = service
                            .getVersionCode(pckgName);
                    // For example, an installed version code of 41 and a store version code of 42
                    // opens the app page, while 42 against 42 does nothing.
                    if (latestVersionCode > appVersionCode) {
                        goToAppPage(ctx);
                    }
                    Log.e(TAG, "pckgname "
                            + pckgName
                            + " latestVersionCode: "
                            + latestVersionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unbinds after a single check, even when the lookup threw. This runs only while
                // the context is still alive, and otherwise the binding and mBound stay as they
                // are.
                ctx.unbindService(this);
                mBound = false;
            }
            Log.e(TAG, "onServiceConnected(): Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the service stub so it is not used after the connection is lost.
            mBound = false;
            service = null;
            Log.e(TAG, "onServiceDisconnected(): Disconnected");
        }
    }
}
