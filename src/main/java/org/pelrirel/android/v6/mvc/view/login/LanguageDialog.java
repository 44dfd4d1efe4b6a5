/*
 * Lists the login languages and switches to the one tapped. The constructor takes the item array
 * from the entity, and onCreate shows that array through LanguageListAdapter. A tap moves the
 * selected flag to the tapped item and closes the dialog. Only when the code differs from the
 * app's current language does it also store the code, set the locale and ask the controller to
 * show the login screen in that language.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.login.language.LoginLanguageEntity;
import org.pelrirel.android.v6.util.CustomLocaleUtil;

/**
 * The language list of the login form. Picking another language stores it as the login language,
 * switches the locale and reopens the login form in it.
 */
public class LanguageDialog extends Dialog {

	private final Activity activity;
	private final LoginLanguageEntity.LanguagesItem[] items;
	private final LoginController controller;

	public LanguageDialog(Activity activity, int themeResId, LoginLanguageEntity languages, LoginController controller) {
		super(activity, themeResId);
		this.activity = activity;
		// If getLanguages returns null, Arrays.asList in onCreate throws.
		this.items = languages.getLanguages();
		this.controller = controller;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because the platform refuses window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_language);

		// The adapter's list holds the same item objects, so the selection flags set below are the
		// ones it draws.
		List<LoginLanguageEntity.LanguagesItem> languageList = new ArrayList<LoginLanguageEntity.LanguagesItem>(
				Arrays.asList(items));
		ListView listView = (ListView) findViewById(R.id.dialog_language_list);
		listView.setAdapter(new LanguageListAdapter(activity, languageList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every flag is cleared first, so exactly one item ends up selected. position can
				// index items directly because the adapter's list keeps the same order.
				for (LoginLanguageEntity.LanguagesItem item : items) {
					item.setIsSelected(false);
				}
				items[position].setIsSelected(true);
				dismiss();
				changeLanguage(items[position].getCode());
			}
		});

		findViewById(R.id.dialog_language_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void changeLanguage(String language) {
		// Picking the language that is already active only closes the dialog: nothing is stored
		// and the login screen is not reloaded.
		if (!language.equals(PelriRelV6App.getLanguage())) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putString("newDefaultLanguage", language);
			// commit writes synchronously, so the new default language is stored before the locale
			// is changed.
			editor.commit();
			// The locale is set before the controller is told, so the order is: store, switch
			// locale, then reload the login screen.
			CustomLocaleUtil.setLocale(language, PelriRelV6App.getRealmType());
			controller.changeLanguageInLoginScreen(language);
		}
	}
}
