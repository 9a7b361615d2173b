/*
 * A string list adapter that shows each language in the platform's single-text row layout, backed
 * by the list it is given.
 */
package com.quavidex.elfstorm.device.speaker.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The Alexa languages of the language popup, one name a row.
 */
public class AlexaLanguageAdapter extends ArrayAdapter<String> {

    public AlexaLanguageAdapter(Context context, List<String> languages) {
        super(context, android.R.layout.simple_list_item_1, languages);
    }
}
