// Working replacement of ksoap2-android SoapSerializationEnvelope (not served): writes a SOAP 1.1 request envelope and reads the reply body into SoapObject/text.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request document for bodyOut. */
    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject o = (SoapObject) bodyOut;
            if (dotNet) {
                // .NET services expect the method and its parameters in the method's namespace.
                sb.append('<').append(o.name).append(" xmlns=\"").append(escape(o.namespace)).append("\">");
                writeProperties(sb, o);
                sb.append("</").append(o.name).append('>');
            } else {
                sb.append("<n0:").append(o.name).append(" xmlns:n0=\"").append(escape(o.namespace)).append("\">");
                writeProperties(sb, o);
                sb.append("</n0:").append(o.name).append('>');
            }
        }
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject o) {
        for (int i = 0; i < o.names.size(); i++) {
            String n = o.names.get(i);
            Object v = o.values.get(i);
            sb.append('<').append(n).append('>');
            if (v instanceof SoapObject) {
                writeProperties(sb, (SoapObject) v);
            } else if (v != null) {
                sb.append(escape(v.toString()));
            }
            sb.append("</").append(n).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a reply envelope: bodyIn becomes the first element of the Body, or null for a Fault. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
                while ((event = parser.next()) != XmlPullParser.START_TAG) {
                    if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                        return;
                    }
                }
                // A Fault leaves bodyIn null here. ksoap2 instead reads it into a SoapFault kept
                // in bodyIn, which getResponse then throws.
                if ("Fault".equals(parser.getName())) {
                    return;
                }
                SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
                readChildren(parser, result);
                bodyIn = result;
                return;
            }
            event = parser.next();
        }
    }

    // Parser is on the element's START_TAG; leaves it on its END_TAG. Returns its text if it has no children.
    private static String readChildren(XmlPullParser parser, SoapObject into) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                String childName = parser.getName();
                SoapObject child = new SoapObject(parser.getNamespace(), childName);
                String childText = readChildren(parser, child);
                // A child that holds only text is kept as a plain String here, where ksoap2 stores
                // such a value as a SoapPrimitive.
                into.addProperty(childName, child.getPropertyCount() > 0 ? child : childText);
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return text.toString();
    }
}
