// Working replacement of ksoap2-android HttpTransportSE (not served): POSTs a SOAP 1.1 envelope with its SOAPAction and parses the reply into the envelope.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    private volatile HttpURLConnection connection;
    /**
     * This stub ignores the flag, while in ksoap2 setting it makes call keep requestDump and
     * responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("Connection", "close");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();
            int code = conn.getResponseCode();
            // A SOAP fault comes back as 500 with an envelope; any other non-200 status is an error.
            InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream()
                    : code == HttpURLConnection.HTTP_INTERNAL_ERROR ? conn.getErrorStream() : null;
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                envelope.parse(parser);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    /** A stream whose close() aborts the call in progress. */
    public InputStream getStream() {
        return new InputStream() {
            @Override
            public int read() {
                return -1;
            }

            @Override
            public void close() {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };
    }
}
