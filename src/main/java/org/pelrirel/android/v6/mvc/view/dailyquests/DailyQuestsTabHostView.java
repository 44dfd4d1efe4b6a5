/*
 * Lists the day's quests from the model. initUI finds the container once, and each updateUI clears
 * it and inflates one row per quest showing its title, its description and its progress as state
 * against target. A null quest list leaves the container empty, so initUI must have run before any
 * update.
 */
package org.pelrirel.android.v6.mvc.view.dailyquests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.tavern.TavernHomeController;
import org.pelrirel.android.v6.mvc.entity.dailyquests.DailyQuestsEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * Today's quests, a row each with its title, description and progress.
 */
public class DailyQuestsTabHostView extends AbstractView<DailyQuestsEntity, TavernHomeController> {

	private ViewGroup quests;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.view_title_daily_quests);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_daily_quests;
	}

	@Override
	protected void initUI(View view) {
		quests = (ViewGroup) view.findViewById(R.id.daily_quests);
	}

	@Override
	protected void updateUI() {
		// Clearing comes before the null check, so an update without quests also drops the rows of
		// the previous update instead of leaving them stale.
		quests.removeAllViews();
		if (model.getQuests() == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (DailyQuestsEntity.DailyQuest quest : model.getQuests()) {
			// Inflated without attaching, so the row takes the container's layout params and is
			// added only once, by the addView below.
			View row = inflater.inflate(R.layout.row_daily_quest, quests, false);
			((TextView) row.findViewById(R.id.daily_quest_title)).setText(quest.getTitle());
			((TextView) row.findViewById(R.id.daily_quest_description)).setText(quest.getDescription());
			((TextView) row.findViewById(R.id.daily_quest_progress)).setText(getString(
					R.string.daily_quest_progress, quest.getProgressState(), quest.getProgressTarget()));
			quests.addView(row);
		}
	}
}
