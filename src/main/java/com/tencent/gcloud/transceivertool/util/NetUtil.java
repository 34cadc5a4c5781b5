/*
 * Probes the device's network: it resolves a host through the system resolver, checks which IP
 * families can be routed by connecting UDP sockets toward IPv4 and IPv6 probe hosts, classifies
 * the active link as WIFI, 2G to 5G, MOBILE or NONE through Android's connectivity and telephony
 * services, and times TCP or UDP request-reply rounds. Both probe senders share one payload rule:
 * content that starts with a fixed prefix is sent as the hex-decoded bytes of the rest, and other
 * content as its default-charset bytes. getNetworkProtocol writes the local IPv6 address into the
 * TransceiverManager singleton, and is5GConnected reads the application context from it, so that
 * manager must be set up before these calls give useful answers.
 */
package com.tencent.gcloud.transceivertool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.tencent.gcloud.transceivertool.TransceiverManager;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;

public class NetUtil {
    //当前网络环境，wifi
    private final static String NETWORK_WIFI = "WIFI";

    //当前网络环境，2g
    private final static String NETWORK_2G = "2G";

    //当前网络环境，3g
    private final static String NETWORK_3G = "3G";

    //当前网络环境，4g
    private final static String NETWORK_4G = "4G";

    //当前网络环境，5g
    private final static String NETWORK_5G = "5G";

    //当前网络环境，移动网络（蜂窝网络）
    private final static String NETWORK_MOBILE = "MOBILE";

    //当前网络环境，无
    private final static String NETWORK_NONE = "NONE";

    //当前网络支持的网络协议，INET4
    private final static String INET4 = "INET4";

    //当前网络支持的网络协议，INET6
    private final static String INET6 = "INET6";

    //当前网络支持的网络协议，INET4&6
    private final static String INET46 = "INET46";

    //当前网络支持的网络协议，无
    private final static String INETNONE = "NONE";


