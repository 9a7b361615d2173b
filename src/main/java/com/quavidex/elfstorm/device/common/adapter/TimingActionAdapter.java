/*
 * Shows a fixed list of timing actions, read from a string array resource, as rows with checkboxes
 * where at most one row is ticked. The caller picks the row with setSelect, which redraws the
 * list. getView then ticks only the row whose position equals that index.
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

import java.util.Arrays;
import java.util.List;

public class TimingActionAdapter extends BaseAdapter {
    private Context context;
    private List<String> actions;
    /**
     * Index of the ticked row. The start value -1 matches no position, so nothing is ticked until
     * setSelect is called.
     */
    private int select = -1;

    public TimingActionAdapter(Context context) {
        this.context = context;
        // Arrays.asList gives a fixed-size list, so the actions cannot grow or shrink after
        // construction.
        actions = Arrays.asList(context.getResources().getStringArray(R.array.timing_action));
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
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
        viewHolder.mTvTitle.setText(actions.get(position));
        // Both branches set the checkbox because a recycled row keeps the state of the row it last
        // showed.
        if (select == position) {
            viewHolder.mCbSelectStatus.setChecked(true);
        } else {
            viewHolder.mCbSelectStatus.setChecked(false);
        }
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
