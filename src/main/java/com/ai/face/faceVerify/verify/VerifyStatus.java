package com.ai.face.faceVerify.verify;

/**
 * Both nested sets reach onProcessTips, so they must not overlap. Verify codes are negative or
 * 10086, and liveness codes lie in 1..20.
 */
public class VerifyStatus {


    /**
     * verify  tips code
     */
    public  static class VERIFY_DETECT_TIPS_ENUM {
        //process start
        public static final int ACTION_PROCESS = -4;

        //process timeout
        public static final int ACTION_TIME_OUT = -2;
        //ok
        public static final int ACTION_OK = 10086;
        //process error
        public static final int ACTION_FAILED = -1;
        //no face
        public static final int ACTION_NO_FACE = -3;
        // compare result: no match
        public static final int ACTION_NO_MATCH = -5;
        //invalid base img
        public static final int ACTION_NO_BASE_IMG = -6;
        //no face repeat
        public static final int NO_FACE_REPEATEDLY = -7;
    }

    //liveness tips
    public static class ALIVE_DETECT_TYPE_ENUM {

        /**
         * Codes 1..5 are the actions generateMotionSteps draws with nextInt(5) + 1, and
         * handleFaces sends them as the current-step tip. Renumbering them changes which action is
         * requested.
         */
        public static final int OPEN_MOUSE = 1;
        public static final int SMILE = 2;
        public static final int BLINK = 3;
        public static final int SHAKE_HEAD = 4;
        public static final int NOD_HEAD = 5;
        //init error
        public static final int INIT_ALIVE_ERROR = 10;
        //verify done: success
        public static final int  ALIVE_CHECK_DONE = 20;
        //no nose
        public static final int NO_NOSE = 11;
        //no eye
        public static final int NO_EYE = 12;
        //no mouth
        public static final int NO_MOUSE = 13;
        //no cheek
        public static final int NO_CHEEK = 14;
        //all landmark can not be detected
        public static final int LAND_MARK_ALL = 15;
    }





}
