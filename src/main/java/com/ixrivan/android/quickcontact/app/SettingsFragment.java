/*
 * Settings screen. On first creation it detects SIM cards into preferences, then loads the
 * preference XML and keeps parts of it in sync: the SIM info category appears only for dual SIM,
 * and the roaming entry shows its chosen title. PreferenceChangeListener is registered in onCreate
 * and removed in onDestroy. It calls the package-level methods here to update the screen and to
 * rerun every widget's update on a worker thread behind a progress dialog.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.ixrivan.android.quick.quickcontact.R;
import com.ixrivan.android.quickcontact.sim.SimDetector;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragment {
	private SharedPreferences preferences;
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	private Preference simInfoPreference;
	private PreferenceScreen preferenceScreen;
	/**
	 * Package-visible so PreferenceChangeListener can read it and uncheck it when premium is
	 * missing.
	 */
	CheckBoxPreference iamAbroadPreference;
	private Preference roamingPreference;
	private ProgressDialog progressDialog;

	/**
	 * Each call builds a new dialog, and only the latest is kept for hideProgress to dismiss.
	 */
	final void showProgress() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.widgets_updating));
		progressDialog.show();
	}
	
	final void hideProgress() {
		// Null after a dismiss, so a second call does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	final void updateRoamingSummary() {
		String roamingTodo = preferences.getString("pref_roaming_todo", "1");
		String[] roamingTitles = getResources().getStringArray(R.array.roaming_keys);
		// The stored value is a 1-based index into roaming_keys: "1" picks element 0 and "3" picks
		// element 2. A non-numeric value or one outside the array throws.
		int roamingIndex = Integer.parseInt(roamingTodo);
		String todoStr = roamingTitles[roamingIndex - 1];
		roamingPreference.setSummary(todoStr);
	}

	/**
	 * Runs on the worker thread started by PreferenceChangeListener. Dialogs may only be touched
	 * on the UI thread, so closing the progress goes through runOnUiThread.
	 */
	final void refreshWidgets() {
		Activity activity = getActivity();
		AppWidgetManager manager = AppWidgetManager.getInstance(activity);
		// With false, every id found in keys containing pref_widget_ is collected. For example,
		// pref_widget_42 yields 42, once even if several keys share it.
		ArrayList ids = WidgetUtils.getIds(preferences, false);
		for(Object idObj : ids) {
			// The raw list holds Integer values, so this cast unboxes each id.
			int idToInt = (int)idObj;
			ContactWidgetReciever.updateWidget(activity, preferences, manager, idToInt);
		}
		activity.runOnUiThread(new HideProgressTask(this));
	}
	
	private void detectSim() {
		// Detection runs only once: the flag defaults to true and is set false at the end of the
		// first pass.
		Boolean first = preferences.getBoolean("pref_first_auto_detect_sim", true);
		if (first) {
			SimDetector simDetector = SimDetector.getInstance(getActivity());
			simDetector.readTelephonyInfo();
			simDetector.readSimOperators();
			simDetector.readDualSimInfo();
			simDetector.readSimNames();
			
			String sim1 = simDetector.getFirstSimName();
			String sim2 = simDetector.getSecondSimName();
			boolean duos = simDetector.isDualSim();
			
			SharedPreferences.Editor editor = preferences.edit();
			// Names are written only when detected, so a null keeps any existing value.
			// pref_duos_sim is only ever set to true here, never cleared.
			if (sim1 != null) {
				editor.putString("pref_first_sim_name", sim1);
			}
			if (duos) {
				editor.putBoolean("pref_duos_sim", true);
				if (sim2 != null) {
					editor.putString("pref_second_sim_name", sim2);
				}
			}

			editor.putBoolean("pref_first_auto_detect_sim", false);
			editor.commit();
		}
	}

	final void updateSimInfoVisibility() {
		// A missing flag counts as dual SIM, so the category shows by default.
		Boolean duos = preferences.getBoolean("pref_duos_sim", true);
		// Looks the category up in the live screen to see whether it is attached. The field of the
		// same name keeps the instance from onCreate, so it can be re-added after removal.
		Preference simInfoPreference = preferenceScreen.findPreference("pref_sim_info_settings_category");
		if (duos && simInfoPreference == null) {
			preferenceScreen.addPreference(this.simInfoPreference);
		}
		else if (!duos && simInfoPreference != null) {
			preferenceScreen.removePreference(this.simInfoPreference);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// SIM names are stored before the XML is loaded, so the loaded preferences show the
		// detected values.
		detectSim();
		addPreferencesFromResource(R.xml.preferences);
		simInfoPreference = findPreference("pref_sim_info_settings_category");
		roamingPreference = findPreference("pref_roaming_todo");
		iamAbroadPreference = (CheckBoxPreference)findPreference("pref_iam_abroad");
		preferenceScreen = getPreferenceScreen();
		updateSimInfoVisibility();
		preferenceListener = new PreferenceChangeListener(this);
		// Registered only after every field above is set, because the listener uses them.
		// SharedPreferences holds listeners weakly, so this field keeps the listener alive.
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		updateRoamingSummary();
	}

	@Override
	public void onDestroy() {
		// Unregistered so that later changes no longer reach this fragment once it is gone.
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onDestroy();
	}
}
