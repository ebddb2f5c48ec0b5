/*
 * Static helpers for simple HTTP transfers and for reading the device's network state. The
 * download, fetch and post methods each open their own connection and print the stack trace of any
 * I/O error instead of throwing it. On failure they return an empty array or string (fetchText may
 * return partial text), so callers cannot tell a failure from an empty body. The other methods
 * query WifiManager, ConnectivityManager and the network interfaces, and no state is kept between
 * calls.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtils {
    /**
     * 下载网络上的二进制文件并返回二进制文件内容 有别于一般的文本文件
     *
     * @param urlAddress 网络地址
     * @return 网络文件
     */
    public static byte[] downloadBytes(String urlAddress) {
        // Replaced only after the whole body has been read, so a failure partway through yields a
        // zero-length array, not partial data.
        byte[] bytes = new byte[0];
        // Reads go through this 8-byte buffer until read returns -1 at the end of the stream.
        byte[] readBuffer = new byte[8];
        HttpURLConnection httpURLConnection = null;
        InputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(urlAddress).openConnection();
            is = httpURLConnection.getInputStream();
            out = new ByteArrayOutputStream();
            int len = 0;
            while (-1 != (len = is.read(readBuffer))) {
                out.write(readBuffer, 0, len);
            }
            bytes = out.toByteArray();
            httpURLConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Decodes the response as UTF-8 and joins its lines with the line breaks dropped, so "a\nb"
     * becomes "ab". Returns "" if the stream cannot be opened, and the text read so far if a read
     * fails.
     */
    public static String fetchText(String urlStr) {
        InputStream is = null;
        try {
            is = new URL(urlStr).openStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String line = "";
        if (is == null) {
            return line;
        }
        String temp;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is
                    , "utf-8"));
            while (null != (temp = br.readLine())) {
                line += temp;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Sends the bytes unchanged as an octet-stream body, using one timeout for both connecting and
     * socket reads. Only a 200 response returns its body, read with the platform default charset
     * and with line breaks removed. Any other status or exception returns "".
     */
    public static String postBytes(String path, int timeoutMillis, byte[] bytes) {
        InputStream inputStream = new ByteArrayInputStream(bytes, 0, bytes.length);
        HttpPost httpPost = new HttpPost(path);
        httpPost.addHeader("Content-Type", "application/octet-stream");
        HttpEntity httpEntity = new InputStreamEntity(inputStream, bytes.length);
        httpPost.setEntity(httpEntity);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutMillis);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpResponse response;
        try {
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder sb = new StringBuilder();
                InputStream content = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(content));
                String s = br.readLine();
                while (s != null) {
                    sb.append(s);
                    s = br.readLine();
                }
                return sb.toString();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds "dns1,dns2" from the Wi-Fi DHCP info. Any exception, including one caused by a null
     * WifiManager, leaves the result as "".
     */
    public static String getDnsServers(Context context) {
        String serverIp = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            serverIp = intToIp(wm.getDhcpInfo().dns1) + ","
                    + intToIp(wm.getDhcpInfo().dns2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverIp;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    public static String getLocalIpAddress() {
        String ipv4 = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Keeps the last non-loopback IPv4 address found across all interfaces. A
                    // later match overwrites an earlier one, so with several addresses the result
                    // depends on enumeration order. With none found, the result is "".
                    ipv4 = !inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress
                            .getHostAddress()) ? inetAddress
                            .getHostAddress() : ipv4;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipv4;
    }

    /**
     * 判断网络是否连接
     *
     * @param context {@link Context}
     * @return 网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // Requires both isConnected and the CONNECTED state of the active network.
            return mNetworkInfo != null && mNetworkInfo.isConnected() && (mNetworkInfo.getState()
                    == NetworkInfo.State.CONNECTED);
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // True when the active network's type is Wi-Fi; its connection state is not checked
            // here.
            return mWiFiNetworkInfo != null && mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }
}
