package com.ai.face.faceSearch.search;

import android.graphics.Bitmap;

import com.ai.face.faceSearch.utils.RectLabel;

import java.util.List;

/**
 * Only onProcessTips must be implemented; every other callback is a no-op by default, so
 * subclasses override only the events they need.
 */
public abstract class SearchProcessCallBack {

    /**
     * MostSimilar
     *
     * @param result MostSimilar name
     */
    public void onMostSimilar(String result) {
    }

    /**
     * MostSimilar with the cropped face
     *
     * @param result MostSimilar name
     */
    public void onMostSimilar(String result, Bitmap bmCropFace) {
    }

    /**
     * search tips
     *
     * @param code: tip code, see SearchProcessTipsCode
     */
    public abstract void onProcessTips(int code);


    /**
     * @param labels List<RectLabel>
     */
    public void onFaceMatched(List<RectLabel> labels) {
    }


    /**
     * logs
     */
    public void onLog(String log) {

    }

}
