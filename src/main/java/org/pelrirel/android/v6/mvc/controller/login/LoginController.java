/*
 * Drives the login, partner login, guest, registration and language flows, and most public methods
 * either build a ViewAndModel for a view at once or start an async service whose callback turns
 * the server answer into the next screen. Service results reach the UI by two routes:
 * callback.onResult with a view class to show, or updateListener.updateReceived with the raw
 * result for the current view to handle. A successful login leads to the realm chooser, or to the
 * capital for an account that was just registered. Any capital entered through goToCapital carries
 * the push registration flag.
 */
package org.pelrirel.android.v6.mvc.controller.login;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.authentication.UserSingleton;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;
import org.pelrirel.android.v6.mvc.entity.login.LoginForgotPasswordEntity;
import org.pelrirel.android.v6.mvc.entity.login.register.LoginRegistrationEmailEntity;
import org.pelrirel.android.v6.mvc.entity.login.register.LoginRegistrationPassEntity;
import org.pelrirel.android.v6.mvc.entity.login.register.LoginRegistrationUserEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.StartupAsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.chooseRealm.ChooseRealmAsyncService;
import org.pelrirel.android.v6.mvc.service.login.LoginAsyncService;
import org.pelrirel.android.v6.mvc.service.login.language.ChangeLanguageAsyncService;
import org.pelrirel.android.v6.mvc.service.login.language.LoginLanguageAsyncService;
import org.pelrirel.android.v6.mvc.view.chooserealm.ChooseRealmView;
import org.pelrirel.android.v6.mvc.view.login.LoginForgotPasswordView;
import org.pelrirel.android.v6.mvc.view.login.LoginScreenView;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationEmailView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationFacebookView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationPassView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationUserView;
import org.pelrirel.android.v6.pushnotification.PushNotifications;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;

public class LoginController extends AbstractController {

