/*
 * Robolectric tests of the settings screen. They check that unticking and reticking dual SIM
 * removes and restores the SIM info category and redraws placed widgets, that the roaming list's
 * summary follows the chosen entry, and that the SIM dialog stores a name and colour only on OK.
 * State is built through the Fixture helpers (contacts(), prefs(), newWidget()), and the screen is
 * opened through MainActivityTest. Each change that redraws widgets shows a progress dialog, so
 * every test ends a change with refreshed(). Otherwise a test could pass or fail while the redraw
 * is still running.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;

import com.ixrivan.android.quick.quickcontact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.ixrivan.android.quickcontact.app.Fixture.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Waits for the widgets' refresh behind the progress dialog. */
    private static void refreshed() throws InterruptedException {
        // A null or non-progress latest dialog fails here: the cast or isShowing() throws, so a
        // change that opened no progress dialog cannot pass unnoticed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The loop gives the refresh at most 250 × 20 ms, about 5 s, calling idle() after every
        // sleep so work queued for the main thread can close the dialog.
        for (int i = 0; i < 250 && progress.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void dualSimShowsTheSimRowsAndRedrawsWidgets() throws Exception {
        // This adds contact 5 with a single number; ConfigureTest.save(id, 5) below binds the new
        // widget to it.
        contacts().phones.add(new Object[]{5L, "12", "+1 555 0100", "Ann Lee", null});
        // Dual SIM is on before the widget is drawn, so its SIM image starts out visible.
        prefs().edit().putBoolean("pref_duos_sim", true).commit();
        int id = newWidget();
        ConfigureTest.save(id, 5);
        assertEquals(View.VISIBLE, widgetView(id, R.id.widgetSimImage).getVisibility());
        SettingsFragment settings = MainActivityTest.settings(MainActivityTest.open());
        CheckBoxPreference dual = (CheckBoxPreference) settings.findPreference("pref_duos_sim");

        // The category goes away at once, inside setChecked, while the widget only changes once
        // the progress dialog has closed; so the first assert comes before refreshed() and the
        // second after it.
        dual.setChecked(false);
        assertNull(settings.findPreference("pref_sim_info_settings_category"));
        refreshed();
        assertEquals(View.GONE, widgetView(id, R.id.widgetSimImage).getVisibility());

        dual.setChecked(true);
        assertNotNull(settings.findPreference("pref_sim_info_settings_category"));
        refreshed();
        assertEquals(View.VISIBLE, widgetView(id, R.id.widgetSimImage).getVisibility());
    }

    @Test
    public void aRecreatedScreenAloneAnswersAChange() throws Exception {
        // The pref is set before the activity is built so the SIM category exists when the first
        // screen is drawn.
        prefs().edit().putBoolean("pref_duos_sim", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate(), the new activity's fragment must still answer the tick with both the
        // category change and a progress dialog that closes.
        controller.recreate();
        idle();
        SettingsFragment settings = MainActivityTest.settings(controller.get());
        ((CheckBoxPreference) settings.findPreference("pref_duos_sim")).setChecked(false);
        assertNull(settings.findPreference("pref_sim_info_settings_category"));
        refreshed();
    }

    @Test
    public void roamingSummaryIsTheChosenTitle() throws Exception {
        SettingsFragment settings = MainActivityTest.settings(MainActivityTest.open());
        ListPreference roaming = (ListPreference) settings.findPreference("pref_roaming_todo");
        // With no value chosen yet, the summary is the default title; after setValue("3") it
        // becomes the title of entry "3".
        assertEquals("Turn widgets off", roaming.getSummary());
        roaming.setValue("3");
        assertEquals("Open the profile", roaming.getSummary());
        // Even without a following assert, waiting lets the redraw started by the new value finish
        // inside this test.
        refreshed();
    }

    /**
     * Clicks the settings row showing the text row and returns the view of the dialog fragment it
     * opens.
     */
    private static View simDialog(MainActivity activity, String row) {
        find(MainActivityTest.settings(activity).getView(), row).performClick();
        // Showing a DialogFragment commits a transaction that runs later; executing it here is
        // what makes findFragmentByTag find the dialog and getView() non-null.
        activity.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("sim_info_dialog")).getView();
    }

    @Test
    public void simDialogSavesNameAndColourOnOkOnly() throws Exception {
        prefs().edit().putBoolean("pref_duos_sim", true).commit();
        MainActivity activity = MainActivityTest.open();
        View dialog = simDialog(activity, "SIM #1");
        ((EditText) dialog.findViewById(R.id.simInfoDialogNameEdit)).setText("Wo:rk");
        dialog.findViewById(R.id.simInfoDialogGreenBtn).performClick();
        dialog.findViewById(R.id.simInfoDialogOkBtn).performClick();
        String saved = "Work:" + R.color.sim_color_green;
        assertEquals(saved, prefs().getString("pref_sim_info_settings_category_first_sim", null));
        // Lets the settings screen redraw so the SIM #1 row now reads "Work".
        idle();
        assertNotNull(find(MainActivityTest.settings(activity).getView(), "Work"));
        refreshed();

        // The row is now found by its new title, so this reopens the same SIM.
        dialog = simDialog(activity, "Work");
        ((EditText) dialog.findViewById(R.id.simInfoDialogNameEdit)).setText("Other");
        dialog.findViewById(R.id.simInfoDialogRedBtn).performClick();
        // Cancel must leave the stored string exactly as OK saved it, even after a new name and
        // colour were picked.
        dialog.findViewById(R.id.simInfoDialogCancelBtn).performClick();
        assertEquals(saved, prefs().getString("pref_sim_info_settings_category_first_sim", null));
    }
}
