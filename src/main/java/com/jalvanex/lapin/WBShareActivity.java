/*
 * Exposes the Umeng Weibo share callback activity under this app's package, adding nothing.
 */
package com.jalvanex.lapin;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
