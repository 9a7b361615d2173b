/*
 * Stand-in for the device-link SDK's MQTT downstream channel (the cloud stand-in is a server that
 * commands devices, so it is not rebuilt), written for this app. startConnect makes the channel
 * connected; push hands a message to every registered downstream listener on the main thread,
 * as the cloud stand-in does when a device reports.
 */
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MobileChannel {
    private static final MobileChannel sInstance = new MobileChannel();
    private final List<IMobileDownstreamListener> downstreamListeners = new ArrayList<>();
    private final List<IMobileConnectListener> connectListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile MobileConnectState state = MobileConnectState.DISCONNECTED;

    public static MobileChannel getInstance() {
        return sInstance;
    }

    public void startConnect(Context context) {
        // Becomes CONNECTED at once and calls the connect listeners on the calling thread before
        // returning, where the SDK's channel connects to its MQTT server over the network and
        // reports the state later.
        setState(MobileConnectState.CONNECTED);
    }

    public MobileConnectState getMobileConnectState() {
        return state;
    }

    private void setState(MobileConnectState newState) {
        state = newState;
        for (IMobileConnectListener listener : snapshot(connectListeners)) {
            listener.onConnectStateChange(newState);
        }
    }

    public synchronized void registerDownstreamListener(boolean sticky, IMobileDownstreamListener listener) {
        if (!downstreamListeners.contains(listener)) {
            downstreamListeners.add(listener);
        }
    }

    public synchronized void unRegisterDownstreamListener(IMobileDownstreamListener listener) {
        downstreamListeners.remove(listener);
    }

    public synchronized void registerConnectListener(boolean sticky, IMobileConnectListener listener) {
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public synchronized void unRegisterConnectListener(IMobileConnectListener listener) {
        connectListeners.remove(listener);
    }

    /** Delivers a downstream message on the main thread to the listeners that handle its topic. */
    public void push(final String topic, final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IMobileDownstreamListener listener : snapshot(downstreamListeners)) {
                    if (listener.shouldHandle(topic)) {
                        listener.onCommand(topic, data);
                    }
                }
            }
        });
    }

    private synchronized <T> List<T> snapshot(List<T> list) {
        return new ArrayList<>(list);
    }
}
