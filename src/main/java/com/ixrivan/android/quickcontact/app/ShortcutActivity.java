/*
 * Reads the premium flag straight from default preferences. With it, the shortcut's stored id goes
 * out as the widget id of a WIDGET_CLICKED intent handed to ContactWidgetReciever, and the
 * activity finishes. Without it, the dialog cannot be cancelled by back or an outside touch, so
 * one of its buttons must run; onAccept closes the activity.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ixrivan.android.quick.quickcontact.R;

/**
 * A tapped shortcut: with premium it does the saved action as a widget tap does; else it offers
 * premium.
 */
public class ShortcutActivity extends Activity implements ActionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("IS_PREMIUM_APP_PREF", false)) {
            int id = getIntent().getIntExtra("com.ixrivan.android.quickcontact.app.SHORTCUT_CONTACT_ID", 0);
            Intent click = new Intent("com.ixrivan.android.quickcontact.app.WIDGET_CLICKED")
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // The receiver is called directly rather than through a broadcast, so the action runs
            // on this thread before finish.
            new ContactWidgetReciever().onReceive(this, click);
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.buy_premium)
                    .setMessage(R.string.premium_only)
                    .setCancelable(false)
                    .setPositiveButton(R.string.buy, new ShortcutBuyListener(this, this, this))
                    .setNegativeButton(R.string.cancel, new ShortcutCancelListener(this, this))
                    .show();
        }
    }

    @Override
    public void onAccept() {
        finish();
    }
}
