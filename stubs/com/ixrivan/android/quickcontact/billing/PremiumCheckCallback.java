// Stand-in for the Play in-app billing service's inventory callback (see BillingClient).
package com.ixrivan.android.quickcontact.billing;

public interface PremiumCheckCallback {
    void onQueryInventoryFinished(PurchaseResult result, InventoryResult inventory);
}
