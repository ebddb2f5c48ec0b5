/*
 * Closes itself as soon as it is created, so it shows no screen of its own.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.os.Bundle;

public class KeplerCallBackActivity extends Activity {   

    protected void onCreate(Bundle savedInstanceState) {   
    	super.onCreate(savedInstanceState);   
    	this.finish();
    }
}
