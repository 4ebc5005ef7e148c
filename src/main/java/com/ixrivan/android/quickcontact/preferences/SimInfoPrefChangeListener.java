/*
 * Reloads the SimInfoPreference row whenever the value stored under that row's own key changes,
 * for example after SimInfoDialog saves; changes to other keys are ignored.
 */
package com.ixrivan.android.quickcontact.preferences;

import android.content.SharedPreferences;

class SimInfoPrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final SimInfoPreference preference;

    SimInfoPrefChangeListener(SimInfoPreference preference)
    {
        this.preference = preference;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (preference.key.equals(key)) preference.loadSimInfo();
    }
}
