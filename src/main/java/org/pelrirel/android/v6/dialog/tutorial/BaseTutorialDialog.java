/*
 * Shared base for the tutorial dialogs; subclasses supply the layout through inflateDialogView and
 * register the scrolling view that should be auto-scrolled. onCreate must run before onCreateView,
 * because the Handler it creates is used both for the delayed scroll and for cancelling it. After
 * the first global layout, a scroll to the bottom is posted 3.5 seconds later unless a touch has
 * already been seen. Any touch cancels the pending scroll for good, and a registered
 * TutorialDialogListener is told when the dialog resumes and when it is dismissed.
 */
package org.pelrirel.android.v6.dialog.tutorial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.pelrirel.android.v6.custom.view.CustomScrollView;
import org.pelrirel.android.v6.custom.view.IOListView;
import org.pelrirel.android.v6.custom.view.SoundFxComponent;
import org.pelrirel.android.v6.custom.view.group.TouchInterceptingRelativeLayout;
import org.pelrirel.android.v6.util.UIUtils;

public abstract class BaseTutorialDialog extends DialogFragment
		implements TouchInterceptingRelativeLayout.OnInterceptTouchEventListener {

	/**
	 * Bundle key for the title; subclasses read it back in inflateDialogView.
	 */
	public static String ARG_TITLE = "arg_title";

	private Handler handler;
	private SoundFxComponent soundFxComponent;

	private CustomScrollView scrollView;
	private IOListView listView;

	/**
	 * Scrolls whichever content view a subclass registered, or both if both were set; if none was
	 * registered it does nothing.
	 */
	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (scrollView != null) {
				scrollView.smoothFullScroll(View.FOCUS_DOWN);
			}
			if (listView != null) {
				listView.smoothFullScroll(View.FOCUS_DOWN);
			}
		}
	};

	/**
	 * Set by the first intercepted touch and never cleared, so the layout callback will not
	 * schedule a scroll after the user has touched the dialog.
	 */
	private boolean userInteraction = false;

	private TutorialDialogListener listener;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflateDialogView runs before soundFxComponent is created, so subclass code must not
		// play sounds while inflating; click handlers run later and are fine.
		TouchInterceptingRelativeLayout view = inflateDialogView(inflater);
		view.setOnInterceptTouchEventListener(this);

		soundFxComponent = new SoundFxComponent(getActivity(), null);

		// Runs once after the first layout, so the scroll targets content that has already been
		// measured; later relayouts do not post it again.
		UIUtils.addOneTimeOnGlobalLayoutListener(view, new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!userInteraction) {
					postAutoScroll();
				}
			}
		});

		return view;
	}

	public void setScrollableContent(CustomScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setScrollableContent(IOListView listView) {
		this.listView = listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listener != null) {
			// Fires on every resume, not only the first, so returning to the screen reports the
			// dialog as shown again.
			listener.onTutorialDialogShown();
		}
	}

	@Override
	public void onDestroyView() {
		// Drops a pending scroll so it cannot run after the views are gone.
		handler.removeCallbacks(autoScrollTask);
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onTutorialDialogDismissed();
		}
	}

	protected void playButtonSound() {
		soundFxComponent.playButtonSound();
	}

	public SoundFxComponent getSoundFxComponent() {
		return soundFxComponent;
	}

	public void setTutorialBalloonListener(TutorialDialogListener listener) {
		this.listener = listener;
	}

	private void postAutoScroll() {
		// 3500 ms delay gives the reader time before the content scrolls.
		handler.postDelayed(autoScrollTask, 3500L);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Cancels any pending auto-scroll. Returning false lets the touch continue to the child
		// views, so buttons and scrolling still work.
		handler.removeCallbacks(autoScrollTask);
		userInteraction = true;
		return false;
	}

	protected abstract TouchInterceptingRelativeLayout inflateDialogView(LayoutInflater inflater);

	public interface TutorialDialogListener {
		void onTutorialDialogShown();

		void onTutorialDialogDismissed();
	}

}
