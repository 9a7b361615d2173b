/*
 * Lists timing entries in a RecyclerView. Each row shows the trigger time, the repeat days, an
 * action summary and an on/off switch, plus a swipe menu that holds a delete button. setData
 * replaces the list, posts over EventBus whether any entry is enabled, and redraws.
 * onBindViewHolder parses each entry name as space-separated fields and builds the summary through
 * getStateString, which matches colour actions against the colors array set by setColors. Each
 * row's position is stored as the tag of its delete view, and the holder's switch and click
 * handlers read it back to call the OnItemClickListener.
 */
package com.quavidex.elfstorm.device.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.MarqueeTextView;
import com.quavidex.baselibrary.widget.SwitchView;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.entity.EventMessage;
import com.quavidex.elfstorm.device.common.activity.TimingEditActivity;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.common.entity.TimingListEntity;
import com.swipe.SwipeHorizontalMenuLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimingAdapter extends RecyclerView.Adapter<TimingAdapter.ViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<TimingListEntity.TimingEntity> timingLists = new ArrayList<>();
    /**
     * Six user colour slots. Packed as a colour, -1 is opaque white, so with the defaults only
     * pure white (255,255,255) matches, and it matches slot 1 in getStateString.
     */
    private int[] colors = {-1, -1, -1, -1, -1, -1};

    public TimingAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<TimingListEntity.TimingEntity> timeLists) {
        if (timeLists != null) {
            this.timingLists.clear();
            this.timingLists.addAll(timeLists);
            // Tests the list's string form for the text enable=true, so the posted flag is true
            // whenever that text appears in any entry.
            String s = timeLists.toString();
            if (s.contains("enable=true")) {
                EventBus.getDefault().post(new EventMessage("refresh_scene_action", true));
            } else {
                EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
            }
            notifyDataSetChanged();
        }
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public TimingListEntity.TimingEntity getItem(int position) {
        return timingLists.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_timing, parent, false);
        return new TimingAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TimingListEntity.TimingEntity timingEntity = timingLists.get(position);
        // Stores the position here because the switch and click handlers in ViewHolder read it
        // back from this tag.
        holder.mMenuViewRight.setTag(position);
        // Splits the name on whitespace. From how the fields are used, field 1 is the minute, 2
        // the hour, 3 the day of month, 4 the month, 5 the repeat days and 6 the year. At least
        // six fields must exist, and seven for one-shot entries.
        String[] timing = timingEntity.getName().split("\\s");
        String icon = timingEntity.getIcon();
        // An icon value of "1" shows the open string, prefixed by a mode name when an action
        // matches. Any other value shows the close string.
        String content = "1".equals(icon) ? getStateString(holder, mContext.getString(R.string.open), timingEntity.getTimingInfo()) : mContext.getString(R.string.close);
        // Builds HH:MM from field 2 and field 1; for example, a name starting "0 5 8" gives
        // "08:05".
        String time = addZero(Integer.parseInt(timing[2])) + ":" + addZero(Integer.parseInt(timing[1]));
        holder.mTvTimingInfo.setText(time);
        if (position == 0) {
            holder.mLineFirst.setVisibility(View.VISIBLE);
        } else {
            holder.mLineFirst.setVisibility(View.GONE);
        }
        holder.mStatus.setText(content);
        // The day text is left unchanged when field 5 is empty, so a recycled row keeps its
        // previous day text.
        if (!TextUtils.isEmpty(timing[5])) {
            holder.mTvTimingDay.setText(TimingEditActivity.parseDayStr(mContext, timing[5]));
        }

        // A "?" in field 5 marks an entry that fires once, on a set date. Once that moment is not
        // after now, the entry is disabled in the model itself, not only in the view.
        if ("?".equals(timing[5])) {
            Calendar todayCalendar = Calendar.getInstance();
            Calendar timingCalendar = Calendar.getInstance();
            // Calendar months count from 0, hence the minus 1. Seconds are set to 0 so the entry
            // is compared at its exact minute.
            timingCalendar.set(Integer.valueOf(timing[6]), Integer.valueOf(timing[4]) - 1, Integer.valueOf(timing[3]), Integer.valueOf(timing[2]), Integer.valueOf(timing[1]), 0);
            if (!timingCalendar.getTime().after(todayCalendar.getTime())) {
                timingEntity.setEnable(false);
            }
        }

        // Both branches set the colours and the switch because holders are recycled across rows.
        if (timingEntity.isEnable()) {
            holder.mSvSwitch.setOpened(true);
            holder.mTvTimingInfo.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.mTvTimingDay.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.mTvTimingInfo.setTextColor(ContextCompat.getColor(mContext, R.color.color_989898));
            holder.mTvTimingDay.setTextColor(ContextCompat.getColor(mContext, R.color.color_989898));
            holder.mSvSwitch.setOpened(false);
        }
    }

    /**
     * Prefixes text with the first action that names a mode. For RGBColor, it uses the colour slot
     * whose value equals the action's RGB; a match at index 2 gives the customize string, 3, the
     * mode string, a dash, then text. For WorkMode, it uses the scene mode name at the action's
     * value. RGBColor actions with no matching slot are skipped, and text comes back unchanged if
     * no action matches.
     */
    private String getStateString(@NonNull ViewHolder holder, String text, TimingInfo timingInfo) {
        if (timingInfo != null) {
            List<TimingInfo.Action> actions = timingInfo.getActions();
            for (TimingInfo.Action action : actions) {
                TimingInfo.Action.Property params = action.getParams();
                if (params != null) {
                    String propertyName = params.getPropertyName();
                    if ("RGBColor".equals(propertyName)) {
                        TimingInfo.Action.Property.PropertyValueBean propertyValueX = params.getPropertyValueX();
                        if (propertyValueX != null) {
                            int red = propertyValueX.getRed();
                            int blue = propertyValueX.getBlue();
                            int green = propertyValueX.getGreen();
                            for (int j = 0; j < colors.length; j++) {
                                // Color.rgb packs the channels as opaque ARGB, the same form in
                                // which the colors entries are compared.
                                int color = Color.rgb(red, green, blue);
                                if (colors[j] == color) {
                                    String colorId = mContext.getString(R.string.customize) + (j + 1) + mContext.getString(R.string.mode);
                                    text = colorId + "-" + text;
                                    return text;
                                }
                            }
                        }
                    } else if ("WorkMode".equals(propertyName)) {
                        int propertyValues = params.getPropertyValues();
                        // The property value is used directly as an index into the scene mode
                        // names.
                        text = holder.mSceneModeList[propertyValues] + mContext.getString(R.string.mode) + "-" + text;
                        return text;
                    }
                }
            }
        }
        return text;
    }

    /**
     * Pads to two digits: 7 gives "07", and 12 stays "12".
     */
    private String addZero(int time) {
        if (time < 10) {
            return "0" + time;
        }
        return "" + time;
    }

    @Override
    public int getItemCount() {
        return timingLists.size();
    }

    public void setOnItemClickListener(TimingAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Each callback receives the position taken from the row's tag at the moment of the event.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemDelAction(int position);

        void onSwitch(int position, boolean isOpen);
    }

    /**
     * Non-static so that its handlers can reach the adapter's listener field.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.smMenuViewRight)
        View mMenuViewRight;
        @BindView(R.id.line_first)
        View mLineFirst;
        @BindView(R.id.swipe_layout)
        SwipeHorizontalMenuLayout mSwipeLayout;
        @BindView(R.id.tv_timing_info)
        TextView mTvTimingInfo;
        @BindView(R.id.status)
        TextView mStatus;
        @BindView(R.id.tv_timing_day)
        MarqueeTextView mTvTimingDay;
        @BindView(R.id.sv_switch)
        SwitchView mSvSwitch;
        @BindView(R.id.iv_more)
        ImageView mIvMore;
        @BindArray(R.array.scene_mode_text_list)
        String[] mSceneModeList;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Reports switch flips with the row position read from the delete view's tag. Nothing
            // is reported while no listener is set.
            mSvSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView switchView) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSwitch((Integer) mMenuViewRight.getTag(), true);
                    }
                }

                @Override
                public void toggleToOff(SwitchView switchView) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSwitch((Integer) mMenuViewRight.getTag(), false);
                    }
                }
            });
        }

        @OnClick({R.id.smMenuViewRight, R.id.smContentView})
        @Override
        public void onClick(View v) {
            if (R.id.smMenuViewRight == v.getId()) {
                if (mOnItemClickListener != null) {
                    // Closes the swipe menu before reporting the delete, so the row is not left
                    // open.
                    mSwipeLayout.smoothCloseMenu(0);
                    // Here v is the delete view itself, so its tag holds the row position.
                    mOnItemClickListener.onItemDelAction((Integer) v.getTag());
                }
            } else if (R.id.smContentView == v.getId()) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (Integer) mMenuViewRight.getTag());
                }
            }
        }
    }
}
