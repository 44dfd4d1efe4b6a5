/*
 * Non-cancelable dialog listing tutorial rewards, built from a RewardData array passed through the
 * arguments Bundle. addRewardView sorts each reward into one of four panels: resources, army,
 * developments, or a bottom panel of plain text lines. It makes a panel visible as soon as
 * anything is added to it. Once every reward has been placed, setDividerVisibility decides which
 * dividers to show from the panels' visibility, and adds extra bottom padding when only one group
 * is shown. The take button notifies OnTutorialRewardTakenListener once and dismisses the dialog.
 */
package org.pelrirel.android.v6.dialog.tutorial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomScrollView;
import org.pelrirel.android.v6.custom.view.IOButton;
import org.pelrirel.android.v6.custom.view.group.TouchInterceptingRelativeLayout;
import org.pelrirel.android.v6.mvc.entity.tutorial.RewardData;
import org.pelrirel.android.v6.util.IconUtils;
import org.pelrirel.android.v6.util.ImageUtil;
import org.pelrirel.android.v6.util.NumberUtils;

public class TutorialRewardDialog extends BaseTutorialDialog {
	public static String ARG_REWARD_DATA = "arg_reward_data";

	private ViewGroup resourcesPanel;
	private ViewGroup developmentPanel;
	private ViewGroup armyPanel;
	private ViewGroup bottomPanel;
	private View topDivider;
	private View verticalDivider;
	private View bottomDivider;
	private CustomScrollView container;

