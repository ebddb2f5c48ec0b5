// Working replacement of yanzhenjie AndPermission 1.x Rationale (not served): lets a rationale dialog go on with or cancel the request.
package com.yanzhenjie.permission;

public interface Rationale {
    void cancel();

    void resume();
}
