/*
 * Builds a download statistics report from an ItemBean, encrypts it with CryptoUtils and sends it
 * to a stats endpoint on a background thread with a 20-second timeout. parseResponseInfo fills an
 * ItemBean from an Apache HTTP context and response, reusing its fields: the URL, the
 * Content-Length in progress and the status code in size. sendStatistics then sends size as "v"
 * and progress as "s". postWithTimeout and postWithEncoding do a bodyless POST and return the
 * response text for status 200, or an empty string otherwise.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class StatisticsReporter {

    /**
     * 发送下载的统计
     *
     * @param download 下载任务
     * @param handler  通知handler
     * @param context  调用的context
     */
    public static void sendStatistics(ItemBean download, final Handler handler, final Context context) {
        // A null download is ignored without sending anything.
        if (null == download) {
            return;
        }

        // If the device id cannot be read, the report carries an empty disk field rather than
        // failing.
        String dis = "";
        try {
            dis = DeviceUtils.getUniqueId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The report is semicolon-separated "key:value;" pairs; keys d, s, o and size are always
        // sent empty.
        StringBuilder request = new StringBuilder();
        request.append("n:" + download.getName() + ";");
        request.append("d:;");
        request.append("v:" + CommonUtils.getVersionName(context) + ";");
        request.append("s:;");
        request.append("dns:" + NetworkUtils.getDnsServers(context) + ";");
        request.append("o:;");
        request.append("disk:" + dis + ";");
        request.append("path:" + download.getUrl() + ";");
        request.append("redown:" + download.getStatus() + ";");
        request.append("size:;");

        String encrypted = null;
        try {
            // If encryption throws, encrypted stays null and the check below drops the report.
            encrypted = CryptoUtils.desEncrypt(request.toString(), "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypted text is concatenated into the query string as it stands; r is the current
        // time in milliseconds.
        String params = encrypted + "&v=" + download.getSize() + "&s=" + download.getProgress()
                + "&e=0" + "&a=" + "" + "&r=" + System.currentTimeMillis();

        final String finalParams = params;
        // The check sits after params is built, so a params string containing "null" is built but
        // never sent.
        if(encrypted == null || encrypted.length() == 0)return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String site = "http://stats.example/receive/rmup.aspx?from=android_lapin&uid="+finalParams;
                    // The response body is ignored; failures are only logged, and the caller is
                    // never told.
                    postWithTimeout(site, 20000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 解析string，以便统计使用
     */
    public static ItemBean parseResponseInfo(HttpContext context, HttpResponse response) {
        ItemBean db = new ItemBean();
        HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        HttpUriRequest targetRequest = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        StringBuilder uri = new StringBuilder();
        // The URI is the target host followed by the request URI, joined through their toString
        // forms.
        uri.append(targetHost).append(targetRequest.getURI());
        db.setUrl(uri.toString());
        // The header is turned into its "Name: value" text, and the value is taken from after the
        // first colon.
        String size = response.getFirstHeader("Content-Length").toString();
        int i = size.indexOf(':');
        // progress holds the Content-Length as an int; a value beyond the int range throws
        // NumberFormatException.
        db.setProgress(Integer.valueOf(size.substring(i + 1).trim()));
        // size holds the HTTP status code, which sendStatistics later sends as "v".
        db.setSize(response.getStatusLine().getStatusCode());

        return db;
    }

    public static String postWithTimeout(String url, int timeout) {
        // A null encoding means the platform default charset is used for the reply.
        return postWithEncoding(url, timeout, null);
    }

    public static String postWithEncoding(String url, int timeout, String encoding) {
        String result = "";
        try {
            // The request has no body; everything is carried in the URL.
            HttpPost post = new HttpPost(url);
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            // The same value caps both connecting and waiting for data, in milliseconds.
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpResponse response = client.execute(post);
            // Any status other than 200 gives "" without reading the body.
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder sb = new StringBuilder();
                InputStreamReader inputStreamReader;
                if (encoding != null && !encoding.isEmpty()) {
                    inputStreamReader = new InputStreamReader(
                            response.getEntity().getContent(), encoding);
                } else {
                    inputStreamReader = new InputStreamReader(
                            response.getEntity().getContent());
                }
                BufferedReader reader = new BufferedReader(
                        inputStreamReader);
                String inEntry;
                // Lines are joined without separators, so line breaks in the reply are lost.
                while ((inEntry = reader.readLine()) != null) {
                    sb.append(inEntry);
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            // Any exception, including a timeout, gives "", the same result as a non-200 reply.
            result = "";
            e.printStackTrace();
        }
        return result;
    }
}
