/*
 * Shows the quest screen: a bar of six category tabs, the active quest's image, text and progress,
 * and its reward with buttons to claim it. initUI must run first to create the tabs and look up
 * every widget, then updateUI redraws them all from the model. Tab clicks and the take-reward
 * button go straight to the controller. The share button logs in through the social service, posts
 * the quest title to the user's wall, then claims the reward with the returned post id. The
 * service is set in onCreate only for one login type; when it is null, every share control stays
 * hidden.
 */
package org.pelrirel.android.v6.mvc.view.quests;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.authentication.AuthenticationMultiton;
import org.pelrirel.android.v6.authentication.AuthenticationService;
import org.pelrirel.android.v6.authentication.UserSingleton;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.mvc.controller.quests.QuestsController;
import org.pelrirel.android.v6.mvc.entity.quests.QuestsEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.ImageUtil;
import org.pelrirel.android.v6.util.NumberUtils;
import org.pelrirel.android.v6.util.social.SocialMediaUtil;

public class QuestsView extends AbstractView<QuestsEntity, QuestsController> {

	/**
	 * Point thresholds used by updateVisibleTabs: below 100 points the alliance tab is hidden, and
	 * below 1000 the diamond tab is hidden unless that tab already has an available or completed
	 * quest.
	 */
	private static final int ALLIANCE_QUESTS_MIN_POINTS = 100;
	private static final int DIAMOND_QUESTS_MIN_POINTS = 1000;

	/**
	 * Tab numbers run from 1 to 6. Each one is the button's view id, the number passed to
	 * controller.openTab, and its index in tabs plus one.
	 */
	private static final int GLOBAL_PLAN = 1;
	private static final int MILITARY_MASHINE = 2;
	private static final int ECONOMIC_DEVELOPMENT = 3;
	private static final int GREAT_PEOPLE = 4;
	private static final int ALLIANCE_PLAYER = 5;
	private static final int DIAMOND_SHINE = 6;
	private static final int TAKE_REWARD_ID = 11;

	/**
	 * Holds the six tab buttons in tab-number order, so tab n is at index n - 1; createTabs fills
	 * it.
	 */
	private ImageButton[] tabs;

	private ViewGroup questsContainer;
	private ViewGroup resourcesContainer;
	private ViewGroup progressContainer;
	private ImageView img;
	private TextView emptyView;

	private TextView questTitle;
	private TextView questDesc;
	private TextView goal;
	private TextView progress;
	private SeekBar progressBar;

	private TextView woodReward;
	private TextView ironReward;
	private TextView stoneReward;
	private TextView goldReward;
	private TextView diamondReward;
	private Button takeRewardBtn;

	private View shareRewardContainer;
	private TextView shareWoodReward;
	private TextView shareIronReward;
	private TextView shareStoneReward;
	private TextView shareGoldReward;
	private TextView shareDiamondReward;
	private Button shareRewardBtn;
	private View shareResourceContainer;
	/**
	 * Multiplier for the resource amounts shown as the shared reward, e.g. 200 wood shows as 600.
	 */
	public static final int SHARE_REWARD_MULTIPLIER = 3;
	/**
	 * The folder string is filled in first and the image number second, so folder xhdpi/ and
	 * number 3 give quest/xhdpi/3.png.
	 */
	private static final String IMAGE_PATTERN = "quest/%s%d.png";

	private TextView nextGoal;
	private TextView nextGoalTitle;
	private TextView completedQuests;

	// Social media
	private AuthenticationService service;

