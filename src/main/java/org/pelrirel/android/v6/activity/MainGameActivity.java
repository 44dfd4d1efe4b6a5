/*
 * Hosts the game views as fragments in one container without a back stack, so each switch discards
 * the previous view. Moving to a view owned by this activity writes the entity and params into its
 * intent, creates the new view, and swaps it in through attachView only after the current view
 * reports that its background preparation has finished. Other targets go to the base dispatcher.
 * Village updates are flagged in their params, and back presses are ignored.
 */
package org.pelrirel.android.v6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.view.IOView;
import org.pelrirel.android.v6.mvc.view.map.GlobalMapView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.util.ViewConfigurations;

public class MainGameActivity extends DispatcherActivity {

	@Override
	protected <E extends Serializable> void navigateToView(String viewClassName, E entity, Bundle params) {
		if(MainGameActivity.class.equals(ViewConfigurations.getActivityClassFor(viewClassName))) {
			Intent intent = getIntent();
			intent.putExtra("entity", entity);
			intent.putExtra("view_params", params);
			final IOView<Serializable, ?> view = createView(viewClassName, params);
			// The current view must be non-null here; the swap waits for its callback.
			this.view.onGoingBackground(viewClassName, new IOView.OnGoingBackgroundCallback() {
				@Override
				public void onPrepareForBackgroundFinished() {
					attachView(view, viewClassName, getCallbackSafeFragmentManager());
				}
			});
		} else {
			super.navigateToView(viewClassName, entity, params);
		}
	}

	@Override
	protected <E extends Serializable> void updateCurrentView(E entity, Bundle params) {
		// Updates aimed at a village view carry is_village_changed set to true; a null params
		// bundle is replaced by a new one so the flag can be added.
		if(VillageView.class.getCanonicalName().equals(view.getClass().getCanonicalName())) {
			if(params == null) {
				params = new Bundle();
			}
			params.putBoolean("is_village_changed", true);
		}
		super.updateCurrentView(entity, params);
	}

	@Override
	protected <E extends Serializable> void attachView(IOView<Serializable, ?> view, final String viewClassName, FragmentManager fm) {
		if(view != null && fm != null) {
			FragmentTransaction ftx = fm.beginTransaction();
			// No tag and no back-stack entry, so the replaced fragment cannot be restored; the
			// pending transactions run at once so the view is attached before this returns.
			ftx.replace(R.id.main_container, (Fragment) view, null);
			this.view = view;
			ftx.commit();
            fm.executePendingTransactions();
		}
	}

	@Override
	protected void onSoundServiceConnected() {
		super.onSoundServiceConnected();
		playBackgroundSound();
		// The restart flag is cleared once background playback has begun.
		isRestart = false;
	}

	@Override
	public void onBackPressed() {
		//don't pop or anything
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus while the global map is shown tells the map through onDialogFocus;
        // regaining focus does nothing here.
        if (view instanceof GlobalMapView) {
            GlobalMapView mapView = (GlobalMapView) view;
            if (!hasFocus) {
                mapView.onDialogFocus();
            }
        }
    }
}
