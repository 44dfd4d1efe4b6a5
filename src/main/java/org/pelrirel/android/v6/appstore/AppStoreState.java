package org.pelrirel.android.v6.appstore;

import android.app.Activity;
import android.content.Context;

import org.pelrirel.android.v6.appstore.cn360.CN360AppStoreState;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.config.ReleaseConfigurations;

public interface AppStoreState<I extends Context> {
    UserData getCurrentUser();

    boolean requiresLogin();

    void login(Activity activity, StoreLoginListener listener);

    void init(I context);

    void destroy(I context);

    void goToAppPage(Context context);

    Class<I> getContextType();

    /**
     * Only success is reported through this listener.
     */
    interface StoreLoginListener {
        void onLoginSuccess(UserData userData);
    }

    class Creator {

        /**
         * Returns a raw AppStoreState. For example, CAFE_BAZAAR gives a CafeBazaarStoreState, and
         * any store without a case gives a GooglePlayStoreState built with that store's payment
         * provider id. A null store makes the switch throw NullPointerException.
         */
        public static AppStoreState create(ReleaseConfigurations.Store store) {
            AbstractAppStoreState state;

            switch (store) {
                case GOOGLE_PLAY:
                    state = new GooglePlayStoreState();
                    break;
                case OPERA:
                    state = new OperaAppStoreState();
                    break;
                case YANDEX:
                    state = new YandexAppStoreState();
                    break;
                case XIAOMI:
                    state = new XiaomiAppStoreState();
                    break;
                case CN360:
                    state = new CN360AppStoreState();
                    break;
                case AMAZON:
                    state = new AmazonAppStoreState();
                    break;
                case SOFTONIC:
                    state = new SoftonicAppStoreState();
                    break;
                case CAFE_BAZAAR:
                    state = new CafeBazaarStoreState();
                    break;
                default:
                    state = new GooglePlayStoreState(store.getPaymentProviderId());
            }
            return state;
        }
    }
}
