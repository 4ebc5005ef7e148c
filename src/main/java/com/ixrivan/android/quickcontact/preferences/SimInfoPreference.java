/*
 * Shows one SIM's name and colour as a preferences row, and a tap on either one opens
 * SimInfoDialog. onBindView gets the shared preferences, the key and the views, then calls
 * loadSimInfo. That method reads a "name:colour" string stored under the row's key, falling back
 * to a default built from the SIM's name preference. onBindView also registers SimInfoOpenListener
 * on both views and SimInfoPrefChangeListener on the preferences, so a save from the dialog
 * triggers loadSimInfo again.
 */
package com.ixrivan.android.quickcontact.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivan.android.quick.quickcontact.R;

public class SimInfoPreference extends Preference
{
    String key;
    private TextView nameView;
    private Button colorButton;
    String simName;
    int color;
    private SharedPreferences prefs;
    Activity activity;
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    private View.OnClickListener clickListener;

    public SimInfoPreference(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        // The context must be an Activity, because the dialog opener uses its FragmentManager.
        activity = (Activity) context;
        setLayoutResource(R.layout.pref_sim_info_layout);
    }

    /**
     * Requires onBindView to have already set prefs, key, nameView and colorButton.
     */
    final void loadSimInfo()
    {
        String simNumber;
        String simInfo;
        simName = "SIM #";
        color = 0;
        // Any key without "first" is treated as the second SIM, with red as its default colour.
        if (key.contains("first")) {
            simInfo = prefs.getString("pref_first_sim_name", null);
            simNumber = "1";
            color = R.color.sim_color_blue;
        }
        else  {
            simInfo = prefs.getString("pref_second_sim_name", null);
            simNumber = "2";
            color = R.color.sim_color_red;
        }
        if (simInfo == null || simInfo.equals("")) simName = simName + simNumber;
        else simName = simInfo;

        // Example: with no first-SIM name stored, simName is "SIM #1", and the default is "SIM
        // #1:" followed by the blue resource id.
        String defaultInfo = simName + ":" + String.valueOf(color);

        String info = prefs.getString(key, defaultInfo);
        String[] infoArray = info.split(":");
        simName = infoArray[0];
        int parsedColor = -1;
        // A value without ':' makes infoArray[1] throw, and a non-numeric part fails to parse.
        // Either way parsedColor stays -1, so the default colour is kept.
        try { parsedColor = Integer.parseInt(infoArray[1]); }
        catch (Exception e) {}
        if (parsedColor != -1) this.color = parsedColor;
        color = resolveColor(activity, color);
        nameView.setText(simName);
        colorButton.setBackgroundResource(color);
        colorButton.setText(simNumber);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        key = getKey();
        nameView = (TextView) view.findViewById(R.id.prefSimInfoName);
        colorButton = (Button) view.findViewById(R.id.prefSimInfoColorBtn);
        loadSimInfo();
        clickListener = new SimInfoOpenListener(this);
        nameView.setOnClickListener(clickListener);
        colorButton.setOnClickListener(clickListener);
        prefChangeListener = new SimInfoPrefChangeListener(this);
        // This runs on every bind. The field keeps the listener reachable, because
        // SharedPreferences holds registered listeners only weakly.
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    // Maps a stored colour value to a colour resource; unknown values fall back to black
    public static int resolveColor(Context context, int color)
    {
        switch (color)
        {
            case 2131492912:
            case R.id.scrollView:
            {
                return R.color.sim_color_blue;
            }
            case 2131492913:
            case R.id.textSpacerNoTitle:
            {
                return R.color.sim_color_green;
            }
            case 2131492914:
            case R.id.textSpacerNoButtons:
            {
                return R.color.sim_color_red;
            }
            case 2131492915:
            case R.id.scrollIndicatorDown:
            {
                return R.color.sim_color_vilate;
            }
            case R.id.scrollIndicatorUp:
            {
                return R.color.sim_color_black;
            }
            default:
            {
                try
                {
                    // Called only to check whether the id names a colour resource. A
                    // NotFoundException yields black; otherwise the id is returned unchanged.
                    context.getResources().getColor(color);
                }
                catch (Resources.NotFoundException e)
                {
                    return R.color.sim_color_black;
                }
                return color;
            }
        }
    }
}