    /**
     * Starts a credential login. On success the credentials held in params are stored and the
     * realm list is loaded; on failure the LoginEntity goes to updateListener with the same params
     * so the current screen can react. A null result does nothing, and nothing happens once the
     * callback is null.
     */
    public void login(String username, String password, final Bundle params, final Map<String, Map<String, String>> supportedViews, final boolean fromLoginScreen) {
        LoginAsyncService loginAsyncService = AsyncServiceFactory.getLoginService(new AbstractAsyncServiceCallback(callback) {

            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                if (callback != null) {
                    LoginEntity loginEntity = (LoginEntity) result;
                    if (loginEntity != null) {
                        if (loginEntity.getSuccess()) {
                            // Saving comes before loading the realm list. The values stored are
                            // the Bundle's username and password entries, not the username and
                            // password arguments, so a caller wanting them saved must put them in
                            // params too.
                            saveUserAndPass(params);
                            loadChooseRealm(supportedViews);
                        } else {
                            updateListener.updateReceived(result, params);
                        }
                    }

                }
            }
        });
        loginAsyncService.login(username, password);
    }

    /**
     * Does nothing for a null Bundle; a missing key yields null from getString, which is passed on
     * as is.
     */
    private void saveUserAndPass(Bundle params) {
        if (params != null) {
            String userNameToSave = params.getString("username");
            String passwordToSave = params.getString("password");
            SharedPreferencesUtil.saveUsernameAndPassword(userNameToSave, passwordToSave);
        }
    }

    /**
     * Shortcut for partnerLogin with one fixed partner id.
     */
    public void xiaomiLogin(UserData userData, Map<String, Map<String, String>> supportedViews, boolean fromLoginScreen) {
        partnerLogin(userData, LoginAsyncService.PARTNER_XIAOMI, supportedViews, fromLoginScreen);
    }

    /**
     * Logs in with a partner account identified by partnerId. On success the login type is derived
     * from partnerId and processLogin picks the next screen; on failure the splash view is shown
     * with the failed entity and a flag asking it to offer registration.
     */
    public void partnerLogin(final UserData userData, final int partnerId, final Map<String, Map<String, String>> supportedViews, boolean fromLoginScreen) {

        LoginAsyncService loginAsyncService = AsyncServiceFactory.getLoginService(new AbstractAsyncServiceCallback(callback) {
            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                if (callback != null) {
                    LoginEntity entity = (LoginEntity) result;
                    boolean isSuccess = entity.getSuccess();
                    if (isSuccess) {
                        // Set only on success, so a failed partner attempt leaves the login type
                        // in UserSingleton as it was.
                        UserSingleton.getInstance().setLoginType(UserSingleton.LoginType.fromPartnerId(partnerId));
                        processLogin(entity, supportedViews);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("param_show_register_dialog", true);
                        // For this one partner the bundle also carries the userData that was sent,
                        // under its own key; for any other partner only the register flag is set.
                        if (partnerId == LoginAsyncService.PARTNER_FACEBOOK) {
                            //Param to facebook registration
                            bundle.putSerializable("io_facebook_registration_user_data", userData);
                        }
                        ViewAndModel<LoginEntity> model = new ViewAndModel<LoginEntity>(SplashLoginView.class, entity, bundle);
                        callback.onResult(model);
                    }
                }
            }
        });
        loginAsyncService.partnerLogin(userData, partnerId);
    }

    /**
     * Clears the stored guest username first, then sends a newly registered account straight to
     * its capital with JUST_REGISTERED set, and any other account to the realm chooser.
     */
    private void processLogin(LoginEntity entity, Map<String, Map<String, String>> supportedViews) {
        SharedPreferencesUtil.removePreference("org.pelrirel.android.v6.GUEST_USERNAME");
        boolean justRegistered = entity.isJustRegistered();
        if (justRegistered) {
            Bundle justRegisteredBundle = new Bundle();
            justRegisteredBundle.putBoolean("JUST_REGISTERED", justRegistered);
            loadCapital(justRegisteredBundle);
        } else {
            loadChooseRealm(supportedViews);
        }
    }

    /**
     * The capital entered from the login screens also registers the device for push messages.
     */
    @Override
    public void goToCapital(VillageEntity village, Bundle params) {
        // A null params is replaced so the push flag can still be set before the base class takes
        // over.
        if (params == null) {
            params = new Bundle();
        }
        params.putBoolean(PushNotifications.SEND_PUSH_IDS, true);
        super.goToCapital(village, params);
    }

    /**
     * Loads the realms for the given supportedViews map and shows them in ChooseRealmView; the map
     * is passed through unchanged.
     */
    public void loadChooseRealm(final Map<String, Map<String, String>> supportedViews) {
        ChooseRealmAsyncService chooseRealmService = AsyncServiceFactory.createAsyncService(ChooseRealmAsyncService.class, new AbstractAsyncServiceCallback(callback) {
            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                if (callback != null) {
                    ViewAndModel<ChooseRealmEntity> model = new ViewAndModel<ChooseRealmEntity>(
                            ChooseRealmView.class, (ChooseRealmEntity) result);
                    callback.onResult(model);
                }
            }
        });
        chooseRealmService.load(supportedViews);
    }

    /**
     * Shows the partner registration view with no model; everything it gets travels in the bundle.
     */
    public void openFacebookRegistration(Bundle bundle) {
        ViewAndModel<LoginRegistrationUserEntity> model = new ViewAndModel<LoginRegistrationUserEntity>(LoginRegistrationFacebookView.class, null, bundle);
        callback.onResult(model);
    }

    public void loadForgotPasswordView() {
        ViewAndModel<LoginForgotPasswordEntity> model = new ViewAndModel<LoginForgotPasswordEntity>(LoginForgotPasswordView.class, null);
        callback.onResult(model);
    }

    /**
     * Sends the current app language to the language service first and opens the user-name
     * registration step only when it answers; the result itself is ignored.
     */
    public void loadRegister() {
        ChangeLanguageAsyncService changeLanguageAsyncService = AsyncServiceFactory.createAsyncService(ChangeLanguageAsyncService.class, new AbstractAsyncServiceCallback(callback) {
            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                ViewAndModel<LoginRegistrationUserEntity> model = new ViewAndModel<LoginRegistrationUserEntity>(LoginRegistrationUserView.class, null);
                callback.onResult(model);
            }
        });
        changeLanguageAsyncService.load(PelriRelV6App.getLanguage());
    }

    /**
     * Fetches the language data for the login screen and hands the raw result to updateListener
     * with no params, so the current view updates instead of a new view being shown.
     */
    public void loadLanguage() {
        LoginLanguageAsyncService loginLanguageAsyncService = AsyncServiceFactory.createAsyncService(LoginLanguageAsyncService.class, new AbstractAsyncServiceCallback(callback) {
            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                updateListener.updateReceived(result, null);
            }
        });
        loginLanguageAsyncService.load();
    }

	/*
     * Registration methods
	 */

    public void loadRegisterEmail(String user, String pass, String email) {
        // Each registration step carries the values gathered so far in a bundle under upper-case
        // keys: the user step gets USERNAME, the password step adds PASSWORD and the email step
        // adds EMAIL, each with no model.
        Bundle bundle = new Bundle();
        bundle.putString("USERNAME", user);
        bundle.putString("PASSWORD", pass);
        bundle.putString("EMAIL", email);
        ViewAndModel<LoginRegistrationEmailEntity> model = new ViewAndModel<LoginRegistrationEmailEntity>(LoginRegistrationEmailView.class, null, bundle);
        callback.onResult(model);
    }

    public void loadRegisterPass(String user, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("USERNAME", user);
        bundle.putString("PASSWORD", password);
        ViewAndModel<LoginRegistrationPassEntity> model = new ViewAndModel<LoginRegistrationPassEntity>(LoginRegistrationPassView.class, null, bundle);
        callback.onResult(model);
    }

    public void loadRegisterUser(String user) {
        Bundle bundle = new Bundle();
        bundle.putString("USERNAME", user);
        ViewAndModel<LoginRegistrationUserEntity> model = new ViewAndModel<LoginRegistrationUserEntity>(LoginRegistrationUserView.class, null, bundle);
        callback.onResult(model);
    }

    /*
	 * End of registration methods
	 */

    public void changeLanguage(final String newLanguage) {
        // The app language is set only inside the service callback, after the server has answered
        // for newLanguage; updateListener is checked for null before the result is passed on.
        ChangeLanguageAsyncService changeLanguageAsyncService = AsyncServiceFactory.createAsyncService(ChangeLanguageAsyncService.class, new AbstractAsyncServiceCallback(callback) {
            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                PelriRelV6App.setLanguage(newLanguage);
                if (updateListener != null) {
                    updateListener.updateReceived(result, null);
                }
            }
        });
        changeLanguageAsyncService.load(newLanguage);
    }

    public void changeLanguageInLoginScreen(final String newLanguage) {
        // Same change of language, but the login screen view is then shown again with no model
        // instead of the result going to updateListener.
        ChangeLanguageAsyncService changeLanguageAsyncService = AsyncServiceFactory.createAsyncService(ChangeLanguageAsyncService.class, new AbstractAsyncServiceCallback(callback) {
            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                PelriRelV6App.setLanguage(newLanguage);
                ViewAndModel<Serializable> model = new ViewAndModel<Serializable>(LoginScreenView.class, null);
                callback.onResult(model);
            }
        });
        changeLanguageAsyncService.load(newLanguage);
    }

    public void guestRegister(Map<String, Map<String, String>> supportedViews) {
        // Creates a guest account for the given supportedViews; the result goes to updateListener
        // for the current view to handle.
        LoginAsyncService loginAsyncService = AsyncServiceFactory.createAsyncService(LoginAsyncService.class, new AbstractAsyncServiceCallback(callback) {

            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                updateListener.updateReceived(result, null);
            }

        });
        loginAsyncService.guestRegister(supportedViews);
    }

    public void guestLogin(String username, @Param("supportedViews") Map<String, Map<String, String>> supportedViews) {
        // Logs in as an existing guest by username, with the result handled the same way as in
        // guestRegister.
        LoginAsyncService loginAsyncService = AsyncServiceFactory.createAsyncService(LoginAsyncService.class, new AbstractAsyncServiceCallback(callback) {

            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                updateListener.updateReceived(result, null);
            }

        });
        loginAsyncService.guestLogin(username, supportedViews);
    }

    public void loginScreen(Bundle params) {
        // Shows the login screen with no model, passing params through to the view.
        ViewAndModel<Serializable> viewAndModel = new ViewAndModel<Serializable>(LoginScreenView.class, null, params);
        callback.onResult(viewAndModel);
    }

    public void sendInitialData(String type, Map<String, Integer> resolution, String operatingSystem, double screenSize, String token, String advertisingId, String langCode) {
        // Sends the device and startup details in one call and shows the splash view with the
        // answer; the result must be a LoginEntity or the cast fails.
        StartupAsyncService initialDataAsyncService = AsyncServiceFactory.createAsyncService(StartupAsyncService.class, new AbstractAsyncServiceCallback(callback) {
            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                ViewAndModel<LoginEntity> viewAndModel = new ViewAndModel<LoginEntity>(SplashLoginView.class, (LoginEntity) result);
                callback.onResult(viewAndModel);
            }
        });
        initialDataAsyncService.sendInitialData(type, resolution, operatingSystem, screenSize, token, advertisingId, langCode);
    }

}
