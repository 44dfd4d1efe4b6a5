/*
 * Wraps a screen's content in a three-page pager so that swiping sideways switches to the previous
 * or next province. Page 1 holds the content, while pages 0 and 2 hold hint panels whose icon and
 * text switch to an "enough" state once the panel covers more than half the screen. Selecting a
 * side page starts a background task that waits VIEW_SWITCH_DELAY milliseconds, then calls the
 * listener and jumps back to page 1 without animation. inflateView must run first, since it
 * creates the pager and adapter that every other method uses. The hint views filled in by the
 * adapter are shared with the scroll callback and the tasks.
 */
package org.pelrirel.android.v6.mvc.view.state;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.viewPager.IOViewPager;
import org.pelrirel.android.v6.mvc.view.IOView;

public class SwipableViewState implements ViewState, ViewPager.OnPageChangeListener {

	/**
	 * Tag values stored on the hint icons so onPageScrolled can tell which state is shown and
	 * redraw only when it changes.
	 */
	private static final String ARROW = "arrow";
	private static final String CIRCLE = "circle";
	public static final String PAGE_CENTER = "center";
	/**
	 * Delay in milliseconds between selecting a side page and the province switch.
	 */
	public static final int VIEW_SWITCH_DELAY = 400;

	public interface OnProvinceChangeListener {
		void onNextProvince();
		void onPreviousProvince();
	}

	private IOView<?, ?> view;
	private IOViewPager pager;
	private PagerAdapter pagerAdapter;
	private OnProvinceChangeListener onProvinceChangeListener;
	/**
	 * Chooses the content wrapper: a vertical LinearLayout when true, otherwise a ScrollView that
	 * fills the viewport.
	 */
	private boolean isItSwipableListView;
	private TextView leftMessageTextView;
	private ImageView leftMessageImageView;
	private ImageView rightMessageImageView;
	private TextView rightMessageTextView;
	/**
	 * Most recent switch task, kept so isSwipingProvince and cancelSwipe can query or stop it.
	 */
	private AsyncTask<Void, Void, Void> task;

	public SwipableViewState(IOView<?, ?> view, OnProvinceChangeListener onProvinceChangeListener, boolean isItSwipableListView) {
		this.view = view;
		this.onProvinceChangeListener = onProvinceChangeListener;
		this.isItSwipableListView = isItSwipableListView;
	}

	@Override
	public View inflateView(LayoutInflater inflater, ViewGroup root, int viewLayoutId) {
		// The IOView passed in must be a Fragment and root must be an IOViewPager; either cast
		// throws otherwise.
		Context ctx = ((Fragment)this.view).getActivity();

		pager = (IOViewPager) root;
		pager.setOnPageChangeListener(SwipableViewState.this);

		pagerAdapter = new PagerAdapter(ctx, inflater, viewLayoutId);
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		// Starting on page 1 shows the content with a hint page ready on each side.
		pager.setCurrentItem(1);

		return pager;
	}

	public void enablePaging() {
		this.pager.setPagingEnabled(true);
	}

	public void disablePaging() {
		this.pager.setPagingEnabled(false);
	}

	private class PagerAdapter extends android.support.v4.view.PagerAdapter {

		private Context ctx;
		private LayoutInflater inflater;
		private int viewLayoutId;

