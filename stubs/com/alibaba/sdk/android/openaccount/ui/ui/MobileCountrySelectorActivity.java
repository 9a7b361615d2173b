/*
 * Stand-in for the account service's country code list, written for this app: a tap returns
 * the country's calling code to the screen that opened it.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class MobileCountrySelectorActivity extends OpenAccountBaseActivity {
    public static final String EXTRA_COUNTRY_CODE = "country_code";
    private static final String[][] COUNTRIES = {
            {"China", "86"}, {"France", "33"}, {"Germany", "49"}, {"Italy", "39"}, {"Mexico", "52"},
            {"Spain", "34"}, {"United Kingdom", "44"}, {"United States", "1"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (String[] country : COUNTRIES) {
            names.add(country[0] + "  +" + country[1]);
        }
        ListView list = (ListView) findViewById("country_list");
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_COUNTRY_CODE, COUNTRIES[position][1]));
            finish();
        });
    }
}
