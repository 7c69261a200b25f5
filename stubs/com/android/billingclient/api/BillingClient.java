// Stand-in for Google Play Billing's BillingClient; not the real SDK (no Play Store here).
// Answers from a static in-memory store (catalogue and purchases) that tests fill through the
// standIn* hooks; every listener callback is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient
    {
    public static final class BillingResponseCode
        {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode()
            {
            }
        }

    public static final class ProductType
        {
        public static final String INAPP = "inapp";

        private ProductType()
            {
            }
        }

    // The store, shared by every client as a Play Store account would be.
    private static final Map<String, String> iCatalogue = new LinkedHashMap<>();
    private static final List<Purchase> iPurchases = new ArrayList<>();
    private static boolean iNextPurchasePaid;
    private static int iLastTokenNumber;

    private final PurchasesUpdatedListener iPurchasesUpdatedListener;
    private boolean iConnecting;
    private boolean iReady;

    private BillingClient(PurchasesUpdatedListener aPurchasesUpdatedListener)
        {
        iPurchasesUpdatedListener = aPurchasesUpdatedListener;
        }

    public static Builder newBuilder(Context aContext)
        {
        return new Builder();
        }

    /**
     * Setup here always finishes with OK on the main looper, and onBillingServiceDisconnected is
     * never called. The real client binds to the Play Store service and can fail to connect or
     * disconnect.
     */
    public void startConnection(BillingClientStateListener aListener)
        {
        iConnecting = true;
        post(() ->
            {
            if (iConnecting)
                {
                iConnecting = false;
                iReady = true;
                aListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
                }
            });
        }

    public void endConnection()
        {
        iConnecting = false;
        iReady = false;
        }

    public boolean isReady()
        {
        return iReady;
        }

    public void queryProductDetailsAsync(QueryProductDetailsParams aParams, ProductDetailsResponseListener aListener)
        {
        List<ProductDetails> lFound = new ArrayList<>();
        for (QueryProductDetailsParams.Product lProduct : aParams.productList())
            {
            String lPrice = iCatalogue.get(lProduct.productId());
            if (lPrice != null)
                {
                lFound.add(new ProductDetails(lProduct.productId(), lPrice));
                }
            }
        post(() -> aListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), lFound));
        }

    public void queryPurchasesAsync(QueryPurchasesParams aParams, PurchasesResponseListener aListener)
        {
        List<Purchase> lHeld = new ArrayList<>(iPurchases);
        post(() -> aListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), lHeld));
        }

    /**
     * No purchase screen is shown here: the outcome comes from standInSetNextPurchasePaid, and an
     * unpaid flow is reported as USER_CANCELED. The real client opens the Play purchase screen and
     * reports what the user did.
     */
    public BillingResult launchBillingFlow(Activity aActivity, BillingFlowParams aParams)
        {
        String lProductId = aParams.productDetailsParamsList().get(0).productDetails().getProductId();
        Purchase lHeld = heldPurchaseOf(lProductId);
        int lCode;
        List<Purchase> lPurchases;
        if (lHeld != null)
            {
            lCode = BillingResponseCode.ITEM_ALREADY_OWNED;
            lPurchases = new ArrayList<>();
            lPurchases.add(lHeld);
            }
        else if (iNextPurchasePaid)
            {
            iNextPurchasePaid = false;
            iLastTokenNumber++;
            Purchase lPurchase = new Purchase(lProductId, "stand-in-token-" + iLastTokenNumber, false);
            iPurchases.add(lPurchase);
            lCode = BillingResponseCode.OK;
            lPurchases = new ArrayList<>();
            lPurchases.add(lPurchase);
            }
        else
            {
            lCode = BillingResponseCode.USER_CANCELED;
            lPurchases = null;
            }
        post(() -> iPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(lCode), lPurchases));
        return new BillingResult(BillingResponseCode.OK);
        }

    public void consumeAsync(ConsumeParams aParams, ConsumeResponseListener aListener)
        {
        String lToken = aParams.purchaseToken();
        int lIndex = indexOfToken(lToken);
        if (lIndex >= 0)
            {
            iPurchases.remove(lIndex);
            }
        post(() -> aListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), lToken));
        }

    public void acknowledgePurchase(AcknowledgePurchaseParams aParams, AcknowledgePurchaseResponseListener aListener)
        {
        int lIndex = indexOfToken(aParams.purchaseToken());
        if (lIndex >= 0)
            {
            Purchase lOld = iPurchases.get(lIndex);
            iPurchases.set(lIndex, new Purchase(lOld.getProducts().get(0), lOld.getPurchaseToken(), true));
            }
        post(() -> aListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
        }

    // Test hooks.

    public static void standInAddProduct(String aProductId, String aFormattedPrice)
        {
        iCatalogue.put(aProductId, aFormattedPrice);
        }

    public static void standInSetNextPurchasePaid(boolean aPaid)
        {
        iNextPurchasePaid = aPaid;
        }

    public static List<Purchase> standInPurchases()
        {
        return new ArrayList<>(iPurchases);
        }

    public static void standInReset()
        {
        iCatalogue.clear();
        iPurchases.clear();
        iNextPurchasePaid = false;
        }

    private static Purchase heldPurchaseOf(String aProductId)
        {
        for (Purchase lPurchase : iPurchases)
            {
            if (lPurchase.getProducts().get(0).equals(aProductId))
                {
                return lPurchase;
                }
            }
        return null;
        }

    private static int indexOfToken(String aPurchaseToken)
        {
        for (int lIndex = 0; lIndex < iPurchases.size(); lIndex++)
            {
            if (iPurchases.get(lIndex).getPurchaseToken().equals(aPurchaseToken))
                {
                return lIndex;
                }
            }
        return -1;
        }

    private static void post(Runnable aCallback)
        {
        new Handler(Looper.getMainLooper()).post(aCallback);
        }

    public static final class Builder
        {
        private PurchasesUpdatedListener iListener;

        private Builder()
            {
            }

        public Builder setListener(PurchasesUpdatedListener aListener)
            {
            iListener = aListener;
            return this;
            }

        /**
         * Here this only returns the builder; the real call turns on support for pending
         * purchases, which this client never produces.
         */
        public Builder enablePendingPurchases()
            {
            return this;
            }

        public BillingClient build()
            {
            return new BillingClient(iListener);
            }
        }
    }
