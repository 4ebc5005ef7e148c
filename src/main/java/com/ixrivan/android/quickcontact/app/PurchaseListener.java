/*
 * Receives the billing setup result. On failure it records not-loaded and keeps the error message
 * as the payload. On success it marks loaded and starts the inventory query, whose answer goes to
 * PremiumCheckListener.
 */
package com.ixrivan.android.quickcontact.app;

import com.ixrivan.android.quickcontact.billing.PurchaseEventListener;
import com.ixrivan.android.quickcontact.billing.PurchaseResult;

class PurchaseListener implements PurchaseEventListener {
    final PremiumManager owner;

    PurchaseListener(PremiumManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSetupFinished(PurchaseResult result) {
        if (!result.isSuccess()) {
            owner.setPremiumLoaded(false);
            String payload = result.getMessage();
            owner.setPayload(payload);
        } else {
            owner.setPremiumLoaded(true);
            owner.billingClient.queryInventory(owner.billingCallbacks);
        }
    }
}
