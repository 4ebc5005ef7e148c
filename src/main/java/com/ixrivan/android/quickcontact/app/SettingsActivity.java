/*
 * Builds each row from WidgetUtils' stored ids through ContactWidgetConfigure.loadWidgetInfo. The
 * result starts as cancelled, so leaving with back returns nothing. A row tap returns an id only
 * when the caller asked for a restore.
 */
package com.ixrivan.android.quickcontact.app;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The list of saved widgets; with EXTRA_KIND_RESTORE the chosen one's id is the result.
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept in list order: row n was built from ids.get(n), which onItemClick relies on to map a
     * tapped position back to its widget id.
     */
    private ArrayList ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ids = WidgetUtils.getWidgetIds(prefs);
        ArrayList<String> rows = new ArrayList<>();
        for (Object id : ids) {
            WidgetConfig widget = ContactWidgetConfigure.loadWidgetInfo(this, prefs, (int) id);
            rows.add(widget.getDisplayName() + "\n" + widget.getPhone());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
        setContentView(list);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // For any other caller a tap sets no result and leaves the screen open.
        if ("EXTRA_KIND_RESTORE".equals(getIntent().getStringExtra("EXTRA_KIND"))) {
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, (int) ids.get(position)));
            finish();
        }
    }
}
