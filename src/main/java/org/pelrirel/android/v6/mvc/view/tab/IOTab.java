package org.pelrirel.android.v6.mvc.view.tab;

import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.IOView;

/**
 * A page of a tab host. The host builds it, feeds it data and listens to it.
 */
public interface IOTab<E extends Serializable, C extends IOController> extends IOView<E, C> {

	void initTabUI(View view);

	void updateTab(Serializable data, Bundle params);

	void setTabListener(TabView.IOTabListener tabListener);
}
