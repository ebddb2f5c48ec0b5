// Working replacement of TakePhoto 4.x TResult (not served): the images a pick returned.
package com.jph.takephoto.model;

import java.util.ArrayList;

/**
 * TakePhoto's TResult also offers getImage and a factory taking a list.
 */
public class TResult {
    private final ArrayList<TImage> images = new ArrayList<TImage>();

    public static TResult of(TImage image) {
        TResult result = new TResult();
        result.images.add(image);
        return result;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
