/*
 * Backs a list of text rows with checkboxes where several rows can be ticked at once, keeping each
 * row's tick in a static map keyed by row position. setData fills the rows and resets their marks
 * to unticked. setRepeatWeekCodeId ticks rows from a comma list of 1-based numbers, and check
 * flips one row. getSelectedData writes the ticked rows back out as the same kind of 1-based list.
 * setData must run before rows are shown, because getView unboxes the map entry for each position.
 */
package com.quavidex.elfstorm.device.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.elfstorm.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectWeekAdapter extends BaseAdapter {
    private List<String> data;
    private Context context;
    /**
     * Static, so every instance shares it and each new adapter replaces it. Keys are 0-based
     * positions, and their insertion order fixes the output order of getSelectedData.
     */
    private static LinkedHashMap<Integer, Boolean> isSelected;

    public MultiSelectWeekAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        isSelected = new LinkedHashMap<>();
    }

    public void setData(List<String> data) {
        if (data == null) {
            return;
        }
        this.data.clear();
        this.data.addAll(data);
        // Resets each position to unticked, so a fresh list starts with nothing selected. A null
        // list returns earlier and leaves both rows and marks as they were.
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void check(int position) {
        isSelected.put(position, !isSelected.get(position));
        notifyDataSetChanged();
    }

    public String getSelectedData() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
            Integer key = entry.getKey();
            // Shifts the 0-based position to the 1-based number used in the string; for example,
            // positions 0 and 2 ticked give "1,3".
            key += 1;
            if (entry.getValue()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(key);
            }
        }
        return sb.toString();
    }

    /**
     * Reverses getSelectedData: "1,3" ticks positions 0 and 2. It only adds ticks and never clears
     * a row that is missing from the list.
     */
    public void setRepeatWeekCodeId(String repeatWeekCodeId) {
        String[] ids = repeatWeekCodeId.split(",");
        for (int i = 0; i < ids.length; i++) {
            isSelected.put(Integer.parseInt(ids[i]) - 1, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_select, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        String title = data.get(position);
        viewHolder.mTvTitle.setText(title);
        // Needs a map entry for this position, which setData supplies.
        viewHolder.mCbSelectStatus.setChecked(isSelected.get(position));

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.cb_select_status)
        CheckBox mCbSelectStatus;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
