/*
 * Base for screens shown over an inactive village. It inflates a shared frame, puts the subclass's
 * content layout into its content container, and builds a top bar with a diamond counter and a
 * bottom scroll menu. A dim layer over the village swallows touches. The footer's left and right
 * panels and the diamonds layout are registered with a UIHidingHelper; after their first layout
 * they slide outward by their ornament's width, and they slide back to margin 0 when leaving for
 * another screen of the main game activity. One shared click listener blocks the screen and
 * dispatches by integer tag, and refresh unblocks it and shows all hidden elements again.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.DispatcherActivity;
import org.pelrirel.android.v6.activity.MainGameActivity;
import org.pelrirel.android.v6.custom.view.HorizontalScrollMenu;
import org.pelrirel.android.v6.custom.view.village.IsometricVillageView;
import org.pelrirel.android.v6.custom.viewTreeObserver.ViewTreeObserverCompat;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.IOView;
import org.pelrirel.android.v6.mvc.view.UIHidingHelper;
import org.pelrirel.android.v6.util.ViewConfigurations;

public abstract class AbstractInactiveVillageView<E extends Serializable, C extends IOController> extends
		AbstractView<E, C> {

	private static final String VILLAGE_BACKGROUND = "/stage_3/b_1.jpg";

	/**
	 * Keys that identify each element registered with uiHider; each value is used for exactly one
	 * element.
	 */
	private static final int FOOTER_SCROLL_MENU_IDX = 1, FOOTER_BACKGROUND_IDX = 2, RIGHT_PANEL_IDX = 3,
			LEFT_PANEL_IDX = 4, DIAMONDS_IDX = 5;
	
	/**
	 * Tag on the diamonds layout that the shared click listener routes to openBuyDiamonds; a
	 * subclass menu item tagged -1 would open the diamond purchase instead of reaching
	 * onMenuItemClick.
	 */
	private static final int MENU_DIAMONDS = -1;
	
	private TextView title;
	private HorizontalScrollMenu menu;
	
	/**
	 * Read from resources in initUI; used by every slide-out and slide-back animation in this
	 * class.
	 */
	private int initialSideElementsOffsetDuration;
	private View footerRightPanel, footerLeftItem, diamondsLayout;
	private ImageView diamondsIcon;
	private TextView diamondsText;
	private UIHidingHelper uiHider;
	
	/**
	 * Views whose tag is not an Integer, including a null tag, are ignored. For a handled click
	 * the screen is blocked before dispatch and stays blocked until refresh calls unblockScreen.
	 */
	private AbstractOnClickListener menuItemClickListener = new AbstractOnClickListener() {
		@Override
		public void onClickInternal(View v) {
			Object tag = v.getTag();
			if(tag instanceof Integer) {
				final int menuItemId = (Integer) v.getTag();
				blockScreen();
				if(menuItemId == MENU_DIAMONDS) {
					openBuyDiamonds();
				} else {
					onMenuItemClick(menuItemId);
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The subclass content is inflated into the frame's container before initRoot, so the
		// whole tree, content included, exists when the root is initialized.
		ViewGroup view = (ViewGroup) super.onCreateView(inflater, container,
				savedInstanceState);	
		ViewGroup contentContainer = (ViewGroup) view
				.findViewById(R.id.village_inactive_content);
		inflater.inflate(getContentLayoutId(), contentContainer);
		
		initRoot(view);
		return view;
	}

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected boolean childViewOnly() {
		return true;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_village_inactive;
	}

	@Override
	protected void initUI(View view) {
		// Loaded first because the layout listeners registered by the bar setup use it when their
		// animations start.
		initialSideElementsOffsetDuration = getResources().getInteger(R.integer.village_side_elements_initial_anim_duration);
		
		// Must be created before initTopBar and initBottomBar, which both register elements with
		// it.
		uiHider = new UIHidingHelper();
		
		initTopBar(view);
		initBottomBar(view);
		
		PelriRelV6App.getInstance();
		PelriRelV6App.setCurrentSettlementType(0);
		
		initVillage(view);
		
		TextView title = (TextView) view.findViewById(R.id.village_inactive_content_title);
		title.setText(getTitle());
		
		// Runs last, after both bars exist, so the subclass can already call setDiamondsCount,
		// which needs diamondsText.
		initContent(view);
	}

	private void initVillage(View view) {
		IsometricVillageView isometricVillageView =
                (IsometricVillageView) view.findViewById(R.id.village_main_view);
		isometricVillageView.setBackgroundImage(VILLAGE_BACKGROUND, 1);
		
		// swallows touches so the village beneath the dim stays inactive
		View villageDim = view.findViewById(R.id.village_inactive_dim);
		villageDim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
	}
	
	protected void initBottomBar(View view) {
		menu = (HorizontalScrollMenu) view.findViewById(R.id.village_inactive_bottom_menu);

        // The scroll bar and the footer background share the footer enter and exit animations.
        View scrollMenuBar = menu.findViewById(R.id.scroll_view);
        uiHider.handle(FOOTER_SCROLL_MENU_IDX, scrollMenuBar,
                R.anim.footer_enter_animation, R.anim.footer_exit_animation,
                getActivity());

        View footerBackground = menu.findViewById(R.id.footer_center);
        uiHider.handle(FOOTER_BACKGROUND_IDX, footerBackground,
                R.anim.footer_enter_animation, R.anim.footer_exit_animation,
                getActivity());

        footerRightPanel = menu.findViewById(R.id.footer_right_panel);
        uiHider.handle(RIGHT_PANEL_IDX, footerRightPanel,
                R.anim.item_right_enter_animation,
                R.anim.item_right_exit_animation, getActivity());
        final View hiddenElementRight = menu
                .findViewById(R.id.footer_side_ornament_right);
        ViewTreeObserver obsRight = footerRightPanel.getViewTreeObserver();
        ViewTreeObserverCompat vtoRight = new ViewTreeObserverCompat(obsRight);
        // once the ornament is measured, slide the panel so the ornament is pushed off screen
        vtoRight.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Guards against starting the animation twice. While the ornament still has zero
            // width, the listener keeps waiting for a later layout pass. For an ornament 40 px
            // wide, rightMargin animates from its current value to -40.
            private boolean started = false;

            @Override
            public void onGlobalLayout() {
                final int margin = -hiddenElementRight.getWidth();
                if (!started && margin != 0) {
                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footerRightPanel
                            .getLayoutParams();
                    ValueAnimator animator = ValueAnimator.ofInt(
                            params.rightMargin, margin);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(
                                ValueAnimator valueAnimator) {
                            params.rightMargin = (Integer) valueAnimator.getAnimatedValue();
                            footerRightPanel.requestLayout();
                        }
                    });
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(initialSideElementsOffsetDuration);
                    animator.start();
                    started = true;
                }

                // The listener removes itself only after the animation has started, and only while
                // the observer is still alive, because removing from a dead observer is not
                // allowed.
                if (started && vtoRight.isAlive()) {
                    vtoRight.removeOnGlobalLayoutListener(this);
                }
            }
        });

        footerLeftItem = menu.findViewById(R.id.footer_left_panel);
        uiHider.handle(LEFT_PANEL_IDX, footerLeftItem, R.anim.item_left_enter_animation,
                R.anim.item_left_exit_animation, getActivity());
        final View hiddenElementLeft = menu.findViewById(R.id.footer_side_ornament_left);
        ViewTreeObserver obsLeft = footerLeftItem.getViewTreeObserver();
        ViewTreeObserverCompat vtoLeft = new ViewTreeObserverCompat(obsLeft);
        // Same as the right panel, but on leftMargin: an ornament 40 px wide moves leftMargin to
        // -40.
        vtoLeft.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean started = false;

            @Override
            public void onGlobalLayout() {
                final int margin = -hiddenElementLeft.getWidth();
                if (!started && margin != 0) {
                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footerLeftItem
                            .getLayoutParams();
                    ValueAnimator animator = ValueAnimator.ofInt(
                            params.leftMargin, margin);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(
                                ValueAnimator valueAnimator) {
                            params.leftMargin = (Integer) valueAnimator.getAnimatedValue();
                            footerLeftItem.requestLayout();
                        }
                    });
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(initialSideElementsOffsetDuration);
                    animator.start();
                    started = true;
                }

                if (started && vtoLeft.isAlive()) {
                    vtoLeft.removeOnGlobalLayoutListener(this);
                }
            }
        });
		
        // Runs after both panels are looked up, so the subclass receives non-null roots; the menu
        // items and both icons share menuItemClickListener.
        initMenuItems(menu, menuItemClickListener);
        initLeftMenuIcon(footerLeftItem, menuItemClickListener);
        initRightMenuIcon(footerRightPanel, menuItemClickListener);
	}

	protected abstract void initMenuItems(HorizontalScrollMenu menu,
			View.OnClickListener menuItemClickListener);
	protected abstract void initLeftMenuIcon(View root, View.OnClickListener listener);
	protected abstract void initRightMenuIcon(View root, View.OnClickListener listener);

	protected void initTopBar(View view) {
		diamondsLayout = view.findViewById(R.id.diamond_layout);
		// Tagging the layout with MENU_DIAMONDS makes the shared listener open the diamond
		// purchase when it is clicked.
		diamondsLayout.setTag(MENU_DIAMONDS);
		diamondsLayout.setOnClickListener(menuItemClickListener);
		uiHider.handle(DIAMONDS_IDX, diamondsLayout,
				R.anim.item_right_enter_animation,
				R.anim.item_right_exit_animation, getActivity());
		final View hiddenElementRight = diamondsLayout
				.findViewById(R.id.top_bar_side_ornament_right);
		ViewTreeObserver obsRight = diamondsLayout.getViewTreeObserver();
		ViewTreeObserverCompat vtoRight = new ViewTreeObserverCompat(obsRight);
		vtoRight.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean started = false;

			@Override
			public void onGlobalLayout() {
				// Same once-only slide as the footer panels, applied to the diamonds layout's
				// rightMargin.
				final int margin = -hiddenElementRight.getWidth();
				if (!started && margin != 0) {
					final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) diamondsLayout
							.getLayoutParams();
					ValueAnimator animator = ValueAnimator.ofInt(
							params.rightMargin, margin);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(
								ValueAnimator valueAnimator) {
							params.rightMargin = (Integer) valueAnimator
									.getAnimatedValue();
							diamondsLayout.requestLayout();
						}
					});
					animator.setInterpolator(new DecelerateInterpolator());
					animator.setDuration(initialSideElementsOffsetDuration);
					animator.start();
					started = true;
				}

				if (started && vtoRight.isAlive()) {
					vtoRight.removeOnGlobalLayoutListener(this);
				}
			}
		});

		diamondsIcon = (ImageView) view.findViewById(R.id.diamond_icon);
		// The cast requires the icon's drawable to be an AnimationDrawable; it is started only if
		// it is not already running.
		final AnimationDrawable animationDrawable = (AnimationDrawable) diamondsIcon.getDrawable();
		if(!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		diamondsText = (TextView) diamondsLayout.findViewById(R.id.diamond_text);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Brings back elements hidden before leaving, for example by hideAll in onGoingBackground;
		// the null check covers a resume before initUI has created the helper.
		if(uiHider != null && !uiHider.areAllShown()) {
			uiHider.showAll();
		}
	}
	
	@Override
	public void refresh(Bundle params) {
		super.refresh(params);
		// Releases the block set by a menu click, then shows all hidden elements.
		unblockScreen();
		if(uiHider != null) {
			uiHider.showAll();
		}
	}
	
	@Override
	public void onBackPressed() {}

	protected abstract int getContentLayoutId();
	protected abstract void initContent(View view);
	protected abstract void onMenuItemClick(int menuItemId);
	
	/**
	 * Valid only after initTopBar has assigned diamondsText.
	 */
	protected void setDiamondsCount(int count) {
		diamondsText.setText(String.valueOf(count));
	}
	
	private void openBuyDiamonds() {
		// The icon fades in from 0.2 to full opacity over 300 ms, and the controller opens the
		// purchase only when the fade ends, while the screen is still blocked.
		AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1.0f);
		alphaAnim.setDuration(300);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				controller.openBuyDiamonds();
			}
		});
		diamondsIcon.startAnimation(alphaAnim);
	}
	
	@Override
	public void onGoingBackground(String viewToEnter,
			final IOView.OnGoingBackgroundCallback onGoingBackgroundCallback) {
		// Three cases decide when the background callback fires: after the UI hides for a
		// DispatcherActivity target, after the slide-back for a different view in
		// MainGameActivity, and at once otherwise.
		final Class<? extends DispatcherActivity> activityClass = ViewConfigurations.getActivityClassFor(viewToEnter);
		if(DispatcherActivity.class.equals(activityClass)) {
			final UIHidingHelper.OnUIActionCompletedCallback listener = new UIHidingHelper.OnUIActionCompletedCallback() {
	
				@Override
				public void onActionCompleted() {
					onGoingBackgroundCallback.onPrepareForBackgroundFinished();
				}
			};
			// nothing to hide means no callback will come, so finish right away
			if (!uiHider.hideAll(listener)) {
				listener.onActionCompleted();
			}
		} else if(!getClass().getCanonicalName().equals(viewToEnter) && MainGameActivity.class.equals(activityClass)) {
			animateElementOffsetOnChangingMainScreen(footerRightPanel, false, null);
			animateElementOffsetOnChangingMainScreen(diamondsLayout, false, null);
			animateElementOffsetOnChangingMainScreen(footerLeftItem, true, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					onGoingBackgroundCallback.onPrepareForBackgroundFinished();
				}
			});
		} else {
			// Re-entering this same view, or moving to any other activity class, needs no
			// preparation, so the callback fires at once.
			onGoingBackgroundCallback.onPrepareForBackgroundFinished();
		}
	}
	
	/**
	 * Animates one side margin of the element from its current value to 0 with acceleration,
	 * undoing the initial slide-out. For example, a rightMargin of -40 returns to 0 over the same
	 * duration from resources.
	 */
	private void animateElementOffsetOnChangingMainScreen(final View element, final boolean left, Animator.AnimatorListener listener) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) element
				.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofInt(
				left ? params.leftMargin : params.rightMargin, 0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				if (left) {
					params.leftMargin = value;
				} else {
					params.rightMargin = value;
				}
				element.requestLayout();
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(initialSideElementsOffsetDuration);
		animator.start();
	}
	
}
