// Working replacement of TakePhoto 4.x InvokeParam (not served): a TakePhoto call held while its permissions are checked.
package com.jph.takephoto.model;

import java.lang.reflect.Method;

/**
 * Only the method can be read back; TakePhoto's InvokeParam also exposes proxy and args.
 */
public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Method getMethod() {
        return method;
    }
}
