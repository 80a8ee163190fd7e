/*
 * Turns camera pictures into one base face image through a fixed chain. It detects faces on a
 * reduced copy, demands exactly one face that is tall enough, deskews the picture by that face's
 * corners and detects again in the straightened picture. It then widens that box to a square,
 * crops and delivers. Each failed check reports its tip code and ends the call. The completed flag
 * links dispose and retry: after one delivery, pictures are ignored until retry clears it, while
 * saveBaseImage does not touch that state.
 */
package com.ai.face.base.baseImage;

import android.content.Context;
import android.graphics.Bitmap;

import com.ai.face.core.utils.AiUtil;
import com.ai.face.faceSearch.utils.BitmapUtils;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import imageprocess.FaceBox;
import imageprocess.FaceDetector;
import imageprocess.ImageDeskewer;

/**
 * Captures a base face image from camera pictures: one clear face, near enough, is straightened by
 * its eyes, cropped square with some margin and handed to the callback once.
 */
public class BaseImageDispose {
    public static final int TIP_NO_FACE = -1;
    public static final int TIP_MANY_FACES = -2;
    public static final int TIP_TOO_FAR = -3;
    public static final int TIP_DESKEW_FAILED = -4;

    /** Longest side, at most, of the copy faces are searched in. */
    private static final int DETECT_SIZE = 240;
    /** A face shorter than this share of the picture's shorter side is too far. */
    private static final float MIN_FACE_SHARE = 0.25f;
    /** The crop around the face box, as a multiple of its size. */
    private static final float MARGIN = 1.3f;

    private final FaceDetector faceDetector;
    private final BaseImageCallBack callBack;
    /**
     * Atomic so that concurrent dispose calls deliver at most one face between retries.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);

    public BaseImageDispose(Context context, BaseImageCallBack callBack) {
        this.faceDetector = new FaceDetector(context.getAssets());
        this.callBack = callBack;
    }

    /** Looks for the face; does nothing for a null picture or after a face was handed over. */
    public void dispose(Bitmap bitmap) {
        if (bitmap == null || completed.get()) {
            return;
        }
        Vector<FaceBox> faces = faceDetector.detectFaces(bitmap, DETECT_SIZE);
        if (faces.isEmpty()) {
            callBack.onProcessTips(TIP_NO_FACE);
            return;
        }
        if (faces.size() > 1) {
            callBack.onProcessTips(TIP_MANY_FACES);
            return;
        }
        FaceBox face = faces.get(0);
        // Only the box height is checked. Example: a 640 x 480 picture needs a face at least 0.25
        // x 480 = 120 pixels tall.
        if (face.bottom - face.top < MIN_FACE_SHARE * Math.min(bitmap.getWidth(), bitmap.getHeight())) {
            callBack.onProcessTips(TIP_TOO_FAR);
            return;
        }
        Bitmap straight = ImageDeskewer.deskew(bitmap, face.corners);
        // The first box belongs to the unrotated picture, so the face is found again in the
        // straightened one.
        Vector<FaceBox> again = faceDetector.detectFaces(straight, DETECT_SIZE);
        if (again.isEmpty()) {
            callBack.onProcessTips(TIP_DESKEW_FAILED);
            return;
        }
        FaceBox box = again.get(0);
        float cx = (box.left + box.right) / 2f, cy = (box.top + box.bottom) / 2f;
        // Example: a 100 x 120 box gives half = 120 x 1.3 / 2 = 78, a 156-pixel square around the
        // box centre.
        float half = Math.max(box.right - box.left, box.bottom - box.top) * MARGIN / 2f;
        box.left = cx - half;
        box.right = cx + half;
        box.top = cy - half;
        box.bottom = cy + half;
        box.clipToImage(straight.getWidth(), straight.getHeight());
        Bitmap faceBitmap = AiUtil.cropBitmap(straight, box.toRect());
        // The check at the top can pass for two threads at once; only the thread that flips the
        // flag calls onCompleted.
        if (completed.compareAndSet(false, true)) {
            callBack.onCompleted(faceBitmap);
        }
    }

    /** Takes faces again after a completed capture. */
    public void retry() {
        completed.set(false);
    }

    /** Writes the picture as JPEG to dir/name, making the folder when missing. */
    public void saveBaseImage(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // When the folder is missing and cannot be made, nothing is saved and no error is
        // reported.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        BitmapUtils.Companion.saveBitmap(bitmap, new File(folder, name).getPath());
    }
}
