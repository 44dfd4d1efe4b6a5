/*
 * Drives the language controls and the decorative fighter scene on the login screen. `init` looks
 * up views, wires the click and list listeners and loads the animations; after that the host
 * starts and stops the figure animations and shows or hides the language button. A language list
 * arrives in `updateReceived` as a `LoginLanguageEntity`, which fills `items` and the list
 * adapter. Picking a row marks it selected, and `setLocale` applies it through the
 * `LoginController` and shared preferences. The controller must be set before the language dialog
 * opens, because `showLanguageDialog` calls `loadLanguage` on it, and the figure animation
 * strategy is fixed once in the constructor by screen type.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.login.language.LoginLanguageEntity;
import org.pelrirel.android.v6.util.AnimationListeningAdapter;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.IconUtils;

/**
 * Serves as its own click listener for the language and close buttons, and as the update listener
 * that receives language data or other updates from the map controller.
 */
public class LoginUIHelper implements View.OnClickListener,
        GlobalMapController.OnUpdateReceivedListener {

    /**
     * All four language animations are loaded only in the non-CAFE_BAZAAR branch of `init` and
     * stay null for that store.
     */
    private Animation hideLangContainerAnimation;
    private Animation langContainerAnimation;
    private Animation langBtnAnimation;
    private Animation langBtnHideAnimation;

    private String url = "http://devXX.studio.example/game_v6/api/api.php";
    private String devUrl = "http://dev-v5.studio.example/game/game_mobile/android/version6.3.8/api/api.php";
    private String testUrl = "http://www18.studio.example/game/game_mobile/android/version6.3.8/api/api.php";

    private EditText server;
    private LoginController controller;
    private ListView langListView;

    /**
     * Host callback; every call site null-checks `stupidity`, so leaving it unset simply drops
     * these notifications.
     */
    public interface StupidInterface {
        void hideProgressDialog();

        void showProgressDialog();

        void onActionInProgressChanged(boolean inProgress);
    }

    private StupidInterface stupidity;
    private ImageButton langBtn;
    private RelativeLayout langContainer;
    private ImageView frontHorseman;
    private ImageView spearmanWarrior;
    private ImageView mainWarrior;
    private ImageView mainHorseman;
    private ImageView backHorseman;
    private ImageView dustOne;
    private ImageView dustTwo;
    private Button closeBtnLangContainer;
    private Activity activity;

    private TextView loginVersionId;
    /**
     * Replaced by each `LoginLanguageEntity` that arrives and null until then; list row positions
     * index straight into it because the adapter is built from the same order.
     */
    private LoginLanguageEntity.LanguagesItem[] items;
    /**
     * Turns true as soon as the show animation starts, but false only when the hide animation
     * ends.
     */
    private boolean isLangDialogShown = false;
    /**
     * Starts true so that the first `showLangBtn` call makes the button visible and animates it
     * in.
     */
    private boolean langBtnHidden = true;

    private LoginAnimationState animationState;

    public LoginUIHelper(final Activity activity) {
        this.activity = activity;
        // Tablets get `LoginFightScene` and everything else gets the looping phone scene; the
        // choice holds for the life of this object.
        animationState = DisplayUtil.isTablet(activity) ? new LoginFightScene() : new PhoneAnimationState();
    }

    public void setController(final LoginController controller) {
        this.controller = controller;
    }

    /**
     * ON_CLICK LISTENERS
     */
    @Override
    public void onClick(final View v) {
        // Dispatches by view id. The language button toggles on `isLangDialogShown`, so a tap
        // during the hide animation still counts as shown and starts another close.
        switch (v.getId()) {
            case R.id.lang_btn:
                if (isLangDialogShown()) {
                    closeLanguageDialog();
                } else {
                    showLanguageDialog();
                }
                break;
            case R.id.change_server:
                onChangeServerClick();
                break;
            case R.id.bDev:
                onDevClick();
                break;
            case R.id.bTest:
                onTestClick();
                break;
            case R.id.lang_close_btn:
                closeLanguageDialog();
                break;
        }
    }

    /**
     * init() - method for assigning values to the representing views
     */
    public void init(final View v, final boolean hasNetwork, final boolean fromSettings, final int versionCode) {
        // The debug container is settled first, before the store-dependent branch below, so it is
        // handled the same way for every store.
        initDevelopmentButtons(v, versionCode);

        loginVersionId = (TextView) v.findViewById(R.id.login_verison_id);
        // Joins the two literals with a dot, so the label reads `v.6.3.8`.
        String versionStr = String.format("%s.%s", "v", "6.3.8");
        loginVersionId.setText(versionStr);

        langBtn = (ImageButton) v.findViewById(R.id.lang_btn);
        // For CAFE_BAZAAR the language list, container, close button and figure views are never
        // looked up, and the animations are never loaded. Methods that touch them therefore check
        // the store or `forceLanguage` first. On phones the soldiers layout is also made invisible
        // for this store.
        if (ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
            if (!DisplayUtil.isTablet(activity)) {
                v.findViewById(R.id.soldiers_layout).setVisibility(View.INVISIBLE);
            }
            langBtn.setVisibility(View.GONE);
            changeVersionNamePosition(R.dimen.login_version_id_margin_top_cafe_bazaar, R.dimen.login_version_id_margin_right_cafe_bazaar);

        } else {
            langListView = (ListView) v.findViewById(R.id.lang_list_container);
            langListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(final AdapterView<?> parent,
                                                final View view, final int position, final long id) {

                            // Keeps exactly one row selected by clearing every flag and then
                            // setting the tapped position. The dialog starts closing before
                            // `setLocale` reads the flags back, and `items` is already set because
                            // rows exist only once `updateReceived` has built the adapter from it.
                            for (int i = 0; i < items.length; i++) {
                                items[i].setIsSelected(false);
                            }
                            items[position].setIsSelected(true);
                            closeLanguageDialog();
                            setLocale(hasNetwork, fromSettings);
                        }
                    });

            langContainer = (RelativeLayout) v
                    .findViewById(R.id.lang_dialog_container);
            frontHorseman = (ImageView) v
                    .findViewById(R.id.horseman_front_login_view);
            spearmanWarrior = (ImageView) v.findViewById(R.id.warrior_one_login);
            mainWarrior = (ImageView) v.findViewById(R.id.warrior_main_login_view);
            mainHorseman = (ImageView) v.findViewById(R.id.horseman_main_login_view);
            backHorseman = (ImageView) v.findViewById(R.id.horseman_back_login_view);
            dustOne = (ImageView) v.findViewById(R.id.dust_one_login);
            dustTwo = (ImageView) v.findViewById(R.id.dust_two_login_view);

            langBtn.setOnClickListener(this);

            closeBtnLangContainer = (Button) v.findViewById(R.id.lang_close_btn);
            closeBtnLangContainer.setOnClickListener(this);

            hideLangContainerAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_hide_lang_container_animation);

            langContainerAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_show_lang_dialog_animation);

            langBtnAnimation = AnimationUtils.loadAnimation(activity, R.anim.login_show_lang_btn_animation);

            langBtnHideAnimation = AnimationUtils.loadAnimation(activity, R.anim.login_hide_lang_btn_animation);
            // Sets GONE only after the hide animation has played, so the button stays visible
            // while it slides out.
            langBtnHideAnimation.setAnimationListener(new AnimationListeningAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    langBtn.setVisibility(View.GONE);
                }
            });

            // Runs only in this branch, so for CAFE_BAZAAR the animation strategy is never
            // initialised.
            animationState.init(v);
        }
    }

    private void changeVersionNamePosition(int marginTopResId, int marginRightResId) {
        // Replaces all four margins: left and bottom become 0, and top and right come from the
        // given dimension resources converted to whole pixel offsets.
        ViewGroup.MarginLayoutParams versionLParams = (ViewGroup.MarginLayoutParams) loginVersionId.getLayoutParams();
        int marginTop = activity.getResources().getDimensionPixelOffset(marginTopResId);
        int marginRight = activity.getResources().getDimensionPixelOffset(marginRightResId);
        versionLParams.setMargins(0, marginTop, marginRight, 0);
        loginVersionId.setLayoutParams(versionLParams);
    }

    private void setLocale(final boolean hasNetwork,
                           final boolean fromSettings) {
        // Does nothing when no language list has arrived or the store forces a language. Only the
        // first selected item is used, because the loop breaks after it.
        if (items != null && !ReleaseConfigurations.CURRENT_STORE.forceLanguage()) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].getIsSelected()) {
                    String newLanguage = items[i].getCode();
                    String currentLanguage = PelriRelV6App.getLanguage();
                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(PelriRelV6App
                                    .getInstance());
                    SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
                    String guestLoginLanguage = currentLanguage;
                    // Example: the current language is en and de is selected. The controller gets
                    // `changeLanguage(de)`, and with network `newDefaultLanguage=de` is written
                    // synchronously via commit, the locale is switched and the progress dialog is
                    // hidden. Selecting en again skips all of this.
                    if (!newLanguage.equals(currentLanguage)) {
                        controller.changeLanguage(newLanguage);
                        guestLoginLanguage = newLanguage;
                        if (hasNetwork) {
                            sharedPrefsEditor.putString("newDefaultLanguage",
                                    newLanguage);
                            sharedPrefsEditor.commit();
                            CustomLocaleUtil.setLocale(newLanguage,
                                    PelriRelV6App.getRealmType());
                            if (stupidity != null) {
                                stupidity.hideProgressDialog();
                            }
                        }
                    }
                    // From settings, the guest language is stored as the new code when it changed
                    // and as the current one otherwise. It is written asynchronously with apply on
                    // the same editor the commit used.
                    if (fromSettings) {
                        sharedPrefsEditor.putString(
                                "guest_login_language",
                                guestLoginLanguage);
                        sharedPrefsEditor.apply();
                    }
                    break;
                }
            }
        }
    }

    public void closeLanguageDialog() {
        // The end listener is installed again on every call, replacing the previous one. When the
        // animation ends the container becomes invisible, the shown flag clears and the host hears
        // that no action is in progress.
        langContainer.startAnimation(hideLangContainerAnimation);

        hideLangContainerAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                langContainer.clearAnimation();
                isLangDialogShown = false;
                langContainer.setVisibility(View.INVISIBLE);
                if (stupidity != null) {
                    stupidity.onActionInProgressChanged(false);
                }
            }
        });
    }

    public void showLangBtn() {
        // `langBtnHidden` stops repeated calls from replaying the show animation on a button that
        // is already visible.
        if (!ReleaseConfigurations.CURRENT_STORE.forceLanguage()) {
            if (langBtnHidden) {
                langBtn.setVisibility(View.VISIBLE);
                langBtn.startAnimation(langBtnAnimation);
                langBtnHidden = false;
            }
        }
    }

    public void hideLangBtn() {
        if (!ReleaseConfigurations.CURRENT_STORE.forceLanguage()) {
            if (!langBtnHidden) {
                // The visibility change to GONE comes from the listener installed in `init` when
                // this animation ends, not from here.
                langBtn.startAnimation(langBtnHideAnimation);
                langBtnHidden = true;
            }
        }
    }

    /**
     * Moves the main warrior 10dp right, and both figures 150dp down. The -120dp right margin lets
     * the front horseman extend past its parent's right edge. Every value goes through `pxFromDp`,
     * so the offsets scale with screen density.
     */
    public void setHpdiDevicesProperties() {
        if (!ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainWarrior
                    .getLayoutParams();
            params.setMargins(DisplayUtil.pxFromDp(10, activity),
                    DisplayUtil.pxFromDp(150, activity), 0, 0);
            mainWarrior.setLayoutParams(params);

            params = (ViewGroup.MarginLayoutParams) frontHorseman.getLayoutParams();
            params.setMargins(0, DisplayUtil.pxFromDp(150, activity),
                    DisplayUtil.pxFromDp(-120, activity), 0);
            frontHorseman.setLayoutParams(params);
        }
    }

    /**
     * Removes all seven figure and dust views from the layout instead of animating them at this
     * density.
     */
    public void setMdpiDevicesProperties() {
        if (!ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
            mainWarrior.setVisibility(View.GONE);
            frontHorseman.setVisibility(View.GONE);
            spearmanWarrior.setVisibility(View.GONE);
            backHorseman.setVisibility(View.GONE);
            dustOne.setVisibility(View.GONE);
            mainHorseman.setVisibility(View.GONE);
            dustTwo.setVisibility(View.GONE);
        }
    }

    /**
     * The strategy chosen in the constructor does the work; the store check keeps this off views
     * and animations that `init` never set up.
     */
    public void startAnimations() {
        if (!ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
            animationState.startAnimations();
        }
    }

    /**
     * Makes `a` repeat without a repeat count by restarting it on `v` each time it ends. Setting
     * this listener replaces any listener already on `a`.
     */
    private void bindListenerToAnimation(final View v, final Animation a) {
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                v.startAnimation(a);
            }
        });
    }

    private void initDevelopmentButtons(final View v, final int versionCode) {
        View loginDebugContainer = v.findViewById(R.id.login_debug_container);
        if ("Production".equals("Production")) {
            loginDebugContainer.setVisibility(View.GONE);
        } else {
            loginDebugContainer.setVisibility(View.VISIBLE);
            Button changeServer = (Button) v.findViewById(R.id.change_server);
            changeServer.setOnClickListener(this);

            server = (EditText) v.findViewById(R.id.server);

            Button bTest = (Button) v.findViewById(R.id.bTest);
            bTest.setOnClickListener(this);

            Button bDev = (Button) v.findViewById(R.id.bDev);
            bDev.setOnClickListener(this);

            TextView buildVersion = (TextView) v.findViewById(R.id.buildVersion);
            // Shows the fixed API version above the installed version code, for example `API:
            // 6.3.8` then `APK: 42` on the next line.
            buildVersion.setText("API: 6.3.8\nAPK: " + versionCode);
        }
    }

    /**
     * Picks the small flag icon for the app's current language code; `updateReceived` calls it
     * again for every update that is not a language list.
     */
    public void setLanguageFlag() {
        if (!ReleaseConfigurations.CURRENT_STORE.forceLanguage()) {
            String language = PelriRelV6App.getLanguage();
            langBtn.setImageResource(IconUtils.getSmallFlagIcon(language));
        }
    }

    public boolean isLangDialogShown() {
        return isLangDialogShown;
    }

    /**
     * The flag turns true before loading is requested, and the list is filled once a
     * `LoginLanguageEntity` reaches `updateReceived`. When the show animation ends, only the
     * in-progress callback fires and the shown flag is left as it is.
     */
    private void showLanguageDialog() {
        isLangDialogShown = true;
        controller.loadLanguage();
        langContainer.setVisibility(View.VISIBLE);
        langContainer.startAnimation(langContainerAnimation);

        langContainerAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                langContainer.clearAnimation();
                if (stupidity != null) {
                    stupidity.onActionInProgressChanged(false);
                }
            }
        });
    }

    public void setStupidity(final StupidInterface stupidity) {
        this.stupidity = stupidity;
    }

    private void onTestClick() {
        PelriRelV6App.setBaseURL(testUrl);
        Toast.makeText(activity, "Server was set to:  " + testUrl,
                Toast.LENGTH_SHORT).show();
    }

    private void onChangeServerClick() {
        String choosenServer = server.getText().toString();
        PelriRelV6App.setBaseURL(url.replace("XX", choosenServer));
        Toast.makeText(activity,
                "Server was set to:  " + url.replace("XX", choosenServer),
                Toast.LENGTH_SHORT).show();
    }

    private void onDevClick() {
        PelriRelV6App.setBaseURL(devUrl);
        Toast.makeText(activity, "Server was set to:  " + devUrl,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears only the language button and the figure strategy; any running dialog container
     * animation is left alone.
     */
    public void stopAnimations() {
        if (!ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
            langBtn.clearAnimation();
            animationState.stopAnimations();
        }
    }

    @Override
    public <E extends Serializable, C extends IOController> void updateReceived(Object update, Bundle param) {
        if(!ReleaseConfigurations.CURRENT_STORE.forceLanguage()) {
            if(stupidity != null) {
                stupidity.hideProgressDialog();
            }

            if(update instanceof LoginLanguageEntity) {
                LoginLanguageEntity result = (LoginLanguageEntity) update;
                items = result.getLanguages();
                List<LoginLanguageEntity.LanguagesItem> langList = new ArrayList<LoginLanguageEntity.LanguagesItem>(
                        Arrays.asList(items));
                LanguageListAdapter adapter = new LanguageListAdapter(activity,
                        langList);
                langListView.setAdapter(adapter);
            } else {
                setLanguageFlag();
            }
        }
    }

    /**
     * Strategy for the background figures: `init` receives the inflated login view once, then
     * start and stop drive the figure animations.
     */
    public interface LoginAnimationState {
        void init(View view);
        void startAnimations();
        void stopAnimations();
    }

    /**
     * Phone scene where each figure loops its own animation, on an Animation instance of its own.
     */
    private class PhoneAnimationState implements LoginAnimationState {

        /**
         * Seven separate instances, one per figure view, because `bindListenerToAnimation` gives
         * each instance a listener tied to a single view.
         */
        private Animation frontHorsemanAnimation;
        private Animation warriorsAnimation;
        private Animation mainWarriorAnimation;
        private Animation backHorsmanAnimation;
        private Animation mainHorsemanAnimation;
        private Animation dustOneAnimation;
        private Animation dustTwoAnimation;

        /**
         * Runs from `LoginUIHelper.init` after the figure views have been looked up, because each
         * listener captures the view it is given at binding time.
         */
        @Override
        public void init(View view) {
            frontHorsemanAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_fron_horseman_animation);
            warriorsAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_warriors_animation);
            // An Animation keeps only one listener, so each warrior loops on its own instance.
            mainWarriorAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_warriors_animation);
            backHorsmanAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_back_horseman_animation);
            mainHorsemanAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_main_horseman_animation);
            dustOneAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_dust_one_animation);
            dustTwoAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.login_dust_two_animation);

            initAnimationListeners();
        }

        private void initAnimationListeners() {
            bindListenerToAnimation(dustTwo, dustTwoAnimation);
            bindListenerToAnimation(dustOne, dustOneAnimation);
            bindListenerToAnimation(frontHorseman, frontHorsemanAnimation);
            bindListenerToAnimation(mainWarrior, mainWarriorAnimation);
            bindListenerToAnimation(spearmanWarrior, warriorsAnimation);
            bindListenerToAnimation(backHorseman, backHorsmanAnimation);
            bindListenerToAnimation(mainHorseman, mainHorsemanAnimation);
        }

        /**
         * Starts each of the seven views on its own instance; each one then restarts itself
         * through the listener bound in `initAnimationListeners`.
         */
        @Override
        public void startAnimations() {
            dustTwo.startAnimation(dustTwoAnimation);
            dustOne.startAnimation(dustOneAnimation);
            frontHorseman.startAnimation(frontHorsemanAnimation);
            spearmanWarrior.startAnimation(warriorsAnimation);
            mainWarrior.startAnimation(mainWarriorAnimation);
            backHorseman.startAnimation(backHorsmanAnimation);
            mainHorseman.startAnimation(mainHorsemanAnimation);
        }

        @Override
        public void stopAnimations() {
            mainHorseman.clearAnimation();
            backHorseman.clearAnimation();
            spearmanWarrior.clearAnimation();
            mainWarrior.clearAnimation();
            frontHorseman.clearAnimation();
            dustOne.clearAnimation();
            dustTwo.clearAnimation();
        }
    }
}
