// Working replacement of DSBridge DWebView (not served): a WebView whose page (dsbridge.js) calls Java objects added with addJavascriptObject, and that calls page handlers with callHandler.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> namespaces = new HashMap<String, Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Exposes the object's @JavascriptInterface methods to the page as "namespace.method" (no namespace: "method"). */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            namespaces.put(namespace == null ? "" : namespace, object);
        }
    }

    /** Calls a handler the page registered with dsBridge.register. */
    public void callHandler(String method, Object[] args) {
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                data.put(arg);
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", ++callId);
            info.put("data", data.toString());
        } catch (JSONException e) {
            return;
        }
        // The page's return value is never read here, while DSBridge also offers a callHandler
        // that takes an OnReturnValue to receive it.
        evaluate("window._handleMessageFromNative&&window._handleMessageFromNative(" + info + ")");
    }

    private void evaluate(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                String name = methodName.trim();
                int dot = name.lastIndexOf('.');
                Object target = namespaces.get(dot < 0 ? "" : name.substring(0, dot));
                name = name.substring(dot + 1);
                if (target == null) {
                    return ret.toString();
                }
                JSONObject args = new JSONObject(argStr);
                Object arg = args.has("data") ? args.get("data") : null;
                final String callback = args.has("_dscbstub") ? args.getString("_dscbstub") : null;
                Method method;
                boolean async = true;
                try {
                    method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
                } catch (NoSuchMethodException e) {
                    method = target.getClass().getMethod(name, Object.class);
                    async = false;
                }
                if (method.getAnnotation(JavascriptInterface.class) == null) {
                    return ret.toString();
                }
                method.setAccessible(true);
                if (async) {
                    method.invoke(target, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            if (callback == null) {
                                return;
                            }
                            JSONObject result = new JSONObject();
                            try {
                                result.put("code", 0);
                                result.put("data", retValue);
                            } catch (JSONException ignored) {
                            }
                            evaluate("try{" + callback + "(" + result + ".data);delete window." + callback + ";}catch(e){}");
                        }
                    });
                } else {
                    ret.put("data", method.invoke(target, arg));
                }
                ret.put("code", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }
}
