/*
 * Worker-thread body started by PreferenceChangeListener. It reaches the fragment through the
 * listener and runs refreshWidgets, which posts its own UI-thread cleanup.
 */
package com.ixrivan.android.quickcontact.app;

class WidgetsRefreshTask implements Runnable {
    final PreferenceChangeListener listener;

    WidgetsRefreshTask(PreferenceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.fragment.refreshWidgets();
    }
}
