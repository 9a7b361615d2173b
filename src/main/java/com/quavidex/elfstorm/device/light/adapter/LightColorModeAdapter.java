/*
 * Feeds an AdapterView with color slots. Each row shows a mode name numbered from one, a white
 * light icon tinted with that slot's color, and a stroke around the selected slot. Callers set
 * names with setData and colors with setColors, setPositionColor or setSelectColor, and each of
 * these calls notifyDataSetChanged so the view redraws. getView reuses rows through the ViewHolder
 * kept in each row's tag and reads colors by position, so the name list must not hold more entries
 * than the colors array.
 */
package com.quavidex.elfstorm.device.light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.elfstorm.R;

import java.util.ArrayList;
import java.util.List;

public class LightColorModeAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Six slots that all start as opaque white. setColors copies into this array instead of
     * replacing it, so its length stays six.
     */
    private int colors[];
    /**
     * -1 means no slot is selected, so no row shows the stroke.
     */
    private int mSelectPosition = -1;

    public LightColorModeAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        colors = new int[]{0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff};
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * Copies element by element: a source longer than six throws ArrayIndexOutOfBoundsException,
     * and a shorter one leaves the later slots unchanged.
     */
    public void setColors(int[] colors) {
        for (int i = 0; i < colors.length; i++)
            this.colors[i] = colors[i];
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setData(List<String> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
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
            convertView = mLayoutInflater.inflate(R.layout.item_color_mode_select, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String modeTextItem = mList.get(position);
        // Position 0 with the name "Mode" shows "Mode-1".
        holder.mSceneName.setText(modeTextItem + "-" + (position + 1));
        // A position of six or more throws here, because colors holds six entries.
        int color = colors[position];
        holder.mImgColor.setImageResource(R.drawable.ic_light_white);
        // -1 is 0xffffffff, opaque white, and 0 is fully transparent; neither of them gets a
        // filter, and a recycled row drops the filter of the slot it showed before.
        if (color != -1 && color != 0)
            holder.mImgColor.setColorFilter(color);
        else
            holder.mImgColor.clearColorFilter();

        if (mSelectPosition == position) {
            holder.mSelectStroke.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectStroke.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.img_color)
        ImageView mImgColor;
        @BindView(R.id.img_color_off)
        ImageView imgColorOff;
        @BindView(R.id.lay_mode_item)
        RelativeLayout mLayModeItem;
        @BindView(R.id.scene_name)
        TextView mSceneName;
        @BindView(R.id.select_stroke)
        ImageView mSelectStroke;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setSelectPosition(int position) {
        this.mSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * A position outside 0..5 is ignored and nothing redraws.
     */
    public void setPositionColor(int position, int color) {
        if (colors.length > position && position >= 0) {
            colors[position] = color;
            notifyDataSetChanged();
        }
    }

    /**
     * Selects the first slot whose color equals color and returns that color. If no slot matches,
     * slot 0 is selected and opaque white is returned. For example, with all slots white and color
     * 0xffff0000, the result is position 0 and 0xffffffff.
     */
    public int setSelectColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                mSelectPosition = i;
                notifyDataSetChanged();
                return colors[i];
            }
        }
        mSelectPosition = 0;
        notifyDataSetChanged();
        return 0xffffffff;
    }
}
