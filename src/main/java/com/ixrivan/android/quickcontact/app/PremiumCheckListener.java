/*
 * Handles the answer to the inventory query that PurchaseListener starts after billing setup. On
 * success it sets the static premium flag from whether qc_premium is owned, shows or hides the
 * owner's banner to match, and caches the flag in IS_PREMIUM_APP_PREF for the next PremiumManager
 * constructor to read. A failed query changes nothing, so the previously cached value stays in
 * force.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.SharedPreferences;
import android.view.View;

import com.ixrivan.android.quickcontact.billing.InventoryResult;
import com.ixrivan.android.quickcontact.billing.PremiumCheckCallback;
import com.ixrivan.android.quickcontact.billing.PurchaseResult;

class PremiumCheckListener implements PremiumCheckCallback {
    final PremiumManager owner;

    PremiumCheckListener(PremiumManager owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished(PurchaseResult result, InventoryResult inventory) {
        if (!result.isFailure()) {
            PremiumManager.setPremium(inventory.hasPurchase("qc_premium"));
            if (PremiumManager.getPremium()) {
                owner.premiumBanner.setVisibility(View.GONE);
            } else {
                owner.premiumBanner.setVisibility(View.VISIBLE);
            }
            SharedPreferences.Editor editor = owner.prefs.edit();
            editor.putBoolean("IS_PREMIUM_APP_PREF", PremiumManager.getPremium());
            // commit writes synchronously, so the flag is stored before this callback returns.
            editor.commit();
        }
    }
}
