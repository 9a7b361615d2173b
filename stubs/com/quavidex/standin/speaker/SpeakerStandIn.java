// Stand-in for a speaker (a device): answers its LAN HTTP API on port 80 of a loopback address and announces itself by UDP to the app (127.0.0.1:5354).
package com.quavidex.standin.speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One speaker, played from its own state: its name, Wi-Fi, firmware, battery, volume, Alexa
 * language and firmware update. It answers {@code /cgi-bin/httpapi.cgi?command=...} and
 * {@code /cgi-bin/RemoteBluetoothUpdate.cgi} on port 80 of its address, and while it is on a
 * Wi-Fi network it announces itself every {@code announceMs} in the JSON the app parses.
 * <p>
 * Started by hand (after {@code mvn compile}):
 * {@code java -cp target/classes com.quavidex.standin.speaker.SpeakerStandIn}, with the settings
 * {@code -Dspeaker.address=127.0.0.2 -Dspeaker.mac=00E04C6A1B2C -Dspeaker.name=...
 * -Dspeaker.update=none|new|fail -Dspeaker.hotspot=true}.
 */
public class SpeakerStandIn {
    public static final String DEFAULT_ADDRESS = "127.0.0.2";
    public static final int HTTP_PORT = 80;
    private static final String APP_HOST = "127.0.0.1";
    private static final int APP_PORT = 5354;
    private static final String NEW_FIRMWARE = "4.2.9100";
    private static final int INSTALL_TICKS = 20;

    private final String address;
    private final String mac;
    private final String name;
    private String ssid = "HomeWiFi";
    private String firmware = "4.2.8020";
    private String release = "20190516";
    private String btVersion = "2.1.0";
    private String rssi = "72";
    private String battery = "7";
    private int volume = 30;
    private int channel = 0;
    private String alexaLanguage = "en-US";
    private boolean announcing = true;
    private boolean newConf = false;
    /** 0 up to date, 1 a new firmware waits, 4 updating (progress 0-100); -1 the update failed. */
    private int updateState = 0;
    private int progress = 0;
    private int installTicks = 0;
    private boolean updateFails = false;
    private int stepPercent = 5;
    private long tickMs = 1000;
    private long announceMs = 2000;

    private HttpServer server;
    private DatagramSocket udp;
    private Timer timer;

    public SpeakerStandIn(String address, String mac, String name) {
        this.address = address;
        this.mac = mac;
        this.name = name;
    }

    /** "none": up to date; "new": a new firmware waits; "fail": one waits and its update fails halfway. */
    public synchronized SpeakerStandIn update(String update) {
        updateState = "none".equals(update) ? 0 : 1;
        updateFails = "fail".equals(update);
        return this;
    }

    /**
     * Out of the box: on no Wi-Fi network, so silent, and serving its own hotspot, where it takes
     * the home Wi-Fi (wlanConnectAp) and then announces itself with new_conf "1".
     */
    public synchronized SpeakerStandIn hotspot() {
        announcing = false;
        ssid = "";
        return this;
    }

    /** How fast an update moves: stepPercent every tickMs; and how often it announces itself. */
    public synchronized SpeakerStandIn pace(int stepPercent, long tickMs, long announceMs) {
        this.stepPercent = stepPercent;
        this.tickMs = tickMs;
        this.announceMs = announceMs;
        return this;
    }

    public synchronized boolean isAnnouncing() {
        return announcing;
    }

    /** Whether its announcements say new_conf "1" (it joined a network and the app has not yet said ChangeNetworkConnect). */
    public synchronized boolean hasNewConf() {
        return newConf;
    }

