/*
 * Robolectric tests for ContactWidgetConfigure, driven through Fixture. Each test creates widgets
 * on Robolectric's widget host, opens the configure screen for a widget id, picks a phone row from
 * the fake contacts provider and presses buttons. It then checks the activity result, what
 * loadWidgetInfo reads back from preferences, and the views drawn on the host. The tests cover
 * validation and cancel, SIM section visibility, the rate prompt counter, restore through
 * SettingsActivity, photo replacement and shortcut creation.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrivan.android.quick.quickcontact.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixrivan.android.quickcontact.app.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    private Contacts contacts;

    @Before
    public void addContacts() {
        contacts = contacts();
        // Rows are (_id, contact_id, number, name, photo), so pick(activity, 5) selects Ann Lee
        // with contact id 12, and 6 selects Bob Ray with 13.
        contacts.phones.add(new Object[]{5L, "12", "+1 555 0100", "Ann Lee", null});
        contacts.phones.add(new Object[]{6L, "13", "+1 555 0200", "Bob Ray", null});
    }

    /** Configures widgetId for phone row phoneId and presses OK. */
    static ContactWidgetConfigure save(int widgetId, long phoneId) {
        ContactWidgetConfigure activity = configure(widgetId);
        pick(activity, phoneId);
        click(activity, R.id.configOkBtn);
        return activity;
    }

    @Test
    public void configuresAWidget() {
        int id = newWidget();
        ContactWidgetConfigure activity = configure(id);
        pick(activity, 5);
        assertEquals("Ann Lee", text(activity.findViewById(R.id.selectedContactName)));
        assertEquals("+1 555 0100", text(activity.findViewById(R.id.selectedContactPhone)));
        click(activity, R.id.configOkBtn);

        // The host keeps a configured widget only on RESULT_OK carrying the same widget id. The
        // saved phone and the host's drawn name show both the stored entry and the immediate
        // redraw.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        assertEquals("+1 555 0100", ContactWidgetConfigure.loadWidgetInfo(activity, prefs(), id).getPhone());
        assertEquals("Ann Lee", text(widgetView(id, R.id.contactWidgetName)));
    }

    @Test
    public void okNeedsAContactAndCancelDiscards() {
        ContactWidgetConfigure activity = configure(newWidget());
        // With no contact picked, OK only shows a toast and leaves the screen open, so cancel can
        // still end it.
        click(activity, R.id.configOkBtn);
        assertEquals(activity.getString(R.string.no_contact_choosen), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        click(activity, R.id.configCancelBtn);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void simSectionFollowsTheAction() {
        ContactWidgetConfigure activity = configure(newWidget());
        View sims = activity.findViewById(R.id.simUseConfigure);
        // Email and profile hide the SIM section while SMS and the several-actions choice show it;
        // the several-actions choice also swaps the single-action panel for the several-action
        // one.
        click(activity, R.id.confActionEmailBtn);
        assertEquals(View.GONE, sims.getVisibility());
        click(activity, R.id.confActionSmsBtn);
        assertEquals(View.VISIBLE, sims.getVisibility());
        click(activity, R.id.confActionProfileBtn);
        assertEquals(View.GONE, sims.getVisibility());
        click(activity, R.id.confSeveralActionBtn);
        assertEquals(View.VISIBLE, sims.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.severalActionPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.singleActionPanel).getVisibility());
    }

    @Test
    public void ratePromptFromTheThirdWidget() {
        // Each save counts a widget: after two, a new screen still hides the prompt, and after the
        // third it shows it.
        save(newWidget(), 5);
        save(newWidget(), 5);
        assertEquals(View.GONE, configure(newWidget()).findViewById(R.id.confRateControl).getVisibility());
        save(newWidget(), 5);
        ContactWidgetConfigure activity = configure(newWidget());
        View prompt = activity.findViewById(R.id.confRateControl);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Declining hides the prompt and resets PREF_WIDGETS_ADDED_COUNT to 0; the -1 default
        // proves the key was written.
        click(activity, R.id.confRateNoBtn);
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(0, prefs().getInt("PREF_WIDGETS_ADDED_COUNT", -1));

        prefs().edit().putInt("PREF_WIDGETS_ADDED_COUNT", 3).commit();
        activity = configure(newWidget());
        click(activity, R.id.confRateOkBtn);
        // Accepting starts a market: URI and stores PREF_IS_ANSWER_THE_RATE, after which a new
        // screen hides the prompt.
        assertEquals("market", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
        assertTrue(prefs().getBoolean("PREF_IS_ANSWER_THE_RATE", false));
        assertEquals(View.GONE, configure(newWidget()).findViewById(R.id.confRateControl).getVisibility());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
        // activity resolves, as a device does. Only the web store page has a handler here, so the
        // rate button is expected to fall back to the http URI.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(configure(newWidget()), R.id.confRateOkBtn);
        assertEquals("http", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void restoresASavedWidget() {
        int first = newWidget();
        int second = newWidget();
        save(first, 5);
        save(second, 6);
        // Both saved widgets lose their common contact id key before a third is configured, and
        // the test then expects the restore button; the key name carries the widget id twice.
        prefs().edit().remove("pref_widget_" + first + "_common_contact_id_" + first)
                .remove("pref_widget_" + second + "_common_contact_id_" + second).commit();
        int third = newWidget();
        ContactWidgetConfigure activity = configure(third);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confRestoreWidget).getVisibility());
        click(activity, R.id.confRestoreWidget);
        // The request's EXTRA_KIND has to ask for a restore, or SettingsActivity's row tap would
        // set no result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        SettingsActivity list = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
        // SettingsActivity's content view is a bare ListView, so it is the content frame's only
        // child.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, rows.getAdapter().getCount());
        // Row order follows the stored id order, which the test does not fix, so Bob's row is
        // found by its text.
        int bob = rows.getAdapter().getItem(0).toString().startsWith("Bob") ? 0 : 1;
        assertEquals("Ann Lee\n+1 555 0100", rows.getAdapter().getItem(1 - bob));
        assertEquals("Bob Ray\n+1 555 0200", rows.getAdapter().getItem(bob));
        shadowOf(rows).performItemClick(bob);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // The list's result is fed back to the waiting configure screen; after OK the third widget
        // carries Bob's name and his contact id 13.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Bob Ray", text(activity.findViewById(R.id.selectedContactName)));
        assertEquals("+1 555 0200", text(activity.findViewById(R.id.selectedContactPhone)));
        click(activity, R.id.configOkBtn);
        assertEquals(third, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("13", ContactWidgetConfigure.loadWidgetInfo(activity, prefs(), third).getCommonContactId());
        assertEquals("Bob Ray", text(widgetView(third, R.id.contactWidgetName)));
    }

    @Test
    public void aContactWithNoPhotoDropsThePreviousOne() {
        String photo = photo(40, 40);
        contacts.phones.add(new Object[]{7L, "14", "+1 555 0300", "Cy Dee", photo});
        int id = newWidget();
        save(id, 7);
        assertEquals(photo, ContactWidgetConfigure.loadWidgetInfo(RuntimeEnvironment.getApplication(), prefs(), id).getPhoto());
        // Ann has no photo, so re-saving the same widget with her must not leave Cy's photo URI
        // stored.
        save(id, 5);
        assertNotEquals(photo, ContactWidgetConfigure.loadWidgetInfo(RuntimeEnvironment.getApplication(), prefs(), id).getPhoto());
    }

    @Test
    public void createsAShortcut() {
        // ACTION_CREATE_SHORTCUT puts the screen in shortcut mode, where the SIM display section
        // is hidden from the start.
        ContactWidgetConfigure activity = configure(new Intent(Intent.ACTION_CREATE_SHORTCUT).putExtra("ADD_SHORCUT_AUTO", true));
        assertEquals(View.GONE, activity.findViewById(R.id.simDisplayConfigure).getVisibility());
        pick(activity, 5);
        click(activity, R.id.configOkBtn);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ann Lee", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals(icon.getWidth(), icon.getHeight());
        Intent action = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.ixrivan.android.quickcontact.app.ACTION_ON_SHORT_CUT", action.getAction());
        int id = action.getIntExtra("com.ixrivan.android.quickcontact.app.SHORTCUT_CONTACT_ID", 0);
        // Shortcut ids are kept above LONG_LIMIT so they never meet a host widget id, yet are
        // saved and loaded like one.
        assertTrue(id > AppSettings.LONG_LIMIT);
        assertEquals("Ann Lee", ContactWidgetConfigure.loadWidgetInfo(activity, prefs(), id).getDisplayName());
        // Besides returning the result, the screen also broadcasts the launcher's INSTALL_SHORTCUT
        // action as its first broadcast.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
