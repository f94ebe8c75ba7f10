package com.alvator.glint.viewer;

/**
 * Interface for objects representable by a zoom percentage
 * and a boolean specifying whether to use bitmap- or vector-based
 * zooming when the percentage is greater than 100.
 */
public interface Zoomable {
    /**
     * The percentage is not validated; the canvas divides it by 100, so 200 means double size.
     */
    void setZoomPercent(int percent);
    int getZoomPercent();

    void setBitmapZoom(boolean isBitmapZoom);
    boolean isBitmapZoom();
}
