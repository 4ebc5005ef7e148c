/*
 * Handles the end of a purchase started by PremiumManager.startPurchase. A failure shows the
 * billing message in an error dialog. A success grants premium only when the SKU and developer
 * payload match what startPurchase sent and the purchase carries a token. Premium is granted by
 * setting the static flag, caching it, hiding the banner and showing a thank-you dialog.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ixrivan.android.quick.quickcontact.R;
import com.ixrivan.android.quickcontact.billing.PurchaseInfo;
import com.ixrivan.android.quickcontact.billing.PurchaseListenerBase;
import com.ixrivan.android.quickcontact.billing.PurchaseResult;

class PurchaseVerifyListener implements PurchaseListenerBase {
    final PremiumManager owner;
    final Context context;

    PurchaseVerifyListener(PremiumManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onPurchaseFinished(PurchaseResult purchaseResult, PurchaseInfo purchaseInfo) {
        if (purchaseResult.isFailure()) {
            owner.showDialog(context, context.getString(R.string.buy_error), purchaseResult.getMessage(), 0);
        } else {
            // A result for any other SKU or payload is ignored silently, with no dialog and no
            // change to premium.
            if (purchaseInfo.getSku().equals("qc_premium") && purchaseInfo.getDeveloperPayload().equals("qc_premium+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ")) {
                String payload = purchaseInfo.getToken();
                // A null or empty token also ends here without granting premium or telling the
                // user.
                if (payload == null || payload.isEmpty()) {
                    return;
                }
                PremiumManager.setPremium(true);
                SharedPreferences.Editor editor = owner.prefs.edit();
                editor.putBoolean("IS_PREMIUM_APP_PREF", true);
                // This is the cached flag PremiumManager's constructor reads on the next start, so
                // premium survives restarts before billing answers.
                editor.commit();
                owner.premiumBanner.setVisibility(View.GONE);
                owner.showDialog(context, context.getString(R.string.thank_you), context.getString(R.string.now_you_have_premium), R.drawable.thanks);
            }
        }
    }
}
