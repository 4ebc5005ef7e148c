/*
 * Opens SimInfoDialog for the preference row it was created with, passing the row's key, name and
 * colour resource under the argument keys that onCreateView reads. The values are read at click
 * time, so they reflect the latest loadSimInfo.
 */
package com.ixrivan.android.quickcontact.preferences;

import android.os.Bundle;
import android.view.View;

class SimInfoOpenListener implements View.OnClickListener{

    final SimInfoPreference preference;

    SimInfoOpenListener(SimInfoPreference preference)
    {
        this.preference = preference;
    }

    @Override
    public void onClick(View view)
    {
        SimInfoDialog dialog = new SimInfoDialog();
        Bundle args = new Bundle();
        args.putString("SIM_NUMBER_BUNDLE_ARG_KEY", preference.key);
        args.putString("SIM_NAME_BUNDLE_ARG_KEY", preference.simName);
        args.putInt("SIM_COLOR_BUNDLE_ARG_KEY", preference.color);
        dialog.setArguments(args);
        android.app.FragmentManager fm = preference.activity.getFragmentManager();
        dialog.show(fm, "sim_info_dialog");
    }
}
