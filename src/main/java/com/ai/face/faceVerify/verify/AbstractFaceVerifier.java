/*
 * Runs a camera face-verification flow. Each frame from processImage goes to processFrame, which
 * locates and deskews the face, crops it, and may start a background anti-spoofing score. Without
 * liveness, every crop goes to onFaceCropped. With liveness, frames first go to an ML Kit detector
 * whose results, in handleFaces, advance through one or two random actions; once these are done,
 * the face goes to onAliveCheckPass, or to onFaceCropped when a base bitmap is set. Shared flags
 * such as stepIndex, noFaceCount, timedOut and aliveCheckPassed carry progress between frames and
 * are reset by initialize, which the constructor calls.
 */
package com.ai.face.faceVerify.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.camera.core.ImageProxy;

import com.ai.face.base.utils.DataConvertUtils;
import com.ai.face.core.utils.AiUtil;
import com.ai.face.faceVerify.graphic.FaceMeshGraphic;
import com.ai.face.faceVerify.graphic.FaceTipsOverlay;
import com.ai.face.lib.R;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.silent.engine.AntiSpoofingEngine;
import com.silent.engine.FaceBox;

import imageprocess.DetectionRegion;
import imageprocess.FaceLocator;
import imageprocess.ImageDeskewer;

import similarity.FaceSimilarity;

import verify.BoundedList;
import verify.VerifyGuard;

import action.ActionChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Vector;

import org.json.JSONException;

public abstract class AbstractFaceVerifier {
    public Context context;
    public ProcessCallBack callBack;
    public CountDownTimer countDownTimer;
    public FaceTipsOverlay overlay;
    public FaceProcessBuilder builder;
    public FaceMeshGraphic faceGraphic;
    public FaceDetector faceDetector;
    public FaceLocator faceLocator;
    public FaceSimilarity faceSimilarity;



    /**
     * param
     */
    public boolean liveCheck = false;
    /**
     * Number of actions required, taken from the builder in the constructor; stepIndex counts
     * finished actions from 0, so the actions are done once stepIndex exceeds motionStepSize - 1.
     */
    public int motionStepSize =2;
    /**
     * Sized when the object is created, from the starting value 2, so the array has two slots
     * whatever step size the builder gives.
     */
    public final int[] motionSteps = new int[motionStepSize];
    public int stepIndex = 0;
    public boolean singleFaceDetected = false; //有效流程中，至少需要一次成功的人脸检测
    /**
     * Grows only after singleFaceDetected is true; once it reaches 2, processImage drops all later
     * frames until initialize resets it.
     */
    public int noFaceCount = 0; //有效流程中，无人脸次数大于1次，认为已经遮脸

    //face history used by the action checker for the current step
    public List motionHistory = new ArrayList<>();

    public boolean timedOut = false;
    public boolean aliveCheckPassed = false;
    //Used to prevent repeated processing of images during perception detection.
    public boolean processing = false;
    //time when all motion steps were completed
    public long completionTime = 0;
    //Allow a duration to wait between each action.
    public long lastStepTime = 0;
    //comparison threshold
    public float threshold = 8f;

    //Anti-counterfeiting model and auxiliary parameters.
    public AntiSpoofingEngine antiSpoofingEngine;
    /**
     * Holds the result of the engine's init(); checkAntiSpoofing does nothing while this is false.
     */
    public boolean engineReady = false; // 引擎是否就绪
    public volatile boolean silentChecking = false;// 引擎检测中
    /**
     * Collects the scores from the anti-spoofing thread; checkAntiSpoofing starts no new scoring
     * once it holds ten.
     */
    public final Queue silentScores = new BoundedList(10);
    public long lastSilentTime = 0;// 上一次检测完成时间


