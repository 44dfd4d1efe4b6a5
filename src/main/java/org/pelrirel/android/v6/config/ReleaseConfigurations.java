/*
 * Build-time constants: the store this build targets, the config type and version used to build
 * config URLs, and debug flags. The Store enum gives each store a payment provider id, a numeric
 * code, an optional language and the features it lacks. PaymentProviders holds the provider ids
 * those stores refer to.
 */
package org.pelrirel.android.v6.config;

import org.pelrirel.android.v6.appstore.AppStoreState;

/**
 * Holds current configurations like the store, feature support, build type.
 */
public final class ReleaseConfigurations {
   /**
    * Its code, 11, is sent as the partnerId of config requests. Its provider is
    * GOOGLE_MOBISYSTEMS, and it lacks AD_PLATFORM and SOCIAL_PLATFORMS.
    */
   public static final Store CURRENT_STORE = Store.MOBI_SYSTEMS;

   /**
    * This value fills the first %s of the config URL patterns, so the path ends in
    * mobileConfigAndroid6Production.php.
    */
   public static final String CURRENT_CONFIG_TYPE = "Production";
   /**
    * Sent as the query parameter version=6.3.8 on every config request.
    */
   public static final String CURRENT_VERSION = "6.3.8";
   public static final boolean STRICT_MODE = false;
   public static final boolean DEBUG = false;
   public static final boolean HIERARCHY_VIEWER = false;
   public static final boolean LAPAME_LI_GO_SEGA = false;

   public static final String SERVER_TYPE_TEST = "Test";
   public static final String SERVER_TYPE_DEV = "Dev";
   public static final String SERVER_TYPE_PRODUCTION = "Production";

   /**
    * A Store lists the features it does not support, and supports() returns true for every feature
    * not in that list.
    */
   public static enum Feature {
      AD_PLATFORM, SOCIAL_PLATFORMS, FLURRY_ANALYTICS, APPS_FLYER_ANALYTICS
   }

   public static enum Store {
      /**
       * The Google Play store.
       */
      GOOGLE_PLAY(PaymentProviders.GOOGLE, 1),
      /**
       * The Opera Mobile Store.
       */
      OPERA(PaymentProviders.GOOGLE, 2),
      /**
       * The Yandex Store.
       */
      YANDEX(PaymentProviders.GOOGLE, 3),
      /**
       * The Play Phone Store.
       */
      PLAYPHONE(PaymentProviders.PLAYPHONE, 4),
      /**
       * The Amazon Store.
       */
      AMAZON(PaymentProviders.AMAZON, 5),
      /**
       * The Xiaomi Store.
       */
      XIAOMI(PaymentProviders.XIAOMI, 6),
      /**
       * The 360 Store.
       */
      CN360(PaymentProviders.CN360, 7, Feature.AD_PLATFORM),
      /**
       * The Cafe Bazaar Store.
       */
      CAFE_BAZAAR(PaymentProviders.CAFE_BAZAAR, 8, "fa", true, Feature.AD_PLATFORM, Feature.SOCIAL_PLATFORMS),
      /**
       * The Vkontakte Store.
       */
      VKONTAKTE(PaymentProviders.GOOGLE_VK, 9, "ru", false, Feature.AD_PLATFORM),
      /**
       * The Softonic Store.
       */
      SOFTONIC(PaymentProviders.GOOGLE, 10),
      
      /**
       * The MobiSystems Store.
       */
      MOBI_SYSTEMS(PaymentProviders.GOOGLE_MOBISYSTEMS, 11, Feature.AD_PLATFORM, Feature.SOCIAL_PLATFORMS);

      /**
       * Numeric store id. Each constant has its own code, from 1 to 11.
       */
      private int code;
      private Feature[] unsupportedFeatures;
      private String languageCode;
      private boolean forceLanguage;
      private int paymentProviderId;

      private AppStoreState state;

      /**
       * Short form for stores with no language code; forceLanguage is then false.
       */
      private Store(int paymentProviderId, int code, Feature... unsupportedFeatures) {
         this(paymentProviderId, code, null, false, unsupportedFeatures);
      }

      /**
       * With no features given, varargs passes an empty array, so the store supports everything.
       */
      private Store(int paymentProviderId, int code, String languageCode, boolean forceLanguageInHeaders, Feature... unsupportedFeatures) {
         this.paymentProviderId = paymentProviderId;
         this.code = code;
         this.languageCode = languageCode;
         this.forceLanguage = forceLanguageInHeaders;
         this.unsupportedFeatures = unsupportedFeatures;
      }

      public String getLanguageCode() {
         return languageCode;
      }

      public boolean forceLanguage() {
         return forceLanguage;
      }

      public int getCode() {
         return code;
      }

      public int getPaymentProviderId() {
         return paymentProviderId;
      }

      /**
       * Linear scan of the unsupported list. For example, MOBI_SYSTEMS.supports(AD_PLATFORM)
       * returns false, and supports(FLURRY_ANALYTICS) returns true.
       */
      public boolean supports(Feature feature) {
         if (unsupportedFeatures != null) {
            for (int i = 0; i < unsupportedFeatures.length; i++) {
               if (unsupportedFeatures[i] == feature) {
                  return false;
               }
            }
         }
         return true;
      }

      /**
       * Created on the first call and cached on the enum constant, so later calls return the same
       * instance.
       */
      public AppStoreState state() {
         if (state == null) {
            state = AppStoreState.Creator.create(this);
         }
         return state;
      }
   }

   /**
    * These ids differ from the store codes. GOOGLE is 4 while GOOGLE_PLAY's code is 1, several
    * stores share GOOGLE, and PLAYPHONE is 99.
    */
   public static final class PaymentProviders {
      public static final int XSOLLA = 1;
      public static final int AMAZON = 5;
      public static final int XIAOMI = 6;
      public static final int CN360 = 7;
      public static final int GOOGLE = 4;
      public static final int PLAYPHONE = 99;
      public static final int CAFE_BAZAAR = 9;
      public static final int GOOGLE_VK = 10;
      public static final int GOOGLE_MOBISYSTEMS = 11;

   }
}
