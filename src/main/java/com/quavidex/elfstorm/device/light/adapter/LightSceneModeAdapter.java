/*
 * Feeds an AdapterView with scene-mode rows. Each row shows a name with an icon above it, taken
 * from the scene_mode_list array at the same position, and one row can be marked as selected.
 * setData replaces the names without calling notifyDataSetChanged, so callers must refresh the
 * view themselves. setSelectPosition stores the index and redraws. The selected look comes from
 * the selected state of the row, its text and its power icon, so their drawables decide how it
 * appears.
 */
package com.quavidex.elfstorm.device.light.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.elfstorm.R;

import java.util.ArrayList;
import java.util.List;

public class LightSceneModeAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * -1 leaves every row unselected.
     */
    private int mSelectPosition = -1;

    public LightSceneModeAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setData(List<String> list) {
        mList.clear();
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_scene_mode_select, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String modeTextItem = mList.get(position);
        holder.mSceneName.setText(modeTextItem);
        // If the entry at this position holds no resource, 0 is returned, and 0 in the top slot
        // below draws no icon.
        int resourceId = holder.mSceneModeIcons.getResourceId(position, 0);
        holder.mSceneName.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);

        // Both branches set the state, because a recycled row may still carry the selected state
        // from the position it showed before.
        if (mSelectPosition == position) {
            setSelect(holder, true);
        } else {
            setSelect(holder, false);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.img_power)
        ImageView mImgPower;
        @BindView(R.id.lay_mode_item)
        RelativeLayout mLayModeItem;
        @BindView(R.id.scene_name)
        TextView mSceneName;

        @BindArray(R.array.scene_mode_list)
        TypedArray mSceneModeIcons;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void setSelect(ViewHolder holder, boolean isSelect) {
        holder.mImgPower.setSelected(isSelect);
        holder.mSceneName.setSelected(isSelect);
        holder.mLayModeItem.setSelected(isSelect);
    }

    public void setSelectPosition(int position) {
        this.mSelectPosition = position;
        notifyDataSetChanged();
    }
}
