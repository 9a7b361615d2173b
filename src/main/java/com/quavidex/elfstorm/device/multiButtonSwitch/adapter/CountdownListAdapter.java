/*
 * Holds a list of countdown entities and one shared name for a list view. setName and setData
 * change what the rows show, and only setData asks the list to redraw. getView builds each row's
 * title from the name and position, and its remaining time from the entity at that position. The
 * time left is computed when a row is drawn, so its text changes only when the list redraws.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownListEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The countdowns of a 2- or 3-button switch, one row per button (Target): the row at position i
 * is titled name + "-" + (i + 1) and shows the time its countdown has left, as h:mm:ss, while it
 * runs.
 */
public class CountdownListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Prefixed to every row title. setName does not redraw, so a new name appears only at the next
     * redraw.
     */
    private String mName = "";
    /**
     * Starts as an empty list, so getCount is 0 before setData. setData keeps the caller's list
     * itself, so later changes to that list show at the next redraw.
     */
    private ArrayList<BaseCountDownListEntity> mData = new ArrayList<>();

    public CountdownListAdapter(Context context) {
        this.mContext = context;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setData(ArrayList<BaseCountDownListEntity> data) {
        // A null list is ignored and the previous rows stay, but the list still redraws.
        if (data != null) {
            this.mData = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BaseCountDownListEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an entity across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one. Both texts are set on every call, so no
        // value from the row's earlier position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_countdown_switch, parent, false);
        }
        BaseCountDownListEntity entity = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_countdown_name)).setText(mName + "-" + (position + 1));
        ((TextView) convertView.findViewById(R.id.tv_countdown_left)).setText(getTimeLeftText(entity));
        return convertView;
    }

    /**
     * The seconds left are the Target's TimeLeft less the seconds since the countdown was set; an
     * empty text when its countdown does not run.
     */
    private String getTimeLeftText(BaseCountDownListEntity entity) {
        if (!entity.isTargetRunning()) {
            return "";
        }
        // Whole seconds since getTimeInfo, which is taken as milliseconds on the same clock. For
        // example, set at 1000 and now 62500 gives 61.
        long passed = (Calendar.getInstance().getTimeInMillis() - entity.getTimeInfo()) / 1000;
        // This goes below zero once the countdown's time has passed while isTargetRunning is still
        // true.
        long left = entity.getTimeLeft() - passed;
        // Example: left 3725 gives 1:02:05, from 3725 / 3600 = 1, 125 / 60 = 2 and 5. Hours are
        // not capped at 24, and Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60);
    }
}
