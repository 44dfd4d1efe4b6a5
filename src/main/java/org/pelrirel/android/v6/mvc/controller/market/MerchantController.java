/*
 * Loads and acts on the merchant tabs: every action builds a MerchantAsyncService whose callback
 * shows the result in MerchantTabHostView through the controller's callback. Province navigation
 * passes its Bundle into the ViewAndModel alongside the result, while tab loading and instant
 * selling pass none.
 */
package org.pelrirel.android.v6.mvc.controller.market;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.market.MerchantAsyncService;
import org.pelrirel.android.v6.mvc.view.market.MerchantTabHostView;
import org.pelrirel.android.v6.mvc.view.market.ResourceInstant;

public class MerchantController extends AbstractController {

    public void instantSell(ResourceInstant requestModel) {
        MerchantAsyncService service = getService();
        service.instantSell(requestModel);
    }

    public void loadMerchantTab(int tab) {
        MerchantAsyncService service = getService();
        service.loadMerchantTab(tab);
    }

    @Override
    public void nextProvince(Bundle bundle) {
        // The bundle is handed to getService so it reaches the view together with the next
        // province's result.
        MerchantAsyncService service = getService(bundle);
        service.loadNext();
    }

    @Override
    public void previousProvince(Bundle bundle) {
        String dir = "prev";
        MerchantAsyncService service = getService(bundle);
        service.loadPrevious(dir);
    }

    private MerchantAsyncService getService() {
        return getService(null);
    }

    private MerchantAsyncService getService(final Bundle params) {
        // params is captured by the callback and given to the view unchanged, and it is null for
        // tab loads and instant sells; with a null callback the result is dropped.
        return AsyncServiceFactory.createAsyncService(MerchantAsyncService.class, new AbstractAsyncServiceCallback(callback) {

            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                if (callback != null) {
                    ViewAndModel<Serializable> viewAndModel = new ViewAndModel<Serializable>(MerchantTabHostView.class, result, params);
                    callback.onResult(viewAndModel);
                }
            }
        });
    }
}
