/*
 * Hosts a camera preview and a frame-analysis stream. Arguments from newInstance set the lens and
 * zoom in onCreate, and onCreateView inflates the layout and calls setupCamera. setupCamera waits
 * on the main thread for the camera provider, then binds a 16:9 preview and a keep-latest analyzer
 * to the fragment's lifecycle. Each frame runs on one background thread: the first sets scaleX and
 * scaleY from preview view size to image size, then every frame goes to the registered
 * onAnalyzeData listener and is closed. Screen brightness is raised while resumed and restored on
 * stop, and switchCamera flips the lens and binds again.
 */
package com.ai.face.base.view;

import android.graphics.ImageFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import util.BrightnessUtils;

import com.ai.face.lib.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraXFragment extends Fragment{

    /**
     * Replaced from arguments in onCreate and toggled by switchCamera; read only when
     * setupCamera's listener runs.
     */
    public int lensFacing = CameraSelector.LENS_FACING_FRONT;
    /**
     * Passed to setLinearZoom, which takes values from 0 to 1, after each bind; onCreate falls
     * back to 0.1 when no zoom argument is given.
     */
    public float linearZoom = 0.1f;


    public PreviewView previewView;

    public static CameraXFragment newInstance(int lensFacing) {
        CameraXFragment fragment = new CameraXFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_CAMERA_LENS_FACING, lensFacing);
        fragment.setArguments(args);
        return fragment;
    }

    public static CameraXFragment newInstance(int lensFacing, float linearZoom) {
        CameraXFragment fragment = new CameraXFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_CAMERA_LENS_FACING, lensFacing);
        args.putFloat(PARAM_CAMERA_LINEAR_ZOOM, linearZoom);
        fragment.setArguments(args);
        return fragment;
    }

    //    Java回调类
    public interface onAnalyzeData {
        /**
         * Called on the analyzer thread; the proxy is closed as soon as this returns, so its data
         * must be used or copied before then.
         */
        void analyze(ImageProxy imageProxy);
    }

    /**
     * Null until the provider future completes on the main thread.
     */
    public ProcessCameraProvider cameraProvider;

    public CameraSelector cameraSelector;

    /** The analyzer's one thread, kept for the fragment's life and shut down in onDestroy. */
    private final ExecutorService analyzerExecutor = Executors.newSingleThreadExecutor();

    /**
     * The work runs later, in a listener on the main executor, so cameraProvider and
     * cameraSelector are not set when this returns. Each call builds new use cases and binds them
     * after unbindAll, which lets switchCamera call it again.
     */
    public final void setupCamera(View view) {
        previewView = view.findViewById(R.id.previewView);

        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                // Preview
                Preview preview = new Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9).build();

                //分析
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                        .build();
                analysis.setAnalyzer(analyzerExecutor, imageProxy -> {
                    // Only YUV_420_888 frames are accepted; any other format throws on the
                    // analyzer thread.
                    if (imageProxy.getFormat() != ImageFormat.YUV_420_888) {
                        throw new IllegalArgumentException("Invalid image format");
                    } else {
                        // Zero means not yet computed, so this runs once: later frames, view
                        // resizes and lens switches keep the first values. A 1080x1920 portrait
                        // view over a 640x480 frame gives scaleX = 1080/480 = 2.25 and scaleY =
                        // 1920/640 = 3.0.
                        if (scaleX == 0 || scaleY == 0) {
                            //缩放计算
                            float imgWidth = imageProxy.getWidth();
                            float imgHeight = imageProxy.getHeight();
                            float longSide;
                            float shortSide;

                            if (imgWidth < imgHeight) {
                                longSide = imgHeight;
                                shortSide = imgWidth;
                            } else {
                                longSide = imgWidth;
                                shortSide = imgHeight;
                            }

                            // A landscape view maps the long image side to its width, a portrait
                            // one to its height.
                            if (previewView.getWidth() > previewView.getHeight()) {
                                scaleX = previewView.getWidth() / longSide;
                                scaleY = previewView.getHeight() / shortSide;
                            } else {
                                scaleX = previewView.getWidth() / shortSide;
                                scaleY = previewView.getHeight() / longSide;
                            }
                        }
                    }
                    //回调
                    onAnalyzeData listener = analyzeData;
                    if (listener != null) {
                        listener.analyze(imageProxy);
                    }
                    // With STRATEGY_KEEP_ONLY_LATEST the analyzer gets no further frames until
                    // this one is closed.
                    imageProxy.close();
                });

                // Any value other than the front constant selects the back lens.
                if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                    cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
                } else {
                    cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
                }

                // A new view or lens replaces the use cases bound before.
                cameraProvider.unbindAll();
                Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, analysis);

                // The control comes from the camera just bound, so zoom can only be set after
                // binding.
                camera.getCameraControl().setLinearZoom(linearZoom);
                // Connect the preview use case to the previewView
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
            } catch (InterruptedException | ExecutionException e) {
                // Currently no exceptions thrown. cameraProviderFuture.get()
                // shouldn't block since the listener is being called, so no need to
                // handle InterruptedException.
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    //Java回调
    public onAnalyzeData analyzeData;


    /**
     * Read in onCreateView and written back in onStop.
     */
    public float originalBrightness;

    public int getCameraLensFacing() {
        return lensFacing;
    }


    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Stay 0 until the first analyzed frame, so the getters return 0 before then.
     */
    public float scaleX = 0;
    public float scaleY = 0;

    private static final String PARAM_CAMERA_LENS_FACING = "CAMERA_LENS_FACING";
    private static final String PARAM_CAMERA_LINEAR_ZOOM = "CAMERA_LINEAR_ZOOM";

    public CameraXFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lensFacing = getArguments().getInt(PARAM_CAMERA_LENS_FACING, CameraSelector.LENS_FACING_FRONT);
            linearZoom = getArguments().getFloat(PARAM_CAMERA_LINEAR_ZOOM, 0.1f);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_verify, container, false);
        setupCamera(rootView);
        originalBrightness = BrightnessUtils.getBrightness(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so a return from stop raises the brightness again.
        BrightnessUtils.setBrightness(getActivity(), 0.88f);
    }

    @Override
    public void onStop() {
        super.onStop();
        BrightnessUtils.setBrightness(getActivity(), originalBrightness);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor takes no new tasks afterwards; a frame already running is allowed to
        // finish.
        analyzerExecutor.shutdown();
    }

    //Java动态设置回调方法
    public void setOnAnalyzerListener(onAnalyzeData onAnalyzeData) {
        this.analyzeData = onAnalyzeData;
    }

    /**
     * Turns lensFacing to the other lens and binds the camera again with it.
     */
    public void switchCamera() {
        if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        } else {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        }
        // requireView throws when the fragment has no view, so this works only between
        // onCreateView and view destruction.
        setupCamera(requireView());
    }

}
