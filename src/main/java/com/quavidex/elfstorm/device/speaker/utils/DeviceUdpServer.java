package com.quavidex.elfstorm.device.speaker.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;

import com.quavidex.elfstorm.ELFstormApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Process-wide UDP listener on port 5354. It passes each received datagram, as text, to the
 * current callback. There is one instance, and reset() starts or restarts it.
 */
public class DeviceUdpServer {

    private static final int SERVER_PORT = 5354;
    private DatagramSocket socket = null;
    private volatile boolean serverRunning = false;
    private volatile IUdpServerCallback mCallback = null;
    private long lastTime;
    private static DeviceUdpServer mServer = null;
    private Thread mThread;
    private MulticastLock mLock;

    private DeviceUdpServer() {
    }

    /**
     * The callback argument is not stored here. Listening starts, and a callback is installed,
     * only through reset().
     */
    public static synchronized DeviceUdpServer getInstance(IUdpServerCallback callback) {
        if (mServer == null) {
            mServer = new DeviceUdpServer();
        }
        return mServer;
    }

    /**
     * Stops first so the old socket is closed, and the new thread binds the port only once the old
     * thread has ended and so freed it. Stopping also clears mCallback, so the new one is set
     * afterwards.
     */
    public synchronized void reset(IUdpServerCallback callback) {
        logShow("reset()");
        stopUdpServer();
        mCallback = callback;
        mServer.initServer(mCallback);
    }

    private void initServer(IUdpServerCallback callback) {
        serverRunning = true;
        mCallback = callback;
        // A closed socket frees its port only once the thread blocked in its receive() has left it.
        final Thread previous = mThread;
        mThread = new Thread(new Runnable() {
            public void run() {
                logShow("initServer.a()");
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                receiveLoop();
            }
        });
        mThread.start();
    }

    private void receiveLoop() {
        byte[] data;
        WifiManager manager = (WifiManager) ELFstormApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            synchronized (this) {
                // A stopUdpServer() or reset() that ran before this thread got here has already
                // released and closed what it had: the lock and port taken now would stay taken.
                if (!serverRunning || mThread != Thread.currentThread()) {
                    return;
                }
                // Android drops broadcast and multicast packets on Wi-Fi unless a multicast lock is
                // held. stopUdpServer() releases it.
                mLock = manager.createMulticastLock("test wifi");
                if (mLock != null) {
                    mLock.acquire();
                }
                // If the port is already in use, this throws BindException. The catch below then
                // ends the thread and nothing is received.
                socket = new DatagramSocket(SERVER_PORT);
            }
            // runs until stopUdpServer() clears serverRunning and closes the socket
            while (serverRunning) {
                logShow("serverRunning = " + serverRunning);
                if (serverRunning) {
                    // Datagrams longer than 1024 bytes are cut to the buffer size.
                    data = new byte[1024];
                    logShow("new inPacket");
                    DatagramPacket inPacket = new DatagramPacket(data, data.length);
                    logShow("inPacket = " + inPacket.toString());
                    logShow("socket.getInetAddress = " + socket.getInetAddress());
                    // This blocks until a packet arrives. interrupt() does not wake it. Only
                    // close() does, and it makes this throw, which ends the loop.
                    socket.receive(inPacket);
                    logShow("socket.getPort = " + socket.getPort());
                    resetLastTime();
                    // Only the received length is decoded, using the platform default charset.
                    String str = new String(data, 0, inPacket.getLength());
                    logShow("data = " + str);
                    logShow("address = " + inPacket.getAddress());
                    // The callback is null after stopUdpServer(); packets read then are dropped.
                    IUdpServerCallback callback = mCallback;
                    if (callback != null) {
                        callback.onReceiveBroadcastInfo(str, inPacket.getAddress());
                    }
                }
            }
        } catch (Exception e) {
            logShow("udpReceiveThread>>>e: " + e);
            if (e.toString().contains("java.lang.NumberFormatException")) {
                // not handled
            } else if (e.toString().contains("java.net.BindException")) {
                // not handled
            }
        }
    }

    /**
     * The callback is cleared first so no packet is delivered after stop. Closing the socket is
     * what unblocks receive().
     */
    public synchronized void stopUdpServer() {
        serverRunning = false;
        mCallback = null;

        if (mThread != null) {
            mThread.interrupt();
        }
        if (socket != null) {
            socket.close();
            logShow("stopUdpServer socket");
        }

        // release() throws if the lock is not held. The catch stops that from failing the rest of
        // the stop.
        if (mLock != null) {
            logShow("stopUdpServer mLock release");
            try {
                mLock.release();
                mLock = null;
            } catch (Throwable th) {
                // ignoring this exception, probably the lock was already
                // released
            }
        } else {
            logShow("Wakelock reference is null");
        }
    }

    private void resetLastTime() {
        lastTime = 0;
    }

    // logging is disabled
    private void logShow(String msg) {
    }

    /**
     * UDP Server callback interface
     *
     */
    public interface IUdpServerCallback {
        /**
         * @param msgRcv       received broadcast text
         * @param remoteHostIp address of the sender
         */
        void onReceiveBroadcastInfo(String msgRcv, InetAddress remoteHostIp);
    }

}
