// Stand-in for a speaker (a device): answers its LAN HTTP API on port 80 of a loopback address and announces itself by UDP to the app (127.0.0.1:5354).
package com.quavidex.standin.speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One speaker, played from its own state: its name, Wi-Fi, firmware, battery, volume, Alexa
 * language, Alexa sign-in and firmware update. It answers {@code /cgi-bin/httpapi.cgi?command=...},
 * {@code /cgi-bin/RemoteBluetoothUpdate.cgi} and {@code /cgi-bin/postloginamazoninfo} on port 80 of
 * its address, and on port 443 with its own self-signed certificate; and while it is on a
 * Wi-Fi network it announces itself every {@code announceMs} in the JSON the app parses.
 * <p>
 * Started by hand (after {@code mvn compile}):
 * {@code java -cp target/classes com.quavidex.standin.speaker.SpeakerStandIn}, with the settings
 * {@code -Dspeaker.address=127.0.0.2 -Dspeaker.mac=00E04C6A1B2C -Dspeaker.name=...
 * -Dspeaker.update=none|new|fail -Dspeaker.alexa=true -Dspeaker.hotspot=true} (signed in to Alexa; silent on its hotspot until given the home Wi-Fi).
 */
public class SpeakerStandIn {
    public static final String DEFAULT_ADDRESS = "127.0.0.2";
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    private static final String PRODUCT_ID = "wifi_speaker";
    /** Ticks the speaker takes to sign in to Alexa with a code it was handed. */
    private static final int SIGN_IN_TICKS = 3;
    private static SSLContext tls;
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
    /** Alexa: 0 signed out, 1 signing in with a code, 2 signed in. */
    private int alexaState = 0;
    private int signInTicks = 0;
    private String codeVerifier = "";
    private boolean verifierMatches;
    private final Set<String> refused = new HashSet<>();
    private final Map<String, Integer> requests = new HashMap<>();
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
    private HttpsServer httpsServer;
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

    /** Starts signed in to Alexa, or not. */
    public synchronized SpeakerStandIn signedIn(boolean signedIn) {
        alexaState = signedIn ? 2 : 0;
        return this;
    }

    /** The commands or paths that the speaker answers with a failure from now on (none: it serves all again). */
    public synchronized SpeakerStandIn refuse(String... names) {
        refused.clear();
        refused.addAll(Arrays.asList(names));
        return this;
    }

    public synchronized boolean isAnnouncing() {
        return announcing;
    }

    public synchronized boolean isSignedIn() {
        return alexaState == 2;
    }

    public synchronized String alexaLanguage() {
        return alexaLanguage;
    }

    /** How many requests of a command (or a path) the speaker has had. */
    public synchronized int requests(String name) {
        Integer count = requests.get(name);
        return count == null ? 0 : count;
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
        httpsServer = HttpsServer.create(new InetSocketAddress(host, HTTPS_PORT), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        timer = new Timer("speaker " + address, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                announce();
            }
        }, announceMs, announceMs);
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
        httpsServer.stop(0);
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
        if (alexaState == 1 && ++signInTicks >= SIGN_IN_TICKS) {
            alexaState = verifierMatches ? 2 : 0;  // Alexa takes the code only with the verifier of its challenge
        }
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
        boolean command = "/cgi-bin/httpapi.cgi".equals(path) && query != null && query.startsWith("command=");
        if (counted(command ? query.substring("command=".length()).split(":")[0] : path)) {
            body = ret("Failed");
        } else if (command) {
            try {
                body = command(query.substring("command=".length()));
            } catch (RuntimeException e) {
                body = ret("Failed");  // a command with its values missing or malformed
            }
        } else if ("/cgi-bin/RemoteBluetoothUpdate.cgi".equals(path)) {
            body = startUpdate();
        } else if ("/cgi-bin/postloginamazoninfo".equals(path)) {
            body = signIn(read(exchange.getRequestBody()));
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
                if (!parts[1].matches("[a-z]{2}-[A-Z]{2}")) {
                    return ret("Failed");
                }
                alexaLanguage = parts[1];
                return ret("OK");
            case "getLoginAmazonStatus":
                return "{\"ret\":\"OK\",\"state\":" + alexaState + "}";
            case "getLoginAmazonNeedInfo":
                // a new PKCE pair for each sign-in: the app hands the verifier back with the code
                codeVerifier = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                return "{\"ret\":\"OK\",\"productId\":" + q(PRODUCT_ID) + ",\"dsn\":" + q(mac) + ",\"codeVerifier\":"
                        + q(codeVerifier) + ",\"codeChallenge\":" + q(challenge(codeVerifier)) + ",\"codeChallengeMethod\":\"S256\"}";
            case "LogoutAmazon":
                alexaState = 0;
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

    /** Counts a request; true when the speaker refuses it. */
    private synchronized boolean counted(String name) {
        requests.merge(name, 1, Integer::sum);
        return refused.contains(name);
    }

    /** Takes an authorization code (JSON: authCode, redirectUri, clientId, codeVerifier) and signs in with it. */
    private synchronized String signIn(String json) {
        if (codeVerifier.isEmpty() || field(json, "authCode").isEmpty() || field(json, "clientId").isEmpty()
                || field(json, "redirectUri").isEmpty()) {
            return ret("Failed");
        }
        verifierMatches = codeVerifier.equals(field(json, "codeVerifier"));
        alexaState = 1;
        signInTicks = 0;
        return ret("OK");
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String challenge(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The speaker's https: a key and self-signed certificate that the JDK's keytool makes once a run. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                File store = File.createTempFile("speaker", ".p12");
                store.delete();
                store.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "speaker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=speaker",
                        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "speaker", "-keypass", "speaker")
                        .redirectErrorStream(true).start();
                read(keytool.getInputStream());
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make the speaker's certificate");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, "speaker".toCharArray());
                }
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keys, "speaker".toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(factory.getKeyManagers(), null, null);
                tls = context;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {  // an interrupted keytool or a key the JDK cannot read
                throw new IOException(e);
            }
        }
        return tls;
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
                .update(System.getProperty("speaker.update", "new")).signedIn(Boolean.getBoolean("speaker.alexa"));
        if (Boolean.getBoolean("speaker.hotspot")) {
            speaker.hotspot();
        }
        speaker.start();
        System.out.println("Speaker " + speaker.name + " (" + speaker.mac + ") answers on http://" + speaker.address
                + "/ and https://" + speaker.address + "/ and announces itself to " + APP_HOST + ":" + APP_PORT);
        Thread.currentThread().join();
    }
}
