/*
 * Pairs a face rectangle with a text label, both replaceable through setters;
 * SearchProcessCallBack.onFaceMatched receives a list of these.
 */
package com.ai.face.faceSearch.utils;

import android.graphics.Rect;

public class RectLabel {


    private Rect rect;
    private String label;

    public RectLabel(Rect rect, String label) {
        this.rect = rect;
        this.label = label;
    }


    public String getLabel() {
        return label;
    }


    public Rect getRect() {
        return rect;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }


}
