/*
 * Robolectric tests for NetUtil covering local DNS lookups, the IPv4/IPv6 reachability probe, the
 * network-state label read from ConnectivityManager's active NetworkInfo, and the TCP and UDP
 * probes. The probes run against echo servers that live inside the test. Each server binds a free
 * loopback port, serves on a background thread with 5-second timeouts and hands its port to the
 * probe as a string. The protocol test rewrites static ConfigConsts fields and restores them in a
 * finally block, so later tests see the original hosts.
 */
package com.tencent.gcloud.transceivertool.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.gcloud.transceivertool.TransceiverManager;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    /**
     * The .invalid top-level name is reserved and never resolves, so both lookups and probes on it
     * are sure to fail.
     */
    private static final String NO_SUCH_HOST = "probe.invalid";
    /**
     * A round row is two unsigned integers joined by a semicolon, such as "12;345". The UDP test
     * shows that a lost round is written as "0;0".
     */
    private static final String ROW = "\\d+;\\d+";

    /** A TCP echo server on 127.0.0.1 for one connection; it keeps what it got and stops by itself. */
    private static int tcpEcho(ByteArrayOutputStream received) throws IOException {
        // Port 0 lets the OS pick a free port, and a backlog of 1 is enough for the single client.
        // Because the socket is already bound here, a connect made before accept runs just waits
        // in the backlog.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        new Thread(() -> {
            // The try-with-resources closes both the client and the listening socket when the loop
            // ends, so each server serves exactly one connection.
            try (ServerSocket listening = server; Socket client = listening.accept()) {
                // Without a read timeout, a client that neither sends nor closes would leave this
                // thread blocked forever.
                client.setSoTimeout(5000);
                byte[] buffer = new byte[1024];
                // read returns -1 once the client closes its side, and that ends the loop.
                for (int n; (n = client.getInputStream().read(buffer)) > 0; ) {
                    // The bytes are recorded before they are echoed, so by the time the client
                    // sees its reply they are already in received.
                    received.write(buffer, 0, n);
                    client.getOutputStream().write(buffer, 0, n);
                }
            } catch (IOException e) {
                // timed out or closed: the server stops
            }
        }).start();
        return server.getLocalPort();
    }

    /** A UDP echo server on 127.0.0.1 that answers the first datagrams only, then stops. */
    private static int udpEcho(int answers) throws IOException {
        DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // The timeout bounds each receive call, so when fewer rounds arrive than the server
        // expects it still stops after 5 s.
        server.setSoTimeout(5000);
        new Thread(() -> {
            try (DatagramSocket socket = server) {
                // After the given number of answers the socket closes, so any later datagram goes
                // unanswered. For example, udpEcho(2) under a 3-round probe leaves round 3 lost.
                for (int i = 0; i < answers; i++) {
                    DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                    socket.receive(packet);
                    // receive fills in the sender's address and the received length, so sending
                    // the same packet echoes exactly those bytes back to the prober.
                    socket.send(packet);
                }
            } catch (IOException e) {
                // timed out: the server stops
            }
        }).start();
        return server.getLocalPort();
    }

    @Test
    public void localDnsGivesTheLoopbackOrNothing() {
        List<String> localhost = NetUtil.getIPByLocalDns("localhost");
        assertTrue(localhost.contains("127.0.0.1"));
        // The test expects an unknown host to give an empty list, not null and not an exception.
        assertEquals(Collections.emptyList(), NetUtil.getIPByLocalDns(NO_SUCH_HOST));
    }

    @Test
    public void protocolIsWhichProbeConnects() {
        // PROBE_HOST_V4 and PROBE_HOST_V6 are shared static state, so they are saved here and put
        // back even if an assertion fails.
        String v4 = ConfigConsts.PROBE_HOST_V4;
        String v6 = ConfigConsts.PROBE_HOST_V6;
        try {
            ConfigConsts.PROBE_HOST_V4 = "127.0.0.1";
            ConfigConsts.PROBE_HOST_V6 = "::1";
            assertEquals("INET46", NetUtil.getNetworkProtocol());
            // The JVM writes an IPv6 socket address in brackets, where Android does not.
            assertEquals("0:0:0:0:0:0:0:1", TransceiverManager.getInstance().localIp6.replaceAll("[\\[\\]]", ""));
            ConfigConsts.PROBE_HOST_V4 = NO_SUCH_HOST;
            // The cases that follow walk the table: only v6 reachable gives INET6, neither gives
            // NONE, and only v4 gives INET4.
            assertEquals("INET6", NetUtil.getNetworkProtocol());
            ConfigConsts.PROBE_HOST_V6 = NO_SUCH_HOST;
            assertEquals("NONE", NetUtil.getNetworkProtocol());
            ConfigConsts.PROBE_HOST_V4 = "127.0.0.1";
            assertEquals("INET4", NetUtil.getNetworkProtocol());
        } finally {
            ConfigConsts.PROBE_HOST_V4 = v4;
            ConfigConsts.PROBE_HOST_V6 = v6;
        }
    }

    private static String state(int type, int subtype, String subtypeName, NetworkInfo.State state) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, subtype, true, state);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        // This clears any Wi-Fi entry left by an earlier call in the same test, so a mobile case
        // is not read as Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(type, info);
        return NetUtil.getNetworkState(context);
    }

    @Test
    public void networkStateIsWifiFirstThenTheMobileGeneration() {
        NetworkInfo.State on = NetworkInfo.State.CONNECTED;
        // Wi-Fi counts even while it is only CONNECTING.
        assertEquals("WIFI", state(ConnectivityManager.TYPE_WIFI, 0, "", NetworkInfo.State.CONNECTING));
        assertEquals("2G", state(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "EDGE", on));
        assertEquals("3G", state(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, "HSPAP", on));
        assertEquals("4G", state(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE", on));
        assertEquals("5G", state(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "NR", on));
        // Both rows use the same TD_SCDMA subtype, yet the subtype name decides between them:
        // "td-scdma" gives 3G and "other" falls back to MOBILE.
        assertEquals("3G", state(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_TD_SCDMA, "td-scdma", on));
        assertEquals("MOBILE", state(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_TD_SCDMA, "other", on));
        assertEquals("NONE", state(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE",
                NetworkInfo.State.DISCONNECTED));
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, and likewise with a null context, the test expects NONE rather
        // than an exception.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("NONE", NetUtil.getNetworkState(context));
        assertEquals("NONE", NetUtil.getNetworkState(null));
    }

    @Test
    public void tcpProbeTimesTheConnectAndEachRound() throws Exception {
        // Asking for 3 rounds gives 4 rows: a lone number first, then one "a;b" row per round.
        List<String> rows = NetUtil.sendTCPClient("127.0.0.1", String.valueOf(tcpEcho(new ByteArrayOutputStream())), 3, "ping");
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).matches("\\d+"));
        assertTrue(rows.subList(1, 4).stream().allMatch(row -> row.matches(ROW)));

        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // With the prefix "*#9527#", the test expects the rest of the payload to be sent as hex,
        // so "0aff" arrives as the two bytes 0x0A and 0xFF rather than as text.
        NetUtil.sendTCPClient("127.0.0.1", String.valueOf(tcpEcho(received)), 1, "*#9527#0aff");
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, received.toByteArray());

        // Binding and then closing yields a port that nothing listens on. The refused connect
        // gives only the row "0", with no round rows even though 2 rounds were asked for.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        assertEquals(Collections.singletonList("0"), NetUtil.sendTCPClient("127.0.0.1", String.valueOf(closed.getLocalPort()), 2, "ping"));
    }

    @Test
    public void udpProbeCountsAnUnansweredRoundAsLost() throws Exception {
        List<String> rows = NetUtil.sendUDPClient("127.0.0.1", String.valueOf(udpEcho(2)), 3, "ping");
        assertEquals(4, rows.size());
        assertTrue(rows.get(1).matches(ROW) && rows.get(2).matches(ROW));
        assertEquals("0;0", rows.get(3));
        // ShadowLog captures android.util.Log calls. Exactly one send/receive error is expected,
        // for the single unanswered round.
        assertEquals(1, ShadowLog.getLogsForTag(ConfigConsts.LOG_TAG).stream()
                .filter(log -> log.msg.startsWith("[NetUtil.sendUDPClient]send/receive ERROR")).count());
        // A port that is not a number gives the single row "0" instead of throwing.
        assertEquals(Collections.singletonList("0"), NetUtil.sendUDPClient("127.0.0.1", "port", 1, "ping"));
    }
}
