package org.pelrirel.android.v6.mvc.controller.settings;

import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;

/**
 * The relocation screen's controller: it shows a position on the global map.
 */
public class RelocationController extends GlobalMapController {

	public void openGlobalMapOnPosition(int x, int y) {
		openGlobalMap(x, y);
	}
}
