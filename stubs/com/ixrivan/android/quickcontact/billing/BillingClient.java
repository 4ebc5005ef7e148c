// Stand-in for the Play in-app billing service, which is not here. It answers unpaid: nothing is
// owned and a purchase fails, unless a test's own call to markBought says an item was bought.
// Like the service, it answers later on the main thread, never from inside the call.
package com.ixrivan.android.quickcontact.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final Set<String> bought = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public BillingClient(Context context) {
    }

    /** For tests only: the service says that sku is bought (true) or not (false). */
    public static void markBought(String sku, boolean isBought) {
        if (isBought) {
            bought.add(sku);
        } else {
            bought.remove(sku);
        }
    }

    private void later(Runnable answer) {
        handler.post(() -> {
            if (!disposed) {
                answer.run();
            }
        });
    }

    public void startSetup(PurchaseEventListener listener) {
        later(() -> listener.onSetupFinished(new PurchaseResult(0, "Setup successful")));
    }

    public void queryInventory(PremiumCheckCallback callback) {
        InventoryResult inventory = new InventoryResult(bought);
        later(() -> callback.onQueryInventoryFinished(new PurchaseResult(0, "Inventory refresh successful"), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListenerBase listener,
                                   String payload) {
        if (bought.contains(sku)) {
            PurchaseInfo info = new PurchaseInfo(sku, payload, UUID.randomUUID().toString());
            later(() -> listener.onPurchaseFinished(new PurchaseResult(0, "Success"), info));
        } else {
            later(() -> listener.onPurchaseFinished(new PurchaseResult(3, "Billing unavailable"), null));
        }
    }

    /** No activity is started for a purchase here, so no result is this client's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
