// Working replacement of TakePhoto 4.x TImage (not served): one picked image, by file path.
package com.jph.takephoto.model;

/**
 * TakePhoto's TImage also holds a compressed path and where the image came from.
 */
public class TImage {
    private final String originalPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
