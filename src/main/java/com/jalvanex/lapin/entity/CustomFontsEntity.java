/*
 * The outer font list has only a getter and no initial value, so getFonts returns null until
 * something fills the field.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

/**
 * The list of downloadable fonts; each FontInfo names a font and the file it is stored in.
 */
public class CustomFontsEntity {

    private List<FontInfo> fonts;

    public List<FontInfo> getFonts() {
        return fonts;
    }

    /**
     * FontInfo is a static, mutable class, so its name and file can each be set on their own.
     */
    public static class FontInfo {

        private String fontName;
        private String fileName;

        public String getFontName() {
            return fontName;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
