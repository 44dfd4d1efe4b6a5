/*
 * Store state for an Activity-based app store that always reports it needs a login. Its private
 * helpers read a login result JSON string: one treats a missing or -1 errno as a cancelled login,
 * and the other takes the access token from the string's data object.
 */
package org.pelrirel.android.v6.appstore.cn360;

import android.app.Activity;

import org.pelrirel.android.v6.appstore.AbstractAppStoreState;
import org.pelrirel.android.v6.appstore.AppStoreState;
import org.json.JSONObject;

public class CN360AppStoreState extends AbstractAppStoreState<Activity> {
    private static final String TAG = "CN360AppStoreState";

    private String mAccessToken;

    public CN360AppStoreState(){
        super(null, null);
    }

    public void init(Activity ctx) {

    }

    public void login(final Activity ctx, final StoreLoginListener loginListener) {

    }

    @Override
    public void destroy(Activity ctx) {

    }

    /* Indicates if this store requires a login. */
    public boolean requiresLogin() {
        return true;
    }

    /**
     * Returns true only when the string parses and errno is absent or -1. For example, {"errno":0}
     * gives false, and text that is not JSON is swallowed and also gives false.
     */
    private boolean isCancelLogin(String loginRes){
        try {
            JSONObject json = new JSONObject(loginRes);
            int errno = json.optInt("errno", -1);
            if(errno == -1)
                return true;
        }catch (Exception e){

        }

        return false;
    }

    private void getUserInfo(String accessToken,final Activity activity,final StoreLoginListener loginListener){
    }


    /**
     * Yields data.access_token, or null when the string is not JSON or either key is missing.
     */
    private String parseAccessTokenFromLoginResult(String loginRes){
        JSONObject json = null;
        try {
            json = new JSONObject(loginRes);
            JSONObject data = json.getJSONObject("data");
            return data.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
