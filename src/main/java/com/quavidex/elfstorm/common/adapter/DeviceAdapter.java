/*
 * Feeds a RecyclerView that lists speakers first and IoT devices after them, in one sequence of
 * positions. Speaker rows come from the DLNA container and are bound through HeaderHolder. Device
 * rows come from a list of iot ids and are bound through DeviceHolder, with their details looked
 * up in AliDeviceManager at bind time. A shared delete-mode flag decides whether device rows show
 * a delete icon and whether their taps open the device or delete it. Taps and long presses are
 * passed to one OnItemClickListener as an iot id or a Device.
 */
package com.quavidex.elfstorm.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.DeviceHelper;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.elfstorm.device.speaker.devicemanager.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Device ids in display order; device row positions are offset by the speaker count to index
     * into it.
     */
    private List<String> iotIds = new ArrayList<>();
    /**
     * Delete mode: when true, device rows show the delete icon, taps on the name or icon are
     * ignored, and taps on the delete icon are reported.
     */
    private boolean isShowDelete;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Speakers shown ahead of the devices; null until deviceChanged first runs, and then no
     * speaker rows exist.
     */
    private List<Device> devices;
    /**
     * The two view types map to HeaderHolder and DeviceHolder respectively.
     */
    private static final int TYPE_SPEAKER = 1;
    private static final int TYPE_DEVICE = 0;

    public DeviceAdapter(Context context) {
        mContext = context;
    }

    public void setShowDelete(boolean showDelete) {
        // Redraws every row, because each device row reads this flag when bound.
        isShowDelete = showDelete;
        notifyDataSetChanged();
    }

    public void setData(List<String> mList) {
        // Replaces the ids in place, without re-sorting and without refreshing the speaker list.
        iotIds.clear();
        iotIds.addAll(mList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds the list from the device manager's current ids, reloads speakers, sorts owned
     * devices first and redraws.
     */
    public void deviceChanged() {
        List<String> list = AliDeviceManager.getInstance().getIotIdList();
        // With no id list, it returns at once and keeps the current ids and speakers unchanged.
        if (list == null) return;
        iotIds.clear();
        for (String s : list) {
            iotIds.add(s);
        }
        refreshSpeakers();

        sortByOwner();
        notifyDataSetChanged();
    }

    private void refreshSpeakers() {
        devices = DLNAContainer.getInstance().getDevices();
    }

    /**
     * Collections.sort is stable, so this only moves owned devices ahead of the rest and keeps
     * each group's order. Example: [a(not owned), b(owned), c(not owned), d(owned)] becomes [b, d,
     * a, c].
     */
    private void sortByOwner() {
        Collections.sort(iotIds, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // A device whose record is not (or no longer) known counts as not owned.
                IotDevice first = AliDeviceManager.getInstance().getDeviceWithIotId(o1);
                IotDevice second = AliDeviceManager.getInstance().getDeviceWithIotId(o2);
                boolean one = first != null && first.isOwned();
                boolean two = second != null && second.isOwned();
                if (one && two) {
                    return 0;
                } else if (!one && two) {
                    return 1;
                } else if (one && !two) {
                    return -1;
                }
                return 0;
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the speaker count are speakers. With 2 speakers and 3 devices, positions
        // 0 and 1 are speakers and 2 to 4 are devices.
        if (devices != null && position < devices.size()) {
            return TYPE_SPEAKER;
        } else {
            return TYPE_DEVICE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both types inflate the same row layout; only the holder class, and so the binding and
        // click handling, differs.
        if (viewType == TYPE_SPEAKER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_add, parent, false);
            return new HeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_add, parent, false);
            return new DeviceHolder(view);

        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SPEAKER) {
            // Speaker rows tag their views with the Device itself, which HeaderHolder.onClick
            // casts back from the tag.
            Device device = devices.get(position);
            String name = device.getName();
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.mDeviceType.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.bg_device_text_selector));
            headerHolder.mDeviceType.setEnabled(true);
            headerHolder.mDeviceType.setTag(device);
            headerHolder.mDeviceType.setText(name);
            // A speaker row is always drawn selected, with the added-speaker icon.
            headerHolder.mDeviceType.setSelected(true);
            headerHolder.mImgDeviceType.setImageResource(R.drawable.device_speaker_added);
            headerHolder.mImgDeviceType.setTag(device);
        } else {
            DeviceHolder deviceHolder = (DeviceHolder) holder;
            // With 2 speakers, position 3 maps to iotIds index 1.
            String iotId = iotIds.get(getRealPosition(position));
            deviceHolder.mDeviceType.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.bg_device_text_selector));
            if (isShowDelete) {
                deviceHolder.mImgDelete.setVisibility(View.VISIBLE);
            } else {
                deviceHolder.mImgDelete.setVisibility(View.INVISIBLE);
            }
            deviceHolder.mDeviceType.setEnabled(true);
            // The name, delete icon and device icon are all tagged with the iot id that
            // DeviceHolder's handlers read back.
            deviceHolder.mDeviceType.setTag(iotId);
            deviceHolder.mImgDelete.setTag(iotId);
            deviceHolder.mImgDeviceType.setTag(iotId);
            IotDevice deviceWithIotId = AliDeviceManager.getInstance().getDeviceWithIotId(iotId);
            // For an unknown id, the recycled row is cleared, so it shows no other device's name,
            // icon or status.
            if (deviceWithIotId == null) {
                deviceHolder.mDeviceType.setText("");
                deviceHolder.mImgDeviceType.setImageDrawable(null);
                deviceHolder.mLinStatus.setVisibility(View.INVISIBLE);
                deviceHolder.mOffline.setVisibility(View.INVISIBLE);
                return;
            }
            // The product key selects the index into the online and offline icon arrays.
            // getResourceId returns 0 when that index holds no resource.
            int devicePosition = DeviceHelper.getDevicePosition(deviceWithIotId.getProductKey());
            deviceHolder.mDeviceType.setText(deviceWithIotId.getDeviceNickName());
            int drawableId;
            if (deviceWithIotId.isOnline()) {
                drawableId = deviceHolder.mDeviceOnLine.getResourceId(devicePosition, 0);
                // An online device that reports an error is drawn like an offline one, with the
                // offline icon, the offline label, and the name unselected.
                if (deviceWithIotId.isError()) {
                    deviceHolder.mDeviceType.setSelected(false);
                    deviceHolder.mLinStatus.setVisibility(View.INVISIBLE);
                    deviceHolder.mOffline.setVisibility(View.VISIBLE);
                    drawableId = deviceHolder.mDeviceOffLine.getResourceId(devicePosition, 0);
                } else {
                    deviceHolder.mDeviceType.setSelected(true);
                    deviceHolder.mLinStatus.setVisibility(View.VISIBLE);
                    deviceHolder.mOffline.setVisibility(View.INVISIBLE);
                }
            } else {
                deviceHolder.mLinStatus.setVisibility(View.INVISIBLE);
                deviceHolder.mOffline.setVisibility(View.VISIBLE);
                drawableId = deviceHolder.mDeviceOffLine.getResourceId(devicePosition, 0);
                deviceHolder.mDeviceType.setSelected(false);
            }
            deviceHolder.mImgDeviceType.setImageResource(drawableId);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the speakers plus the device ids; with no speaker list, it is only the ids.
        return devices != null ? iotIds.size() + devices.size() : iotIds.size();
    }

    /**
     * Converts an adapter position into an iotIds index by removing the speaker rows in front of
     * it.
     */
    private int getRealPosition(int position) {
        if (devices != null) {
            return position - devices.size();
        } else {
            return position;
        }
    }

    /**
     * Row for one IoT device; its fields are filled by ButterKnife.bind in the constructor.
     */
    class DeviceHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.device_type)
        TextView mDeviceType;
        @BindView(R.id.img_delete)
        ImageView mImgDelete;
        @BindView(R.id.tv_Offline)
        TextView mOffline;
        @BindArray(R.array.device_online_list)
        TypedArray mDeviceOnLine;
        @BindArray(R.array.device_offline_list)
        TypedArray mDeviceOffLine;
        @BindView(R.id.lin_status)
        LinearLayout mLinStatus;
        @BindView(R.id.img_device_type)
        ImageView mImgDeviceType;

        DeviceHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.device_type, R.id.img_device_type, R.id.img_delete})
        public void onClick(View view) {
            // The name and the icon act the same way. The delete icon acts only in delete mode,
            // and the others only outside it.
            switch (view.getId()) {
                case R.id.device_type:
                case R.id.img_device_type:
                    if (mOnItemClickListener != null && !isShowDelete) {
                        mOnItemClickListener.onItemClick((String) view.getTag());
                    }
                    break;
                case R.id.img_delete:
                    if (mOnItemClickListener != null && isShowDelete) {
                        mOnItemClickListener.onItemDelAction((String) view.getTag());
                    }
                    break;
            }
        }

        @OnLongClick({R.id.device_type, R.id.img_device_type})
        public boolean onViewLongClick(View view) {
            // A long press turns on delete mode for the whole list, redraws it, then reports the
            // id. Delete mode stays on until setShowDelete(false) is called.
            switch (view.getId()) {
                case R.id.device_type:
                case R.id.img_device_type:
                    isShowDelete = true;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onViewLongClick((String) view.getTag());
                    }
                    break;
            }
            // Returns false, so the long press is not marked as consumed.
            return false;
        }
    }

    /**
     * Row for one speaker; it has a delete icon and icon arrays but no status views.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_delete)
        ImageView mImgDelete;
        @BindView(R.id.device_type)
        TextView mDeviceType;
        @BindView(R.id.img_device_type)
        ImageView mImgDeviceType;
        @BindArray(R.array.device_online_list)
        TypedArray mDeviceOnLine;
        @BindArray(R.array.device_offline_list)
        TypedArray mDeviceOffLine;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.img_delete, R.id.device_type, R.id.img_device_type})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_delete:
                    break;
                case R.id.device_type:
                case R.id.img_device_type:
                    if (mOnItemClickListener != null) {
                        // The tag is the Device set in onBindViewHolder, so this is reported
                        // whatever the delete mode is.
                        mOnItemClickListener.onSpeakerItemClick((Device) view.getTag());
                    }
                    break;
            }
        }
    }

    /**
     * Callbacks for row actions. Ids come from the tags set in onBindViewHolder. onSetDeviceSwitch
     * is not called anywhere in this adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(String iotId);

        void onSpeakerItemClick(Device device);

        void onViewLongClick(String iotId);

        void onItemDelAction(String iotId);

        void onSetDeviceSwitch(String iotId, String key, int value);

    }
}