		public PagerAdapter(Context ctx, LayoutInflater inflater, int viewLayoutId) {
			this.ctx = ctx;
			this.inflater = inflater;
			this.viewLayoutId = viewLayoutId;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup innerView;

			// Pages are keyed by the string tag "page" plus position, which is returned as the
			// page object; isViewFromObject and destroyItem find views by that same tag.
			String tag = "page" + position;

			// Only page 1 gets the real content, wrapped in a container sized to match the page.
			if (position == 1) {
				ViewGroup contentView = (ViewGroup) inflater.inflate(viewLayoutId, container, false);
				ViewGroup wrapperView;
				if (isItSwipableListView) {
					wrapperView = new LinearLayout(ctx);
					((LinearLayout) wrapperView).setOrientation(LinearLayout.VERTICAL);
				} else {
					wrapperView = new ScrollView(ctx);
					((ScrollView) wrapperView).setFillViewport(true);
				}
				wrapperView.addView(contentView);
				wrapperView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				innerView = wrapperView;
			} else {
				innerView = new FrameLayout(ctx);
			}

			container.addView(innerView);
			innerView.setTag(tag);

			// Side pages inflate their hint layout into the FrameLayout and store its text and
			// icon views in the outer fields, which the arrow-state methods then update.
			switch (position) {
				case 0:
					inflater.inflate(R.layout.view_swipe_switch_province_left, innerView);
					leftMessageTextView = (TextView) innerView.findViewById(R.id.swipe_text_view);
					leftMessageImageView = (ImageView) innerView.findViewById(R.id.swipe_icon);
					resetLeftArrowState();
					break;
				case 2:
					inflater.inflate(R.layout.view_swipe_switch_province_right, innerView);
					rightMessageTextView = (TextView) innerView.findViewById(R.id.swipe_text_view);
					rightMessageImageView = (ImageView) innerView.findViewById(R.id.swipe_icon);
					resetRightArrowState();
					break;
			}

			return tag;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = container.findViewWithTag(object);
			container.removeView(v);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// False when the view, object or tag is null; otherwise the view's tag is compared
			// with the object by equals.
			return view != null && object != null && view.getTag() != null ? view.getTag().equals(object) : false;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	/**
	 * These state methods use the stored hint views, so they need the matching side page to have
	 * been instantiated first.
	 */
	protected void resetLeftArrowState() {
		leftMessageImageView.setTag(ARROW);
		leftMessageImageView.setImageResource(R.drawable.img_swipe_left_arr);
		leftMessageTextView.setText(view.getRealString(R.string.ui_swipe_more) + " " + view.getRealString(R.string.swipe_to_previous));
	}

	protected void setLeftArrowStateEnough() {
		leftMessageImageView.setTag(CIRCLE);
		leftMessageImageView.setImageResource(R.drawable.img_swipe_reload_arr);
		leftMessageTextView.setText(view.getRealString(R.string.ui_swipe_enough) + " " + view.getRealString(R.string.swipe_to_previous));
	}

	protected void resetRightArrowState() {
		rightMessageImageView.setTag(ARROW);
		rightMessageImageView.setImageResource(R.drawable.img_swipe_right_arr);
		rightMessageTextView.setText(view.getRealString(R.string.ui_swipe_more) + " " + view.getRealString(R.string.swipe_to_next));
	}

	protected void setRightArrowStateEnough() {
		rightMessageImageView.setTag(CIRCLE);
		rightMessageImageView.setImageResource(R.drawable.img_swipe_reload_arr);
		rightMessageTextView.setText(view.getRealString(R.string.ui_swipe_enough) + " " + view.getRealString(R.string.swipe_to_next));
	}

	/**
	 * For each view, builds a vertical band reaching top padding plus top margin above its top
	 * edge and height plus bottom padding plus bottom margin below it. A touch that goes down
	 * inside an enabled view's band disables paging until the finger lifts.
	 */
	public void disableSwipeForViews(View[] views) {
		final float[] viewsPddingTop = new float[views.length];
		final float[] viewsPaddingBottom = new float[views.length];
		for (int i = 0; i < views.length; i++) {
			int marginTop = 0;
			int marginBottom = 0;
			ViewGroup.LayoutParams layoutParams = views[i].getLayoutParams();
			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				marginTop = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
				marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
			}

			// Offsets are measured once here, so the views should already be laid out; e.g. top
			// padding 10 and top margin 6 give 16, while height 100, bottom padding 10 and bottom
			// margin 6 give 116.
			viewsPddingTop[i] = views[i].getPaddingTop() + marginTop;
			viewsPaddingBottom[i] = views[i].getHeight() + views[i].getPaddingBottom() + marginBottom;

		}
		
		pager.setOnTouchListener(new View.OnTouchListener() {
			
			// Kept across touch events so paging is turned back on only if this listener turned it
			// off.
			boolean pagingDisabled = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean shouldEnable = true;
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					for (int i = 0; i < views.length; i++) {
						View view = views[i];
						if (view.isEnabled()) {
							int[] pagerLocation = new int[2];
							pager.getLocationOnScreen(pagerLocation);
							int[] viewLocation = new int[2];
							view.getLocationOnScreen(viewLocation);
							// With a view at screen y 500 and the offsets above, the band runs
							// from 484 to 616.
							double viewSpaceTop = viewLocation[1] - viewsPddingTop[i];
							double viewSpaceBottom = viewLocation[1] + viewsPaddingBottom[i];
							
							// event.getY is relative to the pager, so the pager's screen y is
							// added to compare in screen coordinates; a touch at 200 in a pager at
							// 300 maps to 500, inside the band.
							double point = event.getY() + pagerLocation[1];
							if (point > viewSpaceTop && point < viewSpaceBottom) {
								disablePaging();
								shouldEnable = false;
								pagingDisabled = true;
							}
						}
					}
					// A down touch outside every band restores paging that an earlier touch left
					// disabled.
					if(shouldEnable && pagingDisabled) {
						enablePaging();
						pagingDisabled = false;
					}
				} else {
					// Lifting the finger ends the gesture and restores paging; other actions keep
					// the current setting.
					if(pagingDisabled && action == MotionEvent.ACTION_UP) {
						enablePaging();
						pagingDisabled = false;
					}
				}
				
				// Returning false leaves the event to the pager's own touch handling.
				return false;
			}
			
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// The value compared is the visible share of page 1: positionOffset when position is 0 and
		// 1 minus it when position is 1. Below 0.5 the side page covers more than half the screen;
		// e.g. position 1 with offset 0.7 gives 0.3 and sets the right hint to "enough".
		if ((position == 1 ? (1 - positionOffset) : positionOffset) < 0.5) {

			// Checking the tag first makes each state change happen once per crossing rather than
			// on every scroll frame.
			if (position == 0 && leftMessageImageView.getTag().equals(ARROW)) {
				setLeftArrowStateEnough();
			} else if (position == 1 && rightMessageImageView.getTag().equals(ARROW)) {
				setRightArrowStateEnough();
			}

		} else {

			if (position == 0 && leftMessageImageView.getTag().equals(CIRCLE)) {
				resetLeftArrowState();
			} else if (position == 1 && rightMessageImageView.getTag().equals(CIRCLE)) {
				resetRightArrowState();
			}
		}
	}

