/*
 * Shows each string in the platform's single-text list row, in the order of the list given.
 */
package com.quavidex.elfstorm.sdk.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The list of app languages on the login screen, one name a row.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

    public LanguageAdapter(Context context, List<String> languages) {
        super(context, android.R.layout.simple_list_item_1, languages);
    }
}
