// Working replacement of ksoap2-android SoapObject (not served): a named SOAP element holding ordered properties (text or nested SoapObject).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(i);
    }

    public String getPropertyAsString(String name) {
        Object value = getProperty(name);
        // A property stored as null gives null here, unlike ksoap2-android, whose
        // getPropertyAsString calls toString on the value and so throws.
        return value == null ? null : value.toString();
    }

    public String getPropertySafelyAsString(String name, Object defaultThing) {
        int i = names.indexOf(name);
        if (i >= 0) {
            Object value = values.get(i);
            return value == null ? "" : value.toString();
        }
        return defaultThing == null ? "" : defaultThing.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
