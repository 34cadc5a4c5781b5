/*
 * Gathers the log tag, probe targets and socket limits that the transceiver code shares. The two
 * probe hosts are read from system properties once, when the class loads. A property set after
 * that has no effect unless the field itself is reassigned.
 */
package com.tencent.gcloud.transceivertool.constant;

public class ConfigConsts {
    public static final String LOG_TAG = "Transceiver";

    // The hosts that getNetworkProtocol routes its IPv4 and IPv6 probes to. They are settings,
    // read from the system properties transceiver.probe.v4 and transceiver.probe.v6.
    public static String PROBE_HOST_V4 = System.getProperty("transceiver.probe.v4", "127.0.0.1");

    public static String PROBE_HOST_V6 = System.getProperty("transceiver.probe.v6", "::1");

    public static final int PROBE_UDP_PORT = 53;

    // Connect and read timeout of a probe socket, in milliseconds.
    public static final int MAX_SOCKTIME = 2000;
}
