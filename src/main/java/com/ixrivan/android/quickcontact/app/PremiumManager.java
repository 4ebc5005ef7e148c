/*
 * Tracks ownership of the premium purchase and drives billing for it. The constructor first
 * applies the cached IS_PREMIUM_APP_PREF flag to the banner and then starts billing setup.
 * PurchaseListener answers setup by querying inventory into PremiumCheckListener, and
 * PurchaseVerifyListener handles a finished purchase. All of them write the same static flag,
 * preference and banner. Callers must forward activity results to onActivityResult and call
 * dispose when finished.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixrivan.android.quick.quickcontact.R;
import com.ixrivan.android.quickcontact.billing.BillingClient;
import com.ixrivan.android.quickcontact.billing.PremiumCheckCallback;
import com.ixrivan.android.quickcontact.billing.PurchaseListenerBase;

public class PremiumManager {
    /**
     * Static, so every instance and listener shares one value. It stays null until a constructor
     * runs, and unboxing getPremium before then would throw.
     */
    private static Boolean premium;
    private PurchaseListenerBase purchaseListener;

    PremiumCheckCallback billingCallbacks;
    BillingClient billingClient;

    SharedPreferences prefs;
    View premiumBanner;
    private String premiumPayload;
    /**
     * True once billing setup succeeded; on a failed setup the error message is kept as the
     * payload instead.
     */
    private boolean premiumLoaded;

    public PremiumManager(Context context, View premiumBanner) {
        this.premiumBanner = premiumBanner;
        setPremiumLoaded(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        setPremium(prefs.getBoolean("IS_PREMIUM_APP_PREF", false));
        // The banner is only ever hidden here, never made visible. Non-premium users see the
        // layout's own visibility until the inventory query answers.
        if (getPremium()) {
            premiumBanner.setVisibility(View.GONE);
        }
        initBilling(context);
    }

    private void initBilling(Context context) {
        billingClient = new BillingClient(context);
        billingClient.startSetup(new PurchaseListener(this));
        purchaseListener = new PurchaseVerifyListener(this, context);
        billingCallbacks = new PremiumCheckListener(this);
    }

    public static Boolean getPremium() {
        return premium;
    }

    public static void setPremium(Boolean p) {
        premium = p;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101, the one startPurchase uses, is handed to the billing client; any
        // other code is ignored.
        switch (requestCode) {
            case 101:
                billingClient.handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sends the same SKU and developer payload that PurchaseVerifyListener compares before
     * granting premium. Changing one side alone leaves purchases unrecognised.
     */
    public void startPurchase(Activity activity) {
        billingClient.launchPurchaseFlow(activity, "qc_premium", 101, purchaseListener,
                "qc_premium+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    }

    public void showDialog(Context context, String title, String message, int icon) {
        // A null or empty message falls back to the generic internal error text, so the dialog
        // always has content.
        if (message == null || message.isEmpty()) {
            message = context.getString(R.string.internal_error);
        }
        // Any message containing the text -1005 is dropped, and no dialog is shown.
        if (message.contains(String.valueOf(-1005))) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK", new CancelDialogListener(this));
        // An icon of -1 skips setIcon; any other value, including the 0 used for errors, is passed
        // through.
        if (icon != -1) {
            alertDialogBuilder.setIcon(icon);
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void setPayload(String payload) {
        premiumPayload = payload;
    }

    public void setPremiumLoaded(boolean premiumLoaded) {
        this.premiumLoaded = premiumLoaded;
    }

    /**
     * The client is nulled afterwards, so onActivityResult and startPurchase must not be called
     * after dispose.
     */
    public void dispose() {
        if (billingClient != null) {
            billingClient.dispose();
        }
        billingClient = null;
    }


    public boolean isPremiumLoaded() {
        return premiumLoaded;
    }

    public String getPayload() {
        return premiumPayload;
    }
}
