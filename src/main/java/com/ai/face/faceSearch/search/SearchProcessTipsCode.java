package com.ai.face.faceSearch.search;

/**
 * search process tips
 */

public abstract class SearchProcessTipsCode {

    //init engine
    public static final int EMGINE_INITING=0;

    //search engine prepared
    public static final int SEARCH_PREPARED=1;

    //searching
    public static final int SEARCHING = 2;

    //no live face
    public static final int NO_LIVE_FACE = 3;

    //no matched
    public static final int NO_MATCHED = -2;


    //empty folder
    public static final int FACE_DIR_EMPTY = -1;


    //camera un support
    public static final int UN_SUPPORT_CAMERA = -3;

    /**
     * onProcessTips carries only the int, so every code here must stay distinct.
     */
    public static final int MASK_DETECTION = 4;

    public static final int THRESHOLD_ERROR = 5;
}
