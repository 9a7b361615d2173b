/*
 * Keeps a cached device list in step with the device list fetched from the cloud and with live
 * MQTT reports, deriving each device's open flag and, for one product key, its error flag.
 * addDevices merges a fresh list: known devices are updated in place, new ones are inserted and
 * trigger an HTTP fetch of their properties (plus the error event for that product key), and ids
 * missing from the list are pruned. updateProperty and updateEvent apply pushed JSON to a device
 * already in the map, and the HTTP callbacks apply fetched JSON the same way. Most changes end
 * with setChanged and notifyObservers with no argument, so observers re-read the map; addDevice
 * and clearDevice change it without notifying.
 */
package com.quavidex.elfstorm.common.utils;

import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.entity.MqttEntity;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.device.connector.ErrorEntity;
import com.quavidex.elfstorm.device.connector.MqttEvent;
import com.quavidex.elfstorm.device.light.entity.DeviceLightEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockOneEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockThreeEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockTwoEntity;
import com.quavidex.elfstorm.device.stock.entity.DeviceStockEntity;
import com.quavidex.elfstorm.device.stock.entity.DeviceWallStockEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Holds the user's devices keyed by iotId, in the order the cloud lists them, and notifies
 * observers whenever the set or a device's state changes.
 */
public class AliDeviceManager extends Observable {

    /**
     * Insertion order is kept, so getIotIdList returns ids in the order devices were first added,
     * and a device updated in place keeps its position.
     */
    private final Map<String, IotDevice> deviceMap = new LinkedHashMap<>();

    /**
     * One parser instance is reused for all push and HTTP payloads.
     */
    private Gson gson = new Gson();

    private AliDeviceManager() {
        // private
    }

    private static AliDeviceManager instance;

    public static AliDeviceManager getInstance() {
        // Created lazily on first call, with no locking around creation.
        if (instance == null) {
            instance = new AliDeviceManager();
        }
        return instance;
    }

