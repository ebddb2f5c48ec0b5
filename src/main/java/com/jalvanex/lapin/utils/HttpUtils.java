/*
 * HTTP helpers built on two stacks. HttpURLConnection serves the builder (newRequest, then
 * setters, then send, sendGet, sendPost or execute2), the fetchText wrappers, downloadBytes,
 * downloadFile and postFormData. Apache's DefaultHttpClient serves postEmpty/executePost, which
 * share a lazily built client and a cached HttpPost per URL, and postBytes/postJsonBody, which
 * build a new client per call. Text bodies are read and mostly trimmed, and can also be written to
 * a save path whose parent directory is created first. Error handling differs by path: builder
 * sends return an HttpResult with defaults, Apache posts return "", and the fetch methods throw.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpUtils {
    /**
     * Built on the first getClient call with 10 s connect and socket timeouts, then reused by
     * every executePost.
     */
    private static DefaultHttpClient sharedClient = null;
    // 同一 url 复用上次创建的 HttpPost
    private static HttpPost cachedPost = null;
    /**
     * Pairs with cachedPost; postEmpty reuses that post only when the new url equals this value.
     */
    private static String cachedUrl = null;

    /**
     * SOURCE retention means the marker exists only in source on setMode's parameter; nothing
     * checks the mode value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HttpMarker {
    }

    /**
     * send compares mode against METHOD_GET (0) only, so any other int, not just METHOD_POST,
     * takes the POST path.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int REQUEST_GET = 0;
    public static final int REQUEST_POST = 1;

    // ─────────────────── Builder 模式 ──────────────────

    public static class HttpRequestBuilder {
        private String url;
        private int timeout;
        private String savePath;
        private String charset;
        private boolean useUserAgent;
        private boolean acceptGzip;

        /*
         * sendPost()
         */
        private String postBody;
        /**
         * Defaults to 0, METHOD_GET, so send issues a GET unless setMode changes it.
         */
        private int mode = 0;

        /**
         * A repeated addHeader key replaces the earlier value, since this is a HashMap.
         */
        private HashMap<String, String> headers = new HashMap<>();

        /**
         * Private, so instances come only from HttpUtils.newRequest.
         */
        private HttpRequestBuilder(String url, int timeout) {
            this.url = url;
            this.timeout = timeout;
        }

        public HttpRequestBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public HttpRequestBuilder setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        public HttpRequestBuilder setUserAgent(boolean use) {
            this.useUserAgent = use;
            return this;
        }

        public HttpRequestBuilder setAcceptGzip(boolean acceptGzip) {
            this.acceptGzip = acceptGzip;
            return this;
        }

        public HttpRequestBuilder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public HttpRequestBuilder setPostBody(String postBody){
            this.postBody = postBody;
            return this;
        }

        public HttpRequestBuilder setMode(@HttpUtils.HttpMarker int mode){
            this.mode = mode;
            return this;
        }
        /**
         * Unlike send, this path throws HttpStatusException for unaccepted codes and lets I/O
         * errors through, and returns only the trimmed body; postBody and mode play no part.
         */
        public String execute2() throws Exception {
            return fetchWithHeaders(url, timeout, savePath, charset, useUserAgent, acceptGzip, headers);
        }

        public HttpResult send(){
            return mode == METHOD_GET ? sendGet() : sendPost();
        }


        /**
         * Every exception is printed and swallowed. A failure before the response leaves
         * statusCode 0 and body null; an error status such as 404 sets statusCode, but
         * getInputStream then throws, so body stays null.
         */
        public HttpResult sendGet() {
            HttpResult result = new HttpResult();
            try {

                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);

                if (useUserAgent) {
                    // HTTP header names are case-insensitive, so "User-agent" works as User-Agent;
                    // the value is taken from AppConstants.sessionValue.
                    conn.setRequestProperty("User-agent", AppConstants.sessionValue);
                }

                if (acceptGzip) {
                    conn.setRequestProperty("Accept-Encoding", "gzip");
                }

                // Custom headers are set after the user-agent and gzip ones, and
                // setRequestProperty replaces, so a caller header of the same name wins.
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                conn.connect();

                int responseCode = conn.getResponseCode();
                result.statusCode = responseCode;

                // With no charset the reader uses the platform default charset.
                InputStreamReader isr = TextUtils.isEmpty(charset)
                        ? new InputStreamReader(bodyStream(conn, acceptGzip))
                        : new InputStreamReader(bodyStream(conn, acceptGzip), charset);

                FileOutputStream fos = null;
                // The save file is opened before the body is read. If mkdirs fails, fos stays null
                // and the body is only returned. A bare file name has no parent, so
                // getParentFile() returns null and the exists() call throws into the catch below.
                if (!TextUtils.isEmpty(savePath)) {
                    File saveFile = new File(savePath);
                    File parent = saveFile.getParentFile();
                    if (!parent.exists()) {
                        boolean res = parent.mkdirs();
                        //如果创建文件夹失败，就不要创建文件了
                        if (res) {
                            fos = new FileOutputStream(savePath);
                        }
                    } else {//存在文件夹
                        fos = new FileOutputStream(savePath);
                    }

                }

                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators and lines are appended with no separator, so a
                // body "a\nb" becomes "ab", both in the result and in the saved file.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String receivedData = sb.toString().trim();
                result.body = receivedData;
                if (fos != null) {
                    // getBytes() uses the platform default charset, which may differ from the
                    // charset the body was decoded with.
                    fos.write(receivedData.getBytes());
                    fos.flush();
                    fos.close();
                }
                reader.close();
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Ignores useUserAgent, acceptGzip, charset and savePath. Headers go in with
         * addRequestProperty, which appends to an existing value of the same name instead of
         * replacing it. Exceptions are swallowed as in sendGet.
         */
        public HttpResult sendPost(){
            HttpResult result = new HttpResult();
            try {

                // 新建请求
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // 设置请求参数
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setDoOutput(true);
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        conn.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // With an empty or null body nothing is written; the request is still sent as a
                // POST when getResponseCode runs.
                if (!TextUtils.isEmpty(postBody)) {
                    OutputStream os = conn.getOutputStream();
                    os.write(postBody.getBytes());
                    os.flush();
                    os.close();
                }
                // getResponseCode sends the request if the body write has not already done so.
                int responseCode = conn.getResponseCode();
                result.statusCode = responseCode;
                // The response is decoded with the platform default charset and never unzipped.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                result.body = response.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Both fields keep their defaults, 0 and null, when a send fails before setting them.
     */
    public static class HttpResult {
        public int statusCode;
        public String body;
    }

    /**
     * Carries the status code that fetchWithHeaders rejected.
     */
    public static class HttpStatusException extends Exception {
        public int statusCode;

        public HttpStatusException(int statusCode) {
            this.statusCode = statusCode;
        }
    }

    public static HttpRequestBuilder newRequest(String url, int timeout) {
        return new HttpRequestBuilder(url, timeout);
    }

    /**
     * Unzips only when the caller asked for gzip and the response declares Content-Encoding gzip,
     * so a server that ignores the Accept-Encoding request still reads as plain text.
     */
    private static InputStream bodyStream(HttpURLConnection conn, boolean acceptGzip) throws IOException {
        InputStream in = conn.getInputStream();
        return acceptGzip && "gzip".equalsIgnoreCase(conn.getContentEncoding())
                ? new GZIPInputStream(in) : in;
    }

    // ─────────────────── 底层公共方法（被 Builder 调用）──────────────────

    // 状态码不是 200、301、302 时抛出 HttpStatusException
    private static String fetchWithHeaders(String url, int timeout, String savePath,
                                           String charset, boolean useUserAgent,
                                           boolean acceptGzip,
                                           HashMap<String, String> headers) throws Exception {
        // Same setup as sendGet, but the status is checked before any body is read and all
        // exceptions reach the caller.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);

        if (useUserAgent) {
            conn.setRequestProperty("User-agent", AppConstants.sessionValue);
        }

        if (acceptGzip) {
            conn.setRequestProperty("Accept-Encoding", "gzip");
        }

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        conn.connect();

        int responseCode = conn.getResponseCode();
        // Example: a 404 throws HttpStatusException(404) here, before the save file is created or
        // any body is read. HttpURLConnection follows same-protocol redirects by itself, so 301
        // and 302 show up only when it did not follow them, and their body is then read as text.
        if (responseCode != 200 && responseCode != 301 && responseCode != 302) {
            throw new HttpStatusException(responseCode);
        }

        InputStreamReader isr = TextUtils.isEmpty(charset)
                ? new InputStreamReader(bodyStream(conn, acceptGzip))
                : new InputStreamReader(bodyStream(conn, acceptGzip), charset);

        FileOutputStream fos = null;
        if (!TextUtils.isEmpty(savePath)) {
            File saveFile = new File(savePath);
            File parent = saveFile.getParentFile();
            if (!parent.exists()){
                boolean res = parent.mkdirs();
                //如果创建文件夹失败，就不要创建文件了
                if(res) {
                    fos = new FileOutputStream(savePath);
                }
            } else {//存在文件夹
                fos = new FileOutputStream(savePath);
            }


        }

        BufferedReader reader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        // The file gets the untrimmed joined text; only the returned value is trimmed.
        String receivedData = sb.toString();
        if (fos != null) {
            fos.write(receivedData.getBytes());
            fos.flush();
            fos.close();
        }
        reader.close();
        isr.close();

        return receivedData.trim();
    }

    // ─────────────────── Client ──────────────────

    /**
     * http Client
     *
     * @return client
     */
    public static DefaultHttpClient getClient() throws Exception {

        // Created once with 10000 ms connect and socket timeouts; later calls return the same
        // instance.
        if (sharedClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            sharedClient = new DefaultHttpClient(params);
        }
        return sharedClient;
    }

    /**
     * http post
     *
     * @param url url
     * @return response
     */
    public static String postEmpty(String url) {
        HttpPost post;
        // Consecutive calls with the same url reuse one HttpPost; executePost sets a fresh entity
        // on each call, so nothing else needs resetting. Alternating urls A, B, A builds three
        // posts, because each switch replaces the cache.
        if (cachedPost != null && cachedUrl != null && url.equals(cachedUrl)) {
            post = cachedPost;
        } else {
            post = new HttpPost(url);
            post.addHeader("Content-Type", "application/octet-stream");
            cachedPost = post;
            cachedUrl = url;
        }
        return executePost(post);
    }

    /**
     * @param post HttpPost
     * @return String
     */
    private static String executePost(HttpPost post) {
        // Sends a zero-length body through an entity of length 0.
        byte[] data = "".getBytes();
        InputStream inputStream = new ByteArrayInputStream(data, 0, data.length);
        post.setEntity(new InputStreamEntity(inputStream, data.length));
        try {
            HttpResponse response = getClient().execute(post);
            // Any status other than 200 falls through to return ""; an IOException is printed and
            // other exceptions are dropped, and both also return "".
            if (response.getStatusLine().getStatusCode() == 200)
            {
                StringBuilder sb = new StringBuilder();
                InputStreamReader isr = new InputStreamReader(response
                        .getEntity().getContent());
                BufferedReader reader = new BufferedReader(isr);
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
                // Lines are joined with no separators and the result is not trimmed.
                return sb.toString();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * @param url url
     * @return response
     */
    public static String getText(String url)
            throws Exception {
        // Fixed 5000 ms timeouts, default charset, no user-agent and no save file.
        return fetchText(url, 5000, null, null, false);
    }

    /**
     * http get
     *
     * @param url url
     * @return response
     */
    public static String getTextWithTimeout(String url, int timeout)
            throws Exception {
        return fetchText(url, timeout, null, null, false);
    }

    /**
     * http get
     *
     * @param url     url
     * @param charset charset
     * @return response
     */
    public static String getTextWithCharset(String url, int timeout,
                                            String charset) throws Exception {
        return fetchText(url, timeout, null, charset, false);
    }

    /**
     * http get
     *
     * @param url           url
     * @param saveFilePath  file path
     * @param timeOutMillis time out
     * @return response
     * @throws Exception Exception
     */
    public static String downloadText(String url, String saveFilePath,
                                      int timeOutMillis) throws Exception {
        return fetchText(url, timeOutMillis, saveFilePath, null, false);
    }

    /**
     * No status check is made. For error statuses getInputStream throws IOException, which reaches
     * the caller. Reading in char chunks keeps line breaks, unlike the readLine loops. Only the
     * return value is trimmed; the saved file holds the untrimmed text in the platform default
     * encoding.
     */
    private static String fetchText(String url, int timeout, String saveFilePath, String charset, boolean useUA) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (useUA) {
            conn.setRequestProperty("User-agent", AppConstants.sessionValue);
        }
        conn.connect();

        InputStreamReader isr = TextUtils.isEmpty(charset)
                ? new InputStreamReader(conn.getInputStream())
                : new InputStreamReader(conn.getInputStream(), charset);
        FileOutputStream fos = null;
        if (!TextUtils.isEmpty(saveFilePath)) {
            File saveFile = new File(saveFilePath);
            File parent = saveFile.getParentFile();
            // A path with no parent part gives null here, and the resulting exception reaches the
            // caller.
            if(!parent.exists()){
                boolean res = parent.mkdirs();
                //如果创建文件夹失败，就不要创建文件了
                if(res) {
                    // true = 创建成功，false = 创建失败
                    fos = new FileOutputStream(saveFilePath);
                }
            } else {//存在文件夹
                fos = new FileOutputStream(saveFilePath);
            }

        }
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        int n;
        while ((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        String receivedData = sb.toString();
        if (fos != null) {
            fos.write(receivedData.getBytes());
            fos.flush();
            fos.close();
        }
        reader.close();
        isr.close();
        return receivedData.trim();
    }

    /**
     * http get
     *
     * @param url           url
     * @param timeOutMillis time out
     * @param maxBuffSize   buff max
     * @return byte[]
     * @throws Exception Exception
     */
    public static byte[] downloadBytes(String url, int timeOutMillis,
                                       int maxBuffSize) throws Exception {
        // maxBuffSize sets only the chunk size, not a cap on the total: with 4096 and a
        // 10,000-byte body, reads of up to 4096 bytes fill a 10,000-byte result. It must be
        // positive, because a zero-length buffer makes read return 0 on every pass and the loop
        // never sees -1.
        byte[] buff = new byte[maxBuffSize];
        HttpURLConnection con = (HttpURLConnection) new URL(url)
                .openConnection();
        con.setConnectTimeout(timeOutMillis);
        con.setReadTimeout(timeOutMillis);
        con.connect();
        InputStream instream = con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        while (true) {
            int index = instream.read(buff);
            if (-1 == index) {
                break;
            } else {
                out.write(buff, 0, index);
            }
        }
        byte[] bs = out.toByteArray();
        con.disconnect();
        out.close();
        instream.close();
        return bs;
    }

    /**
     * @param url url
     * @param targetFile  file
     * @param timeOutMillis time Out
     * @return boolean
     * @throws Exception Exception
     */
    public static boolean downloadFile(String url, String targetFile,
                                       int timeOutMillis) throws Exception {
        // Only a 200 streams the body to disk, overwriting any existing file; other codes return
        // false without creating the file. The mkdirs result is not checked, so a failed mkdirs
        // surfaces as FileNotFoundException from the FileOutputStream.
        URL url_ = new URL(url);
        HttpURLConnection con = (HttpURLConnection) url_.openConnection();
        con.setConnectTimeout(timeOutMillis);
        con.setReadTimeout(timeOutMillis);
        con.connect();
        if (con.getResponseCode() == 200) {
            BufferedInputStream in = new BufferedInputStream(con
                    .getInputStream());

            File saveFile = new File(targetFile);
            File parent = saveFile.getParentFile();
            if(!parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(targetFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);

            }
            out.close();
            in.close();

            return true;
        } else {
            return false;
        }
    }


    // ─────────────────── Post ──────────────────

    /**
     * @param url          url
     * @param timeOutMills time Out
     * @param sendBuff     send buff
     * @return String
     */
    public static String postBytes(String url, int timeOutMills, byte[] sendBuff) {

        InputStream in = new ByteArrayInputStream(sendBuff, 0, sendBuff.length);
        HttpPost post = new HttpPost(url);
        post.addHeader("Content-Type", "application/octet-stream");
        post.setEntity(new InputStreamEntity(in, sendBuff.length));
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeOutMills);
        HttpConnectionParams.setSoTimeout(params, timeOutMills);
        DefaultHttpClient client = new DefaultHttpClient(params);
        try {
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStreamReader isr = new InputStreamReader(response
                        .getEntity().getContent());
                BufferedReader reader = new BufferedReader(isr);
                String res = "";
                String line = reader.readLine();
                while (line != null) {
                    res += line;
                    line = reader.readLine();
                }
                return res;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * @param url          url
     * @param timeOutMills timeout
     * @return String
     */
    public static String postJson(String url,
                                  int timeOutMills) {
        // Sends a zero-length body that still carries the JSON content type.
        return postJsonBody(url, timeOutMills, "");
    }

    /**
     * post
     *
     * @param url         url
     * @param timeoutMills timeout
     * @param jsonBody    content
     */
    public static String postJsonBody(String url,
                                      int timeoutMills,
                                      String jsonBody) {
        // The body is encoded with the platform default charset. A new client is built per call; a
        // non-200 status or an IOException returns "".
        byte[] sendBuff = jsonBody.getBytes();

        InputStream in = new ByteArrayInputStream(sendBuff, 0, sendBuff.length);
        HttpPost post = new HttpPost(url);
        post.addHeader("Content-Type", "application/json");
        post.setEntity(new InputStreamEntity(in, sendBuff.length));
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMills);
        HttpConnectionParams.setSoTimeout(params, timeoutMills);
        DefaultHttpClient client = new DefaultHttpClient(params);
        try {
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder sb = new StringBuilder();
                InputStreamReader isr = new InputStreamReader(response
                        .getEntity().getContent());
                BufferedReader reader = new BufferedReader(isr);
                String lineString = reader.readLine();
                while (lineString != null) {
                    sb.append(lineString);
                    lineString = reader.readLine();
                }
                return sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * cache
     *
     * @param context  context
     * @param filePath save path
     * @param response respnose
     * @param md5      md5
     */
    private static void saveResponse(Context context, String filePath,
                                     HttpResponse response, String md5) throws Exception {
        // Streams the entity into filePath, overwriting it, then stores md5 under the key filePath
        // in the default SharedPreferences. The preference is written only after the file copy
        // finishes, so an exception during the copy leaves any earlier md5 entry unchanged;
        // apply() commits asynchronously.
        BufferedInputStream in = new BufferedInputStream(response
                .getEntity().getContent());

        File saveFile = new File(filePath);
        File parent = saveFile.getParentFile();
        if(!parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(filePath, false);
        byte[] buffer = new byte[1024];
        int y = 0;
        while ((y = in.read(buffer)) != -1) {
            out.write(buffer, 0, y);
        }

        out.close();
        in.close();

        SharedPreferences settingManager = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = settingManager.edit();
        editor.putString(filePath, md5);
        editor.apply();
    }

    /**
     * tht post
     *
     * @param url url
     * @return String
     */
    public static String postForm(String url) throws Exception {
        // No body, no headers, 10000 ms timeouts.
        return postFormData(url, 10000, null, null);
    }

    /*
    * POST 请求
    * @Out String 返回的数据，状态码不是 200 时返回 null
    * */
    public static String postFormData(String p_urlStr,
                                      int timeout,
                                      String postData,
                                      HashMap<String, String> headers) throws Exception {
        // 设置url
        URL url = new URL(p_urlStr);

        // 打开连接
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        // 设置请求方式为post
        httpConn.setRequestMethod("POST");
        // 设置超时时间
        httpConn.setConnectTimeout(timeout);
        httpConn.setReadTimeout(timeout);

        // 允许写
        httpConn.setDoOutput(true);


        // setRequestProperty replaces, so one value per header name is sent.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpConn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // The body is written only when postData is non-empty, in the platform default charset.
        if (!TextUtils.isEmpty(postData)) {
            // post 的参数以流的形式写入
            OutputStream os = httpConn.getOutputStream();
            os.write(postData.getBytes());
            os.flush();
            os.close();

        }


        // 数据返回的状态是200（请求资源成功）
        if (httpConn.getResponseCode() == 200) {
            // 建立一个一个读取流
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            // 创建一个字符串builder接收返回的数据
            StringBuilder responseBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                responseBuilder.append(line);
            }
            // 关闭流
            reader.close();
            // Lines are joined with no separators and untrimmed; connection and I/O errors reach
            // the caller rather than giving null.
            return responseBuilder.toString();
        }
        return null;
    }

}