	/**
	 * Reward data goes into the Bundle as a Serializable array, while the listener is kept in a
	 * field. setCancelable(false) means only the take button closes the dialog.
	 */
	public static TutorialRewardDialog getInstance(String title, RewardData[] rewardData,
			OnTutorialRewardTakenListener onTutorialRewardTakenListener) {
		final TutorialRewardDialog dialog = new TutorialRewardDialog();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putSerializable(ARG_REWARD_DATA, rewardData);
		dialog.setArguments(args);
		dialog.setCancelable(false);
		dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TutorialDialog);
		dialog.onTutorialRewardTakenListener = onTutorialRewardTakenListener;
		return dialog;
	}

	@Override
	protected TouchInterceptingRelativeLayout inflateDialogView(LayoutInflater inflater) {
		TouchInterceptingRelativeLayout view = (TouchInterceptingRelativeLayout) inflater.inflate(
				R.layout.dialog_tutorial_reward, null);

		resourcesPanel = (ViewGroup) view.findViewById(R.id.tutorial_reward_panel_resources);
		developmentPanel = (ViewGroup) view.findViewById(R.id.tutorial_reward_panel_developments);
		armyPanel = (ViewGroup) view.findViewById(R.id.tutorial_reward_panel_units);
		bottomPanel = (ViewGroup) view.findViewById(R.id.tutorial_reward_panel_bottom);

		topDivider = view.findViewById(R.id.tutorial_reward_divider_top);
		verticalDivider = view.findViewById(R.id.tutorial_reward_divider_vertical);
		bottomDivider = view.findViewById(R.id.tutorial_reward_divider_bottom);

		Bundle args = getArguments();

		String title = args.getString(ARG_TITLE);
		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_tutorial_reward_title);

		titleTextView.setText(title);

		container = (CustomScrollView) view.findViewById(R.id.dialog_tutorial_reward_scroll);

		setScrollableContent(container);
		// A null array would throw here; an empty array leaves every panel in its layout state.
		RewardData[] rewards = (RewardData[]) args.getSerializable(ARG_REWARD_DATA);
		for (RewardData reward : rewards) {
			addRewardView(inflater, reward);
		}

		// Must run after the loop, because it reads the visibility that addRewardView set.
		setDividerVisibility();

		IOButton takeRewardButton = (IOButton) view.findViewById(R.id.dialog_tutorial_reward_take_button);
		takeRewardButton.setOnClickListener(new View.OnClickListener() {
			// Guards against a second tap before the dismissal takes effect, so the listener fires
			// at most once per dialog.
			boolean clicked = false;
			@Override
			public void onClick(View v) {
				if(!clicked){
				playButtonSound();
				fireOnTutorialRewardTaken();
				dismiss();
				clicked = true;
				}
			}
		});
		return view;
	}

	/**
	 * Dividers are only ever switched on here, never hidden, so their starting state comes from
	 * the layout. The top divider separates resources from anything below them. The vertical
	 * divider appears only when the army and development panels share the row. The bottom divider
	 * separates that row from the text panel.
	 */
	private void setDividerVisibility() {
		boolean hasResources = resourcesPanel.getVisibility() == View.VISIBLE;
		boolean hasArmy = armyPanel.getVisibility() == View.VISIBLE;
		boolean hasDevelopments = developmentPanel.getVisibility() == View.VISIBLE;
		boolean hasBottom = bottomPanel.getVisibility() == View.VISIBLE;

		if (hasResources && (hasArmy || hasDevelopments || hasBottom)) {
			topDivider.setVisibility(View.VISIBLE);
		}

		if (hasDevelopments && hasArmy) {
			verticalDivider.setVisibility(View.VISIBLE);
		}

		if (hasBottom && (hasArmy || hasDevelopments)) {
			bottomDivider.setVisibility(View.VISIBLE);
		}

		// True when exactly one group is visible: resources alone, the army/development row alone
		// (one or both panels), or the bottom text alone. For example, resources plus army is
		// false. Army plus developments is true, because they form a single row.
		boolean singleTextPanelVisible = hasResources && !hasArmy && !hasDevelopments && !hasBottom
				|| (hasArmy || hasDevelopments) && !hasResources && !hasBottom || hasBottom && !hasArmy
				&& !hasDevelopments && !hasResources;

		if (singleTextPanelVisible) {
			// Adds 40dp to the existing bottom padding rather than replacing it.
			int paddingBot = getResources().getDimensionPixelOffset(R.dimen.dp40);
			container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(),
					container.getPaddingBottom() + paddingBot);
		}

	}

	/**
	 * Branch order sets the priority for a reward that fills several fields. A positive resource
	 * type wins, then a non-null army type, then a positive development id. Anything else is shown
	 * as a plain description line in the bottom panel. Resource and army items show a formatted
	 * amount, while development items show the description.
	 */
	private void addRewardView(LayoutInflater inflater, RewardData reward) {
		int imgRes;
		Bitmap bitmap;
		View view;
		ViewGroup panel;
		int preferredSize;
		String text;
		if (reward.getResourceType() > 0) {
			view = inflater.inflate(R.layout.item_tutorial_reward_resource, null);
			panel = resourcesPanel;
			imgRes = IconUtils.getResourceIconBig(reward.getResourceType());
			bitmap = BitmapFactory.decodeResource(getResources(), imgRes);
			preferredSize = getResources().getDimensionPixelSize(R.dimen.tutorial_reward_resource_preferred_height);
			text = NumberUtils.formatResource(reward.getResourceAmount());
		} else if (reward.getArmyType() != null) {
			view = inflater.inflate(R.layout.item_tutorial_reward_army, null);
			panel = armyPanel;
			bitmap = ImageUtil.getUnitImg(getActivity(), reward.getArmyType().getCode(), false);
			preferredSize = getResources().getDimensionPixelSize(R.dimen.tutorial_reward_army_preferred_height);
			text = NumberUtils.formatResource(reward.getArmyCount());
		} else if (reward.getDevelopmentId() > 0) {
			view = inflater.inflate(R.layout.item_tutorial_reward_development, null);
			panel = developmentPanel;
			bitmap = ImageUtil.getDevelopmentImg(reward.getDevelopmentId(), true);
			preferredSize = getResources().getDimensionPixelSize(R.dimen.tutorial_reward_developments_preferred_height);
			text = reward.getDescription();
		} else {
			String description = reward.getDescription();
			TextView tv = new TextView(getActivity());
			tv.setText(description);
			bottomPanel.addView(tv);
			if (bottomPanel.getVisibility() != View.VISIBLE) {
				bottomPanel.setVisibility(View.VISIBLE);
			}
			return;
		}

		ImageView icon = (ImageView) view.findViewById(R.id.item_tutorial_reward_icon);
		TextView tvAmount = (TextView) view.findViewById(R.id.item_tutorial_reward_text);

		// Scales the icon to the preferred width and keeps its aspect ratio. For example, a
		// preferred size of 120 px and a 200×100 bitmap give coef 0.6, so the result is 120×60.
		int width = preferredSize;
		float coef = (float) preferredSize / bitmap.getWidth();
		int height = (int) (bitmap.getHeight() * coef);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

		icon.setImageBitmap(scaled);
		tvAmount.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = getResources().getDimensionPixelOffset(R.dimen.tutorial_reward_margin_horizontal);
		params.leftMargin = margin;
		params.rightMargin = margin;
		panel.addView(view, params);
		// The first item added to a panel makes it visible, which setDividerVisibility later
		// relies on.
		if (panel.getVisibility() != View.VISIBLE) {
			panel.setVisibility(View.VISIBLE);
		}
	}

	private void fireOnTutorialRewardTaken() {
		if (onTutorialRewardTakenListener != null) {
			onTutorialRewardTakenListener.onTutorialRewardTaken();
		}
	}

	private OnTutorialRewardTakenListener onTutorialRewardTakenListener;

	public interface OnTutorialRewardTakenListener {
		void onTutorialRewardTaken();
	}

}
