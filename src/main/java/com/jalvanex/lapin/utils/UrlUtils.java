package com.jalvanex.lapin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvanex.lapin.helper.CloudConfigManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UrlUtils {
    public static boolean isHostAddress(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        String hostAddress = url.trim();
        if (TextUtils.isEmpty(hostAddress))
            return false;
        if (hostAddress.startsWith("http://") || hostAddress.startsWith("https://")) {
            int index = hostAddress.indexOf("//");
            hostAddress = hostAddress.substring(index + 2);
        }
        if (hostAddress.contains("/")) {
            hostAddress = hostAddress.substring(0, hostAddress.indexOf("/"));
        }
        // A colon must split the text into exactly a host and an integer port; anything else, such
        // as two colons, returns false before the patterns run.
        if (hostAddress.contains(":")) {
            String[] temp = hostAddress.split(":");
            if (temp.length == 2 && CommonUtils.isInteger(temp[1])) {
                hostAddress = temp[0];
            } else {
                return false;
            }
        }
        try {
            // 校验IPv4地址或IPv6地址
            Pattern IPV4_PATTERN = Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$", Pattern.CASE_INSENSITIVE);
            // The pattern describes the full eight-group form, each group one to four hex digits.
            Pattern IPV6_PATTERN = Pattern.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}", Pattern.CASE_INSENSITIVE);

            return IPV4_PATTERN.matcher(hostAddress).matches() ?
                    true : IPV6_PATTERN.matcher(hostAddress).matches();
        } catch (PatternSyntaxException ex) {
            return false;
        }
    }

    public static String getHost(String url) {
        String result = null;
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        // Without a scheme, Uri.parse treats the text as a path and reports no host, so http is
        // assumed.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (url.contains("?") && !url.startsWith("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        try {
            result = Uri.parse(url).getHost();
            if (result.startsWith("www.")) {
                result = result.substring("www.".length());
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns the text after the host's last dot, so "news.example.com" gives "com"; returns null
     * when the host has no dot or ends with one.
     */
    public static String getTopLevelDomain(String url) {
        /* 获取最顶级的一步域名，如com */
        String topLevelDomain = null;
        String host = getHost(url);
        if (!TextUtils.isEmpty(host) && host.contains(".") && !host.endsWith(".")) {
            topLevelDomain = host.substring(host.lastIndexOf(".") + 1);
        }
        return topLevelDomain;
    }

    /**
     * Keeps only the last two labels of the host: "a.b.example.com" splits into "a.b.example" and
     * "com", the first part is cut to "example", and the result is "example.com". Returns null
     * under the same conditions as getTopLevelDomain.
     */
    public static String getDomain(String url) {
        /* 获取域名主体部分，如example.com */
        String domain = null;
        String host = getHost(url);
        if (!TextUtils.isEmpty(host) && host.contains(".") && !host.endsWith(".")) {
            String topLevelDomain = host.substring(host.lastIndexOf(".") + 1);
            String mainDomain = host.substring(0, host.lastIndexOf("."));
            if (mainDomain.contains(".") && !mainDomain.endsWith(".")) {
                mainDomain = mainDomain.substring(mainDomain.lastIndexOf(".") + 1);
            }
            domain = mainDomain + "." + topLevelDomain;
        }
        return domain;
    }

    /**
     * True for http(s), for the scheme of isLapinScheme, or for any scheme the cloud configuration
     * allows; uri must not be null, because the last check reads its scheme directly.
     */
    public static boolean canHandleUri(Context context, Uri uri) {
        return UrlUtils.isHttpUri(uri)
                || isLapinScheme(uri)
                || CloudConfigManager.getInstance().isSchemeAllowed(uri.getScheme());
    }

    /**
     * These scheme predicates compare in lowercase and return false for a null Uri or a missing
     * scheme.
     */
    public static boolean isLapinScheme(Uri uri) {
        return uri != null
                && !TextUtils.isEmpty(uri.getScheme())
                && "lapin".equals(uri.getScheme().toLowerCase());
    }

    public static boolean isLapinmScheme(Uri uri) {
        return uri != null
                && !TextUtils.isEmpty(uri.getScheme())
                && "lapinm".equals(uri.getScheme().toLowerCase());
    }

    public static boolean isHttpUri(Uri uri) {
        return uri != null
                && !TextUtils.isEmpty(uri.getScheme())
                && ("http".equals(uri.getScheme().toLowerCase()) || "https".equals(uri.getScheme().toLowerCase()));
    }

    public static boolean isIthomeScheme(Uri uri) {
        return uri != null
                && !TextUtils.isEmpty(uri.getScheme())
                && ("ithome".equals(uri.getScheme().toLowerCase()));
    }


    /**
     * Compares the two-label result of getDomain against a fixed list, so any subdomain of a
     * listed domain passes; the scheme tested by isIthomeScheme also passes, whatever the host.
     */
    public static boolean isTrustedDomain(Uri uri) {
        boolean result = false;
        if (uri != null) {
            String domain = UrlUtils.getDomain(uri.toString());
            String scheme = uri.getScheme();
            if (Arrays.asList("technews.example", "parentco.example", "dealsite.example", "forum-one.example", "forum-two.example", "forum-three.example").contains(domain)
                    || "ithome".equalsIgnoreCase(scheme)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns null when the key is absent; Uri's query methods throw for non-hierarchical URIs
     * such as "mailto:" ones.
     */
    public static String getQueryParam(Uri uri, String key) {
        Set<String> names = uri.getQueryParameterNames();
        if (names.contains(key)) {
            return uri.getQueryParameter(key);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when the parameter is missing or CommonUtils.isInteger rejects its value.
     */
    public static int getIntQueryParam(Uri uri, String key) {
        String param = getQueryParam(uri, key);
        if (CommonUtils.isInteger(param)) {
            return Integer.valueOf(uri.getQueryParameter(key));
        } else {
            return -1;
        }
    }

    /**
     * Case-insensitive prefix test after trimming; url must not be null, since trim runs first.
     */
    public static boolean isHttpUrl(String url) {
        url = url.trim().toLowerCase();
        if (url == null || url.length() == 0) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return false;
    }


    /**
     * 局部修改：将主机部分的全角句号“。”替换为“.”
     */
    private static String normalizeUrl(String rawUrl) {
        if (rawUrl == null) {
            return null;
        }
        String intermediate = rawUrl.trim();
        if (intermediate == null) {
            return null;
        }
        String tempResult = "";
        String schema = "";
        if (intermediate.startsWith("http://") || intermediate.startsWith("https://")) {
            schema = intermediate.substring(0, intermediate.indexOf(":")) + "://";
            intermediate = intermediate.substring(intermediate.indexOf("//") + 2);
        }
        String path = "";
        if (intermediate.contains("/")) {
            String temp = intermediate.substring(0, intermediate.indexOf("/"));
            path = "/" + intermediate.substring(intermediate.indexOf("/") + 1);
            intermediate = temp;
        }
        tempResult = intermediate.replace("。", ".");
        return schema + tempResult + path;
    }

    /**
     * Decides whether user text is meant as an address, returning at the first conclusive check;
     * the input is lowercased because the URL patterns accept only lowercase letters.
     */
    public static boolean isLikelyUrl(String rawText) {
        // 首先去除空白字符等
        String url;
        if (TextUtils.isEmpty(rawText))
            return false;
        rawText = rawText.trim();
        if (TextUtils.isEmpty(rawText))
            return false;
        rawText = rawText.toLowerCase();

        // A bare IP host is accepted at once, with or without scheme, port or path.
        if (isHostAddress(rawText)) {
            return true;
        }

        // Once the shape matches, the verdict rests only on the host's last label: "readme.txt"
        // fits the pattern but returns false because "txt" is a listed extension, while
        // "example.com" returns true.
        if (matchesUrlPattern(rawText)) {
            return hasDomainSuffix(getHost(rawText));
        }

        // Retries after turning full-width stops in the host into dots; the recursive call ends at
        // the pattern branch above, because the normalized text already matches, so it cannot
        // loop.
        url = normalizeUrl(rawText);
        if (matchesUrlPattern(url) && isLikelyUrl(url)) {
            return true;
        }

        // Text that fails the pattern, for example because it has non-ASCII letters, can still
        // pass if its host ends in a plausible suffix.
        if (hasDomainSuffix(getHost(rawText))) {
            return true;
        }

        // 校验主机名是否以特定中文后缀结尾
        List<String> keywords = new ArrayList<String>() {
            {
                add("中國");
                add("中国");
                add("网络");
                add("公司");
                add("香港");
                add("台湾");
                add("台灣");
                add("手机");
            }
        };
        // The keyword fallback needs at least one inner dot; text that starts or ends with a dot
        // is rejected.
        if (!rawText.contains(".") || rawText.endsWith(".") || rawText.startsWith(".")) {
            return false;
        }
        // Strips any scheme and path, so only the host's last label is compared with the keyword
        // list.
        String trimmed = rawText;
        if (trimmed.contains("://")) {
            trimmed = trimmed.substring(trimmed.indexOf("://") + "://".length());
        }
        if (trimmed.contains("/")) {
            trimmed = trimmed.substring(0, trimmed.indexOf("/"));
        }
        if (trimmed.contains(".") && keywords.contains(trimmed.substring(trimmed.lastIndexOf(".") + 1))) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when the last dot-separated label looks like a real
     * top-level domain. It returns false when that label is empty of meaning as a domain: a single
     * character, all digits, or a listed file extension.
     */
    private static boolean hasDomainSuffix(String rawText) {
        // Reduces the text to its last label, so "a.b.com" becomes "b.com" and then "com"; null or
        // dotless input returns false.
        if (rawText == null || !rawText.contains(".")) {
            return false;
        }
        while (rawText.contains(".")) {
            rawText = rawText.substring(rawText.indexOf(".") + ".".length());
        }
        // The digit pattern also matches an empty label, so "example." is rejected, as are
        // "host.123" and any one-character label.
        if (rawText == null || rawText.length() == 1 || Pattern.compile("^[-\\+]?[\\d]*$").matcher(rawText).matches()) {
            return false;
        }
        // Labels that are common file extensions point to a file name rather than a domain, so
        // they are rejected.
        List<String> downloadTextExtensions = new ArrayList<String>() {
            {
                add("exe");
                add("rar");
                add("html");
                add("zip");
                add("iso");
                add("pdf");
                add("avi");
                add("xls");
                add("xlsx");
                add("doc");
                add("docx");
                add("txt");
                add("ppt");
                add("pptx");
                add("mkv");
                add("mp4");
                add("jpg");
                add("gif");
                add("rmvb");
                add("png");
            }
        };
        if (downloadTextExtensions.contains(rawText.toLowerCase())) {
            return false;
        }
        return true;
    }

    private static boolean matchesUrlPattern(String s) {
        boolean result = false;
        if (s != null) {
            s = s.trim();
            if (s != null) {
                if (Pattern.compile("^(https?|ftp)://").matcher(s).matches()) {
                    result =
                    // 如果是http或https或ftp
                            Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)[a-z0-9-]+(\\.[a-z0-9-]+)+(:[0-9]+)?([/?].*)?$")
                                    .matcher(s)
                                    .matches();
                } else {
                    // 如果没有给出http或https或ftp的情况，则考虑IP地址的情况
                    result =
                            Pattern.compile("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])([/?].*)?$")
                                    .matcher(s)
                                    .matches()
                                    ? true :
                                    // 上述IP地址未通过边界检查，这里还可以直接检查文本是否包含域名
                                    Pattern.compile("^(((https?|ftp)://)?|(www|ftp)\\.)[a-z0-9-]+(\\.[a-z0-9-]+)+(:[0-9]+)?([/?].*)?$")
                                            .matcher(s)
                                            .matches();
                }
            }
        }
        return result;
    }

    public static int parseLapinProductId(String urlString) {
        int result = -1;
        try {
            Uri uri = Uri.parse(urlString);
            Set<String> paramNames = uri.getQueryParameterNames();
            if (urlString.toLowerCase().startsWith("lapin")
                    && paramNames != null && paramNames.contains("productid")) {
                // 以lapin开头且带有productid参数的URL
                String productIdString = uri.getQueryParameter("productid");
                result = Integer.valueOf(productIdString);
            }
        } catch (Exception e) {
            // 解析失败
        }
        return result;
    }

    /**
     * Works like parseLapinProductId, but for http(s) links whose getDomain result is the single
     * listed deal domain, and it reads the proid parameter.
     */
    public static int parseProid(String urlString) {
        int result = -1;
        try {
            Uri uri = Uri.parse(urlString);
            Set<String> paramNames = uri.getQueryParameterNames();
            if (urlString.toLowerCase().startsWith("http") && "dealsite.example".equals(getDomain(urlString))
                    && paramNames != null && paramNames.contains("proid")) {
                // 带有proid参数的http链接
                String productIdString = uri.getQueryParameter("proid");
                result = Integer.valueOf(productIdString);
            }
        } catch (Exception e) {
            // 解析失败
        }
        return result;
    }


    /**
     * 获取资讯文章ID
     *
     * @param url 文章URL
     * @return ID，失败则返回-1
     */
    public static int getIthomeArticleId(String url) {
        // Accepts only pages under /html on the two listed hosts that end in ".htm". The ID is the
        // text between the last slash and the last dot, so ".../html/a/123.htm" gives 123;
        // non-numeric text leaves -1.
        int id = -1;
        if ((url.contains("www.technews.example/html") ||
                url.contains("wap.technews.example/html"))
                && url.endsWith(".htm")) {
            String idText = url.substring(url.lastIndexOf("/") + "/".length(),
                    url.lastIndexOf("."));
            try {
                if (!TextUtils.isEmpty(idText)
                        && CommonUtils.isInteger(idText)) {
                    id = Integer.parseInt(idText);
                }
            } catch (Exception e) {
            }
        }
        return id;
    }

    /**
     * True when any of the three shop checks below matches.
     */
    public static boolean isShoppingUrl(String url) {
        return UrlUtils.isTaobaoUrl(url)
                || UrlUtils.isJdUrl(url)
                || UrlUtils.isPinduoduoUrl(url);
    }

    /**
     * Each shop check passes on its listed registrable domains, compared in lowercase. Failing
     * that, it passes when the host is the fixed redirect host and the URL text contains the
     * shop's "o=" marker anywhere. getHost runs twice, once only for logging.
     */
    public static boolean isPinduoduoUrl(String artUrl) {
        boolean isShopping = false;
        if (!TextUtils.isEmpty(artUrl)) {
            String domain = UrlUtils.getDomain(artUrl);
            TestModeManager.logError("TAG", "Domain: " + domain);
            if (!TextUtils.isEmpty(domain)) {
                if (TextUtils.equals("yangkeduo.com", domain.toLowerCase())
                        || TextUtils.equals("pinduoduo.com", domain.toLowerCase())) {
                    isShopping = true;
                }
                TestModeManager.logError("TAG", "HostName: " + UrlUtils.getHost(artUrl));
                if (!isShopping && "go.parentco.example".equals(UrlUtils.getHost(artUrl))) {
                    if (artUrl.contains("o=pdd")) {
                        isShopping = true;
                    }
                }
            }
        }
        return isShopping;
    }

    public static boolean isTaobaoUrl(String artUrl) {
        boolean isShopping = false;
        if (!TextUtils.isEmpty(artUrl)) {
            String domain = UrlUtils.getDomain(artUrl);
            TestModeManager.logError("TAG", "Domain: " + domain);
            if (!TextUtils.isEmpty(domain)) {
                if (TextUtils.equals("taobao.com", domain.toLowerCase())
                        || TextUtils.equals("tmall.com", domain.toLowerCase())
                        || TextUtils.equals("tmall.hk", domain.toLowerCase())) {
                    isShopping = true;
                }
                TestModeManager.logError("TAG", "HostName: " + UrlUtils.getHost(artUrl));
                if (!isShopping && "go.parentco.example".equals(UrlUtils.getHost(artUrl))) {
                    if (artUrl.contains("o=taobao")) {
                        isShopping = true;
                    }
                }
            }
        }
        return isShopping;
    }

    public static boolean isJdUrl(String artUrl) {
        boolean isShopping = false;
        if (!TextUtils.isEmpty(artUrl)) {
            String domain = UrlUtils.getDomain(artUrl);
            TestModeManager.logError("TAG", "Domain: " + domain);
            if (!TextUtils.isEmpty(domain)) {
                if (TextUtils.equals("jd.com", domain.toLowerCase())) {
                    isShopping = true;
                }
                TestModeManager.logError("TAG", "HostName: " + UrlUtils.getHost(artUrl));
                if (!isShopping && "go.parentco.example".equals(UrlUtils.getHost(artUrl))) {
                    if (artUrl.contains("o=jd")) {
                        isShopping = true;
                    }
                }
            }
        }
        return isShopping;
    }

    /**
     * Requires the listed package to be installed and an article ID to be parsed from the URL.
     */
    public static boolean canOpenIthomeArticle(Context context, String url) {
        return CommonUtils.isPackageInstalled(context, "com.jalvanex.ithome")
                && UrlUtils.getIthomeArticleId(url) != -1;
    }

    /**
     * Blocking GET with a 10-second connect timeout; returns null on any exception, on a status
     * other than 200, or when BitmapFactory cannot decode the body.
     */
    public static Bitmap downloadBitmap(String imageUri) {
        Bitmap result = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == 200) {
                // success
                inputStream = conn.getInputStream();
                result = BitmapFactory.decodeStream(inputStream);
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Downloads the card stylesheet at the URL from the cloud configuration, and replaces the
     * local copy only when the server's Last-modified header differs from the stored value.
     */
    public static boolean updateCardCss(Context context) {
        boolean result = false;
        try {
            CloudConfigManager mCloudConfigManager = CloudConfigManager.getInstance();
            String url = mCloudConfigManager.getApi().getCardCSS();
            HttpGet request = new HttpGet(url);
            HttpParams httpParameters = new BasicHttpParams();
            // The connection and each socket read wait at most 10 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                Header lastModifyHeader = response.getLastHeader("Last-modified");
                String lastModifiedTimestamp = null;
                if (lastModifyHeader != null) {
                    lastModifiedTimestamp = lastModifyHeader.getValue();
                }
                String savedLastModifiedTimestamp = (String) SharedPrefUtils.getSharedPref(context, "lapinCardCssTimestamp", "");
                // A missing header gives null, which differs from the empty default, so such a
                // response is downloaded.
                if (!TextUtils.equals(lastModifiedTimestamp, savedLastModifiedTimestamp)) {
                    // lastModify和保存的lastModify不相同，表示有更新。
                    String folderPath = context.getFilesDir() + File.separator;
                    File folder = new File(folderPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // Temp文件保存路径
                    String cssTempPath = folderPath + "LapinCardCssTemp.css";
                    // 生效的文件路径
                    String cssLocalPath = folderPath + "LapinCardCss.css";
                    BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
                    FileOutputStream fos = new FileOutputStream(cssTempPath);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                    bis.close();
                    CommonUtils.deleteFile(cssLocalPath);
                    File realFile = new File(cssLocalPath);
                    File tempFile = new File(cssTempPath);
                    // The timestamp is stored only after a successful rename, so if the rename
                    // fails the old timestamp stays and the next call downloads again.
                    if (tempFile.renameTo(realFile)) {
                        SharedPrefUtils.putSharedPref(context, "lapinCardCssTimestamp", lastModifiedTimestamp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
