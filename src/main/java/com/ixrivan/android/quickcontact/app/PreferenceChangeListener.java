/*
 * Reacts to settings changes on behalf of SettingsFragment. It shows or hides the SIM info
 * section, updates the roaming summary, and unchecks the abroad option when premium is missing.
 * For SIM and roaming keys it also reruns every widget update on a new thread while a progress
 * dialog is shown. The thread finishes by posting HideProgressTask, so each showProgress is
 * matched by a hideProgress.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SettingsFragment fragment;

    PreferenceChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_duos_sim".equals(key)) {
            fragment.updateSimInfoVisibility();
        } else if ("pref_roaming_todo".equals(key)) {
            fragment.updateRoamingSummary();
        }
        // Roaming options require premium; revert the checkbox otherwise.
        boolean checkPremium = "pref_roaming_todo".equals(key) || "pref_iam_abroad".equals(key);
        // The premium check runs only while the abroad box is checked. setChecked(false) persists
        // the value and re-enters this listener with pref_iam_abroad; the box is then unchecked,
        // so that second pass goes on to the widget refresh.
        if (checkPremium && fragment.iamAbroadPreference.isChecked()) {
            boolean premium = MainActivity.checkPremium(fragment.getActivity(), null);
            if (!premium) {
                fragment.iamAbroadPreference.setChecked(false);
                return;
            }
        }
        // These keys change what the widgets display: the dual-SIM flag, either SIM's settings,
        // and the roaming options.
        Boolean refreshWidgets = "pref_duos_sim".equals(key)
                || "pref_sim_info_settings_category_first_sim".equals(key)
                || "pref_sim_info_settings_category_second_sim".equals(key)
                || "pref_roaming_todo".equals(key)
                || "pref_iam_abroad".equals(key);
        if (refreshWidgets) {
            fragment.updateSimInfoVisibility();
            // The update loop runs off the UI thread so the settings screen stays responsive. The
            // loop closes the dialog itself through runOnUiThread when it ends.
            new Thread(new WidgetsRefreshTask(this)).start();
            fragment.showProgress();
        }
    }
}
