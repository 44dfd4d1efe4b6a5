package org.pelrirel.android.v6.features.locks;

import android.view.View;

import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.GlobalData;

/**
 * Shows a view's features as locked or open. init gets the view's root once its UI is built, and
 * update gets the locked features, keyed by feature name, after every model update.
 */
public interface FeatureLockManager {

	void init(View root);

	void update(Map<String, GlobalData.LockedFeatureInfo> lockedFeatures);
}
