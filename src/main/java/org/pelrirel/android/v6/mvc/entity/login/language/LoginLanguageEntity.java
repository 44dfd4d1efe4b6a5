package org.pelrirel.android.v6.mvc.entity.login.language;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The languages offered on the login screens, in list order.
 */
public class LoginLanguageEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private LanguagesItem[] languages;

	public LanguagesItem[] getLanguages() {
		return languages;
	}

	public static class LanguagesItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String code;
		/**
		 * Changed by the language list when the player picks another language.
		 */
		private boolean isSelected;

		public String getCode() {
			return code;
		}

		public boolean getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
	}
}
