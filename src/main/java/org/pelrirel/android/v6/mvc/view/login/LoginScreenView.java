/*
 * Drives the login screen: it checks the typed username and password, hashes the password and
 * passes both to the controller, and it starts social partner logins through services from
 * AuthenticationMultiton keyed by partner id. The same partner ids receive this fragment's
 * view-start, view-stop and activity-result calls, so each partner service sees the lifecycle it
 * needs. The clickOnce flag blocks further clicks once one click is handled, until a callback, a
 * dialog close, onResume, refresh or a controller update clears it. Controller results come back
 * through updateReceived, which opens the language dialog or shows a login error. Locale changes
 * re-apply the texts, the flag icon and the right-to-left alignment.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Locale;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.SoundFxActivity;
import org.pelrirel.android.v6.authentication.AuthenticationMultiton;
import org.pelrirel.android.v6.authentication.AuthenticationService;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.authentication.odnk.AuthenticationServiceOdnkImpl;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.custom.view.CustomPasswordField;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.DialogScreen;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.Message;
import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;
import org.pelrirel.android.v6.mvc.entity.login.language.LoginLanguageEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.DigestUtil;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.IconUtils;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;

public class LoginScreenView extends AbstractView<Serializable, LoginController> implements View.OnClickListener,
		GlobalMapController.OnUpdateReceivedListener {
	/**
	 * Bundle key in the view result; when present, the username is prefilled and focus moves to
	 * the password field.
	 */
	public static final String ARG_USERNAME = "arg_login_screen_username";
	/**
	 * Preference key written after an Odnoklassniki button click; it holds whether the Arabic
	 * variant was chosen.
	 */
	public static final String IS_ARABIC = "is_arabic";
    /**
     * Inclusive bounds checked by isValidUsernameAndPassword; for example a 3-character username
     * fails and a 4-character one passes.
     */
    public static final int MINIMUM_USERNAME_LENGTH = 4;
    public static final int MAXIMUM_USERNAME_LENGTH = 15;
    public static final int MINIMUM_PASSWORD_LENGTH = 6;
    public static final int MAXIMUM_PASSWORD_LENGTH = 20;

    private EditText usernameET;
	private CustomPasswordField passwordET;
	private Button loginBtn;
	private ImageButton languageBtn;

	private TextView usernameTv;
	private TextView passwordTv;
	private TextView promptMsgTv;

	private Button socialBtnOne;
	private Button socialBtnTwo;
	private Button socialBtnThree;
	private Button socialBtnFour;
	private boolean isArabicLogin;

	/**
	 * Panel holding the normal and Arabic Odnoklassniki buttons; the second social button toggles
	 * it.
	 */
	private LinearLayout odnoklassnikiRootLayout;
	private ImageButton odnoklassnikiNormal;
	private ImageButton odnoklassnikiArabic;

	public static final String HAS_PARTNER_LOGIN = "has_partner_login";
	/**
	 * Partner ids whose services get lifecycle calls. They match the social button tags 1, 2, 4
	 * and 6.
	 */
	private static final int[] AUTHENTICATION_PARTNER_IDS = {6, 2, 1, 4};

	/**
	 * Set by the first handled click, after which onClick ignores every click until one of the
	 * reset points clears it.
	 */
	private boolean clickOnce = false;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return "";
	}

	@Override
	protected int getViewLayoutId() {
		// The layout without social buttons is used when the current store lacks the
		// SOCIAL_PLATFORMS feature.
		return ReleaseConfigurations.CURRENT_STORE.supports(ReleaseConfigurations.Feature.SOCIAL_PLATFORMS)
				? R.layout.new_login_view : R.layout.new_login_view_no_socials;
	}

	@Override
	protected void initContainers(ViewGroup view) {
		super.initContainers(view);
		viewContainer.setBackgroundResource(0);
		viewContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy, so the listener lives exactly as long as
		// the fragment.
		PelriRelV6App.getInstance().registerLocaleChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

			// Every partner except id 4 gets onViewInitialized and then requestLogout with a null
			// callback, in that order.
			for (int id : AUTHENTICATION_PARTNER_IDS) {
				if (id != 4) {
					AuthenticationService service = AuthenticationMultiton.getService(id);
					service.onViewInitialized(this, savedInstanceState);
					service.requestLogout(this, savedInstanceState, null);
				}
			}

		return view;
	}

	@Override
	protected void initUI(View view) {
		// Registers this view so controller results reach updateReceived.
		controller.setUpdateReceivedListener(this);
		// Kept in the field because loginWithSocialPartner passes these params on to the partner
		// service.
		params = getViewResult();

		usernameTv = (TextView) view.findViewById(R.id.new_login_username_tv);
		passwordTv = (TextView) view.findViewById(R.id.new_login_password_tv);
		promptMsgTv = (TextView) view.findViewById(R.id.prompt_social_login);

		usernameET = (EditText) view.findViewById(R.id.new_login_username);
		passwordET = (CustomPasswordField) view.findViewById(R.id.new_login_password);
		passwordET.enableKeyboardHidingOnBack(true);
		// The size is already in pixels, so it is set with COMPLEX_UNIT_PX to avoid being scaled a
		// second time.
		float textSize = getResources().getDimensionPixelSize(R.dimen.login_screen_view_edit_text_size);
		passwordET.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		if (params != null && params.containsKey(ARG_USERNAME)) {
			String username = params.getString(ARG_USERNAME);
			usernameET.setText(username);
			passwordET.requestFocus();
			// Removed after use so a later initUI with the same result does not refill the
			// username.
			params.remove(ARG_USERNAME);
		}

		loginBtn = (Button) view.findViewById(R.id.new_login_login_btn);
		loginBtn.setOnClickListener(this);

		// initSocialButtons must run before setSocialButtonTexts, which uses the social buttons
		// without null checks.
		initLanguage(view);
		initSocialButtons(view);
		setSocialButtonTexts();
		initOdnoklassnikiButtons(view);

		// On phones only, the keyboard is kept open and the window pans instead of resizing.
		if (!DisplayUtil.isTablet(getActivity())) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		}

		checkRTLGravities();
	}

	/**
	 * Tablets keep the texts that come from the layout; this is re-run on locale change.
	 */
	private void setSocialButtonTexts() {
		if (!DisplayUtil.isTablet(getActivity())) {
			socialBtnOne.setText(getRealString(R.string.facebook));
			socialBtnTwo.setText(getRealString(R.string.odnoklassniki));
			socialBtnThree.setText(getRealString(R.string.vkontakte));
			socialBtnFour.setText(getRealString(R.string.yahoo));
		}
	}

	private void initLanguage(View view) {
		languageBtn = (ImageButton) view.findViewById(R.id.lang_btn_login_screen);
		// The language button is hidden when the store forces a language or on tablets; otherwise
		// it gets a click handler and the current flag.
		if (ReleaseConfigurations.CURRENT_STORE.forceLanguage() || DisplayUtil.isTablet(getActivity())) {
			languageBtn.setVisibility(View.GONE);
		} else {
			languageBtn.setOnClickListener(this);
			setLanguageFlag();
		}
	}
	
	private void initSocialButtons(View view) {
		socialBtnOne = (Button) view.findViewById(R.id.new_login_social_one);
		// Each tag is the partner id that loginWithSocialPartner reads: button one maps to 1, two
		// to 2, three to 4 and four to 6.
		socialBtnOne.setTag(Integer.valueOf(1));
		socialBtnOne.setOnClickListener(this);

		socialBtnTwo = (Button) view.findViewById(R.id.new_login_social_two);
		socialBtnTwo.setTag(Integer.valueOf(2));
		socialBtnTwo.setOnClickListener(this);

		socialBtnThree = (Button) view.findViewById(R.id.new_login_social_three);
		socialBtnThree.setTag(Integer.valueOf(4));
		socialBtnThree.setOnClickListener(this);

		socialBtnFour = (Button) view.findViewById(R.id.new_login_social_four);
		socialBtnFour.setTag(Integer.valueOf(6));
		socialBtnFour.setOnClickListener(this);
	}

    private void checkRTLGravities() {
    	// Null guard because onLocaleChanged also calls this and can run before initUI has found
    	// the views.
    	if(getActivity() != null && usernameET != null && socialBtnOne != null && socialBtnTwo != null && socialBtnThree != null && socialBtnFour != null) {
    		// In a left-to-right locale this gives CENTER_VERTICAL | LEFT, and RIGHT replaces LEFT
    		// for right-to-left.
    		int textGravity = CustomLocaleUtil.isRTL() ? Gravity.RIGHT : Gravity.LEFT;
    		textGravity = Gravity.CENTER_VERTICAL | textGravity;  
    		usernameET.setGravity(textGravity);
    		if(!DisplayUtil.isTablet(getActivity())){
    			socialBtnOne.setGravity(textGravity);
        		socialBtnTwo.setGravity(textGravity);
        		socialBtnThree.setGravity(textGravity);
        		socialBtnFour.setGravity(textGravity);
        		// Icons go on the reading-start side: left drawable in left-to-right locales,
        		// right drawable otherwise.
        		if(!CustomLocaleUtil.isRTL()){
        			socialBtnOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fb, 0, 0, 0);
        			socialBtnOne.setGravity(textGravity);
        			socialBtnTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.odnk, 0, 0, 0);
        			socialBtnThree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vk, 0, 0, 0);
        			socialBtnFour.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yahoo, 0, 0, 0);
        		}else{
        			socialBtnOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fb, 0);
        			socialBtnTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.odnk, 0);
        			socialBtnThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vk, 0);
        			socialBtnFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yahoo, 0);
        		}
    		}
    	}

	}

	@Override
	protected void updateUI() {

	}

	private void setLanguageFlag() {
		String language = PelriRelV6App.getLanguage();
		languageBtn.setImageResource(IconUtils.getSmallFlagIcon(language));
	}

	@Override
	public void onClick(View v) {
		// Only the first click passes; the flag stays set until a path such as a callback, dialog
		// close or resume clears it.
		if (!clickOnce) {
			clickOnce = true;
			switch (v.getId()) {
			case R.id.new_login_login_btn:
				doLogin();
				break;
			case R.id.new_login_social_one:
			case R.id.new_login_social_two:
			case R.id.new_login_social_three:
			case R.id.new_login_social_four:
				loginWithSocialPartner(v.getTag());
				break;
			case R.id.odnoklassniki_normal:
				isArabicLogin = false;
				// Login type 1 is the normal variant and 2 is the Arabic one; the preference is
				// saved after the request has started.
				doOdnkLogin(1);
				SharedPreferencesUtil.setBoolean(IS_ARABIC, isArabicLogin);
				break;
			case R.id.odnoklassniki_arabic:
				isArabicLogin = true;
				doOdnkLogin(2);
				SharedPreferencesUtil.setBoolean(IS_ARABIC, isArabicLogin);
				break;
			case R.id.lang_btn_login_screen:
				// The result comes back as a LoginLanguageEntity in updateReceived, which shows
				// the dialog and clears clickOnce.
				controller.loadLanguage();
				break;
			default:
				break;
			}
		}
	}

	private void loginWithSocialPartner(Object tag) {
        checkAvailableImagePacks();
		// The tag must be the Integer set in initSocialButtons; any other type makes this cast
		// throw.
		int tagInt = (Integer) tag;
		switch (tagInt) {
		case 2:
			// Odnoklassniki offers a choice between its normal and Arabic login
			showHideOdnkButtons();
			break;
		default:
			// Ids 1, 4 and 6 request a login directly from their own service.
			AuthenticationService service = AuthenticationMultiton.getService(tagInt);
			service.requestLogin(this, params, getLoginCallback(tagInt));
			break;
		}
	}

	/**
	 * partnerId is both saved as the last social login and passed to the controller; 3 is the
	 * Arabic id that doOdnkLogin passes.
	 */
	private AuthenticationService.LoginRequestCallback getLoginCallback(final int partnerId) {
		return new AuthenticationService.LoginRequestCallback() {
			@Override
			public void onSuccess(UserData userData) {
				// The Arabic Odnoklassniki login is saved as the regular Odnoklassniki one
				if (partnerId == 3) {
					SharedPreferencesUtil.saveSocialLogin(2);
				} else {
					SharedPreferencesUtil.saveSocialLogin(partnerId);
				}
				// clickOnce is not cleared on success, so the screen stays blocked until resume,
				// refresh or a controller update.
				controller.partnerLogin(userData, partnerId, supportedViews, true);
			}

			@Override
			public void onError(String error) {
				onSocialPartnerAuthenticationFailed(error);
			}

			@Override
			public void onCancel() {
				// A cancelled login frees the click gate and re-enables the root so the user can
				// try again.
				clickOnce = false;
				enableRoot();
			}
		};
	}

	/**
	 * Maps the login type to the callback id. Type 1 inits the normal variant and uses id 2, type
	 * 2 inits the Arabic variant and uses id 3, and any other type inits nothing and uses id 2.
	 */
	private void doOdnkLogin(int odnkLoginType) {
		AuthenticationServiceOdnkImpl okSrv = (AuthenticationServiceOdnkImpl)
				AuthenticationMultiton.getService(2);

		int odnkServiceType = 2;
		if (odnkLoginType == 1) {
			okSrv.initOdnk(this);
		} else if (odnkLoginType == 2) {
			odnkServiceType = 3;
			okSrv.initOdnkArab(this);
		}

		// This local Bundle hides the params field and carries only the login type to the service.
		Bundle params = new Bundle();
		params.putInt("param_odnk_login_type", odnkLoginType);
		okSrv.requestLogin(this, params, getLoginCallback(odnkServiceType));
	}

	private void showHideOdnkButtons() {
		// When hiding, tablets use INVISIBLE so the panel keeps its space, while phones use GONE
		// so it collapses.
		if (odnoklassnikiRootLayout.isShown()) {
			odnoklassnikiRootLayout.setVisibility(DisplayUtil.isTablet(getActivity()) ? View.INVISIBLE : View.GONE);
		} else {
			odnoklassnikiRootLayout.setVisibility(View.VISIBLE);
		}
		// Toggling the panel is not a login, so the gate is freed for the next choice.
		clickOnce = false;
	}

	/**
	 * All four bounds are inclusive; for example a 16-character username or a 5-character password
	 * is rejected.
	 */
	private boolean isValidUsernameAndPassword(String username, String password) {
		return username.length() >= MINIMUM_USERNAME_LENGTH
				&& username.length() <= MAXIMUM_USERNAME_LENGTH
				&& password.length() >= MINIMUM_PASSWORD_LENGTH
				&& password.length() <= MAXIMUM_PASSWORD_LENGTH;
	}

	private void doLogin() {
		String username = usernameET.getText().toString();
		String password = passwordET.getPassword().toString();
		if (isValidUsernameAndPassword(username, password)) {
			hideKeyboard();
			// The plain username and password go in the bundle, while the controller receives the
			// MD5 digest as a separate argument.
			Bundle params = new Bundle();
			params.putString("username", username);
			params.putString("password", password);
			String passwordMd5 = DigestUtil.md5(password);
			checkAvailableImagePacks();
			controller.login(username, passwordMd5, params, supportedViews, true);
		} else {
			// clickOnce stays set here; the dialog's button handler or close listener clears it.
			showTryAgainDialog(getActivity().getResources().getString(R.string.wrong_username_or_password));
		}
	}

	public void showTryAgainDialog(String msg) {
		// Bundle to send values to dialog
		Bundle bundle = new Bundle();
		bundle.putInt("positive_bnt_txt_id", R.string.forgot_password);
		bundle.putBoolean("positive_bnt", true);
		bundle.putInt("negative_btn_txt_id", R.string.try_again);
		bundle.putBoolean("negative_bnt", true);
		bundle.putBoolean("canceable", true);
		// A trailing period is replaced by a colon, for example "Wrong password." becomes "Wrong
		// password:". Text without a period just gets ":" appended.
		if (msg.endsWith(".")) {
			msg = msg.substring(0, msg.length() - 1);
			msg = CustomLocaleUtil.formatWithLocale("%s:", msg);
		} else {
			msg = CustomLocaleUtil.formatWithLocale("%s:", msg);
		}
		bundle.putString("msg_txt", msg);
		bundle.putBoolean("remove_bottom_divider", true);

		// Showing it
		BaseDialog dlg = DialogFactory.createBaseDialog(DialogScreen.DialogType.TWO_BUTTONS, bundle,
				new BaseDialog.DialogListener() {
					@Override
					public void onClick(BaseDialog dialog, Bundle arguments, int clickedViewId) {
						clickOnce = false;
						switch (clickedViewId) {
						// 111 opens the forgot-password view; 112 dismisses the dialog and clears
						// the password field for another attempt.
						case 111:
							controller.loadForgotPasswordView();
							break;
						case 112:
							dialog.dismiss();
							passwordET.setPassword("");
							break;
						default:
							break;
						}
					}
				});
		// Closed without a button (back, outside or its close button), it frees the screen too.
		dlg.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				clickOnce = false;
			}
		});
		dlg.show(getFragmentManager(), "ERROR");
	}

	private void initOdnoklassnikiButtons(View view) {
		odnoklassnikiRootLayout = (LinearLayout) view.findViewById(R.id.odnoklassniki_buttons_panel);

		odnoklassnikiNormal = (ImageButton) view.findViewById(R.id.odnoklassniki_normal);
		odnoklassnikiNormal.setOnClickListener(this);

		odnoklassnikiArabic = (ImageButton) view.findViewById(R.id.odnoklassniki_arabic);
		odnoklassnikiArabic.setOnClickListener(this);
	}

	/**
	 * Displays a dialog showing the user that there was a problem with
	 * authenticating their social partner account.
	 *
	 * @param message Error message for the dialog.
	 */
	private void onSocialPartnerAuthenticationFailed(String message) {
		BaseDialog errorDialog;
		// A null message falls back to the generic partner-failure string.
		if (message == null) {
			errorDialog = DialogFactory.createErrorDialog(R.string.partner_account_login_failed_message);
		} else {
			errorDialog = DialogFactory.createErrorDialog(message);
		}

		errorDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				clickOnce = false;
				enableRoot();
			}
		});
		// Reached from partner login callbacks, so it uses getCallbackSafeFragmentManager rather
		// than getFragmentManager.
		errorDialog.show(getCallbackSafeFragmentManager(), "error_dialog");
	}

	@Override
	protected boolean childViewOnly() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen always clears the gate and re-enables the root; the cast
		// requires the host activity to be a SoundFxActivity.
		clickOnce = false;
		enableRoot();
		((SoundFxActivity) getActivity()).stopBackgoundSound();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PelriRelV6App.getInstance().unregisterLocaleChangedListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

			// Unlike onCreateView, this loop includes id 4, matching the onViewStop loop in
			// onStop.
			for (int id : AUTHENTICATION_PARTNER_IDS) {
				AuthenticationService service = AuthenticationMultiton.getService(id);
				service.onViewStart();
			}

	}

	@Override
	public void onStop() {
		super.onStop();

			for (int id : AUTHENTICATION_PARTNER_IDS) {
				AuthenticationService service = AuthenticationMultiton.getService(id);
				service.onViewStop();
			}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The root is re-enabled first, then each of the four partner services receives the same
		// result.
		enableRoot();

		for (int id : AUTHENTICATION_PARTNER_IDS) {
			AuthenticationService service = AuthenticationMultiton.getService(id);
			service.onActivityResult(getActivity(), requestCode, resultCode, data);
		}

	}

	@Override
	protected boolean registerForLocaleChanges() {
		return true;
	}

	@Override
	public void refresh(Bundle bundle) {
		super.refresh(bundle);
		clickOnce = false;
	}

	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(Object entity, Bundle bundle) {
		// Messages are shown and the progress dialog hidden for every entity, before its type is
		// checked.
		showMessagesAndErros();
		hideProgressDialog();
		if (entity instanceof LoginLanguageEntity) {
			LoginLanguageEntity result = (LoginLanguageEntity) entity;
			LanguageDialog dialog = new LanguageDialog(getActivity(), R.style.LanguageDialog, result, controller);
			dialog.show();
			clickOnce = false;

		}

		if(entity instanceof LoginEntity) {
			LoginEntity loginEntity = (LoginEntity) entity;

			if (!loginEntity.getSuccess()) {
				// Only the first message is read, so a failed LoginEntity needs at least one
				// message. "1620" shows the try-again dialog, whose close clears the gate; "1621"
				// shows the text and clears it at once; any other id leaves clickOnce set.
				Message message = loginEntity.getMessages()[0];
				String id = message.getId();
				if(id.equals("1620")) {
					showTryAgainDialog(getActivity().getResources().getString(R.string.wrong_username_or_password));
				} else if (id.equals("1621")) {
					showError(message.getText());
					clickOnce = false;
				}
			}
		}
	}
	
	@Override
	public void onLocaleChanged(Locale locale) {
		// setLanguageFlag uses languageBtn even when initLanguage hid it, because the button is
		// always looked up.
		super.onLocaleChanged(locale);
		checkRTLGravities();
		passwordET.onLocaleChanged(locale);
		usernameTv.setText(getRealString(R.string.new_login_username));
		passwordTv.setText(getRealString(R.string.new_login_password));
		loginBtn.setText(getRealString(R.string.new_login_login));
		promptMsgTv.setText(getRealString(R.string.new_login_prompt_login_one));
		setSocialButtonTexts();
		setLanguageFlag();
	}
	 
}