	/**
	 * Serves the take-reward button, the share button and all six tabs. Any id other than the two
	 * buttons is treated as a tab number.
	 */
	private AbstractOnClickListener listener = new AbstractOnClickListener() {

		@Override
		protected void onClickInternal(View v) {
			if (v.getId() == R.id.btn_take_reward) {
				final int activeTab = model.getActiveTab();
				controller.takeReward(activeTab);
			} else if (v.getId() == R.id.btn_share_reward) {
				// With no service the share click does nothing; updateFooter and updateReward keep
				// the button hidden in that case anyway.
				if (service != null) {
					// The tab and title are read at click time, so the later callbacks use those
					// values even if the model changes during login.
					final int activeTab = model.getActiveTab();
					final String questTitle = model.getTitle();
					service.requestLogin(QuestsView.this, null, new AuthenticationService.LoginRequestCallback() {

						@Override
						public void onSuccess(UserData userData) {
							// user logged in successfully
							postQuestToWall(activeTab, questTitle);
						}

						@Override
						public void onError(String error) {
							// Falls back to a generic login-failed message when the service gives
							// no error text; the screen is unblocked only once the dialog closes.
							BaseDialog dialog = DialogFactory
									.createErrorDialog(error == null ? getRealString(R.string.partner_account_login_failed_message) : error);
							dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {

								@Override
								public void onClose(DialogInterface dialog) {
									unblockScreen();

								}
							});
							dialog.show(getCallbackSafeFragmentManager(), "error_dialog");
						}

						@Override
						public void onCancel() {
							unblockScreen();
						}
					});
				}
			} else {
				controller.openTab(v.getId());
			}
		};
	};

	/**
	 * Picks the post text by login type, fills in the quest title, and posts it. Only a successful
	 * post claims the reward, passing the post id along; an error only shows a dialog and claims
	 * nothing.
	 */
	private void postQuestToWall(final int activeTab, String questTitle) {
		if (service != null) {
			int messageId = SocialMediaUtil.getQuestPostMessageId(UserSingleton.getInstance().getLoginType());
			String message = getResources().getString(messageId, questTitle);
			service.postToWall(message, new AuthenticationService.RequestCallback<Integer>() {

				@Override
				public void onSuccess(Integer id) {
					controller.takeReward(activeTab, id.intValue());
				}

				@Override
				public void onError(String error) {
					BaseDialog dialog = DialogFactory.createErrorDialog(error == null ? getRealString(R.string.service_call_failed) : error);
					dialog.show(getCallbackSafeFragmentManager(), "error_dialog");
				}
			});
		}
	}

	@Override
	public boolean isSwipable() {
		return false;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.view_quests;
	}

	@Override
	public void initUI(View view) {
		// Runs before the lookups because the tab buttons are built in code and not found in the
		// layout.
		createTabs();
		img = (ImageView) view.findViewById(R.id.quest_img);
		questTitle = (TextView) view.findViewById(R.id.quest_title);
		questDesc = (TextView) view.findViewById(R.id.quest_info);
		goal = (TextView) view.findViewById(R.id.quest_goal);
		progress = (TextView) view.findViewById(R.id.quest_progress);
		progressBar = (SeekBar) view.findViewById(R.id.quest_progress_bar);

		// The normal and the shared reward layouts reuse the same ids such as th_wood. Each lookup
		// is therefore scoped to its own container so it finds the right TextView.
		resourcesContainer = (ViewGroup) viewContainer.findViewById(R.id.resource_reward);
		woodReward = (TextView) resourcesContainer.findViewById(R.id.th_wood);
		ironReward = (TextView) resourcesContainer.findViewById(R.id.th_iron);
		stoneReward = (TextView) resourcesContainer.findViewById(R.id.th_stone);
		goldReward = (TextView) resourcesContainer.findViewById(R.id.th_gold);

		diamondReward = (TextView) view.findViewById(R.id.diamond_reward);
		takeRewardBtn = (Button) view.findViewById(R.id.btn_take_reward);
		takeRewardBtn.setOnClickListener(listener);

		shareRewardContainer = view.findViewById(R.id.share_reward_container);
		shareWoodReward = (TextView) shareRewardContainer.findViewById(R.id.th_wood);
		shareIronReward = (TextView) shareRewardContainer.findViewById(R.id.th_iron);
		shareStoneReward = (TextView) shareRewardContainer.findViewById(R.id.th_stone);
		shareGoldReward = (TextView) shareRewardContainer.findViewById(R.id.th_gold);
		shareDiamondReward = (TextView) shareRewardContainer.findViewById(R.id.diamond_share_reward);
		shareResourceContainer = shareRewardContainer.findViewById(R.id.resource_share_reward);
		shareRewardBtn = (Button) shareRewardContainer.findViewById(R.id.btn_share_reward);
		shareRewardBtn.setOnClickListener(listener);

		nextGoal = (TextView) view.findViewById(R.id.next_quest);
		nextGoalTitle = (TextView) view.findViewById(R.id.next_goal_title);
		completedQuests = (TextView) view.findViewById(R.id.completed_quests);

		questsContainer = (ViewGroup) view.findViewById(R.id.main_view_container);
		progressContainer = (ViewGroup) view.findViewById(R.id.progress_holder);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
	}

	@Override
	protected void updateUI() {
		// When every quest is done the tab bar and quest panel are hidden and only the empty
		// message is shown.
		if (model.getAreQuestsCompleted()) {
			tabBarContainer.setVisibility(View.GONE);
			questsContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			// Visibility and enabled state are set before markSelectedTab, which then gives the
			// active tab its highlighted background.
			updateVisibleTabs();
			updateAvailableTabs();
			markSelectedTab();

			updateQuestInfo();

			updateFooter();

			// Runs after updateFooter, which may have made the next-goal views visible, so a
			// missing next goal hides them again.
			if (model.getNextGoal() == null) {
				setNextGoalVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resets every tab to disabled and unselected, then enables the available tabs and marks tabs
	 * with a claimable reward as selected. Tab numbers from the model are used as index + 1, so
	 * they must lie between 1 and 6.
	 */
	private void updateAvailableTabs() {
		for (ImageButton button : tabs) {
			button.setEnabled(false);
			button.setSelected(false);
		}
		Integer[] availableTabs = model.getAvailableTabs();
		if (availableTabs != null) {
			for (int i = 0; i < availableTabs.length; i++) {
				int nextAvailableTab = availableTabs[i];
				tabs[nextAvailableTab - 1].setEnabled(true);
			}
		}

		Integer[] rewardTabs = model.getCompletedQuestsTabs();
		if (rewardTabs != null) {
			for (int i = 0; i < rewardTabs.length; i++) {
				int nextRewardTab = rewardTabs[i];
				tabs[nextRewardTab - 1].setSelected(true);
			}
		}

	}

	/**
	 * Example: with 500 points the alliance tab shows, and the diamond tab shows only if tab 6 is
	 * in the completed or available list.
	 */
	private void updateVisibleTabs() {
		long points = model.getPoints();
		if (points < ALLIANCE_QUESTS_MIN_POINTS) {
			tabs[ALLIANCE_PLAYER - 1].setVisibility(View.GONE);
		} else {
			tabs[ALLIANCE_PLAYER - 1].setVisibility(View.VISIBLE);
		}

		boolean showDiamondsTab = false;
		Integer[] completedQuests = model.getCompletedQuestsTabs();
		if (completedQuests != null) {
			// Arrays.asList keeps the Integer elements, so contains compares against the boxed
			// DIAMOND_SHINE value.
			showDiamondsTab = Arrays.asList(completedQuests).contains(DIAMOND_SHINE);
		}

		if (!showDiamondsTab) {
			Integer[] availableTabs = model.getAvailableTabs();
			if (availableTabs != null) {
				showDiamondsTab = Arrays.asList(availableTabs).contains(DIAMOND_SHINE);
			}
		}

		if (!showDiamondsTab && points < DIAMOND_QUESTS_MIN_POINTS) {
			tabs[DIAMOND_SHINE - 1].setVisibility(View.GONE);
		} else {
			tabs[DIAMOND_SHINE - 1].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A completed quest swaps progress and next goal for the claim buttons; the share button is
	 * added only when a service exists. Otherwise both buttons are hidden and progress is shown.
	 */
	private void updateFooter() {
		final boolean shareReward = service != null;
		if (model.getIsCurrentQuestCompleted()) {
			setNextGoalVisibility(View.GONE);
			progressContainer.setVisibility(View.GONE);
			takeRewardBtn.setVisibility(View.VISIBLE);
			if (shareReward) {
				shareRewardBtn.setVisibility(View.VISIBLE);
			}
		} else {
			takeRewardBtn.setVisibility(View.GONE);
			shareRewardBtn.setVisibility(View.GONE);

			setNextGoalVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.VISIBLE);
		}

	}

	private void setNextGoalVisibility(int visibility) {
		nextGoal.setVisibility(visibility);
		nextGoalTitle.setVisibility(visibility);
	}

	private void updateQuestInfo() {
		updateImage();
		questTitle.setText(model.getTitle());
		questDesc.setText(model.getDescription());
		goal.setText(model.getGoal());
		updateProgress();
		updateReward();
		nextGoal.setText(model.getNextGoal());

		// The pattern is filled with the completed count, e.g. a count of 4 goes into its number
		// slot.
		String completedPattern = getRealString(R.string.quests_completed_quests);
		int completed = model.getCompletedQuestCount();
		completedQuests.setText(String.format(completedPattern, completed));
	}

	/**
	 * Always loads the xhdpi asset at XHIGH density. If loading throws or returns null, the
	 * previous bitmap stays on screen.
	 */
	private void updateImage() {
		String resFolder = "xhdpi/";

		int imgNumber = model.getImgNumber();
		String imageName = CustomLocaleUtil.formatWithLocale(IMAGE_PATTERN, resFolder, imgNumber);
		int deviceDensity = DisplayMetrics.DENSITY_XHIGH;
		Bitmap imgBitmap = null;
		try {
			imgBitmap = ImageUtil.getBitmapFromFile(imageName, deviceDensity, null, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (imgBitmap != null) {
			img.setImageBitmap(imgBitmap);
		}
	}

	/**
	 * Example: state 3 and target 10 show 3/10 and a bar filled to 3 of 10. The bar is disabled so
	 * the user cannot drag it.
	 */
	private void updateProgress() {
		int progressState = model.getProgressState();
		int progressTarget = model.getProgressTarget();

		progress.setText(String.format("%s/%s", progressState, progressTarget));
		progressBar.setEnabled(false);

		progressBar.setMax(progressTarget);
		progressBar.setProgress(progressState);
	}

	private void updateReward() {
		// Hidden first so the share rewards appear only on the resource path with a service. With
		// a null reward nothing else changes and the old values stay.
		shareRewardContainer.setVisibility(View.GONE);

		QuestsEntity.Reward reward = model.getReward();
		if (reward != null) {
			QuestsEntity.Reward.Resources resources = reward.getResources();

			// A reward with resources shows those resources; otherwise the diamond or premium view
			// is shown instead.
			if (resources != null) {
				woodReward.setText(formateNumbter(resources.getWood()));
				ironReward.setText(formateNumbter(resources.getIron()));
				stoneReward.setText(formateNumbter(resources.getStone()));
				goldReward.setText(formateNumbter(resources.getGold()));

				resourcesContainer.setVisibility(View.VISIBLE);
				diamondReward.setVisibility(View.GONE);

				final boolean shareReward = service != null;
				if (shareReward) {
					shareRewardContainer.setVisibility(View.VISIBLE);
					shareResourceContainer.setVisibility(View.VISIBLE);
					shareDiamondReward.setVisibility(View.GONE);

					shareWoodReward.setText(formateNumbter(resources.getWood() * SHARE_REWARD_MULTIPLIER));
					shareIronReward.setText(formateNumbter(resources.getIron() * SHARE_REWARD_MULTIPLIER));
					shareStoneReward.setText(formateNumbter(resources.getStone() * SHARE_REWARD_MULTIPLIER));
					shareGoldReward.setText(formateNumbter(resources.getGold() * SHARE_REWARD_MULTIPLIER));
				}
			} else {
				updateDiamondReward(reward);
			}

		}

	}

	/**
	 * A non-zero diamond count wins over premium text. The icon goes left of the number in
	 * right-to-left locales and right of it otherwise. With 0 diamonds and null premium the text
	 * is left unchanged but still shown.
	 */
	private void updateDiamondReward(QuestsEntity.Reward reward) {
		int diamonds = reward.getDiamonds();
		String premium = reward.getPremium();
		if (diamonds != 0) {
			diamondReward.setText(String.valueOf(diamonds));
			int diamondImg = R.drawable.img_res_diamonds;
			if (CustomLocaleUtil.isRTL()) {
				diamondReward.setCompoundDrawablesWithIntrinsicBounds(diamondImg, 0, 0, 0);
			} else {
				diamondReward.setCompoundDrawablesWithIntrinsicBounds(0, 0, diamondImg, 0);
			}
		} else if (premium != null) {
			diamondReward.setText(premium);
			diamondReward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		diamondReward.setVisibility(View.VISIBLE);
		resourcesContainer.setVisibility(View.GONE);
	}

	private String formateNumbter(int num) {
		return NumberUtils.formatNumberWithSpaces(num);
	}

	private void createTabs() {
		// One horizontal row holds the six buttons and is added to the inherited tab bar
		// container.
		LinearLayout holder = new LinearLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		holder.setLayoutParams(params);
		holder.setOrientation(LinearLayout.HORIZONTAL);
		holder.setBackgroundResource(R.drawable.img_header_bgr_tab_bar);
		tabs = new ImageButton[6];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = createTab(i + 1);
			holder.addView(tabs[i]);
		}
		tabBarContainer.addView(holder);
	}

	private ImageButton createTab(int currTab) {
		ImageButton tab = new ImageButton(getActivity());
		// Width 0 with weight 1 gives each tab an equal share of the row.
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		tabParams.gravity = Gravity.BOTTOM;
		tab.setLayoutParams(tabParams);
		tab.setId(currTab);
		tab.setOnClickListener(listener);
		tab.setBackgroundResource(R.drawable.img_tab_button_inactive);
		int drawable = getTabImage(currTab);
		tab.setImageResource(drawable);
		return tab;
	}

	/**
	 * Maps a tab number to its icon selector; any number outside 1 to 6 returns 0.
	 */
	private int getTabImage(int tab) {
		int image = 0;
		switch (tab) {
		case GLOBAL_PLAN:
			image = R.drawable.quests_medal_selector;
			break;
		case MILITARY_MASHINE:
			image = R.drawable.quests_shield_selector;
			break;
		case ECONOMIC_DEVELOPMENT:
			image = R.drawable.quests_hammer_selector;
			break;
		case GREAT_PEOPLE:
			image = R.drawable.quests_throne_selector;
			break;
		case ALLIANCE_PLAYER:
			image = R.drawable.quests_friends_selector;
			break;
		case DIAMOND_SHINE:
			image = R.drawable.quests_diamond_selector;
			break;
		default:
			break;
		}

		return image;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.quests_title);
	}

	/**
	 * Every tab is reset to the inactive background first, so only the active tab keeps the active
	 * one; the active tab must be 1 to 6.
	 */
	private void markSelectedTab() {
		for (ImageButton button : tabs) {
			button.setBackgroundResource(R.drawable.img_tab_button_inactive);
		}

		int slectedTab = model.getActiveTab();
		tabs[slectedTab - 1].setBackgroundResource(R.drawable.img_tab_button_active);
	}

	@Override
	protected void updateLoadingState() {
		super.updateLoadingState();
		if (tabBarContainer != null) {
			// Hides the tab bar while loading. The null check skips it when the container is not
			// set.
			tabBarContainer.setVisibility(loading ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the VKONTAKTE login type gets a service; any other type leaves it null, which turns
		// sharing off across the view.
		UserSingleton.LoginType loginType = UserSingleton.getInstance().getLoginType();
		if (loginType == UserSingleton.LoginType.VKONTAKTE) {
			service = AuthenticationMultiton.getService(loginType);
			if (service != null) {
				service.onViewInitialized(this, savedInstanceState);
			}
		}
	}

	/**
	 * Forwards results to the service, since its login flow may return through an activity result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (service != null) {
			service.onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}

	/**
	 * Passes start and stop on to the service so it follows this view's lifecycle.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (service != null) {
			service.onViewStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (service != null) {
			service.onViewStop();
		}
	}
}