    public void start() throws IOException {
        InetAddress host = InetAddress.getByName(address);
        udp = new DatagramSocket(0, host);
        server = HttpServer.create(new InetSocketAddress(host, HTTP_PORT), 0);
        server.createContext("/", this::handle);
        server.start();
        timer = new Timer("speaker " + address, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                announce();
            }
        }, 0, announceMs);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, tickMs, tickMs);
    }

    public void stop() {
        timer.cancel();
        server.stop(0);
        udp.close();
    }

    private void announce() {
        String json;
        synchronized (this) {
            if (!announcing) {
                return;
            }
            json = "{\"wan_ip\":" + q(address) + ",\"audio_name\":" + q(name) + ",\"uuid\":" + q("xzxaudio-wifi-" + mac)
                    + ",\"new_conf\":" + q(newConf ? "1" : "0") + "}";
        }
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        try {
            udp.send(new DatagramPacket(data, data.length, InetAddress.getByName(APP_HOST), APP_PORT));
        } catch (IOException e) {
            // the app is not listening yet: the next announcement tries again
        }
    }

    /** An update moves on; at 100 the speaker installs it and runs the new firmware INSTALL_TICKS later. */
    private synchronized void tick() {
        if (updateState != 4) {
            return;
        }
        if (updateFails && progress >= 50) {
            updateState = -1;
        } else if (progress < 100) {
            progress = Math.min(100, progress + stepPercent);
        } else if (++installTicks >= INSTALL_TICKS) {
            updateState = 0;
            progress = 0;
            installTicks = 0;
            firmware = NEW_FIRMWARE;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body;
        if ("/cgi-bin/httpapi.cgi".equals(path) && query != null && query.startsWith("command=")) {
            try {
                body = command(query.substring("command=".length()));
            } catch (RuntimeException e) {
                body = ret("Failed");  // a command with its values missing or malformed
            }
        } else if ("/cgi-bin/RemoteBluetoothUpdate.cgi".equals(path)) {
            body = startUpdate();
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String command(String command) {
        String[] parts = command.split(":", -1);
        switch (parts[0]) {
            case "GetDeviceInfo":
                return "{\"ret\":\"OK\",\"DeviceName\":" + q(name) + ",\"ssid\":" + q(ssid) + ",\"firmware\":" + q(firmware)
                        + ",\"Release\":" + q(release) + ",\"MAC\":" + q(mac) + ",\"uuid\":" + q("xzxaudio-wifi-" + mac)
                        + ",\"bt_ver\":" + q(btVersion) + ",\"rssi\":" + q(rssi) + ",\"battery_percent\":" + q(battery)
                        + ",\"language\":" + q(alexaLanguage) + "}";
            case "UpgradeWiFiAndBluetoothState":
                return updateState < 0 ? ret("Failed")
                        : "{\"ret\":\"OK\",\"state\":" + updateState + ",\"progress\":" + progress + "}";
            case "UpgradeWiFiAndBluetooth":
                return startUpdate();
            case "DisconnectWiFi":
                announcing = false;
                ssid = "";
                return ret("OK");
            case "wlanConnectAp":
                // wlanConnectAp:ssid:channel:auth:encryption:password:flag
                ssid = parts.length > 1 ? parts[1] : "";
                announcing = true;
                newConf = true;
                return ret("OK");
            case "ChangeNetworkConnect":
                newConf = false;
                return ret("OK");
            case "GetAlexaLanguage":
                return "{\"ret\":\"OK\",\"language\":" + q(alexaLanguage) + "}";
            case "SetAlexaLanguage":
                alexaLanguage = parts[1];
                return ret("OK");
            case "getPlayerCmd":
                if ("vol".equals(parts[1])) {
                    return "{\"ret\":\"OK\",\"volume\":" + q(String.valueOf(volume)) + "}";
                }
                return "slave_channel".equals(parts[1]) ? String.valueOf(channel) : ret("Failed");
            case "setPlayerCmd":
                if ("vol".equals(parts[1])) {
                    volume = Integer.parseInt(parts[2]);
                } else if ("slave_channel".equals(parts[1])) {
                    channel = Integer.parseInt(parts[2]);
                } else {
                    return ret("Failed");
                }
                return ret("OK");
            case "getSynchronousInfoEx":
                // this speaker leads no other speakers
                return "{\"ret\":\"OK\",\"ConfigVersion\":1,\"Client\":[]}";
            case "setSynchronousEx":
            case "setSynchronousChannel":
                // they set a speaker that follows this one: there is none
                return ret("Failed");
            default:
                return ret("unknown command");
        }
    }

    private synchronized String startUpdate() {
        if (updateState != 1) {
            return ret("Failed");
        }
        updateState = 4;
        progress = 0;
        return ret("OK");
    }

    private static String ret(String ret) {
        return "{\"ret\":" + q(ret) + "}";
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws Exception {
        SpeakerStandIn speaker = new SpeakerStandIn(System.getProperty("speaker.address", DEFAULT_ADDRESS),
                System.getProperty("speaker.mac", "00E04C6A1B2C"), System.getProperty("speaker.name", "Living room"))
                .update(System.getProperty("speaker.update", "new"));
        if (Boolean.getBoolean("speaker.hotspot")) {
            speaker.hotspot();
        }
        speaker.start();
        System.out.println("Speaker " + speaker.name + " (" + speaker.mac + ") answers on http://" + speaker.address
                + "/ and announces itself to " + APP_HOST + ":" + APP_PORT);
        Thread.currentThread().join();
    }
}
