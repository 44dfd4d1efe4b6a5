/*
 * Shows the tavern ticket shop: the user's gold and diamonds, the number of tickets sold, the gold
 * reward, a row of ticket pack buttons and a footer with the prices of the selected pack. updateUI
 * animates the numbers, refreshes or rebuilds the pack buttons and sets which footer controls are
 * visible. Clicking a pack stores it in selectedPack and reveals its prices, and the gold and
 * diamond pay buttons send buyTicket to the controller. Results return through updateReceived,
 * which reloads the tavern on success or opens a diamonds or message dialog otherwise. Each click
 * blocks the screen, which is unblocked later by the click itself, by the update callback or when
 * a dialog closes.
 */
package org.pelrirel.android.v6.mvc.view.tavern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomScrollView;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.controller.tavern.TavernController;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.entity.tavern.TavernLoadBuyTicketsEntity;
import org.pelrirel.android.v6.mvc.view.premium.NotEnoughDiamondsDialog;
import org.pelrirel.android.v6.mvc.view.state.DefaultViewState;
import org.pelrirel.android.v6.mvc.view.state.ViewState;
import org.pelrirel.android.v6.mvc.view.tab.TabView;
import org.pelrirel.android.v6.util.AnimationsUtil;
import org.pelrirel.android.v6.util.NumberUtils;
import org.pelrirel.android.v6.util.UIUtils;

