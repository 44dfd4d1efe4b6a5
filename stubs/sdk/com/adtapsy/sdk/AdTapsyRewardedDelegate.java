// Stand-in for the AdTapsy interface of this name: the method this project implements.
package com.adtapsy.sdk;

public interface AdTapsyRewardedDelegate {

	void onRewardEarned(int zoneId);
}
