/*
 * Lists the feedback_types string array in a ListView built in code, with no layout file, and
 * finishes on the first tap.
 */
package com.evvovia.duorey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvovia.duorey.R;

/**
 * Picks the type of a feedback mail; returns RESULT_OK with the chosen text as
 * extra_feedback_type.
 */
public class SupportInEmaiilQuestionActivity extends AbsLogicActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept in a field so onItemClick can map a tapped position back to the string the adapter
     * shows.
     */
    private String[] types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        types = getResources().getStringArray(R.array.feedback_types);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes types directly because the adapter was built over this same array in
        // the same order. Leaving with Back sets no result, so the caller gets RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra("extra_feedback_type", types[position]));
        finish();
    }
}