public class TavernBuyTicketsTabView
		extends
		TabView<TavernLoadBuyTicketsEntity, TavernController>
		implements
			View.OnClickListener,
			GlobalMapController.OnUpdateReceivedListener {

	private static final String TAVERN_RULES_DIALOG = "tavern_rules_dialog";
	private static final String NOT_ENOUGHT_DIAMONDS_DIALOG = "not_enought_diamonds_dialog";
	/**
	 * A failed result whose first message has this id is routed to the buy-diamonds dialog instead
	 * of the generic message display.
	 */
	private static final String NOT_ENOUGHT_DIOMONDS_MSG_ID = "0";
	private Handler handler;
	private CustomScrollView rootScrollView;
	private Button informationBtn;
	private TextView soldTicketsTv, userGoldTv, userDiamondsTv;
	private View leftOrnament, rightOrnament;
	private TextView goldPrizeTv;
	private TextView goldToPayTv, itemToPayTv, diamondsToPayTv;
	private LinearLayout ticketButtonsContainer;
	/**
	 * These widths are measured after the balance animations and reset to 0 in each updateUI, so
	 * the ornaments are matched only once both have been measured again.
	 */
	private int leftOrnamentWidth, rightOrnamentWidth;
	private Button itemToPayBtn, payWithGoldBtn;
	private LayoutInflater inflater;
	/**
	 * selectedButton keeps the highlighted pack button so it can be unselected when another pack
	 * is picked.
	 */
	private View selectedButton;
	/**
	 * Stays null until a pack button is clicked, and both pay paths do nothing while it is null.
	 */
	private TavernLoadBuyTicketsEntity.TicketPack selectedPack;
	private boolean useItemInsteadOfGold = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseFooterLayout = R.layout.footer_tavern_buy_tickets;
		// Cached here so that updateTicketPacks can inflate a button for each ticket pack.
		inflater = LayoutInflater.from(getActivity());
	}

	@Override
	public boolean isSwipable() {
		return false;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.view_tavern_buy_tickets;
	}

	/**
	 * The usual frame, but its container is the scroll view, so the layout goes into it unwrapped.
	 */
	@Override
	protected ViewState createState() {
		return new DefaultViewState(false, false) {
			@Override
			public int getViewBaseLayoutId() {
				return R.layout.view_base_scroll;
			}
		};
	}

	@Override
	public void initUI(final View view) {
		super.initUI(view);
		handler = new Handler();
		// The cast relies on createState supplying the view_base_scroll base layout; the scroll
		// view is later scrolled to the bottom once the pack buttons are laid out.
		rootScrollView = (CustomScrollView) viewContainer;

		clearViewPadding();
		// The footer stays hidden until onClick handles a first pack selection and calls
		// showFooter.
		hideFooter();
		// Purchase results requested through the controller are delivered to updateReceived.
		controller.setUpdateReceivedListener(this);

		informationBtn = (Button) view.findViewById(R.id.tavern_info_btn);
		informationBtn.setOnClickListener(this);

		soldTicketsTv = (TextView) view
				.findViewById(R.id.tavern_buy_tickets_tv_sold);

		leftOrnament = view.findViewById(R.id.tavern_buy_tickets_ornament_left);
		rightOrnament = view
				.findViewById(R.id.tavern_buy_tickets_ornament_right);

		userGoldTv = (TextView) view
				.findViewById(R.id.tavern_buy_tickets_user_gold);
		userDiamondsTv = (TextView) view
				.findViewById(R.id.tavern_buy_tickets_user_diamonds);

		goldPrizeTv = (TextView) view
				.findViewById(R.id.tavern_buy_tickets_tv_gold_reward);

		ticketButtonsContainer = (LinearLayout) view
				.findViewById(R.id.tavern_buy_tickets_buttons_container);

		goldToPayTv = (TextView) view
				.findViewById(R.id.footer_tavern_buy_tickets_tv_gold);
		payWithGoldBtn = (Button) view
				.findViewById(R.id.footer_tavern_buy_tickets_btn_gold);
		payWithGoldBtn.setOnClickListener(this);

		itemToPayTv = (TextView) view
				.findViewById(R.id.footer_tavern_buy_tickets_tv_item);
		itemToPayBtn = (Button) view
				.findViewById(R.id.footer_tavern_buy_tickets_btn_item);
		itemToPayBtn.setOnClickListener(this);

		diamondsToPayTv = (TextView) view
				.findViewById(R.id.footer_tavern_buy_tickets_tv_diamonds);
		// Kept local because nothing reads this button after its listener is attached.
		Button payWithDiamondsBtn = (Button) view
				.findViewById(R.id.footer_tavern_buy_tickets_btn_diamonds);
		payWithDiamondsBtn.setOnClickListener(this);
	}

	/**
	 * Passes the narrower ornament together with its own width and the wider width. For example,
	 * with left 80 and right 120, shrink is true and the left ornament is animated with 80 and
	 * 120; with equal widths the right ornament is passed its own width twice.
	 */
	private void adjustOrnamentsWidth(int leftOrnamentWidth,
			int rightOrnamentWidth) {
		boolean shrink = leftOrnamentWidth < rightOrnamentWidth;
		AnimationsUtil.animateWidth(
				shrink ? leftOrnament : rightOrnament,
				shrink ? leftOrnamentWidth : rightOrnamentWidth,
				shrink ? rightOrnamentWidth : leftOrnamentWidth);
	}

	@Override
	protected void updateUI() {
		// Whichever balance animation ends second measures its ornament while the other width is
		// already above 0, so adjustOrnamentsWidth runs exactly once for that update.
		leftOrnamentWidth = rightOrnamentWidth = 0;
		AnimationsUtil.animateTextNumberChange(userGoldTv,
				model.getAvailableGold(), AnimationsUtil.DURATION_SHORT,
				100,
				new AccelerateInterpolator(),
				NumberUtils.getFormatterForResource(),
				new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// The width is read after the next layout pass that follows the animation,
						// not while the text is still changing.
						UIUtils.addOneTimeOnGlobalLayoutListener(leftOrnament,
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										leftOrnamentWidth = leftOrnament
												.getWidth();
										if (rightOrnamentWidth > 0) {
											adjustOrnamentsWidth(
													leftOrnamentWidth,
													rightOrnamentWidth);
										}
									}
								});
					}
				});

		AnimationsUtil.animateTextNumberChange(userDiamondsTv,
				model.getAvailableDiamonds(), AnimationsUtil.DURATION_SHORT,
				100,
				new AccelerateInterpolator(),
				NumberUtils.getFormatterForResource(),
				new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						UIUtils.addOneTimeOnGlobalLayoutListener(rightOrnament,
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										rightOrnamentWidth = rightOrnament
												.getWidth();
										if (leftOrnamentWidth > 0) {
											adjustOrnamentsWidth(
													leftOrnamentWidth,
													rightOrnamentWidth);
										}
									}
								});

					}
				});

		// The sold count and the reward need no ornament measurement, so these two animations have
		// no end listener.
		AnimationsUtil.animateTextNumberChange(soldTicketsTv,
				model.getSoldTickets(), AnimationsUtil.DURATION_SHORT,
				100,
				new AccelerateInterpolator(),
				NumberUtils.getFormatterForResource());

		AnimationsUtil.animateTextNumberChange(goldPrizeTv,
				model.getReward(), AnimationsUtil.DURATION_SHORT,
				100,
				new AccelerateInterpolator(),
				NumberUtils.getFormatterForResource());

		// The pack buttons are refreshed before the footer, and the first pack may be selected
		// here when the buttons are rebuilt.
		updateTicketPacks();
		updateFooter();
	}

	private void updateFooter() {
		// Hide the gold pay button when paying with an item.
		int visibility = useItemInsteadOfGold ? View.GONE : View.VISIBLE;
		goldToPayTv.setVisibility(visibility);
		payWithGoldBtn.setVisibility(visibility);

		// Update the item Free Ticket Pay Button visibility.
		visibility = useItemInsteadOfGold ? View.VISIBLE : View.GONE;
		itemToPayTv.setVisibility(visibility);
		itemToPayBtn.setVisibility(visibility);
	}

	/**
	 * When the pack count equals the child count, the existing buttons get new labels and tags and
	 * the earlier selection is kept. Otherwise every button is inflated again and the first pack
	 * is selected. An empty pack list with no children changes nothing and selects nothing.
	 */
	private void updateTicketPacks() {
		// Scroll down once the buttons are laid out.
		UIUtils.addOneTimeOnGlobalLayoutListener(ticketButtonsContainer,
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Scroll after a short delay.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								rootScrollView
										.smoothFullScroll(View.FOCUS_DOWN);
							}
						}, 1200);
					}
				});

		// Optimize number of view layouts inflations.
		TavernLoadBuyTicketsEntity.TicketPack[] packs = model.getTicketPacks();
		View item;
		if (ticketButtonsContainer.getChildCount() == packs.length) {
			// Just update the existing views with new data.
			for (int i = 0; i < packs.length; i++) {
				item = ticketButtonsContainer.getChildAt(i);
				updateTicketButton(item, packs[i], false);
			}
		} else {
			// Need to make some inflations for the new views.
			ticketButtonsContainer.removeAllViews();
			TavernLoadBuyTicketsEntity.TicketPack pack;
			for (int i = 0; i < packs.length; i++) {
				pack = packs[i];
				// Inflate a new view for the Ticket button.
				item = inflater.inflate(R.layout.item_tavern_buy_tickets_button,
						null);
				// Only the first new button is selected, and this happens before it is added to
				// the container.
				updateTicketButton(item, pack, i == 0);
				ticketButtonsContainer.addView(item);
			}
		}
	}

	private void updateTicketButton(View buttonLayout,
			TavernLoadBuyTicketsEntity.TicketPack pack, boolean isSelected) {
		Button button = (Button) buttonLayout
				.findViewById(R.id.tavern_buy_tickets_button);

		String ticketAmount = String.valueOf(pack.getAmount());
		button.setText(ticketAmount);

		// onClick reads the pack back from this tag, so the tag and listener must be set before
		// performClick below.
		button.setTag(pack);
		button.setOnClickListener(this);

		if (isSelected) {
			// Mark as selected.
			button.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		// The pack case and the default unblock at once. The gold and diamond purchases unblock in
		// updateReceived, and the rules and diamonds dialogs unblock when they close.
		blockScreen();
		switch (v.getId()) {
			case R.id.tavern_buy_tickets_button :
				selectedPack = (TavernLoadBuyTicketsEntity.TicketPack) v
						.getTag();

				// Only one pack button is marked selected at a time.
				if (selectedButton != null) {
					selectedButton.setSelected(false);
				}
				selectedButton = v;
				selectedButton.setSelected(true);

				TextView definedButton = useItemInsteadOfGold
						? itemToPayTv
						: goldToPayTv;
				AnimationsUtil.animateTextNumberChange(definedButton,
						useItemInsteadOfGold
								? selectedPack.getGold()
								: selectedPack.getGold(),
						AnimationsUtil.DURATION_SHORT,
						100,
						new AccelerateInterpolator(),
						NumberUtils.getFormatterForResource());
				// The diamond price is always animated, whichever gold or item label was chosen
				// above.
				AnimationsUtil.animateTextNumberChange(diamondsToPayTv,
						selectedPack.getDiamonds(),
						AnimationsUtil.DURATION_SHORT,
						100,
						new AccelerateInterpolator(),
						NumberUtils.getFormatterForResource());
				showFooter();
				unblockScreen();
				break;

			case R.id.footer_tavern_buy_tickets_btn_gold :
				if (selectedPack != null) {
					// The gold path passes 1 as the second buyTicket argument, and the diamond
					// path below passes 2.
					controller.buyTicket(selectedPack.getAmount(), 1);
				}
				break;

			case R.id.footer_tavern_buy_tickets_btn_item :
				break;

			case R.id.footer_tavern_buy_tickets_btn_diamonds :
				if (selectedPack != null) {
					// The cost is checked against the loaded balance before any request is sent.
					// With 30 diamonds and a cost of 50, the local dialog opens with 30 and 50 and
					// buyTicket is not called. With exactly 50, the purchase goes ahead, since
					// only a strictly smaller balance is refused.
					if (model.getAvailableDiamonds() < selectedPack
							.getDiamonds()) {
						showInsufficientDiamondsDialog(getFragmentManager(),
								(int) model.getAvailableDiamonds(),
								selectedPack.getDiamonds());
					} else {
						controller.buyTicket(selectedPack.getAmount(), 2);
					}
				}
				break;

			case R.id.tavern_info_btn :
				// The screen stays blocked until the rules dialog closes.
				showRules();
				break;

			default :
				unblockScreen();
				break;
		}
	}

	private void showRules() {
		Class<BaseDialog> dialogClass = BaseDialog.class;
		Bundle bundle = getRulesArgs();
		BaseDialog rulesDialog = DialogFactory
				.createDialog(dialogClass, bundle, null);

		rulesDialog
				.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
					@Override
					public void onClose(DialogInterface dialog) {
						unblockScreen();
					}
				});
		rulesDialog.show(getFragmentManager(), TAVERN_RULES_DIALOG);
	}

	/**
	 * Fills the tavern_rules format string with the reward, formatted by formatNumberWithSpaces,
	 * and pairs it with the rules title id.
	 */
	private Bundle getRulesArgs() {
		Bundle args = new Bundle();

		String reward = NumberUtils
				.formatNumberWithSpaces(model.getReward());
		String message = String.format(getRealString(R.string.tavern_rules),
				reward);

		args.putInt("title_txt_id",
				R.string.tavern_game_of_luck_rules);
		args.putString("msg_txt", message);
		return args;
	}

	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(
			Object update, Bundle args) {
		// Every update first hides the loading dialog through the tab listener and unblocks the
		// screen, whatever its type; only a RequestResultEntity is handled further.
		hideLoadingDialog();
		unblockScreen();
		if (update instanceof RequestResultEntity) {
			RequestResultEntity requestResultEntity = (RequestResultEntity) update;
			if (requestResultEntity.success()) {
				// On success the tavern is reloaded and any messages in the result are still
				// shown.
				controller.reloadTavern();
				showMessagesAndErros(requestResultEntity);
			} else {
				checkForInsufficientDiamonds(requestResultEntity);
			}
		}
	}

	private void checkForInsufficientDiamonds(RequestResultEntity result) {
		// Only the first message's id is checked: the diamond-shortage id opens the buy-diamonds
		// dialog with the server's text, and any other id falls back to the generic message
		// display.
		if (result.getMessages()[0].getId().equals(NOT_ENOUGHT_DIOMONDS_MSG_ID)) {
			String message = result.getMessages()[0].getText();
			FragmentManager fm = getCallbackSafeFragmentManager();
			showInsufficientDiamondsDialog(fm, message);
		} else {
			showMessagesAndErros(result);
		}
	}

	/**
	 * The server-side overload, used for failed results, builds a plain BaseDialog with a positive
	 * button. The overload below is used for the local balance check and builds a
	 * NotEnoughDiamondsDialog from the two amounts. Both use the same fragment tag, open the
	 * diamond shop on view id 111, and re-enable the root and unblock the screen on close.
	 */
	private void showInsufficientDiamondsDialog(FragmentManager fm,
			String message) {
		Class<BaseDialog> dialogClass = BaseDialog.class;
		Bundle bundle = getDiamondsArgs(message);
		BaseDialog diamondsDialog = DialogFactory.createDialog(dialogClass,
				bundle, new BaseDialog.DialogListener() {
					@Override
					public void onClick(BaseDialog dialog, Bundle result,
							int viewId) {
						// Only a click reported with view id 111 calls openBuyDiamonds; any other
						// id does nothing here.
						if (viewId == 111) {
							controller
									.openBuyDiamonds();
						}
					}
				});

		diamondsDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(final DialogInterface dialog) {
				// enableRoot also forwards to the tab listener through TabView.
				enableRoot();
				unblockScreen();
			}
		});
		diamondsDialog.show(fm, NOT_ENOUGHT_DIAMONDS_DIALOG);
	}

	private Bundle getDiamondsArgs(String message) {
		Bundle args = new Bundle();
		args.putString("msg_txt", message);
		args.putInt("positive_bnt_txt_id",
				R.string.tavern_not_enought_dimonds_buy);
		args.putBoolean("positive_bnt", true);
		return args;
	}

	private void showInsufficientDiamondsDialog(FragmentManager fm,
			int availableDiamonds, int cost) {
		Class<NotEnoughDiamondsDialog> dialogClass = NotEnoughDiamondsDialog.class;
		Bundle bundle = NotEnoughDiamondsDialog
				.createNotEnoughDialog(availableDiamonds, cost);

		BaseDialog diamondsDialog = DialogFactory.createDialog(dialogClass,
				bundle, new BaseDialog.DialogListener() {

					@Override
					public void onClick(BaseDialog dialog, Bundle result,
							int viewId) {
						if (viewId == 111) {
							controller
									.openBuyDiamonds();
						}
					}
				});

		diamondsDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(final DialogInterface dialog) {
				enableRoot();
				unblockScreen();
			}
		});
		diamondsDialog.show(fm, NOT_ENOUGHT_DIAMONDS_DIALOG);
	}

	@Override
	protected boolean isDialog() {
		return true;
	}
}
