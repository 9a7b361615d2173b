package com.quavidex.elfstorm.common.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.utils.SelectorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of device type names, each with an icon that comes from an on and off pair of image
 * arrays at the same index. Rows are inflated by ViewHolder. A tap on a row reports its position
 * to an AdapterView.OnItemClickListener. The selected position is only stored and returned here,
 * and rows do not read it.
 */
public class DeviceSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * -1 means no selection until setSelectPosition is called.
     */
    private int mSelectPosition = -1;
    private AdapterView.OnItemClickListener onItemClickListener;

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public DeviceSelectAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the names in place. It does not call notifyDataSetChanged.
     */
    public void setData(List<String> list) {
        mList.clear();
        mList.addAll(list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_device_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String device = mList.get(position);
        viewHolder.mDeviceType.setText(device);
        // The container's tag holds the row position that onClick reads back.
        viewHolder.mLayItem.setTag(position);
        // The drawable is built once per holder and row, and cached in the text view's tags with
        // that row. Later binds of the same holder to the same row reuse it.
        StateListDrawable stateListDrawable = (StateListDrawable) viewHolder.mDeviceType.getTag();
        // The drawable is rebuilt when the holder has none yet, or was last built for a different
        // row. For example, a holder last built for row 2 and now bound to row 3 rebuilds from
        // index 3 of both arrays.
        if (stateListDrawable == null || !Integer.valueOf(position).equals(viewHolder.mDeviceType.getTag(R.id.device_type))) {
            // Index i of the name list must match index i of both image arrays. getResourceId
            // returns 0 if that index has no resource.
            int offResId = viewHolder.mDeviceImglistOff.getResourceId(position, 0);
            int onResId = viewHolder.mDeviceImglistOn.getResourceId(position, 0);
            stateListDrawable = SelectorUtil.getStateListDrawable(mLayoutInflater.getContext(), offResId, onResId);
            viewHolder.mDeviceType.setTag(stateListDrawable);
            // The second tag, keyed by the label's own id, records which row the cached drawable
            // belongs to.
            viewHolder.mDeviceType.setTag(R.id.device_type, position);
            // The state list drawable is placed above the label text.
            viewHolder.mDeviceType.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which is why onClick passes the position for both the position
        // and id arguments.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.lay_item)
        RelativeLayout mLayItem;
        @BindArray(R.array.device_img_list_on)
        TypedArray mDeviceImglistOn;
        @BindArray(R.array.device_img_list_off)
        TypedArray mDeviceImglistOff;
        @BindView(R.id.device_type)
        TextView mDeviceType;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.lay_item)
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lay_item:
                    if (onItemClickListener != null) {
                        // The tag is the Integer stored in onBindViewHolder, so it is the position
                        // at the time of the last bind.
                        int tag = (Integer) view.getTag();
                        // No AdapterView exists here, so the parent argument is null.
                        onItemClickListener.onItemClick(null, view, tag, tag);
                    }
                    break;
            }
        }
    }
}
