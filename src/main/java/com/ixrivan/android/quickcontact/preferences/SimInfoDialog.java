/*
 * Lets the user rename one SIM and pick one of five colour swatches, then stores both in the
 * default shared preferences under the key it was given. onCreateView reads that key, the current
 * name and the colour resource from the fragment arguments. It wires every button to this class's
 * onClick and checks the swatch whose background matches the current colour. onClick keeps the
 * chosen colour in a field and moves the check mark. Only OK calls saveSettings, which writes
 * "name:colour" before dismissing; Cancel dismisses and drops the edits.
 */
package com.ixrivan.android.quickcontact.preferences;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrivan.android.quick.quickcontact.R;

import java.util.ArrayList;

public class SimInfoDialog extends DialogFragment implements View.OnClickListener {

    private String prefKey;
    private String simName;
    private int color;

    private EditText nameEdit;
    /**
     * Holds the swatch views in the order blue, red, green, vilate, black, and the get(0) to
     * get(4) calls in onClick rely on that order.
     */
    private ArrayList colorViews;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The row's preference key: saveSettings writes straight to it.
        prefKey = args.getString("SIM_NUMBER_BUNDLE_ARG_KEY");
        simName = args.getString("SIM_NAME_BUNDLE_ARG_KEY");
        // This is a colour resource id, not an ARGB value, and markSelectedColor resolves it
        // before comparing it with the swatches.
        color = args.getInt("SIM_COLOR_BUNDLE_ARG_KEY");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        getDialog().setTitle(getString(R.string.pref_sim_name_setting_category));
        View view = inflater.inflate(R.layout.sim_info_dialog_settings_layout, null);

        nameEdit = (EditText) view.findViewById(R.id.simInfoDialogNameEdit);
        nameEdit.setText(simName);
        colorViews = new ArrayList();
        view.findViewById(R.id.simInfoDialogOkBtn).setOnClickListener(this);
        view.findViewById(R.id.simInfoDialogCancelBtn).setOnClickListener(this);
        ImageView blueBtn = (ImageView) view.findViewById(R.id.simInfoDialogBlueBtn);
        ImageView redBtn = (ImageView) view.findViewById(R.id.simInfoDialogRedBtn);
        ImageView greenBtn = (ImageView) view.findViewById(R.id.simInfoDialogGreenBtn);
        ImageView vilateBtn = (ImageView) view.findViewById(R.id.simInfoDialogVilateBtn);
        ImageView blackBtn = (ImageView) view.findViewById(R.id.simInfoDialogBlackBtn);
        colorViews.add(blueBtn);
        colorViews.add(redBtn);
        colorViews.add(greenBtn);
        colorViews.add(vilateBtn);
        colorViews.add(blackBtn);
        for (ImageView v : (ArrayList<ImageView>) colorViews) {
            v.setOnClickListener(this);
        }
        // This must run after all five swatches are in colorViews, because it scans that list.
        markSelectedColor();
        return view;
    }

    private void saveSettings() {
        SharedPreferences.Editor e = prefs.edit();
        simName = nameEdit.getText().toString();
        // Colons are removed because loadSimInfo splits the stored value on ':'. A name typed as
        // "Wo:rk" is saved as "Work:" followed by the colour id.
        simName = simName.replace(":", "");
        String s = simName + ":" + String.valueOf(color);
        e.putString(prefKey, s);
        // commit writes synchronously, and the write reaches SimInfoPrefChangeListener, which
        // reloads the preference row for this key.
        e.commit();
    }

    private void selectColorView(ImageView view) {
        // Clearing every swatch first keeps at most one swatch checked.
        clearSelection();
        view.setImageResource(R.drawable.color_checked);
    }

    private void clearSelection() {
        for (ImageView v : (ArrayList<ImageView>) colorViews) {
            v.setImageResource(android.R.color.transparent);
        }
    }

    private void markSelectedColor() {
        // Compares actual colour values rather than resource ids: the argument's resource is
        // loaded as a ColorDrawable, and each swatch background is expected to be a ColorDrawable
        // as well.
        ColorDrawable cd = (ColorDrawable) ContextCompat.getDrawable(getActivity(), color);
        int colorId = cd.getColor();
        for (ImageView v : (ArrayList<ImageView>) colorViews) {
            cd = (ColorDrawable) v.getBackground();
            // The first matching swatch gets the check mark; if none matches, no swatch is marked.
            if (cd.getColor() == colorId) {
                v.setImageResource(R.drawable.color_checked);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each swatch case stores that swatch's colour resource and checks the view at the
        // matching list index. Nothing is saved until OK is pressed.
        switch (view.getId()) {
            case R.id.simInfoDialogBlueBtn: {
                color = R.color.sim_color_blue;
                selectColorView((ImageView) colorViews.get(0));
                break;
            }
            case R.id.simInfoDialogRedBtn: {
                color = R.color.sim_color_red;
                selectColorView((ImageView) colorViews.get(1));
                break;
            }
            case R.id.simInfoDialogGreenBtn: {
                color = R.color.sim_color_green;
                selectColorView((ImageView) colorViews.get(2));
                break;
            }
            case R.id.simInfoDialogVilateBtn: {
                color = R.color.sim_color_vilate;
                selectColorView((ImageView) colorViews.get(3));
                break;
            }
            case R.id.simInfoDialogBlackBtn: {
                color = R.color.sim_color_black;
                selectColorView((ImageView) colorViews.get(4));
                break;
            }
            case R.id.simInfoDialogCancelBtn: {
                // Cancel leaves the preferences untouched, so any name or colour edits end with
                // the dialog.
                dismiss();
                break;
            }
            case R.id.simInfoDialogOkBtn: {
                saveSettings();
                dismiss();
                break;
            }
        }
    }
}
