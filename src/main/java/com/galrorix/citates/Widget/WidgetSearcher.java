/*
 * Lists every placed instance of the Widget provider as numbered entries and opens WidgetSettings
 * for the one tapped, passing its id as the "widget_ID" extra. The labels and ids are filled in
 * the same loop, so a list position indexes the matching id. With no widgets placed, a help view
 * replaces the list.
 */
package com.galrorix.citates.Widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrorix.citates.R;
import com.galrorix.citates.Themes;
import com.galrorix.citates.Utils;

import java.util.ArrayList;
import java.util.List;

public class WidgetSearcher extends ActionBarActivity {

    Themes t;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = new Themes(this);
        // The theme is applied before setContentView so the inflated layout picks it up.
        Utils.onActivityCreateSetTheme(this, Integer.valueOf(Themes.getNumTheme()));
        setContentView(R.layout.exp_widget_searcher);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        activity = this;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName thisWidget = new ComponentName(this, Widget.class);
        // Labels are renumbered from 1 on each launch, so after a widget is removed the same
        // number can name a different widget.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        int i = 0;
        List<String> widgets = new ArrayList<String>();
        final List<Integer> widgets_ids = new ArrayList<Integer>();
        for (int widgetId : allWidgetIds) {
            i++;
            widgets.add("Виджет №" + i);
            widgets_ids.add(widgetId);
        }

        // An empty id list shows the learn view and hides the list; otherwise the reverse.
        if (widgets_ids.size() == 0) {
            findViewById(R.id.learn).setVisibility(View.VISIBLE);
            findViewById(R.id.list).setVisibility(View.GONE);
        } else {
            findViewById(R.id.learn).setVisibility(View.GONE);
            findViewById(R.id.list).setVisibility(View.VISIBLE);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1,
                widgets );
        ListView listView = (ListView)findViewById(R.id.listView2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), WidgetSettings.class);
                // The widget id is passed, not the position, because positions only have meaning
                // inside this list.
                intent.putExtra("widget_ID", widgets_ids.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.act_slide_down_in, R.anim.act_slide_down_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // overridePendingTransition must follow finish() to replace the default exit animation
        // with the slide-up one.
        overridePendingTransition(R.anim.act_slide_up_in, R.anim.act_slide_up_out);
    }
}
