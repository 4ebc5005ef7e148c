/*
 * Test doubles and helpers shared by the Robolectric tests. Contacts answers queries for the
 * com.android.contacts authority from two row lists. newWidget and widgetView use Robolectric's
 * widget host. configure, pick and click drive ContactWidgetConfigure as a user would, and dialog,
 * message, text and find read back what the app showed.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivan.android.quick.quickcontact.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The host's side for the tests: a contacts provider, the contact picker, a widget host. */
final class Fixture {
    static final String CONFIGURE = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE;

    /** Android's contacts app: phone rows (_id, contact_id, number, name, photo) and email rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row must follow the phone projection below: _id, contact_id, number, name, photo
         * URI.
         */
        final List<Object[]> phones = new ArrayList<>();
        final List<Object[]> emails = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the path prefix tells email queries apart; every other URI is answered from the
            // phone rows, and the projection, selection and sort order are ignored.
            boolean email = uri.getPath().startsWith("/data/emails");
            MatrixCursor cursor = new MatrixCursor(email ? new String[]{"data1", "data2", "contact_id"}
                    : new String[]{"_id", "contact_id", "data1", "display_name", "photo_uri"});
            for (Object[] row : email ? emails : phones) {
                // The picker asks for a row by its _id in the URI; the rest select on column 2.
                String wanted = args == null ? uri.getLastPathSegment() : args[0];
                // With no args, a phone row matches on _id against the last URI segment, so
                // .../phones/5 gives Ann. With args, only args[0] is compared with column 2: the
                // number for phones and contact_id for emails, so {"12"} gives Ann's email.
                if (String.valueOf(row[args == null ? 0 : 2]).equals(wanted)) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static Contacts contacts() {
        // A fresh provider per test, returned so a test can add rows after setup and before the
        // app queries.
        return Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** A width x height photo: Robolectric's MediaStore gives a bitmap of that size for its URI. */
    static String photo(int width, int height) {
        Uri uri = Uri.parse("content://media/external/images/media/" + width + "x" + height);
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, width, height);
        return uri.toString();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static AppWidgetManager widgets() {
        return AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static int newWidget() {
        // The widget is bound to ContactWidgetReciever with the base layout, so widgetView later
        // shows what the app drew.
        return shadowOf(widgets()).createWidget(ContactWidgetReciever.class, R.layout.contact_widget_layout_base);
    }

    static ContactWidgetConfigure configure(Intent intent) {
        return Robolectric.buildActivity(ContactWidgetConfigure.class, intent).setup().get();
    }

    static ContactWidgetConfigure configure(int widgetId) {
        return configure(new Intent(CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    /** A tap on the photo, and the picker's answer: the phone row phoneId. */
    static void pick(ContactWidgetConfigure activity, long phoneId) {
        activity.findViewById(R.id.imageView).performClick();
        // The photo tap must have started an activity for result; that request is answered with a
        // phone data URI ending in phoneId.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, phoneId)));
        // Drops the picker start so a later getNextStartedActivity sees only what happens after
        // the pick.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void idle() {
        // Runs everything queued on the main looper, such as work the app posted, before a test
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog shown, progress dialogs aside. */
    static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest dialog; the ProgressDialog check is needed because
        // ProgressDialog is itself an AlertDialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Null when no alert dialog was shown, so message() needs a dialog to exist.
        return null;
    }

    static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    static View widgetView(int widgetId, int viewId) {
        return shadowOf(widgets()).getViewFor(widgetId).findViewById(viewId);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The view under root that shows text. */
    static TextView find(View root, String text) {
        // Depth-first in child index order, so the first match in that order wins; null when no
        // view shows exactly that text.
        if (root instanceof TextView && text.equals(text(root))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Fixture() {
    }
}