	@Override
	public void onPageSelected(int page) {
		// Reaching a side page starts a switch; the field is overwritten, so only the latest task
		// is tracked.
		if (page == 0) {
			task = new DoPreviousTask();
			task.execute();
		} else if (page == 2) {
			task = new DoNextTask();
			task.execute();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class DoNextTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			SystemClock.sleep(VIEW_SWITCH_DELAY);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (onProvinceChangeListener != null) {
				onProvinceChangeListener.onNextProvince();
			}
			// After the listener runs, the pager jumps back to page 1 without animation and both
			// hints are reset for the next swipe.
			pager.setCurrentItem(1, false);

			resetLeftArrowState();
			resetRightArrowState();
		}
	}

	private class DoPreviousTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			SystemClock.sleep(VIEW_SWITCH_DELAY);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (onProvinceChangeListener != null) {
				// Mirrors DoNextTask but calls onPreviousProvince.
				onProvinceChangeListener.onPreviousProvince();
			}
			pager.setCurrentItem(1, false);

			resetLeftArrowState();
			resetRightArrowState();
		}
	}

	@Override
	public int getViewBaseLayoutId() {
		return R.layout.view_base_swipable;
	}
	
	public boolean isSwipingProvince() {
		// True while the latest switch task reports RUNNING, i.e. during its delay.
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}
	
	/**
	 * A cancelled AsyncTask skips onPostExecute, so neither the listener call nor the return to
	 * page 1 happens; a task that already finished is not affected.
	 */
	public void cancelSwipe(boolean mayInterruptIfRunning) {
		if (task != null) {
			task.cancel(mayInterruptIfRunning);
		}
	}

}
