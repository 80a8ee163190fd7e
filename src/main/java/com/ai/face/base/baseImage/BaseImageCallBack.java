package com.ai.face.base.baseImage;

import android.graphics.Bitmap;

/**
 * Results of BaseImageDispose, called on the thread that called dispose.
 */
public interface BaseImageCallBack {

    /** The straightened, square-cropped face; sent once until BaseImageDispose.retry(). */
    void onCompleted(Bitmap bitmap);

    /** -1 no face, -2 several faces, -3 face too small (too far), -4 straightening lost the face. */
    void onProcessTips(int actionCode);
}
