/*
 * Shows the options for one build-queue entry and reports each button to a listener.
 * onOptionsPanelRequest stores the holding id and entry and sets the start, cancel and finish-now
 * buttons from the entry's AvailableOptions; then show sets the reduce and rules buttons from
 * flags set beforehand. Every button except rules closes the panel before the listener hears the
 * action, and both showing and closing notify the listener.
 */
package org.pelrirel.android.v6.custom.view.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.build.IQueueItem;

/**
 * The options of one queue entry, shown in a screen's footer: start it first, cancel it, finish
 * it now for diamonds, each as the entry allows; reduce, once the screen offers it; the rules,
 * where a screen has them. The panel is closed at first.
 */
public class BuildQueueOptionsPanel extends LinearLayout {

	public interface OnOptionsPanelClickListener {
		void onOptionsPanelShown();

		void onReduceRequested();

		void onCancelItem(int holdingId, IQueueItem entity);

		void onMoveToFrontItem(int holdingId, IQueueItem entity);

		void btnNowClicked(int holdingId, IQueueItem queueItem);

		void onCloseOptionsPanel();

		void onShowRules();
	}

	private final Button startButton;
	private final Button cancelButton;
	private final Button nowButton;
	private final Button reduceButton;
	private final View rulesButton;
	private OnOptionsPanelClickListener listener;
	private boolean showRulesAvailable;
	private boolean reduceAvailable;
	private int holdingId;
	private IQueueItem entity;

	public BuildQueueOptionsPanel(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_build_queue_options_panel, this, true);
		startButton = (Button) findViewById(R.id.build_queue_options_start);
		cancelButton = (Button) findViewById(R.id.build_queue_options_cancel);
		nowButton = (Button) findViewById(R.id.build_queue_options_now);
		reduceButton = (Button) findViewById(R.id.build_queue_options_reduce);
		rulesButton = findViewById(R.id.build_queue_options_rules);
		// One listener serves all six buttons, and onButtonClick tells them apart by view id.
		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v.getId());
			}
		};
		startButton.setOnClickListener(buttonListener);
		cancelButton.setOnClickListener(buttonListener);
		nowButton.setOnClickListener(buttonListener);
		reduceButton.setOnClickListener(buttonListener);
		rulesButton.setOnClickListener(buttonListener);
		findViewById(R.id.build_queue_options_close).setOnClickListener(buttonListener);
		// The panel stays hidden until show; no listener is set yet, so nothing is notified.
		setVisibility(GONE);
	}

	/**
	 * The entry's action closes the panel first.
	 */
	private void onButtonClick(int buttonId) {
		// The entry is read before closing, so the listener gets the entry the panel was opened
		// on; closeOptionsPanel leaves holdingId and entity stored.
		IQueueItem item = entity;
		if (buttonId != R.id.build_queue_options_rules) {
			// The rules button leaves the panel open; every other button, close included, hides it
			// and fires onCloseOptionsPanel before its own callback.
			closeOptionsPanel();
		}
		// With no listener the panel still closes. The close button has no branch below, so it
		// only closes the panel.
		if (listener == null) {
			return;
		}
		if (buttonId == R.id.build_queue_options_start) {
			listener.onMoveToFrontItem(holdingId, item);
		} else if (buttonId == R.id.build_queue_options_cancel) {
			listener.onCancelItem(holdingId, item);
		} else if (buttonId == R.id.build_queue_options_now) {
			listener.btnNowClicked(holdingId, item);
		} else if (buttonId == R.id.build_queue_options_reduce) {
			listener.onReduceRequested();
		} else if (buttonId == R.id.build_queue_options_rules) {
			listener.onShowRules();
		}
	}

	public void setOnOptionsPanelClickListener(OnOptionsPanelClickListener listener) {
		this.listener = listener;
	}

	public void setShowRulesAvailable(boolean showRulesAvailable) {
		this.showRulesAvailable = showRulesAvailable;
	}

	public void setStartButtonTextId(int textId) {
		startButton.setText(textId);
	}

	public void setCancelButtonTextId(int textId) {
		cancelButton.setText(textId);
	}

	/**
	 * From now on the panel offers to reduce; a cut short from the world boss says so.
	 */
	public void showReduceOption(boolean fromWorldBoss) {
		reduceAvailable = true;
		// The button stays hidden until the next show reads reduceAvailable, and nothing in this
		// class sets that flag back to false.
		reduceButton.setText(fromWorldBoss ? R.string.build_queue_reduce_world_boss
				: R.string.build_queue_reduce);
	}

	/**
	 * Opens the panel on the entry of the holding.
	 */
	public void onOptionsPanelRequest(int holdingId, IQueueItem entity) {
		this.holdingId = holdingId;
		this.entity = entity;
		// entity must be non-null, because its options and diamond cost are read at once.
		IQueueItem.AvailableOptions options = entity.getAvailableOptions();
		startButton.setVisibility(options.getCanSwitch() ? VISIBLE : GONE);
		cancelButton.setVisibility(options.getCanCancel() ? VISIBLE : GONE);
		nowButton.setVisibility(options.getCanFastEnd() ? VISIBLE : GONE);
		// The diamond cost is written into the label even when the button is hidden.
		nowButton.setText(getContext().getString(R.string.build_queue_finish_now,
				entity.getDiamondCost()));
		show();
	}

	/**
	 * Reopens the panel with the start, cancel and now buttons as they were last set.
	 */
	public void show() {
		reduceButton.setVisibility(reduceAvailable ? VISIBLE : GONE);
		rulesButton.setVisibility(showRulesAvailable ? VISIBLE : GONE);
		setVisibility(VISIBLE);
		if (listener != null) {
			listener.onOptionsPanelShown();
		}
	}

	public void closeOptionsPanel() {
		setVisibility(GONE);
		if (listener != null) {
			listener.onCloseOptionsPanel();
		}
	}
}
