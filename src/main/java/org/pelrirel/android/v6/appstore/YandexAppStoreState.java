package org.pelrirel.android.v6.appstore;

/**
 * The Yandex Store sells through Google billing and its app takes market:// links, so the state
 * is that of Google Play.
 */
public class YandexAppStoreState extends GooglePlayStoreState {
}
