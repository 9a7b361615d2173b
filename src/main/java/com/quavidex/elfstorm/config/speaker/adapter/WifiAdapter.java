/*
 * Adapts a list of Wi-Fi scan results to rows showing the SSID, a lock icon for secured networks,
 * a two-level signal icon and a highlight on the chosen row. Callers fill the list with
 * setDataChange and mark a row with setChose. Each getView call rebuilds the row's look from those
 * two pieces of state.
 */
package com.quavidex.elfstorm.config.speaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.device.speaker.utils.Constants;
import com.quavidex.elfstorm.device.speaker.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:WIFI界面的适配器
 */
public class WifiAdapter extends BaseAdapter {

    private List<ScanResult> lists;
    private Context mContext;
    /**
     * Index of the highlighted row. The starting value -1 matches no position, so no row is
     * highlighted at first.
     */
    private int chose;

    public WifiAdapter(Context context) {
        mContext = context;
        lists = new ArrayList<>();
        chose = -1;
    }

    public void setChose(int position) {
        chose = position;
    }

    /**
     * Copies the entries into the adapter's own list without notifying observers, so the caller
     * must trigger a refresh before the new rows appear.
     */
    public void setDataChange(ArrayList<ScanResult> arrayList) {
        lists.clear();
        lists.addAll(arrayList);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id refers to a different network once the list is
        // replaced.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the layout parameters of the row's XML root,
            // which is what the lint suppression above covers.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_name, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScanResult scanResult = lists.get(position);
        holder.tvSsid.setText(scanResult.SSID);
        // an open network, without security
        if (WifiUtils.getSecurity(scanResult) == Constants.SECURITY_NONE) {
            holder.ivLock.setVisibility(View.INVISIBLE);
        } else {
            holder.ivLock.setVisibility(View.VISIBLE);
        }
        // Level is in dBm, and only values from -49 up to 0 get the strong icon. For example, -45
        // gives wifi_3, while -50 or -70 give wifi_2.
        if (scanResult.level <= 0 && scanResult.level > -50) {
            holder.ivState.setImageResource(R.drawable.wifi_3);
        } else {
            holder.ivState.setImageResource(R.drawable.wifi_2);
        }

        // Both branches set the background so that a recycled row cannot carry a highlight over
        // from another position.
        if (position == chose) {
            holder.layContent.setBackgroundColor(Color.parseColor("#7f7f7f"));
        } else {
            holder.layContent.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // The last row hides its divider line.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.lay_content)
        LinearLayout layContent;
        @BindView(R.id.tv_ssid)
        TextView tvSsid;
        @BindView(R.id.iv_lock)
        ImageView ivLock;
        @BindView(R.id.iv_state)
        ImageView ivState;
        @BindView(R.id.line)
        View line;

        /**
         * ButterKnife.bind fills the annotated fields from the given row view.
         */
        ViewHolder(View view) {
            //绑定id
            ButterKnife.bind(this, view);

        }
    }
}
