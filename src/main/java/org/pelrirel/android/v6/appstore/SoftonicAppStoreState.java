package org.pelrirel.android.v6.appstore;

/**
 * Softonic builds sell through Google billing, and their app page is the one on Google Play.
 */
public class SoftonicAppStoreState extends GooglePlayStoreState {
}
