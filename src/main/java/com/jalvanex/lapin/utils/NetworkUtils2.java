/*
 * Static helpers for HTTP access and time formatting. GET requests run over HttpURLConnection,
 * either synchronously (fetchUrlWithCache and its wrappers) or on an AsyncTask
 * (fetchJsonWithCache), which may answer from a JsonDataCache supplied by its callback. JSON POSTs
 * use the Apache DefaultHttpClient, again either synchronously or on an AsyncTask. Failures carry
 * an error type taken from the JsonCallback constants plus the HTTP status, either thrown in an
 * HttpException or passed to onFailure on the main thread. uploadImage sends one file as multipart
 * form data on an executor thread and posts the parsed reply back through MainThreadHelper. Other
 * helpers store and read per-module update times in the default SharedPreferences, build MD5
 * request signatures, and render post times relative to today.
 */
package com.jalvanex.lapin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.callback.RequestCallback;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.UploadImgRes;
import com.jalvanex.lapin.helper.MallConfigLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class NetworkUtils2 {

    /**
     * Modes for formatRelativeTimeMode: MODE_SPECIAL yields a full "year-MM-dd HH:mm" stamp, and
     * any other value, including MODE_DEFAULT, picks the today, yesterday or month-and-day form.
     */
    public static final int MODE_DEFAULT = 0, MODE_SPECIAL = 1;

    /**
     * Reads the time that setLastUpdateDate stored under "LastUpdatDate-" + moduleName. A missing
     * or empty value, or one that fails to parse, yields new Date(1), one millisecond after the
     * epoch, so any real date compares as newer than it.
     */
    public static Date getLastUpdateDate(Context context, String moduleName) {
        Date date;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // This key must be spelled exactly as in setLastUpdateDate; changing one without the other
        // makes every stored time unreadable.
        String dateString = sharedPreferences.getString("LastUpdatDate-" + moduleName, "");
        try {
            if (!TextUtils.isEmpty(dateString)) {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateString);
            } else {
                date = new Date(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(1);
        }
        return date;
    }

    /**
     * Stores the current time, formatted "yyyy-MM-dd HH:mm:ss", under the same per-module key that
     * getLastUpdateDate reads. commit() writes synchronously, so the value is persisted by the
     * time the method returns.
     */
    public static void setLastUpdateDate(Context context, String moduleName) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dateString = dateFormat.format(new Date());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString("LastUpdatDate-" + moduleName, dateString);
        editor.commit();
    }

    /**
     * Signature for a request time: the MD5 of the decimal time followed by the salt string,
     * lower-cased, so any given time always produces the same sign.
     */
    public static String buildSign(long time) {
        return CommonUtils.md5(time + "SIGN_SALT_PLACEHOLDER").toLowerCase();
    }
    /**
     * Sorts the three pieces (time, salt, user code) as strings before joining and hashing, so the
     * order comes from String.compareTo and not from argument order. For example, time "1700"
     * sorts before user code "25" because '1' < '2', even though 1700 > 25.
     */
    public static String buildSortedSign(long time, int userCode) {
        String salt = "SIGN_SALT_PLACEHOLDER";String[] array = {time + "", salt, userCode + ""};
        Arrays.sort(array);
        return CommonUtils.md5(array[0] + array[1] + array[2]).toLowerCase();
    }

    /**
     * Checked exception that carries a JsonCallback error constant and the HTTP status. The status
     * stays -1 when the failure happened before a response code was read.
     */
    public static class HttpException extends Exception {

        int errorType, statusCode;

        public HttpException(int errorType, int statusCode) {
            this.errorType = errorType;
            this.statusCode = statusCode;
        }

        public int getErrorType() {
            return errorType;
        }

        public int getStatusCode() {
            return statusCode;
        }

    }

    /**
     * Hook for fetchUrlWithCache. isExpired receives the connection's Last-Modified value, which
     * is 0 when the header is absent. getCachedContent supplies the result when the cache has not
     * expired, and saveContent receives each result fetched from the network.
     */
    public interface CacheStrategy {
        boolean isExpired(long lastModified);
        String getCachedContent();
        void saveContent(String content);
    }

    /**
     * Synchronous GET with a 5000 ms read timeout and no cache. It blocks on the network, so call
     * it off the main thread.
     */
    public static String fetchUrl(Context context, String url) throws HttpException {
        return fetchUrlWithCache(context, url, 5000, null);
    }

    public static String fetchUrlWithTimeout(Context context, String url, int timeout) throws HttpException {
        return fetchUrlWithCache(context, url, timeout, null);
    }

    /**
     * Synchronous GET. It returns the UTF-8 body for status 200 and null for any other status, and
     * throws an HttpException with ERROR_TIMEOUT or ERROR_IO on connection failures. When a
     * CacheStrategy is given, it is asked first and is handed the result afterwards, including a
     * null from a non-200 reply.
     */
    public static String fetchUrlWithCache(Context context, String url, int readTimeout, CacheStrategy cacheStrategy) throws HttpException {
        URL url2;
        HttpURLConnection urlConnection = null;
        // statusCode starts at -1, so an exception thrown before getResponseCode reports -1.
        int r = 0, statusCode = -1;
        String result;
        try {
            url2 = new URL(url);
            urlConnection = (HttpURLConnection) url2.openConnection();
            // The connect timeout is fixed here; only the read timeout comes from the caller.
            urlConnection.setConnectTimeout(6000); //set timeout to 6 seconds
            urlConnection.setReadTimeout(readTimeout);

            // Reading Last-Modified makes the connection fetch the response headers, so checking
            // the cache already costs one round trip. A cache hit returns before the body is read.
            if(cacheStrategy != null && !cacheStrategy.isExpired(urlConnection.getLastModified())) {
                //缓存策略未过期时，直接读取缓存内容
                return cacheStrategy.getCachedContent();
            }
            urlConnection.connect();
            statusCode = urlConnection.getResponseCode();
            TestModeManager.logError("Request", "Request Url: " + url + ", code:" + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                // Collects the whole body through an 8-byte buffer into a ByteArrayOutputStream
                // and decodes it once as UTF-8, so multi-byte characters are never split across
                // reads.
                byte b[] = new byte[8];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while (-1 != (r = is.read(b))) {
                    baos.write(b, 0, r);
                }
                b = baos.toByteArray();
                is.close();
                baos.close();
                result = new String(b, "UTF-8");
            } else {
                result = null;
            }
            urlConnection.disconnect();
        } catch (SocketTimeoutException e) {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
            throw new HttpException(JsonCallback.ERROR_TIMEOUT, statusCode);
        } catch (IOException e) {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
            throw new HttpException(JsonCallback.ERROR_IO, statusCode);
        } //Socket timeout 也继承IOException，故这里必须先捕获Socket timeout，否则落入IOException分支
        // Reached only when no exception was thrown. On a non-200 reply saveContent receives null.
        if(cacheStrategy != null) {
            cacheStrategy.saveContent(result);
        }
        return result;
    }

    /**
     * POST with an empty body and 10000 ms timeouts, through postJsonFull.
     */
    public static String postJson(String url) throws HttpException {
        return postJsonBody(url, "");
    }

    public static String postJsonBody(String url, String json) throws HttpException {
        return postJsonFull(url, json, 10000);
    }

    public static String postJsonWithTimeout(String url, int timeout) throws HttpException {
        return postJsonFull(url, "", timeout);
    }

    /**
     * Synchronous JSON POST with the Apache client; the timeout applies both to connecting and to
     * socket reads. Only a 200 reply with a non-empty body is returned. Otherwise it throws an
     * HttpException with ERROR_EMPTY, ERROR_HTTP_STATUS, ERROR_TIMEOUT, or ERROR_IO for any other
     * exception.
     */
    public static String postJsonFull(String url, String json, int timeout) throws HttpException {
        // getBytes uses the platform default charset, which is UTF-8 on Android. The entity length
        // is the byte count, not the character count, so non-ASCII JSON is sized correctly.
        byte[] data = json.getBytes();
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(data, 0, data.length);
        HttpPost post = new HttpPost(url);
        post.addHeader("Content-Type", "application/json");
        post.setEntity(new InputStreamEntity(inputStream, data.length));

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        int statusCode = -1;
        try {
            HttpResponse response = client.execute(post);
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                StringBuilder strBuilder = new StringBuilder();

                // readLine drops line terminators, so a multi-line body is joined without
                // newlines. JSON is unaffected, because raw newlines in JSON only ever act as
                // whitespace.
                InputStreamReader reader = new InputStreamReader(response.getEntity().getContent());
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line = bufferedReader.readLine();
                while (line != null) {
                    strBuilder.append(line);
                    line = bufferedReader.readLine();
                }
                if(TextUtils.isEmpty(strBuilder.toString())) {
                    throw new HttpException(JsonCallback.ERROR_EMPTY, statusCode);
                } else {
                    return strBuilder.toString();
                }
            } else {
                throw new HttpException(JsonCallback.ERROR_HTTP_STATUS, statusCode);
            }
        } catch (HttpException e) {
            // Rethrows the HttpExceptions built above unchanged, so the generic catch below cannot
            // turn them into ERROR_IO.
            throw e;
        } catch (SocketTimeoutException e) {
            throw new HttpException(JsonCallback.ERROR_TIMEOUT, statusCode);
        } catch (IOException e) {
            throw new HttpException(JsonCallback.ERROR_IO, statusCode);
        } catch (Exception e){
            // Any other exception also maps to ERROR_IO, for example the IllegalArgumentException
            // that HttpPost throws for a malformed URL.
            throw new HttpException(JsonCallback.ERROR_IO, statusCode);
        }
    }

    /**
     * Asynchronous GET that may answer from the callback's cache. onStart runs on the main thread
     * before the request, and onSuccess or onFailure runs on the main thread afterwards. The cache
     * is used only when it has a positive date and non-empty JSON, the server reports a positive
     * Last-Modified, and the cached date is at or after that value.
     */
    public static void fetchJsonWithCache(@NonNull final String url, final JsonCallback callback) {
        new AsyncTask<Void, Void, String>(){
            // These fields are written in the background and read in onPostExecute; AsyncTask
            // makes the background writes visible to onPostExecute.
            JsonDataCache cachedData;
            // type defaults to ERROR_IO, so a null result with no more specific cause is reported
            // as an I/O failure. statusCode stays -1 until a response code is read.
            int type = JsonCallback.ERROR_IO, statusCode = -1, 
                    dataSource = JsonCallback.SOURCE_CACHE;//默认为SOURCE_CACHE，若缓存为空时需手动改为SOURCE_NETWORK
            long lastModified = 0;
            @Override
            protected void onPreExecute() {
                if(callback != null) {
                    callback.onStart();
                }
                // In test mode, shows the requested URL in a long toast. This needs the main
                // thread, which is why it happens in onPreExecute.
                if(TestModeManager.checkTestModeHash(LapinApplication.appContext)) {
                    Toast.makeText(LapinApplication.appContext, "Url: " + url, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPostExecute(String json) {
                // An empty or null result always means failure. A cache hit always has non-empty
                // JSON, so it always reaches onSuccess.
                if(!TextUtils.isEmpty(json)) {
                    if(callback != null) {
                        callback.onSuccess(dataSource, json, lastModified);
                    }
                } else {
                    if(callback != null) {
                        callback.onFailure(type, statusCode);
                    }
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                return fetchInBackground(params);
            }

            protected String fetchInBackground(Void... params) {
                URL url2;
                HttpURLConnection urlConnection = null;
                int readTimeout = 5000, r = 0;
                String result = null;
                try {
                    url2 = new URL(url);
                    urlConnection = (HttpURLConnection) url2.openConnection();
                    urlConnection.setConnectTimeout(readTimeout); //set timeout to 5 seconds
                    urlConnection.setReadTimeout(readTimeout);

                    // Reading this header fetches the response headers, so even a cache hit makes
                    // a round trip. A failure here is handled by the catches below.
                    lastModified = urlConnection.getLastModified();

                    //缓存策略未过期时，直接读取缓存内容
                    if(callback != null) {
                        // getCache runs on the background thread, not the main thread.
                        cachedData = callback.getCache();
                    }

                    // Example: a cached date of 5000 with Last-Modified 4000 uses the cache, while
                    // Last-Modified 6000 goes to the network. A server that sends no Last-Modified
                    // (0) always forces a network fetch.
                    if(cachedData != null && cachedData.getDate() > 0 && !TextUtils.isEmpty(cachedData.getJson())
                            && lastModified > 0 && cachedData.getDate() >= lastModified) {
                        dataSource = JsonCallback.SOURCE_CACHE;
                        result = cachedData.getJson();
                    } else {
                        urlConnection.connect();
                        statusCode = urlConnection.getResponseCode();
                        TestModeManager.logError("Request", "Request Url: " + url + ", code: " + statusCode);
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            InputStream is = urlConnection.getInputStream();
                            byte b[] = new byte[8];
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            while (-1 != (r = is.read(b))) {
                                baos.write(b, 0, r);
                            }
                            b = baos.toByteArray();
                            is.close();
                            baos.close();
                            result = new String(b, "UTF-8");
                            // A 200 reply with an empty body becomes ERROR_EMPTY. dataSource stays
                            // SOURCE_CACHE, but onPostExecute reports failure anyway.
                            if(!TextUtils.isEmpty(result)) {
                                dataSource = JsonCallback.SOURCE_NETWORK;
                            } else {
                                type = JsonCallback.ERROR_EMPTY;
                            }
                        } else {
                            // statusCode keeps the server's code, so onFailure can report it
                            // alongside ERROR_HTTP_STATUS.
                            type = JsonCallback.ERROR_HTTP_STATUS;
                        }
                        urlConnection.disconnect();
                    }
                } catch (SocketTimeoutException e) {
                    type = JsonCallback.ERROR_TIMEOUT;
                    if(urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    type = JsonCallback.ERROR_IO;
                    if(urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } //Socket timeout 也继承IOException，故这里必须先捕获Socket timeout，否则落入IOException分支
                catch (Exception e) {
                    // Catches any remaining exception, such as one thrown from the callback's
                    // getCache. The task still finishes and reports ERROR_IO.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    type = JsonCallback.ERROR_IO;
                }
                return result;
            }
        }.execute();
    }

    /**
     * Asynchronous POST with a 10000 ms timeout, through postJsonAsyncTimeout.
     */
    public static void postJsonAsync(@NonNull String url, String json, RequestCallback callback) {
        postJsonAsyncTimeout(url, json, 10000, callback);
    }

    /**
     * Runs the same request as postJsonFull on an AsyncTask. onStart is called on the main thread
     * first, then onSuccess with the body or onFailure with type and statusCode. Errors are
     * recorded in fields instead of thrown.
     */
    @SuppressLint("StaticFieldLeak")
    public static void postJsonAsyncTimeout(@NonNull final String url,
                                     final String json,
                                     final int timeout,
                                     final RequestCallback callback) {
        new AsyncTask<Void, Void, String>(){
            // Defaults: a failure without a more specific cause reports ERROR_IO, and the status
            // stays -1 if no response arrived.
            int type = JsonCallback.ERROR_IO, statusCode = -1;

            @Override
            protected void onPreExecute() {
                if(callback != null) {
                    callback.onStart();
                }
            }

            @Override
            protected void onPostExecute(String response) {
                if(!TextUtils.isEmpty(response)) {
                    if(callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    if(callback != null) {
                        callback.onFailure(type, statusCode);
                    }
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                return fetchInBackground(params);
            }

            protected String fetchInBackground(Void... params) {
                // json must not be null, because this conversion happens before the try block.
                byte[] data = json.getBytes();
                final ByteArrayInputStream inputStream = new ByteArrayInputStream(data, 0, data.length);
                HttpPost post = new HttpPost(url);
                post.addHeader("Content-Type", "application/json");
                post.setEntity(new InputStreamEntity(inputStream, data.length));

                BasicHttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                HttpConnectionParams.setSoTimeout(httpParams, timeout);
                DefaultHttpClient client = new DefaultHttpClient(httpParams);
                try {
                    HttpResponse response = client.execute(post);
                    statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        StringBuilder strBuilder = new StringBuilder();

                        InputStreamReader reader = new InputStreamReader(response.getEntity().getContent());
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        String line = bufferedReader.readLine();
                        while (line != null) {
                            strBuilder.append(line);
                            line = bufferedReader.readLine();
                        }
                        // An empty body sets ERROR_EMPTY and falls through to the final return
                        // null.
                        if(TextUtils.isEmpty(strBuilder.toString())) {
                            type = JsonCallback.ERROR_EMPTY;
                        } else {
                            return strBuilder.toString();
                        }
                    } else {
                        type = JsonCallback.ERROR_HTTP_STATUS;
                    }
                } catch (SocketTimeoutException e) {
                    type = JsonCallback.ERROR_TIMEOUT;
                } catch (IOException e) {
                    type = JsonCallback.ERROR_IO;
                } catch (Exception e){
                    type = JsonCallback.ERROR_IO;
                }
                // Every failure path ends here, and the null result sends onPostExecute to
                // onFailure.
                return null;
            }
        }.execute();

    }

    /**
     * Callback contract for fetchJsonWithCache. Its error constants are also used as error types
     * by the other request methods in this class.
     */
    public interface JsonCallback {
        int ERROR_HTTP_STATUS = 0,
        ERROR_TIMEOUT = 1,
        ERROR_IO = 2,
        ERROR_EMPTY = 3,
        ERROR_OTHER = 4;
        /**
         * The dataSource value passed to onSuccess: SOURCE_CACHE when the callback's cache
         * answered, SOURCE_NETWORK when the body came from the server.
         */
        int SOURCE_CACHE = 1, SOURCE_NETWORK = 2;
        void onStart();
        void onFailure(int type, int statusCode);
        void onSuccess(int dataSource, String json, long lastModified);
        /**
         * Called on the background thread; returning null forces a network fetch.
         */
        JsonDataCache getCache();
    }

    /**
     * Formats with MODE_DEFAULT: today, yesterday, or month and day.
     */
    public static String formatRelativeTime(String date){
        return formatRelativeTimeMode(date, MODE_DEFAULT);
    }

    /**
     * Parses a "yyyy-MM-dd'T'HH:mm:ss" string in the default time zone and formats it according to
     * mode. Any parse failure, including null input, is swallowed and the result is an empty
     * string.
     */
    @SuppressWarnings("SameParameterValue")
    public static String formatRelativeTimeMode(String time, int mode){
        String postTime = "";
        try {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            int systemCurrentYaer = c.get(Calendar.YEAR);
            int systemCurrentMonth = c.get(Calendar.MONTH)+1;
            int systemCurrentDay = c.get(Calendar.DAY_OF_MONTH);

            // Setting the day to day - 1 relies on the lenient Calendar to roll back across month
            // and year boundaries. For example, the 1st of March becomes the last day of February,
            // and the 1st of January becomes the 31st of December of the previous year.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
            int systemYesterdayYear = c.get(Calendar.YEAR);
            int systemYesterdayMonth = c.get(Calendar.MONTH)+1;
            int systemYesterdayDay = c.get(Calendar.DAY_OF_MONTH);
            c.setTime(formater.parse(time));
            int postYear = c.get(Calendar.YEAR);
            int postMonth = c.get(Calendar.MONTH)+1;
            int postDay = c.get(Calendar.DAY_OF_MONTH);
            int postHour = c.get(Calendar.HOUR_OF_DAY);
            int postMinute = c.get(Calendar.MINUTE);
            if(mode == MODE_SPECIAL){
                // Each field below 10 is zero-padded. For example, month 7, day 3 at 9:05 gives
                // "<year>-07-03 09:05".
                postTime = postYear + "-" + (postMonth < 10 ? "0" + postMonth : postMonth) + "-" + (postDay < 10 ? "0" + postDay : postDay) + " "
                        + (postHour < 10 ? "0" + postHour : postHour) + ":" + (postMinute < 10 ? "0" + postMinute : postMinute);
            } else {
                // Same calendar day as now gives "HH:mm", such as "09:05". Yesterday gives the
                // same time prefixed with "昨日". Anything else gives month and day, such as
                // "07月03日", with no year.
                if (postYear == systemCurrentYaer && postMonth == systemCurrentMonth && postDay == systemCurrentDay) {
                    postTime = (postHour < 10 ? "0" + postHour : postHour) + ":" + (postMinute < 10 ? "0" + postMinute : postMinute);
                } else if (postYear == systemYesterdayYear && postMonth == systemYesterdayMonth && postDay == systemYesterdayDay) {
                    postTime = "昨日" + (postHour < 10 ? "0" + postHour : postHour) + ":" + (postMinute < 10 ? "0" + postMinute : postMinute);
                } else {
                    postTime = (postMonth < 10 ? "0" + postMonth : postMonth) + "月" + (postDay < 10 ? "0" + postDay : postDay) + "日";
                }
            }
        } catch (Exception ignored) {}
        return postTime;
    }


    /**
     * Uploads one image file as multipart/form-data on the ExecutorUtils pool to the upload URL
     * from the mall config, then parses the reply as MallApiItemMsg<UploadImgRes>. The callback
     * runs on the main thread: onSuccess with the content when isSuccess is true, otherwise
     * onFailure with the server message. If an exception occurs, onFailure gets a fixed failure
     * text instead.
     */
    public static void uploadImage(final String filePath, final ResultCallback<UploadImgRes, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String apiurlString = MallConfigLoader.getInstance().getApi().getUploadpicture();
                // The query string carries useType=1 plus the user hash, app version, channel and
                // platform parameters added by the Api builder.
                String api = new Api(apiurlString).addParam("useType", 1).addUserhash().addAppVer().addChannel().addPlatform().toString();
                String err_msg = "";
                String PREFIX = "--", LINE_END = "\r\n";
                String CONTENT_TYPE = "multipart/form-data"; // 内容类型
                String BOUNDARY = "---------------------------123821742118716"; // 边界标识
                HttpURLConnection conn = null;

                try {
                    Map<String, String> textParams = null;
                    Map<String, String> fileparams = new HashMap<>();
                    // "upfile" is the form field name under which the file part is sent.
                    fileparams.put("upfile", filePath);

                    URL url = new URL(api);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(30 * 1000);
                    // setDoOutput(true) is needed before getOutputStream can be used to send the
                    // request body.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
                    // The server splits the body on the boundary declared here. Delimiter lines in
                    // the body are "--" followed by the boundary, and the closing line adds a
                    // trailing "--".
                    conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);

                    // Bytes written to this stream form the request body; the reply is not read
                    // until getInputStream below.
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    StringBuilder sb; // 参数
                    if (textParams != null) {
                        sb = new StringBuilder();
                        for (Map.Entry<String, String> entry : textParams.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (value != null) {
                                sb.append(LINE_END).append(PREFIX).append(BOUNDARY).append(LINE_END);
                                sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END).append(LINE_END);
                                sb.append(value);
                            }
                        }
                        dos.write(sb.toString().getBytes());
                    }

                    if (fileparams != null) {
                        String value;
                        File file;
                        for (Map.Entry<String, String> entry : fileparams.entrySet()) {
                            String key = entry.getKey();
                            value = entry.getValue();
                            if (value == null)
                                continue;
                            file = new File(value);
                            sb = new StringBuilder();
                            // Each file part starts with CRLF and a delimiter line, then a
                            // Content-Disposition header naming the field and the file name, a
                            // Content-Type header and a blank line. The raw file bytes follow.
                            sb.append("\r\n").append("-----------------------------123821742118716").append("\r\n");
                            sb.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"").append(file.getName()).append("\"; hash=\"\"\r\n");
                            sb.append("Content-Type:application/json\r\n\r\n");
                            dos.write(sb.toString().getBytes());

                            // Copies the file in 1024-byte chunks, so the whole image is never
                            // held in memory. A missing file throws FileNotFoundException, which
                            // ends in the generic failure callback.
                            DataInputStream in = new DataInputStream(new FileInputStream(file));
                            byte[] bytes = new byte[1024];
                            int len;
                            while ((len = in.read(bytes)) != -1) {
                                dos.write(bytes, 0, len);
                            }
                            in.close();
                        }
                    }

                    sb = new StringBuilder();
                    // The closing delimiter (CRLF, "--", boundary, "--", CRLF) ends the multipart
                    // body.
                    sb.append(LINE_END).append(PREFIX).append(BOUNDARY).append(PREFIX).append(LINE_END);
                    dos.write(sb.toString().getBytes());

                    dos.flush();
                    dos.close();

                    StringBuilder result = new StringBuilder();
                    // For status 400 and above, HttpURLConnection throws an IOException here,
                    // which is reported through the catch block as the generic failure.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    String response = result.toString();
                    Gson gson = new Gson();
                    Type type = new TypeToken<MallApiItemMsg<UploadImgRes>>() {}.getType();
                    // Gson returns null for an empty reply. success then stays false and err_msg
                    // stays "", so onFailure receives an empty message.
                    final MallApiItemMsg<UploadImgRes> fromJson = gson.fromJson(response, type);
                    boolean success = false;
                    UploadImgRes imgRes = null;
                    if (fromJson!=null) {
                        success = fromJson.isSuccess();
                        if(success) {
                            imgRes = fromJson.getContent();
                        }else{
                            err_msg = fromJson.getMsg();
                        }
                    }
                    reader.close();

                    // Copies the results into final locals so the anonymous Runnable below can
                    // capture them.
                    final boolean finalSuccess = success;
                    final UploadImgRes finalImgRes = imgRes;
                    final String finalErr_msg = err_msg;
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (finalSuccess) {
                                    callback.onSuccess(finalImgRes);
                                } else {
                                    callback.onFailure(finalErr_msg);
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any exception, including a Gson syntax error or a file error, reports the
                    // fixed failure text on the main thread.
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure("上传失败");
                            }
                        }
                    });
                } finally {
                    // Runs on both the success and the failure paths, releasing the connection
                    // once the callback has been posted.
                    if (conn != null)
                        conn.disconnect();
                }
            }
        });
    }

}
