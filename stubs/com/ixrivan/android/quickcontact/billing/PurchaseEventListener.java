// Stand-in for the Play in-app billing service's setup callback (see BillingClient).
package com.ixrivan.android.quickcontact.billing;

public interface PurchaseEventListener {
    void onSetupFinished(PurchaseResult result);
}