    /**
     * An IOException while loading either model is printed and thrown on to the caller.
     */
    public AbstractFaceVerifier(FaceProcessBuilder builder) throws IOException, JSONException {
        // The fields are copied before initialize runs, because initialize reads context,
        // liveCheck, callBack and the builder's timeout.
        this.builder = builder;
        this.overlay = builder.getGraphicOverlay();
        this.context = builder.getContext();
        this.liveCheck = builder.isLiveCheck();
        this.motionStepSize = builder.getMotionStepSize();
        this.callBack = builder.getProcessCallBack();
        this.threshold = builder.getThreshold();
        try {
            this.faceLocator = new FaceLocator(context.getAssets());
            this.faceSimilarity = new FaceSimilarity(context.getAssets());
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        // Initialize the state
        initialize();
    }


    /**
     * Cancels the countdown, closes the face detector and destroys the engine; scores are cleared
     * only when an engine exists.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (faceDetector != null) {
            faceDetector.close();
            faceDetector = null;
        }
        if (antiSpoofingEngine != null) {
            antiSpoofingEngine.destroy();
            silentScores.clear();
        }
    }

    /**
     * Each step is a random action code from 1 to 5, the same range as OPEN_MOUSE through NOD_HEAD
     * in ALIVE_DETECT_TYPE_ENUM.
     */
    public final void generateMotionSteps() {
        Random random = new Random();
        if (motionStepSize == 1) {
            motionSteps[0] = random.nextInt(5) + 1;
        } else {
            motionSteps[0] = random.nextInt(5) + 1;
            motionSteps[1] = random.nextInt(5) + 1;
            // An equal pair is shifted to the next code, wrapping 5 to 1: two 3s become 3 and 4,
            // and two 5s become 5 and 1, so the two steps always differ.
            if (motionSteps[0] == motionSteps[1]) {
                // next action in 1..5
                motionSteps[1] = motionSteps[1] % 5 + 1;
            }
        }

        // 打印生成的活体步骤
        for (int i = 0; i < motionSteps.length; i++) {
            Log.e("AI","生成的随机活体步骤： " + motionSteps[i]);
        }
    }

    public abstract void onFaceCropped(Bitmap faceCroppedImg);

    public final void detectFaces(Bitmap img) {
        if (faceDetector == null) {
            return;
        }
        // Detection is asynchronous: processFrame returns before handleFaces runs, and a failed
        // detection reports INIT_ALIVE_ERROR instead of a result.
        InputImage inputImage = InputImage.fromBitmap(img, 0);
        faceDetector.process(inputImage)
                .addOnSuccessListener(this::handleFaces)
                .addOnFailureListener(e -> {
                    if (callBack != null) {
                        callBack.onProcessTips(VerifyStatus.ALIVE_DETECT_TYPE_ENUM.INIT_ALIVE_ERROR);
                    }
                });
    }

    /**
     * Acts only once a face has been seen in this run and a callback is set;
     * FaceVerifyUtils.pauseProcess calls it.
     */
    public void notifyNoFaceRepeatedly() {
        if (singleFaceDetected) {
            if (callBack != null) {
                callBack.onProcessTips(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.NO_FACE_REPEATEDLY);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
    }


 /**
  * Resets the per-run flags and history and draws new steps. A retry therefore releases the
  * previous run's timer, detector, engine and scores, repeats the authorization check and, in
  * liveness mode, rebuilds the engine, detector and timer.
  */
 public void initialize() throws IOException, JSONException {

     // Initialize the state
     aliveCheckPassed = false;
     timedOut = false;
     stepIndex = 0;
     singleFaceDetected = false;
     noFaceCount = 0;
     processing = false;
     tipShown = false;
     doneTipSent = false;
     lastStepTime = 0;
     motionHistory.clear();
     generateMotionSteps();
     // This must come before the liveness setup below; if it ran afterwards, it would destroy the
     // engine and detector that were just created.
     release();
     VerifyGuard.checkVerifyAuthorization(context,liveCheck);

     if (liveCheck){

         //init anti face
         antiSpoofingEngine = new AntiSpoofingEngine(context.getAssets());
         // If init fails, engineReady stays false and no anti-spoofing scores are taken in this
         // run, while the action steps still proceed.
         engineReady = antiSpoofingEngine.init();

         //ml kit face detector
         FaceDetectorOptions realTimeOpts = new FaceDetectorOptions.Builder()
                 .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                 .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                 .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                 .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                 .setMinFaceSize(0.60f)
                 .build();
         // Contours and landmarks are what FaceMeshGraphic draws; ML Kit skips faces whose head is
         // narrower than 60% of the image width.
         faceDetector = FaceDetection.getClient(realTimeOpts);
         // The countdown exists only in liveness mode, so without liveness the timedOut flag never
         // becomes true.
         startTimeout(builder.getVerifyTimeOut());
     }
    }

    public final void startTimeout(long timeoutSeconds) {
        callBack.onTimeOutStart(timeoutSeconds);
        // Seconds become milliseconds with one-second ticks, e.g. the default 15 gives 15000 ms;
        // onFinish then sets timedOut, and processImage ignores every later frame.
        countDownTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (callBack != null) {
                    callBack.onProcessTips(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_TIME_OUT);
                    timedOut = true;
                }
            }
        }.start();
    }


    public final void processFrame(Bitmap bitmap) {
        // A null bitmap shows a hint toast on the main thread and skips the frame without changing
        // any counters.
        if (bitmap == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请保持人脸在圆框中", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();


        // The first pass finds the face in the full frame; the second finds it again in the image
        // deskewed by that region's corners, and a miss there skips the frame silently.
        Vector<DetectionRegion> regions = faceLocator.detect(bitmap, 74);
        // Once a face has been seen, each empty frame adds one: the first miss still reports
        // ACTION_NO_FACE, and the second reaches 2, reports NO_FACE_REPEATEDLY and stops the
        // countdown. Misses before any face never count.
        if (regions.size() == 0) {
            if (singleFaceDetected) {
                noFaceCount++;
            }
            if (callBack != null) {
                if (noFaceCount > 1) {
                    callBack.onProcessTips(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.NO_FACE_REPEATEDLY);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else {
                    callBack.onProcessTips(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_NO_FACE);
                }
            }
            return;
        } else if (regions.size() <= 1) {
            singleFaceDetected = true;
        }

        DetectionRegion region = regions.get(0);
        Bitmap faceImg = ImageDeskewer.deskew(bitmap, region.corners);
        Vector<DetectionRegion> detectionRegions = faceLocator.detect(faceImg, 222);
        if (detectionRegions.size() == 0) {
            return;
        }
        region = detectionRegions.get(0);
        // Convert to a square.
        region.makeSquare();
        // Make sure the rectangular box does not exceed the boundaries of margin
        region.clipToImage(imgWidth, imgHeight);

        Rect rect = region.toRect();
        Bitmap faceCroppedImg = AiUtil.cropBitmap(faceImg, rect);

        // Called for every frame with a face, in both modes; checkAntiSpoofing itself decides
        // whether to start a scoring thread.
        checkAntiSpoofing(faceImg, imgWidth, imgHeight, rect);

        if (liveCheck) {
            //all motion steps done
            if (stepIndex > motionStepSize - 1) {
                if (faceDetector != null) {
                    faceDetector.close();
                }
                faceDetector = null;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // No base bitmap means a liveness-only run: ALIVE_CHECK_DONE is sent once, and
                // from 2000 ms after the last action the deskewed face goes to onAliveCheckPass a
                // single time.
                if (builder.getBaseBitmap() == null) {
                    if (!doneTipSent) {
                        callBack.onProcessTips(VerifyStatus.ALIVE_DETECT_TYPE_ENUM.ALIVE_CHECK_DONE);
                        doneTipSent = true;
                    }
                    if (System.currentTimeMillis() > completionTime + 2000) {
                        if (faceImg != null && !aliveCheckPassed) {
                            callBack.onAliveCheckPass(true, faceImg);
                            aliveCheckPassed = true;
                            // 显示试用提示
                            new Handler(Looper.getMainLooper()).post(() -> Toast
                                    .makeText(context,
                                            "Acme Labs，试用版SDK", Toast.LENGTH_SHORT).show());
                        }
                    }
                } else {
                    // With a base bitmap, the crop goes to onFaceCropped on each frame that
                    // arrives once 500 ms have passed since the last action.
                    if (System.currentTimeMillis() > completionTime + 500) {
                        onFaceCropped(faceCroppedImg);
                    }
                }
            } else {
                detectFaces(faceImg);
            }
        } else {
            onFaceCropped(faceCroppedImg);
        }
    }

    public void processImage(ImageProxy imageProxy, int facing) {
        // Frames are dropped after a timeout, after liveness passes, after two misses that follow
        // a seen face, or while an earlier frame is still inside processFrame.
        if (timedOut || aliveCheckPassed || processing || noFaceCount > 1) {
            return;
        }
        processing = true;
        Bitmap bitmapBuffer = DataConvertUtils.imageProxy2Bitmap(imageProxy, facing,false);
        processFrame(bitmapBuffer);
        processing = false;
    }

    /**
     * Separate from processing: this flag guards handleFaces, which runs from detector callbacks
     * rather than from processImage.
     */
    public boolean isProcessing = false;
    /**
     * Limits ALIVE_CHECK_DONE to a single report per run; initialize resets it.
     */
    public boolean doneTipSent = false;
    public final void handleFaces(List<Face> faces) {
        if (faces.size() == 0) {
            return;
        }

        // Detector results that arrive after the last action only repeat ACTION_OK.
        if (stepIndex > motionStepSize - 1) {
            if (callBack != null) {
                callBack.onProcessTips(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_OK);
                return;
            }
        }

        if (isProcessing) {
            return;
        }
        isProcessing = true;

        if (faces.size() > 1) {
            Toast.makeText(context, R.string.too_much_faces_tips,Toast.LENGTH_SHORT).show();
        }
        Face face = faces.get(0);
        if (overlay != null) {
            if (faceGraphic == null) {
                faceGraphic = new FaceMeshGraphic(overlay);
            }
            overlay.clear();
            overlay.add(faceGraphic);
            faceGraphic.setFace(face);
        }

        // 显示当前动作
        int currentStep = motionSteps[stepIndex];

        if (!tipShown && callBack != null) {
            callBack.onProcessTips(currentStep);
            tipShown = true;
        }

        boolean isSatisfied = false;
        // The first action is checked at once; each later one is checked only after 1000 ms have
        // passed since the previous success, e.g. a success at t=0 means checking resumes after
        // t=1000. motionHistory carries this step's earlier faces into ActionChecker.
        if (lastStepTime == 0) {
            // 刚开始，立即验证
            isSatisfied = ActionChecker.checkAction(currentStep, face, motionHistory);
        } else if (System.currentTimeMillis() > lastStepTime + 1000) {
            // 达到一定时长再验证
            isSatisfied = ActionChecker.checkAction(currentStep, face, motionHistory);
        }

        if (isSatisfied) {
            lastStepTime = System.currentTimeMillis();
            stepIndex = stepIndex + 1;
            tipShown = false;
            motionHistory.clear();
            if (stepIndex > motionStepSize - 1) {
                if (callBack != null) {
                    callBack.onProcessTips(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_OK);
                    // completionTime anchors the 2000 ms and 500 ms delays that processFrame waits
                    // before handing the face on.
                    completionTime = System.currentTimeMillis();
                }
            }
        }
        isProcessing = false;
    }

    /**
     * Reset after each completed step and by initialize, so each new action's tip is sent once.
     */
    public boolean tipShown = false;

    public void checkAntiSpoofing(Bitmap faceImg, int imgWidth, int imgHeight, Rect rect) {
        // Scoring starts only in liveness mode, with fewer than ten scores, a ready engine, no
        // worker running, and more than 200 ms since the previous worker finished.
        if (!(silentScores.size() < 10 && liveCheck)) {
            return;
        }

        if (!engineReady) {
            return;
        }
        if (silentChecking) {
            return;
        }

        // 距离上次检测时间超过200ms
        if (System.currentTimeMillis() - lastSilentTime > 200) {
            // Set before the worker starts, so the next frame cannot start a second one.
            silentChecking = true;
            // Scoring runs on a new thread, so callBack.onSilentAntiSpoofing is called away from
            // the frame-processing thread.
            new Thread(() -> {
                try {
                    FaceBox faceRect = new FaceBox(rect.left, rect.top, rect.right, rect.bottom, 0);
                    byte[] imgData = DataConvertUtils.bitmapToNv21(faceImg, imgWidth, imgHeight);
                    float score = antiSpoofingEngine.detectLive(imgData, imgWidth, imgHeight, 0, faceRect);
                    silentScores.add(score);
                    // Rounded to two decimals for the callback: 0.8765 becomes round(87.65)/100 =
                    // 0.88, while the stored score stays unrounded.
                    float roundScore = Math.round(score * 100f) / 100f;
                    callBack.onSilentAntiSpoofing(roundScore);

                } catch (Exception e) {
                    Log.e("Silent", "Silent Exception: " + e.getMessage());
                } finally {
                    // finally clears the busy flag and records the time even when scoring throws,
                    // so a failure does not block later attempts.
                    silentChecking = false;
                    lastSilentTime = System.currentTimeMillis();
                    // At ten scores the engine is destroyed and a verdict is sent: more than three
                    // scores above 0.85 report 1, otherwise 0; e.g. four of ten above 0.85 give 1,
                    // and three give 0.
                    if (silentScores.size() == 10) {
                        antiSpoofingEngine.destroy();
                        int realCount = 0;
                        @SuppressWarnings("unchecked")
                        List<Float> floatList = new ArrayList<>(silentScores);
                        for (Float p : floatList) {
                            if (p > 0.85) {
                                realCount++;
                            }
                        }
                        if (realCount > 3) {
                            callBack.onSilentAntiSpoofing(1);
                        } else {
                            callBack.onSilentAntiSpoofing(0);
                        }
                    }
                }
            }).start();
        }
    }
}
