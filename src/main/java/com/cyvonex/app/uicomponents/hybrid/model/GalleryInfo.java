/*
 * Two holders with public fields, one for each image and one for the start page. The outer class
 * has no fields of its own.
 */
package com.cyvonex.app.uicomponents.hybrid.model;

/**
 * The JSON a page hands to gallery.show: a list of {imageUrl} and the page {index} to open at.
 */
public class GalleryInfo {

    public static class DataInfo {
        public String imageUrl;
    }

    public static class CurrentPage {
        public int index;
    }
}
