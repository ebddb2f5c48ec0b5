// Stand-in for the JD Kepler SDK (not served): status callback of opening the JD app.
package com.kepler.jd.Listener;

/**
 * Kepler defines further status codes besides this one.
 */
public interface OpenAppAction {
    int OpenAppAction_result_NoJDAPP = 3;

    void onStatus(int status, String url);
}
