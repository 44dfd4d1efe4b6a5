/*
 * Builds a password input from a single-line edit field stacked above a horizontal row that holds
 * a show-password checkbox and its label, all created in code. The constructor creates every child
 * first and only then calls setLocaleSpecificParams, which sets margins, gravity and the
 * checkbox/label order for left-to-right or right-to-left text. onLocaleChanged repeats that pass
 * and reloads the label. The checkbox listener switches the edit field between masked and plain
 * text, and the public methods reach the inner field and checkbox directly.
 */
package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.util.CustomLocaleUtil;

public class CustomPasswordField extends LinearLayout implements
		PelriRelV6App.OnLocaleChangedListener {

	/**
	 * Applied as the field's only LengthFilter in initEditText, so the field never holds more than
	 * 20 characters, whether typed or set through setPassword.
	 */
	public static final int PASSWORD_MAX_LENGTH = 20;
	private static final int PASSWORD_EMS = 10;
	private static final float CHECKBOX_PERCENTAGE_OF_EDIT_TEXT_SIZE = 0.8f;

	private EditTextCustomBackButton etPassword;
	private CheckBox cbShowPassword;
	private LinearLayout cbLayout;
	private TextView tvShowPassword;

	public CustomPasswordField(Context context) {
		this(context, null);
	}

	public CustomPasswordField(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		initLayout(context);
	}

	/**
	 * Order matters: setLocaleSpecificParams at the end reads etPassword, cbShowPassword,
	 * tvShowPassword and cbLayout, so all four must exist first. The checkbox and label are put
	 * into cbLayout there, not here.
	 */
	private void initLayout(Context context) {
		initEditText(context);
		initCheckboxLayout(context);
		initCheckbox(context);
		initLabel(context);

		addView(etPassword);
		addView(cbLayout);

		setLocaleSpecificParams();
	}

	private void initCheckboxLayout(Context context) {
		cbLayout = new LinearLayout(context);
		cbLayout.setOrientation(LinearLayout.HORIZONTAL);

	}

	private void initEditText(Context context) {

		etPassword = new EditTextCustomBackButton(context);

		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		etPassword.setLayoutParams(etParams);
		// One pixel value is used for all four sides. It is applied at the end, after the
		// background, because setting a background drawable can replace the view's padding with
		// the drawable's own.
		int etPadding = context.getResources().getDimensionPixelOffset(
				R.dimen.custom_input_field_padding);

		etPassword.setBackgroundResource(R.drawable.inputfield2);
		etPassword.setEms(PASSWORD_EMS);
		etPassword.setSingleLine();
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH);
		etPassword.setFilters(FilterArray);
		etPassword
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		etPassword.setPadding(etPadding, etPadding, etPadding, etPadding);
	}

	private void initCheckbox(Context context) {
		cbShowPassword = new CheckBox(context);
		cbShowPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the text as typed and unchecked masks it again. Both
						// transformation methods are shared instances from getInstance.
						if (isChecked) {
							etPassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());

						} else {
							etPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						// Puts the cursor back at the end of the text after the transformation
						// swap, so toggling visibility leaves the caret after the last character.
						etPassword
								.setSelection(etPassword.getText().length());
					}
				});

		// Unchecked means hidden, which matches the masked transformation set in initEditText;
		// isPasswordHidden depends on this mapping.
		cbShowPassword.setChecked(false);
	}

	private void initLabel(Context context) {
		tvShowPassword = new TextView(context);
		LinearLayout.LayoutParams tvParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tvParams.gravity = Gravity.CENTER_VERTICAL;
		tvShowPassword.setLayoutParams(tvParams);
		tvShowPassword.setText(R.string.lable_show_password);
	}

	/**
	 * Runs once from initLayout and again on every locale change. In a left-to-right locale the
	 * checkbox gets a right margin and is added before the label. In a right-to-left locale the
	 * margin goes on its left and the label comes first. Either way the margin sits between the
	 * two, and the same dimension also indents the row from the start side.
	 */
	private void setLocaleSpecificParams() {
		LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cbParams.gravity = Gravity.CENTER_VERTICAL;
		if (!CustomLocaleUtil.isRTL()) {
			cbParams.rightMargin = getResources().getDimensionPixelOffset(
					R.dimen.password_field_cb_margin_left);
		} else {
			cbParams.leftMargin = getResources().getDimensionPixelOffset(
					R.dimen.password_field_cb_margin_left);
		}
		cbShowPassword.setLayoutParams(cbParams);

		etPassword.setGravity((!CustomLocaleUtil.isRTL() ? Gravity.LEFT
				: Gravity.RIGHT)
				| Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.gravity = (CustomLocaleUtil.isRTL() ? Gravity.RIGHT
				: Gravity.LEFT);

		layoutParams.topMargin = getResources().getDimensionPixelOffset(
				R.dimen.password_field_cb_margin_top);
		if (!CustomLocaleUtil.isRTL()) {
			layoutParams.leftMargin = getResources().getDimensionPixelOffset(
					R.dimen.password_field_cb_margin_left);
		} else {
			layoutParams.rightMargin = getResources().getDimensionPixelOffset(
					R.dimen.password_field_cb_margin_left);

		}
		cbLayout.setLayoutParams(layoutParams);
		// Clearing first lets this run more than once. Adding a child that already has a parent
		// throws IllegalStateException, and the child order has to be rebuilt when the direction
		// flips.
		cbLayout.removeAllViews();
		if (!CustomLocaleUtil.isRTL()) {
			cbLayout.addView(cbShowPassword);
			cbLayout.addView(tvShowPassword);
		} else {
			cbLayout.addView(tvShowPassword);
			cbLayout.addView(cbShowPassword);

		}
	}

	public boolean isPasswordHidden() {
		return !cbShowPassword.isChecked();
	}

	/**
	 * Goes through setChecked so the checkbox listener also swaps the transformation method;
	 * passing the current state changes nothing.
	 */
	public void setPasswordHidden(boolean passwordHidden) {
		cbShowPassword.setChecked(!passwordHidden);
	}

	/**
	 * Returns the field's live Editable rather than a copy, so changes made to it show in the
	 * field.
	 */
	public Editable getPassword() {
		return etPassword.getText();
	}

	public void setPassword(CharSequence password) {
		etPassword.setText(password);
	}

	/**
	 * The label beside the checkbox is 80% of the input size, for example 20 gives 16. The
	 * overload below applies the same factor in the given unit.
	 */
	public void setTextSize(float size) {
		etPassword.setTextSize(size);
		tvShowPassword
				.setTextSize(CHECKBOX_PERCENTAGE_OF_EDIT_TEXT_SIZE * size);
	}

	public void setTextSize(int unit, float size) {
		etPassword.setTextSize(unit, size);
		tvShowPassword.setTextSize(unit, CHECKBOX_PERCENTAGE_OF_EDIT_TEXT_SIZE
				* size);
	}

	public void enableKeyboardHidingOnBack(boolean enable) {
		etPassword.enableKeyboardHidding(enable);
	}

	/**
	 * Rebuilds the layout params and child order, then reloads the label string so it comes from
	 * the resources of the new locale.
	 */
	@Override
	public void onLocaleChanged(Locale locale) {
		setLocaleSpecificParams();
		tvShowPassword.setText(R.string.lable_show_password);
	}

	public void addTextChangedListener(TextWatcher textWatcher) {
		etPassword.addTextChangedListener(textWatcher);
	}

}
