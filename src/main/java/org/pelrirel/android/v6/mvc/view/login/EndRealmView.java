/*
 * Shows the ended realm's name over the inactive-village layout and offers two ways out: choosing
 * another realm, from the button or from the menu, and logging out, from the menu. Both
 * realm-choice paths go through changeRealm, which checks the image packs and then asks the
 * controller for the realm list with supportedViews. The side icons are hidden and never wired to
 * the listener.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.view.View;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.HorizontalScrollMenu;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;

/**
 * A realm of the player's that has ended, over its inactive village. The way on is another realm.
 */
public class EndRealmView extends
		AbstractInactiveVillageView<ChooseRealmEntity.PlayerRealmsItem, LoginController> {

	/**
	 * These ids are given to the menu items and matched again in onMenuItemClick, so the two
	 * values must stay distinct.
	 */
	private static final int MENU_CHANGE_REALM = 1;
	private static final int MENU_LOGOUT = 2;

	private TextView text;

	@Override
	protected String getTitle() {
		return getRealString(R.string.end_realm_title);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.view_end_realm_content;
	}

	@Override
	protected void initContent(View view) {
		text = (TextView) view.findViewById(R.id.end_realm_text);
		view.findViewById(R.id.end_realm_choose_realm).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						changeRealm();
					}
				});
	}

	@Override
	protected void initMenuItems(HorizontalScrollMenu menu, View.OnClickListener menuItemClickListener) {
		menu.addMenuItem(R.string.menu_item_change_realm, R.drawable.img_switch_realm_selector,
				MENU_CHANGE_REALM, menuItemClickListener);
		menu.addMenuItem(R.string.menu_item_logout, R.drawable.img_logout_selector, MENU_LOGOUT,
				menuItemClickListener);
	}

	/**
	 * There is no map or mail while the realm is over, so the side icons stay out of sight.
	 */
	@Override
	protected void initLeftMenuIcon(View root, View.OnClickListener listener) {
		root.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initRightMenuIcon(View root, View.OnClickListener listener) {
		root.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onMenuItemClick(int menuItemId) {
		// Any other id is ignored.
		switch (menuItemId) {
		case MENU_CHANGE_REALM:
			changeRealm();
			break;
		case MENU_LOGOUT:
			logout(false);
			break;
		}
	}

	private void changeRealm() {
		// checkAvailableImagePacks runs just before supportedViews is handed to the controller,
		// the same order the registration step keeps.
		checkAvailableImagePacks();
		controller.loadChooseRealm(supportedViews);
	}

	@Override
	protected void updateUI() {
		// Until a model arrives, the text keeps whatever the layout gives it.
		if (model != null) {
			text.setText(getString(R.string.end_realm_text, model.getName()));
		}
	}
}