    public void addDevices(List<IotDevice> devices) {
        // A null or empty list empties the map and notifies observers without starting any HTTP
        // fetch.
        if (devices == null || devices.size() == 0) {
            if (deviceMap.size() > 0) {
                deviceMap.clear();
            }
            setChanged();
            notifyObservers();
            return;
        }

        synchronized (deviceMap) {
            // Collects the id of every non-null device in this call so the pruning step can tell
            // which cached ids the cloud no longer lists.
            List<String> currentIdList = new ArrayList<>();

            for (IotDevice iotDevice : devices) {
                if (iotDevice == null) {
                    continue;
                }
                String iotId = iotDevice.getIotId();
                currentIdList.add(iotId);
                // A known device keeps its cached object, which is updated from the new one, and
                // its properties are not fetched again.
                if (deviceMap.containsKey(iotId)) {
                    IotDevice oldDevice = deviceMap.get(iotId);
                    oldDevice.update(iotDevice);
                    continue;
                } else {
                    deviceMap.put(iotId, iotDevice);
                    // The fetch is asynchronous; its result is applied later in the onNext
                    // callback, after this method has already notified observers.
                    getProperties(iotId);

                    // Only this product key gets an initial error-event fetch, the same key
                    // updateEvent accepts.
                    if ("a2DKDWOgMaP".equals(iotDevice.getProductKey())) {
                        getErrorEvent(iotId);
                    }
                }
            }

            // Pruning runs only when the map holds more ids than the list names.
            if (deviceMap.size() != new HashSet<>(currentIdList).size()) {
                Set<String> oldIds = deviceMap.keySet();
                // Example: after the loop the map holds A, B and C while the list named A and B,
                // so 3 differs from 2 and C is collected and removed; ids are gathered first
                // because removing from the map while iterating its keySet would throw
                // ConcurrentModificationException.
                List<String> removeIds = new ArrayList<>();
                for (String id : oldIds) {
                    if (!currentIdList.contains(id)) {
                        removeIds.add(id);
                    }
                }
                for (String id : removeIds) {
                    deviceMap.remove(id);
                }
            }

            Log.e("AliDeviceManager", "addDevices setChange");
            // Observers are notified once per merge, after all inserts, updates and removals.
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Inserts or replaces the entry without fetching properties and without notifying observers.
     */
    public void addDevice(IotDevice device) {
        if (device == null) {
            return;
        }
        synchronized (deviceMap) {
            deviceMap.put(device.getIotId(), device);
        }
    }

    /**
     * Parses the pushed JSON into the entity class for the device's product key and sets open to 1
     * or 0 from the items object. Example: a device with the first key whose items report open
     * ends with setOpen(1). A key that matches none of the six branches leaves isOpen false, so
     * the device is set to 0 and observers are still notified. An unknown iotId or null items
     * returns with no change.
     */
    public void updateProperty(String iotId, String data) {
        boolean isOpen = false;
        IotDevice device = deviceMap.get(iotId);
        if (device == null) {
            return;
        }
        if ("a29ogN75cHr".equals(device.getProductKey())) {
            MqttEntity<DeviceLightEntity> mqttEntity =
                    gson.fromJson(data, new TypeToken<MqttEntity<DeviceLightEntity>>() {
                    }.getType());

            DeviceLightEntity deviceEntity = mqttEntity.getItems();
            if (deviceEntity == null) {
                return;
            }
            isOpen = deviceEntity.isOpen();
        } else if ("a2GqrRuouRa".equals(device.getProductKey())) {
            MqttEntity<DeviceStockEntity> mqttEntity =
                    gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockEntity>>() {
                    }.getType());

            DeviceStockEntity deviceEntity = mqttEntity.getItems();
            if (deviceEntity == null) {
                return;
            }
            isOpen = deviceEntity.isOpen();
        } else if ("a2B7oTN0vKa".equals(device.getProductKey())) {
            MqttEntity<DeviceWallStockEntity> mqttEntity =
                    gson.fromJson(data, new TypeToken<MqttEntity<DeviceWallStockEntity>>() {
                    }.getType());

            DeviceWallStockEntity deviceEntity = mqttEntity.getItems();
            if (deviceEntity == null) {
                return;
            }
            isOpen = deviceEntity.isOpen();
        } else if ("a2uGZBIqeRw".equals(device.getProductKey())) {
            MqttEntity<DeviceStockOneEntity> mqttEntity =
                    gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockOneEntity>>() {
                    }.getType());

            DeviceStockOneEntity deviceEntity = mqttEntity.getItems();
            if (deviceEntity == null) {
                return;
            }
            isOpen = deviceEntity.isOpen();
        } else if ("a2kk89xZL75".equals(device.getProductKey())) {
            MqttEntity<DeviceStockTwoEntity> mqttEntity =
                    gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockTwoEntity>>() {
                    }.getType());

            DeviceStockTwoEntity deviceEntity = mqttEntity.getItems();
            if (deviceEntity == null) {
                return;
            }
            isOpen = deviceEntity.isOpen();
        } else if ("a2NS1EZK6ig".equals(device.getProductKey())) {
            MqttEntity<DeviceStockThreeEntity> mqttEntity =
                    gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockThreeEntity>>() {
                    }.getType());

