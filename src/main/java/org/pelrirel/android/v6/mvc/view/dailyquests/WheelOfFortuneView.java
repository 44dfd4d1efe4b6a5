/*
 * Shows the wheel's prizes, the spins left and a spin button, and lays a claim fragment over the
 * wheel while a prize is won. A spin click asks the controller to spin. Its answer arrives in
 * updateReceived, which passes the new entity through update. updateUI then rebuilds the prize
 * rows, removes any overlay already shown and, when a prize is won, adds a fresh overlay carrying
 * a snapshot of the rows. The overlay reports claim and respin through the listener methods, which
 * hand them straight to the controller.
 */
package org.pelrirel.android.v6.mvc.view.dailyquests;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.base.BaseActivity;
import org.pelrirel.android.v6.ad.Advertisement;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.dailyquests.WheelOfFortuneController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.dailyquests.WheelOfFortuneEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * The wheel: its prizes and the spins left. A spin lays the claim overlay over the wheel with the
 * prize won; it stays until the prize is claimed, and a respin shows the next prize in it.
 */
public class WheelOfFortuneView extends AbstractView<WheelOfFortuneEntity, WheelOfFortuneController>
		implements GlobalMapController.OnUpdateReceivedListener,
		WheelOfFortuneClaimFragment.WheelRewardClaimListener {

	/**
	 * Tag that the overlay is added under in the child fragment manager; updateUI finds the
	 * earlier overlay by this tag to remove it.
	 */
	private static final String CLAIM_TAG = "wheel_of_fortune_claim";

	private ViewGroup prizes;
	private TextView spinsLeft;
	private View spinButton;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.title_wheel_of_fortune);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_wheel_of_fortune;
	}

	@Override
	protected boolean getShouldBeScrollable() {
		return false;
	}

	@Override
	protected void initUI(View view) {
		// Registered before the spin button gets its listener, so the answer to any spin reaches
		// updateReceived.
		controller.setUpdateReceivedListener(this);
		prizes = (ViewGroup) view.findViewById(R.id.wheel_of_fortune_prizes);
		spinsLeft = (TextView) view.findViewById(R.id.wheel_of_fortune_spins_left);
		spinButton = view.findViewById(R.id.wheel_of_fortune_spin);
		spinButton.setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				blockScreen();
				controller.spin();
			}
		});
	}

	@Override
	protected void updateUI() {
		prizes.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		WheelOfFortuneEntity.Prize[] modelPrizes = model.getPrizes();
		// The null check sits in the loop condition, so a missing prize array gives no rows, while
		// the spin count and button below are still updated.
		for (int i = 0; modelPrizes != null && i < modelPrizes.length; i++) {
			TextView prize = (TextView) inflater.inflate(R.layout.item_wheel_prize, prizes, false);
			prize.setText(getString(R.string.wheel_prize, modelPrizes[i].getAmount(),
					modelPrizes[i].getDescription()));
			// Only the row whose index equals getWonPrize is marked; a won prize of 2, for
			// example, selects the third row only.
			prize.setSelected(i == model.getWonPrize());
			prizes.addView(prize);
		}
		spinsLeft.setText(getString(R.string.wheel_spins_left, model.getSpinLeft()));
		// The button stays enabled only while at least one spin is left; zero or a negative count
		// disables it.
		spinButton.setEnabled(model.getSpinLeft() > 0);

		// The old overlay is removed before a new one is added, so a respin replaces the shown
		// overlay with one for the new prize instead of stacking a second one.
		Fragment claim = getChildFragmentManager().findFragmentByTag(CLAIM_TAG);
		if (claim != null) {
			getChildFragmentManager().beginTransaction().remove(claim).commit();
		}
		if (model.getWonPrize() != WheelOfFortuneEntity.NO_PRIZE) {
			// getWonPrize indexes the prize array directly, so whenever it is not NO_PRIZE it must
			// be a valid index into a non-null array.
			showClaim(modelPrizes[model.getWonPrize()]);
		}
	}

	/**
	 * The overlay finds this view as its activity's object to keep.
	 */
	private void showClaim(WheelOfFortuneEntity.Prize prize) {
		Bundle args = new Bundle();
		args.putParcelable("WHEEL_BITMAP", drawWheel());
		args.putBoolean("CAN_RESPIN", model.getCanRespin());
		args.putInt("REPSIN_COST", model.getRespinCost());
		args.putLong("REWARD_AMOUNT", prize.getAmount());
		args.putString("arg_reward_description", prize.getDescription());
		// The video flag is derived from the multiplier: a multiplier of 2 sends true and 2, and a
		// multiplier of 0 sends false and 0.
		args.putBoolean("arg_ad_video_intent", model.getAdVideoMultiplier() > 0);
		args.putInt("arg_ad_video_multiplier", model.getAdVideoMultiplier());
		WheelOfFortuneClaimFragment claim = new WheelOfFortuneClaimFragment();
		claim.setArguments(args);
		claim.setController(controller);
		((BaseActivity) getActivity()).setObjectToKeep(this);
		getChildFragmentManager().beginTransaction()
				.add(R.id.wheel_of_fortune_claim_container, claim, CLAIM_TAG).commit();
	}

	/**
	 * Math.max keeps each side at least one pixel, because createBitmap rejects a width or height
	 * of zero, which is what the container reports before it has been laid out.
	 */
	private Bitmap drawWheel() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(prizes.getWidth(), 1),
				Math.max(prizes.getHeight(), 1), Bitmap.Config.ARGB_8888);
		prizes.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(Object update,
			Bundle params) {
		// The progress dialog is hidden for every update. Only a WheelOfFortuneEntity replaces the
		// model and shows its messages; any other update type is ignored.
		hideProgressDialog();
		if (update instanceof WheelOfFortuneEntity) {
			update((WheelOfFortuneEntity) update);
			showMessagesAndErros();
		}
	}

	/**
	 * Claiming asks nothing more, with or without the confirmation bypassed.
	 */
	@Override
	public boolean onClaimClicked(boolean bypassConfirmation) {
		controller.claim();
		return true;
	}

	@Override
	public boolean onRespinClicked() {
		controller.respin();
		return true;
	}

	/**
	 * A video offered on the overlay is asked for each time it shows; the answer reaches the
	 * overlay's ad listener.
	 */
	@Override
	public void onClaimViewResumed() {
		// Checks for a null model, and requests nothing when no video multiplier is offered.
		if (model != null && model.getAdVideoMultiplier() > 0) {
			Advertisement.requestRewarded(getActivity(), null);
		}
	}
}
