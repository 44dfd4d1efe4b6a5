/*
 * Handles the market sell screen: each action creates a fresh MarketAsyncSevice through
 * getService, whose callback shows any result in MarketSellTabHostView through the controller's
 * callback. Loading a resource tab, publishing an offer, selling at once and stepping to the next
 * or previous province differ only in the service call they make. openMerchant instead passes
 * control to a new MerchantController that shares the same callback.
 */
package org.pelrirel.android.v6.mvc.controller.market;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.market.MarketAsyncSevice;
import org.pelrirel.android.v6.mvc.view.market.MarketSellAbstractView;
import org.pelrirel.android.v6.mvc.view.market.MarketSellTabHostView;
import org.pelrirel.android.v6.mvc.view.market.ResourceInstant;
import org.pelrirel.android.v6.mvc.view.market.ResourcePublish;

public class MarketSellController extends AbstractController {

    /**
     * The market of a resource: 1 wood, 2 iron, 3 stone.
     */
    public void loadSellTab(int type) {
        MarketAsyncSevice service = getService();
        service.sell(type);
    }

    /**
     * The imperial merchant opens on wood; its controller loads it, with this controller's
     * callback.
     */
    public void openMerchant() {
        // The callback is set before loadMerchantTab because the merchant's service captures it
        // when it is created; without it the merchant's results would have no receiver.
        MerchantController merchant = new MerchantController();
        merchant.setCallback(callback);
        merchant.loadMerchantTab(MarketSellAbstractView.WOOD);
    }

    public void publishOffer(ResourcePublish requestModel) {
        MarketAsyncSevice service = getService();
        service.publishOffer(requestModel);
    }

    public void instantSell(ResourceInstant requestModel) {
        MarketAsyncSevice service = getService();
        service.instantSell(requestModel);
    }

    @Override
    public void nextProvince(Bundle bundle) {
        // Only the service's next-province load is started; unlike MerchantController, no Bundle
        // is passed on to the view.
        MarketAsyncSevice service = getService();
        service.loadNextSell();
    }

    @Override
    public void previousProvince(Bundle bundle) {
        // The direction travels to the service as the string "prev".
        String dir = "prev";
        MarketAsyncSevice service = getService();
        service.loadPreviousSell(dir);
    }

    private MarketAsyncSevice getService() {
        // A new service and callback are built on each call, so no state is kept between actions;
        // with a null callback the result is dropped.
        return AsyncServiceFactory.createAsyncService(MarketAsyncSevice.class, new AbstractAsyncServiceCallback(callback) {
            @Override
            public <E extends Serializable> void onServiceResult(E result) {
                if (callback != null) {
                    ViewAndModel<Serializable> viewAndModel = new ViewAndModel<Serializable>(MarketSellTabHostView.class, result);
                    callback.onResult(viewAndModel);
                }
            }
        });
    }
}