            DeviceStockThreeEntity deviceEntity = mqttEntity.getItems();
            if (deviceEntity == null) {
                return;
            }
            isOpen = deviceEntity.isOpen();
        }
        device.setOpen(isOpen ? 1 : 0);

        setChanged();
        notifyObservers();
    }

    /**
     * Only the one product key carries error events; error code 1 sets the error flag, any other
     * code clears it, and a null event or value leaves the device as it was.
     */
    public void updateEvent(String iotId, String data) {
        IotDevice device = deviceMap.get(iotId);
        if (device == null) {
            return;
        }
        if (!"a2DKDWOgMaP".equals(device.getProductKey())) {
            return;
        }
        MqttEvent event = gson.fromJson(data, MqttEvent.class);
        if (event == null || event.getValue() == null) {
            return;
        }
        if (event.getValue().getErrorCode() == 1) {
            device.setError(true);
        } else {
            device.setError(false);
        }

        setChanged();
        notifyObservers();
    }

    /**
     * Observers are notified even when the id was not in the map.
     */
    public void removeDevice(String iotId) {
        synchronized (deviceMap) {
            deviceMap.remove(iotId);
            setChanged();
            notifyObservers();
        }
    }

    public IotDevice getDeviceWithIotId(String iotId) {
        synchronized (deviceMap) {
            // Returns null for an id not in the map.
            return deviceMap.get(iotId);
        }
    }

    public List<String> getIotIdList() {
        synchronized (deviceMap) {
            Set<String> keyList = deviceMap.keySet();
            // Returns a copy, so callers can iterate it while the map keeps changing.
            return new ArrayList<>(keyList);
        }
    }

    /**
     * Observers are not notified, so they see the empty map only on their next read.
     */
    public void clearDevice() {
        synchronized (deviceMap) {
            deviceMap.clear();
        }
    }

    /**
     * Unlike the push path, the HTTP data is a bare properties object parsed straight into the
     * entity class, not wrapped in MqttEntity. Errors are ignored, so a failed fetch leaves the
     * device's open flag unchanged.
     */
    private void getProperties(String iotId) {
        HttpApi.getProperties(iotId).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IoTResponse ioTResponse) {
                // The callback runs after addDevices returned, so the device is looked up again;
                // if it was removed in the meantime the result is discarded.
                IotDevice device = deviceMap.get(iotId);
                if (device == null) {
                    return;
                }
                Log.e("AliDeviceManager", "onNext: " + ioTResponse.getData().toString());
                boolean isOpen = false;
                if ("a29ogN75cHr".equals(device.getProductKey())) {
                    DeviceLightEntity deviceEntity = gson.fromJson(ioTResponse.getData().toString(), DeviceLightEntity.class);
                    if (deviceEntity == null) {
                        return;
                    }
                    isOpen = deviceEntity.isOpen();
                } else if ("a2GqrRuouRa".equals(device.getProductKey())) {
                    DeviceStockEntity deviceEntity = gson.fromJson(ioTResponse.getData().toString(), DeviceStockEntity.class);
                    if (deviceEntity == null) {
                        return;
                    }
                    isOpen = deviceEntity.isOpen();
                }  else if ("a2B7oTN0vKa".equals(device.getProductKey())) {
                    DeviceWallStockEntity deviceEntity = gson.fromJson(ioTResponse.getData().toString(), DeviceWallStockEntity.class);
                    if (deviceEntity == null) {
                        return;
                    }
                    isOpen = deviceEntity.isOpen();
                } else if ("a2uGZBIqeRw".equals(device.getProductKey())) {
                    DeviceStockOneEntity deviceEntity = gson.fromJson(ioTResponse.getData().toString(), DeviceStockOneEntity.class);
                    if (deviceEntity == null) {
                        return;
                    }
                    isOpen = deviceEntity.isOpen();
                } else if ("a2kk89xZL75".equals(device.getProductKey())) {
                    DeviceStockTwoEntity deviceEntity = gson.fromJson(ioTResponse.getData().toString(), DeviceStockTwoEntity.class);
                    if (deviceEntity == null) {
                        return;
                    }
                    isOpen = deviceEntity.isOpen();
                } else if ("a2NS1EZK6ig".equals(device.getProductKey())) {
                    DeviceStockThreeEntity deviceEntity = gson.fromJson(ioTResponse.getData().toString(), DeviceStockThreeEntity.class);
                    if (deviceEntity == null) {
                        return;
                    }
                    isOpen = deviceEntity.isOpen();
                }
                device.setOpen(isOpen ? 1 : 0);
                setChanged();
                notifyObservers();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the event history for a newly added device and derives its error flag from the first
     * entry of the returned list.
     */
    private void getErrorEvent(String iotId) {
        HttpApi.getEvent(iotId).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IoTResponse ioTResponse) {
                IotDevice device = deviceMap.get(iotId);
                if (device == null) {
                    return;
                }
                Type t1 = new TypeToken<List<ErrorEntity>>() {
                }.getType();
                List<ErrorEntity> list = gson.fromJson(ioTResponse.getData().toString(), t1);
                // An empty or missing list leaves the error flag unchanged and sends no
                // notification.
                if (list == null || list.size() == 0) {
                    return;
                }
                ErrorEntity errorEntity = list.get(0);
                if (errorEntity.getEventBody() == null) {
                    return;
                }
                // Same rule as updateEvent: code 1 means error, any other code clears it.
                if (errorEntity.getEventBody().getErrorCode() == 1) {
                    device.setError(true);
                } else {
                    device.setError(false);
                }
                setChanged();
                notifyObservers();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