    /**
     * 通过本地DNS解析获取ip列表
     *
     * @param host 目标服务器地址
     * @return ip列表
     */
    public static ArrayList<String> getIPByLocalDns(String host){
        // Starts empty and stays empty if resolution throws, so an unknown or unreachable host
        // gives an empty list instead of an exception.
        ArrayList<String> res = new ArrayList<>();
        try{
            // getAllByName may return several IPv4 and IPv6 addresses for one name; each is added
            // in its textual form, in the order the resolver returned them.
            InetAddress[] inetAddress = InetAddress.getAllByName(host);
            for(InetAddress address:inetAddress){
                res.add(address.getHostAddress());
            }
        }
        catch (Exception e){
            LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.getLocalIP6]\n" + e.toString());
        }
        return res;
    }

    /**
     * 获取当前网络支持的网络协议
     *
     * @return 网络协议，INET4、INET6、INET46、NONE
     */
    public static String getNetworkProtocol() {
        // Acts as a two-digit flag: a working IPv4 probe adds 1 and a working IPv6 probe adds 10,
        // so 0x01 means IPv4 only, 0x0A (10) IPv6 only, 0x0B (11) both, and 0 neither.
        int networkProtocol = 0x0;
        DatagramSocket socket4 = null;
        try {
            socket4 = new DatagramSocket();
            // Connecting a UDP socket sends no packet; it only makes the OS pick a route and a
            // local address, so success shows that the family is routable, not that the probe host
            // answers.
            socket4.connect(new InetSocketAddress(ConfigConsts.PROBE_HOST_V4, ConfigConsts.PROBE_UDP_PORT));
            if (socket4.isConnected()) {
                networkProtocol += 1;
            }
        }
        catch (Exception e){
            LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.getNetworkProtocol]\n" + e.toString());
        }
        finally {
            if (null != socket4){
                socket4.close();
            }
        }

        // The IPv6 probe uses its own socket, so a failure of the IPv4 probe does not change the
        // IPv6 result.
        DatagramSocket socket6 = null;
        try{
            socket6 = new DatagramSocket();
            socket6.connect(new InetSocketAddress(ConfigConsts.PROBE_HOST_V6, ConfigConsts.PROBE_UDP_PORT));
            if (socket6.isConnected()) {
                networkProtocol += 10;
                // The local socket address prints with a leading slash and a trailing ":port";
                // dropping every slash and cutting at the last colon strips the port. The last
                // colon is used because an IPv6 address itself contains colons.
                String localAddress = socket6.getLocalSocketAddress().toString().replace("/", "");
                if (localAddress.lastIndexOf(":") > 0){
                    localAddress = localAddress.substring(0, localAddress.lastIndexOf(":"));
                }
                // Written to the shared manager only when the IPv6 connect succeeds, so an earlier
                // value is left in place when IPv6 is unavailable.
                TransceiverManager.getInstance().localIp6 = localAddress;
            }
        }
        catch (Exception e){
            LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.getNetworkProtocol]\n" + e.toString());
        }
        finally {
            if (null != socket6){
                socket6.close();
            }
        }

        String networkProtocolString;
        // Any other sum, including 0 when both probes fail, maps to INETNONE.
        switch (networkProtocol) {
            case 0x01:
                networkProtocolString = INET4;
                break;

            case 0x0A:
                networkProtocolString = INET6;
                break;

            case 0x0B:
                networkProtocolString = INET46;
                break;

            default:
                networkProtocolString = INETNONE;
                break;
        }
        return networkProtocolString;
    }

    /**
     * 获取当前网络环境，如WIFI、2G、5G。
     *
     * @param context 上下文
     * @return 当前网络环境，WIFI、2G 等。
     */
    public static String getNetworkState(Context context) {
        // A null context gives NONE without touching system services.
        if (context == null) {
            return NETWORK_NONE;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) return NETWORK_NONE;

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one reported unavailable, ends the check as NONE before any
            // type test.
            if ((networkInfo == null) || (!networkInfo.isAvailable())) {
                return NETWORK_NONE;
            }

            // Wi-Fi is tested first, so a device with both Wi-Fi and cellular up reports WIFI;
            // CONNECTING counts the same as CONNECTED here and in the cellular branch.
            NetworkInfo netWorkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netWorkInfo != null) {
                NetworkInfo.State state = netWorkInfo.getState();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        return NETWORK_WIFI;
                    }
                }
            }

            // The brand-specific 5G check runs before the cellular subtype switch, so on the
            // listed brands it can report 5G even when the subtype below would map to 4G.
            if (is5GConnected()) {
                return NETWORK_5G;
            }

            NetworkInfo netInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
                NetworkInfo.State state = netInfo.getState();
                String subtypeName = netInfo.getSubtypeName();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        // Subtype codes are grouped by generation, e.g. NETWORK_TYPE_LTE gives 4G
                        // and NETWORK_TYPE_NR gives 5G; codes not listed fall through to the name
                        // check.
                        switch (netInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return NETWORK_2G;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                return NETWORK_3G;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return NETWORK_4G;
                            case TelephonyManager.NETWORK_TYPE_NR:
                                return NETWORK_5G;
                            default:
                                // For unlisted subtypes the subtype name decides: the three names
                                // shown count as 3G, and any other cellular link is reported as
                                // generic MOBILE.
                                if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                        || subtypeName.equalsIgnoreCase("WCDMA")
                                        || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                    return NETWORK_3G;
                                } else {
                                    return NETWORK_MOBILE;
                                }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception from the system services is printed and the method falls through to
            // NONE.
            e.printStackTrace();
        }
        // Reached when neither Wi-Fi nor cellular is connected or connecting, or after an
        // exception.
        return NETWORK_NONE;
    }

    /**
     * Returns true only on Android Q or later, for a brand in brandList, when the vendor's
     * ServiceState method reports NETWORK_TYPE_NR; every other path, including any reflection
     * failure, returns false.
     */
    private static boolean is5GConnected() {
        boolean is5GConnected = false;
        // Uses the manager's stored application context rather than a caller's, so it gives false
        // whenever the manager holds none.
        Context context = TransceiverManager.getInstance().getAppContext();
        if (context == null) {
            LogUtil.i(ConfigConsts.LOG_TAG, "[NetUtil.is5GConnected]context is null");
            return is5GConnected;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Lower-casing makes the set lookup independent of case, e.g. a brand of "HUAWEI"
                // matches "huawei".
                String brand = Build.BRAND.toLowerCase();
                if (!brandList.contains(brand)) {
                    return is5GConnected;
                }

                LogUtil.i(ConfigConsts.LOG_TAG, String.format("[NetUtil.is5GConnected]%s begin to special 5g check", brand));
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception from here on, such as a permission error, a method absent on this
                // build, or a null service state reaching invoke, is caught below and the result
                // stays false.
                ServiceState serviceState = tm.getServiceState();
                if (brand.contains("huawei") || brand.contains("honor")) {
                    // 通过厂商私有接口读取网络类型
                    Method method = ServiceState.class.getMethod("getHwNetworkType");
                    method.setAccessible(true);
                    // invoke returns a boxed Integer, which this cast unboxes before the
                    // comparison with NETWORK_TYPE_NR.
                    int networkType = (int)method.invoke(serviceState);
                    if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                        is5GConnected = true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.i(ConfigConsts.LOG_TAG, e.toString());
            }
        }
        return is5GConnected;
    }

    /**
     * Brands for which the vendor-specific 5G check is attempted; the double-brace initializer
     * builds the set through an anonymous HashSet subclass.
     */
    private static HashSet<String> brandList = new HashSet<String>() {{
        add("huawei");
        add("honor");
    }};

    /**
     * 发送TCP探测
     *
     * @param host 目标服务器地址
     * @param port 目标服务器端口
     * @param times 每次发送的包数
     * @param content 数据包的内容
     * @return 丢包情况和rtt，收包时间小于等于0，则认为丢包。
     */
    public static ArrayList<String> sendTCPClient(String host, String port, int times, String content) {
        // Result layout: the first entry is the connect time in ms, or "0" on connect failure, in
        // which case it is the only entry; after it come times entries of "sendMs;recvMs", with
        // "0;0" marking a failed round.
        ArrayList<String> res = new ArrayList<>();
        long startTime;
        Socket socket = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            startTime = System.currentTimeMillis();
            socket = new Socket();
            // The same timeout bounds the connect and each blocking read, so a silent server makes
            // a read throw SocketTimeoutException and that round is recorded as "0;0".
            socket.setSoTimeout(ConfigConsts.MAX_SOCKTIME);
            // A non-numeric port throws here and is reported as a connect failure; building the
            // address also resolves the host, so the measured connect time includes the DNS
            // lookup.
            InetSocketAddress socketAddress = new InetSocketAddress(host, Integer.valueOf(port));
            if (!socket.isConnected()) {
                socket.connect(socketAddress, ConfigConsts.MAX_SOCKTIME);
            }
            long connectTime = System.currentTimeMillis() - startTime;
            res.add(String.format("%d", connectTime));
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.sendTCPClient]connect ERROR\n" + e.toString());
            res.add(String.format("%d", 0));
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
            return res;
        }

        // getBytes uses the platform default charset.
        byte[] contentBytes = content.getBytes();
        final String networkHexPrefix = "*#9527#";
        // Content longer than the prefix is decoded as hex after it, e.g. the prefix followed by
        // "0a1B" sends the two bytes 0x0A and 0x1B; content equal to the prefix is sent as plain
        // text.
        if (content.startsWith(networkHexPrefix) && content.length() > networkHexPrefix.length()){
            contentBytes = generateBytesFromString(content.substring(networkHexPrefix.length()));
        }
        // A bad hex tail yields an empty array; this is only logged, and the rounds still run with
        // an empty payload.
        if (contentBytes.length == 0){
            LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.sendTCPClient] contentBytes generate error");
        }

        // Every round reuses the single connection; a failure in one round is recorded and the
        // next round is still tried.
        for (int i = 0; i < times; i++) {
            try {
                long sendTime = 0, recvTime = 0;
                startTime = System.currentTimeMillis();
                output = socket.getOutputStream();
                output.write(contentBytes);
                sendTime = System.currentTimeMillis();
                // One read of up to 1024 bytes ends the round as soon as any bytes arrive, so
                // recvMs measures the time to the first reply bytes.
                byte[] recvBuffer = new byte[1024];
                input = socket.getInputStream();
                input.read(recvBuffer);
                recvTime = System.currentTimeMillis();
                // sendMs is how long write took to return and recvMs the time from then until the
                // read returned, e.g. "1;35".
                res.add(String.format("%d;%d", sendTime - startTime, recvTime - sendTime));
            } catch (Exception e) {
                res.add(String.format("%d;%d", 0, 0));
                LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.sendTCPClient]send/receive ERROR\n" + e.toString());
            }
        }

        // Closing a socket's stream also closes the socket, so the later close calls find it
        // already closed.
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 发送UDP探测
     *
     * @param host 目标服务器地址
     * @param port 目标服务器端口
     * @param times 每次发送的包数
     * @param content 数据包的内容
     * @return 丢包情况和rtt，收包时间小于等于0，则认为丢包。
     */
    public static ArrayList<String> sendUDPClient(String host, String port, int times, String content) {
        long startTime;
        ArrayList<String> res = new ArrayList<>();
        DatagramSocket socket = null;

        try {
            startTime = System.currentTimeMillis();
            socket = new DatagramSocket();
            socket.setSoTimeout(ConfigConsts.MAX_SOCKTIME);
            InetSocketAddress socketAddress = new InetSocketAddress(host, Integer.valueOf(port));

            // The payload is chosen by the same prefix and hex rule as in the TCP probe.
            byte[] contentSend = content.getBytes();
            byte[] contentRecv = new byte[1024];
            final String networkHexPrefix = "*#9527#";
            if (content.startsWith(networkHexPrefix) && content.length() > networkHexPrefix.length()){
                contentSend = generateBytesFromString(content.substring(networkHexPrefix.length()));
            }

            if (contentSend.length == 0){
                LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.sendUDPClient] contentBytes generate error");
            }
            DatagramPacket packet = new DatagramPacket(contentSend,  contentSend.length);
            // Reused for every round; only the timing is recorded and the reply bytes are not
            // examined.
            DatagramPacket packetReceive = new DatagramPacket(contentRecv, contentRecv.length);
            // Connecting a DatagramSocket sends nothing; it fixes the peer, so send needs no
            // address in the packet and receive accepts datagrams only from that peer.
            if (!socket.isConnected()) {
                socket.connect(socketAddress);
            }

            // Here the first entry covers socket setup, host resolution and route selection, with
            // no handshake as in the TCP probe.
            long connectTime = System.currentTimeMillis() - startTime;
            res.add(String.format("%d", connectTime));

            for (int i = 0; i < times; i++) {
                try {
                    long sendTime = 0, recvTime = 0;
                    startTime = System.currentTimeMillis();
                    socket.send(packet);
                    sendTime = System.currentTimeMillis();
                    socket.receive(packetReceive);
                    recvTime = System.currentTimeMillis();
                    res.add(String.format("%d;%d", sendTime - startTime, recvTime - sendTime));
                } catch (SocketTimeoutException e) {
                    res.add(String.format("%d;%d", 0, 0));
                    LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.sendUDPClient]send/receive ERROR\n" + e.toString());
                } catch (IOException e) {
                    res.add(String.format("%d;%d", 0, 0));
                    LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.sendUDPClient]send/receive ERROR\n" + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[NetUtil.sendUDPClient] connect ERROR\n" + e.toString());
            res.add(String.format("%d", 0));
            if (socket != null) {
                socket.close();
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            res.add(String.format("%d", 0));
            if (socket != null) {
                socket.close();
            }
            return res;
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Decodes pairs of hex digits into bytes and returns an empty array for a length under 2, an
     * odd length, or any non-hex pair, e.g. "ff01" gives the bytes 0xFF and 0x01.
     */
    private static byte[] generateBytesFromString(String content){
        //校验，输入字符串长度不能小于2且不能为奇数
        if (content.length() < 2 || content.length() % 2 == 1){
            return new byte[0];
        }

        byte[] res = null;
        try {
            //声明存放字节的字节缓冲区
            ByteBuffer buffer = ByteBuffer.allocate(content.length() / 2);

            // i advances by two per pass, once through ++i in the body and once in the loop
            // header; parseInt with radix 16 gives 0 to 255 and the byte cast wraps values above
            // 127, e.g. "ff" becomes -1.
            for (int i = 0; i < content.length(); i++) {
                //每次取两位16进制字符
                String hex = "" + content.charAt(i) + content.charAt(++i);
                //按16进制解析并转成字节放到ByteBuffer中
                buffer.put((byte) Integer.parseInt(hex, 16));
            }
            //拿到缓冲区的内容
            res = buffer.array();
        } catch (Exception e) {
            e.printStackTrace();
            // A pair that is not valid hex makes parseInt throw, and the whole result becomes
            // empty rather than partly decoded.
            res = new byte[0];
        }
        // The buffer was allocated at exactly half the string length, so on success the returned
        // backing array is fully written.
        return res;
    }
}
