/*
 * Turns the language items into list rows, reusing a recycled row whenever the list passes one in.
 * Each row gets the small flag icon for the item's code, the language's name written in that
 * language, and a mark that is visible only while the item's selected flag is true.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.login.language.LoginLanguageEntity;
import org.pelrirel.android.v6.util.IconUtils;

/**
 * One row per language, in the list's order: its flag, its name in itself, and a mark on the
 * selected one.
 */
public class LanguageListAdapter extends ArrayAdapter<LoginLanguageEntity.LanguagesItem> {

	private final Activity activity;

	public LanguageListAdapter(Activity activity, List<LoginLanguageEntity.LanguagesItem> items) {
		super(activity, R.layout.row_language_list, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Because rows are recycled, every view in the row is set on each call; the selection mark
		// is explicitly hidden again for items that are not selected.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.row_language_list, parent, false);
		}
		LoginLanguageEntity.LanguagesItem item = getItem(position);
		String code = item.getCode();
		ImageView flag = (ImageView) row.findViewById(R.id.language_list_flag);
		flag.setImageResource(IconUtils.getSmallFlagIcon(code));
		TextView name = (TextView) row.findViewById(R.id.language_list_name);
		name.setText(getLanguageName(code));
		View selectedMark = row.findViewById(R.id.language_list_selected);
		selectedMark.setVisibility(item.getIsSelected() ? View.VISIBLE : View.INVISIBLE);
		return row;
	}

	/**
	 * "pt_BR" or "pt-BR" gives the name of Brazilian Portuguese in Portuguese, first letter
	 * capital.
	 */
	private static String getLanguageName(String code) {
		// The code is split on an underscore or a hyphen: "fr" gives one part and a locale with a
		// language only, while "pt-BR" gives two parts, a language and a country. Any parts after
		// the second are ignored.
		String[] parts = code.split("[_-]");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		String name = locale.getDisplayName(locale);
		// An empty display name falls back to showing the raw code.
		if (name.length() == 0) {
			return code;
		}
		// Only the first letter is raised to upper case, using the language's own case rules.
		return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
	}
}
