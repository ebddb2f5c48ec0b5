// Working replacement of yanzhenjie AndPermission 1.x RationaleListener (not served): asked to explain a permission the user refused before.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
