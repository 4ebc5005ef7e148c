/*
 * Runnable posted to the UI thread after a background widget refresh, so the settings progress
 * dialog gets closed.
 */
package com.ixrivan.android.quickcontact.app;

class HideProgressTask implements Runnable {
    final SettingsFragment fragment;

    HideProgressTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.hideProgress();
    }
}
