// Stand-in for the Play in-app billing service's purchase callback (see BillingClient).
package com.ixrivan.android.quickcontact.billing;

public interface PurchaseListenerBase {
    void onPurchaseFinished(PurchaseResult result, PurchaseInfo info);
}
