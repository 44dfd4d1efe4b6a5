// Stand-in for the AdTapsy interface of this name: the methods this project implements.
package com.adtapsy.sdk;

public interface AdTapsyDelegate {

	void onAdShown(int zoneId);

	void onAdFailToShow(int zoneId);

	void onAdClicked(int zoneId);

	void onAdCached(int zoneId);

	void onAdSkipped(int zoneId);
}
