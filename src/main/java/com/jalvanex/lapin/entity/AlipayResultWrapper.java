/*
 * Bundles a payment result with a pay-company label that is fixed at "zhifubao" for every
 * instance.
 */
package com.jalvanex.lapin.entity;

import com.jalvanex.lapin.helper.AlipayResult;

public class AlipayResultWrapper {
    AlipayResult apppayresult;
    String paycompany = "zhifubao";
    public AlipayResultWrapper(AlipayResult apppayresult) {
        this.apppayresult = apppayresult;
    }

}
