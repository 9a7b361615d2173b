/*
 * Finds an IPv4 address of the phone by walking its network interfaces with java.net alone.
 */
package com.quavidex.elfstorm.device.speaker.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The phone's own address on the local network.
 */
public class IpUtils {

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the machine has no interfaces, and that
            // case falls through to the empty result.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // The order of the remaining interfaces is the platform's, so with more than one
                // up, whichever comes first wins.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are passed over. The loopback check also covers a loopback
                    // address on a non-loopback interface.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the interface queries ends the search with an empty result
            // instead of propagating.
            return "";
        }
        return "";
    }
}
