// Stand-in for the JD Kepler SDK (not served): custom parameters attached to a JD link.
package com.kepler.jd.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class KeplerAttachParameter {
    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * The values are kept here only; Kepler sends them along with the opened link.
     */
    public void putKeplerAttachParameter(String key, String value) {
        params.put(key, value);
    }
}
