package org.pelrirel.android.v6.config;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Pattern;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.util.CustomLocaleUtil;

/**
 * Service for loading the config for the current live / dev / test version of
 * the game and the current language.
 */
public class ConfigService {
   private static final String TAG = ConfigService.class.getSimpleName();

   // config urls
   private static final String URL_PREFIX = "https://config.mobile.game-host.example/Android/mobileConfigAndroid6";
   private static final String URL_SUFFIX = ".php?version=" + ReleaseConfigurations.CURRENT_VERSION;
   private static final String URL_LANG_SUFFIX = "&lang=%s";
   private static final String URL_PARTNER_SUFFIX = "&partnerId=";
   private static final String CONFIG_URL_PATTERN = URL_PREFIX + "%s" + URL_SUFFIX + "%s" + URL_PARTNER_SUFFIX + "%s";

   private static final String BACKUP_URL_PREFIX = "https://config2.mobile.game-host.example/Android/mobileConfigAndroid6";
   private static final String BACKUP_CONFIG_URL_PATTERN = BACKUP_URL_PREFIX + "%s" + URL_SUFFIX + "%s" + URL_PARTNER_SUFFIX + "%s";

   /** When set, this system property replaces the scheme and host of the config URLs. */
   public static final String CONFIG_HOST_PROPERTY = "pelrirel.config.host";

   private AsyncHttpClient httpClient;
   // The client holds its response handler only weakly; this keeps it until the reply arrives.
   private AsyncHttpResponseHandler responseHandler;
   private volatile boolean requestInProgress = false;
   private Deque<String> mConfigUrls;

   private static String getConfigUrl(String configUrlPattern) {
      String lang = PelriRelV6App.getLanguage();
      lang = CustomLocaleUtil.formatWithLocale(URL_LANG_SUFFIX, lang);
      String configUrl = CustomLocaleUtil.formatWithLocale(configUrlPattern,
               ReleaseConfigurations.CURRENT_CONFIG_TYPE, lang, ReleaseConfigurations.CURRENT_STORE.getCode());
      String host = System.getProperty(CONFIG_HOST_PROPERTY);
      return host == null ? configUrl : configUrl.replaceFirst("^https://[^/]+", host);
   }

   public ConfigService() {
      httpClient = new AsyncHttpClient();
   }

   /**
    * Loads the config for the current live / dev / test version of the game and
    * the current language. Retries with backup config URL's if an error
    * occurs.<br />
    * Must not be called twice for the same object, but can be called again once
    * the callback is notified.
    * 
    * @param callback the service callback
    */
   public void loadConfig(final ConfigServiceCallback callback) {
      if (requestInProgress) {
         throw new IllegalStateException(
                  "This object is currently in the process of requesting config.");
      }

      // Built on each load, so that the config comes in the current language.
      mConfigUrls = new ArrayDeque<String>();
      mConfigUrls.add(getConfigUrl(CONFIG_URL_PATTERN));
      mConfigUrls.add(getConfigUrl(BACKUP_CONFIG_URL_PATTERN));
      requestConfigFromNextUrl(callback);
      requestInProgress = true;
   }
   
   /**
    * Returns whether a config request is in progress.
    * @return whether a config request is in progress.
    */
   public boolean requestInProgress() {
      return requestInProgress;
   }

   private void requestConfigFromNextUrl(final ConfigServiceCallback callback) {
      if (!mConfigUrls.isEmpty()) {
         final String configUrl = mConfigUrls.pop();
         responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
               onConfigLoaded(content, callback);
            }

            @Override
            public void onFailure(Throwable error, String content) {
               onConfigFailed(callback);
            }
         };
         httpClient.get(configUrl, responseHandler);
      }
   }

   protected void onConfigLoaded(String content,
            final ConfigServiceCallback callback) {
      ConfigParser parser = new ConfigParser();
      Config config;
      try {
         config = parser.parse(content);
      } catch (JsonSyntaxException e) {
         Pattern pattern = Pattern.compile(".*\\<[^>]+>.*",
                  Pattern.DOTALL);
         boolean isHTML = pattern.matcher(content).matches();
         if (isHTML) {
            notifyHTMLContentReceived(content, callback);
         } else {
            onConfigFailed(callback);
         }
         return;
      }
      if (config != null) {
         notifyConfigLoaded(config, callback);
      } else {
         onConfigFailed(callback);
      }
   }

   private void onConfigFailed(final ConfigServiceCallback callback) {
      if (mConfigUrls.isEmpty()) {
         notifyLoadFailure(callback);
      } else {
         requestConfigFromNextUrl(callback);
      }
   }

   private void notifyConfigLoaded(Config result,
            final ConfigServiceCallback callback) {
      if (callback != null) {
         callback.onConfigLoaded(result);
      }
      requestInProgress = false;
   }

   private void notifyLoadFailure(final ConfigServiceCallback callback) {
      if (callback != null) {
         callback.onConfigLoadFailed();
      }
      requestInProgress = false;
   }
   
   private void notifyHTMLContentReceived(String content, final ConfigServiceCallback callback) {
      if (callback != null) {
         callback.onHTMLContentReceived(content);
      }
      requestInProgress = false;
   }

   /**
    * Callback interface for receiving results from {@link ConfigService}.
    */
   public interface ConfigServiceCallback {
      public void onConfigLoaded(Config config);
      public void onConfigLoadFailed();
      public void onHTMLContentReceived(String content);
   }

}
