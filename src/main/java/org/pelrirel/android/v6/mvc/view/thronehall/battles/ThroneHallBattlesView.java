/*
 * Shows one page of throne hall battles, one row for each battle with its opponent, date and
 * result, plus a page label and previous and next buttons. Page moves bypass the controller.
 * loadPage runs ThroneHallBattlesAsyncService itself and hands the reply to the activity's
 * onResult as a ViewAndModel naming this class. That reply then arrives here as a new model for
 * updateUI. Page numbers start at 1, and the buttons are enabled only while a neighbouring page
 * exists.
 */
package org.pelrirel.android.v6.mvc.view.thronehall.battles;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.controller.thronehall.ThroneHallController;
import org.pelrirel.android.v6.mvc.entity.thronehall.battles.ThroneHallBattlesEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.thronehall.battles.ThroneHallBattlesAsyncService;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.thronehall.economy.ThroneHallEconomyTabHostView;

/**
 * One page of the throne hall's battles, a row each with its opponent, date and result. The
 * controller opens the first page; the previous and next pages are asked for here and come back to
 * this view through the activity, as the first one did.
 */
public class ThroneHallBattlesView extends
		AbstractView<ThroneHallBattlesEntity, ThroneHallController> {

	private ViewGroup rows;
	private TextView pageText;
	private View previousButton;
	private View nextButton;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.throne_hall_battles);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_throne_hall_battles;
	}

	@Override
	protected void initUI(View view) {
		ThroneHallEconomyTabHostView.initTabs(this, view, controller, R.id.throne_hall_battles);
		rows = (ViewGroup) view.findViewById(R.id.throne_hall_rows);
		pageText = (TextView) view.findViewById(R.id.throne_hall_battles_page);
		previousButton = view.findViewById(R.id.throne_hall_battles_previous);
		previousButton.setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				// This is reachable only when the page is above 1, because updateUI disables the
				// button otherwise.
				loadPage(model.getPage() - 1);
			}
		});
		nextButton = view.findViewById(R.id.throne_hall_battles_next);
		nextButton.setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				// This is reachable only when the page is below the page count. On page 1 of 3,
				// for example, it asks for page 2.
				loadPage(model.getPage() + 1);
			}
		});
	}

	/**
	 * Without a model there is no page to move from.
	 */
	@Override
	protected void updateUI() {
		boolean hasPage = model != null;
		// The rows are cleared even without a model. In that case the page label keeps its
		// previous text.
		rows.removeAllViews();
		if (hasPage) {
			pageText.setText(getString(R.string.throne_hall_battles_page, model.getPage(),
					model.getPages()));
		}
		if (hasPage && model.getBattles() != null) {
			for (ThroneHallBattlesEntity.BattlesItem battle : model.getBattles()) {
				ThroneHallEconomyTabHostView.addRow(rows, battle.getOpponent(), battle.getDate(),
						battle.getResult());
			}
		}
		// On page 3 of 3, previous is enabled (3 > 1) and next is disabled (3 < 3 is false).
		// Without a model, both are disabled.
		previousButton.setEnabled(hasPage && model.getPage() > 1);
		nextButton.setEnabled(hasPage && model.getPage() < model.getPages());
	}

	private void loadPage(int page) {
		// The activity must implement IOControllerCallback, or this cast throws a
		// ClassCastException.
		final IOController.IOControllerCallback callback = (IOController.IOControllerCallback) getActivity();
		ThroneHallBattlesAsyncService service = AsyncServiceFactory.createAsyncService(
				ThroneHallBattlesAsyncService.class, new AbstractAsyncServiceCallback(callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						// The result is cast to ThroneHallBattlesEntity and wrapped so that the
						// activity routes it to this view class.
						callback.onResult(new ViewAndModel<ThroneHallBattlesEntity>(
								ThroneHallBattlesView.class, (ThroneHallBattlesEntity) result));
					}
				});
		// The page number is sent exactly as computed from the current model, without further
		// range checks here.
		service.load(page);
	}
}
