/*
 * Holds fixed groups of ZXing BarcodeFormat values: one-dimensional codes, QR code, and Data
 * Matrix. A decoder setup can pick one group or combine several.
 */
package com.jalvanex.lapin.zxing.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/**
 * Groups of barcode formats a decode may look for.
 */
public final class DecodeFormatManager {
    /**
     * final fixes only the references; each Vector is one shared instance that every caller sees,
     * including any change made to its contents.
     */
    public static final Collection<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>(Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.CODABAR));
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.QR_CODE));
    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.DATA_MATRIX));

    /**
     * Private, so the class is never instantiated and serves only as a holder of constants.
     */
    private DecodeFormatManager() {
    }
}
