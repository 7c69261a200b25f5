/*
 * Checks the app's in-app purchases against BillingClient's static catalogue and purchase store.
 * The tests fill that store through the standIn hooks, drive the app with engineDialog, and read
 * the results from the text engine() returns and from standInPurchases. buy() sets the order of
 * steps: register the product, run engineDialog(4, 0), set whether the next purchase is paid, then
 * request the item. The flag is set last because launchBillingFlow reads it and clears it on a
 * paid purchase.
 */
package com.bradelia.wordupfree;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: in-app purchases through the billing stand-in, which answers unpaid unless told otherwise.
 */
public class PurchaseTest extends AppTestBase
    {
    @Test
    public void pricesReachTheEngine()
        {
        BillingClient.standInAddProduct(WordUpFree.IAP_SKU_REMOVEADS, "1.99");
        BillingClient.standInAddProduct(WordUpFree.IAP_SKU_250_TICKETZ, "0.99");
        BillingClient.standInAddProduct(WordUpFree.IAP_SKU_500_TICKETZ, "1.49");
        BillingClient.standInAddProduct(WordUpFree.IAP_SKU_1000_TICKETZ, "2.49");
        engineDialog(2, 0); // 100
        String lEngine=engine();
        // The prices differ, so each one ties an engine item index to its product: 0 is
        // IAP_SKU_REMOVEADS at 1.99, 1 is the 250 pack at 0.99, 2 is 500 at 1.49 and 3 is 1000 at
        // 2.49.
        assertTrue(lEngine, lEngine.contains("JNISetIapItemPrice(0, 1.99)"));
        assertTrue(lEngine, lEngine.contains("JNISetIapItemPrice(1, 0.99)"));
        assertTrue(lEngine, lEngine.contains("JNISetIapItemPrice(2, 1.49)"));
        assertTrue(lEngine, lEngine.contains("JNISetIapItemPrice(3, 2.49)"));
        }

    /**
     * aItem is the engine item index, the same pairing as above, and every product is given the
     * price 1.00.
     */
    private void buy(String aProductId, int aItem, boolean aPaid)
        {
        BillingClient.standInAddProduct(aProductId, "1.00");
        engineDialog(4, 0); // 102: the app started, billing connects
        BillingClient.standInSetNextPurchasePaid(aPaid);
        engineDialog(3, aItem); // 101
        }

    @Test
    public void ticketPackIsDeliveredAndConsumed()
        {
        buy(WordUpFree.IAP_SKU_500_TICKETZ, 2, true);
        assertTrue(engine().contains("JNIHandleCommand(8)"));
        // An empty store shows that the purchase was consumed, because consumeAsync is the only
        // client call that removes one.
        assertTrue(BillingClient.standInPurchases().isEmpty());
        }

    @Test
    public void nothingIsDeliveredUnpaid()
        {
        buy(WordUpFree.IAP_SKU_250_TICKETZ, 1, false);
        assertFalse(engine().contains("JNIHandleCommand(7)"));
        // With the flag false, launchBillingFlow answers USER_CANCELED with no purchase list and
        // stores nothing.
        assertTrue(BillingClient.standInPurchases().isEmpty());
        }

    @Test
    public void removeAdsIsAcknowledgedAndDeliveredAgainWhenAlreadyOwned()
        {
        buy(WordUpFree.IAP_SKU_REMOVEADS, 0, true);
        assertEquals(1, count(engine(), "JNIHandleCommand(1)"));
        assertTrue(BillingClient.standInPurchases().get(0).isAcknowledged());
        // Remove-ads is acknowledged but not consumed, so it stays held. Buying it again makes
        // launchBillingFlow answer ITEM_ALREADY_OWNED with that purchase, and the app delivers it
        // a second time.
        engineDialog(3, 0);
        assertEquals(2, count(engine(), "JNIHandleCommand(1)"));
        }
    }
