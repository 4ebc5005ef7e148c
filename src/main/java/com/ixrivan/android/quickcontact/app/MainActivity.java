/*
 * Sets up the launcher screen with a PremiumManager bound to the banner view and a
 * SettingsFragment in the settings container. It forwards purchase clicks, activity results and
 * destruction to that manager. An intent extra can start the purchase as soon as the screen opens.
 * checkPremium is a static gate that other screens call before a premium-only action; when premium
 * is not known to be bought, its buy dialog reports the user's choice to the given ActionCallback.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixrivan.android.quick.quickcontact.R;

/**
 * The launcher screen: the premium banner above the settings.
 */
public class MainActivity extends AppCompatActivity {
    static MainActivity instance;
    private PremiumManager premiumManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        premiumManager = new PremiumManager(this, findViewById(R.id.premiumBanner));
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settingsContainer, new SettingsFragment()).commit();
        }
        if (getIntent().getBooleanExtra("com.ixrivan.android.quickcontact.app.EXTRA_BUY_APP", false)) {
            onBuyPremiumClick(null);
        }
    }

    public void onBuyPremiumClick(View view) {
        premiumManager.startPurchase(this);
    }

    /**
     * True with premium; else shows the buy-premium dialog and returns false.
     */
    static boolean checkPremium(Activity activity, ActionCallback callback) {
        // Boolean.TRUE.equals treats a null premium state like false, so an unknown state also
        // shows the dialog.
        if (Boolean.TRUE.equals(PremiumManager.getPremium())) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.buy_premium)
                .setMessage(R.string.premium_only)
                .setPositiveButton(R.string.buy, new BuyPremiumClickListener(callback))
                .setNegativeButton(R.string.cancel, new CancelClickListener(callback))
                .show();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        premiumManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        premiumManager.dispose();
        super.onDestroy();
    }
}
