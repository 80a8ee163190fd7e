/*
 * Runs live 1:N face search on the camera feed. onCreate configures the shared FaceSearchEngine
 * with a callback that writes into the binding, then adds a CameraX fragment whose analyzer passes
 * each frame to runSearch. A best match updates the result text and cropped face image, while
 * progress codes become tips via showTips.
 */
package com.seldeLio.jinji.verify1N;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ai.face.base.view.CameraXFragment;
import com.ai.face.faceSearch.search.FaceSearchEngine;
import com.ai.face.faceSearch.search.SearchProcessBuilder;
import com.ai.face.faceSearch.search.SearchProcessCallBack;
import com.ai.face.faceSearch.search.SearchProcessTipsCode;
import com.seldeLio.jinji.FaceApplication;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.databinding.ActivityVerify1nBinding;

/**
 * 1:N search: camera frames are searched against the faces enrolled in the 1:N folder and the
 * best match is shown with its name. The search stops when the screen closes.
 */
public class Verify1NActivity extends AppCompatActivity {
    /**
     * Set in onCreate before the callbacks that write into it are registered.
     */
    private ActivityVerify1nBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVerify1nBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.setOnClickListener(v -> finish());

        // The same lens as the capture screen, whose frames are not flipped either.
        int cameraLens = getSharedPreferences("faceVerify", MODE_PRIVATE).getInt("cameraFlag", 0);

        // The threshold 0.92 lies inside the 0.80 to 0.95 range named by the THRESHOLD_ERROR tip.
        SearchProcessBuilder searchProcessBuilder = new SearchProcessBuilder.Builder(this)
                .setLifecycleOwner(this)
                .setThreshold(0.92f)
                .setFaceLibFolder(FaceApplication.BASE_FACE_PATH + FaceApplication.DIR_1N_VALUE)
                .setImageFlipped(false)
                .setSearchType(SearchProcessBuilder.SearchType.N_SEARCH_1)
                .setProcessCallBack(new SearchProcessCallBack() {
                    @Override
                    public void onMostSimilar(String result, Bitmap bmCropFace) {
                        binding.resultText.setText(result);
                        binding.resultImage.setImageBitmap(bmCropFace);
                    }

                    @Override
                    public void onProcessTips(int code) {
                        showTips(code);
                    }
                }).create();
        // The engine gets its parameters before the camera fragment is added, so the first
        // analysed frame already reaches a configured engine.
        FaceSearchEngine.Companion.getInstance().initSearchParams(searchProcessBuilder);

        CameraXFragment cameraXFragment = CameraXFragment.newInstance(cameraLens, 0.13f);
        cameraXFragment.setOnAnalyzerListener(imageProxy -> {
            try {
                FaceSearchEngine.Companion.getInstance().runSearch(imageProxy, 0);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the interrupt flag, so it is set again here
                // for code further up the analyzer's thread to see.
                Thread.currentThread().interrupt();
            }
        });
        // replace swaps whatever fragment sits in fragment_camerax for the new one; commit
        // schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camerax, cameraXFragment).commit();
    }

    /**
     * Maps an engine progress code to a tip in resultText; a code with no case leaves the previous
     * text in place.
     */
    private void showTips(int code) {
        switch (code) {
            case SearchProcessTipsCode.EMGINE_INITING:
                binding.resultText.setText("初始化中...");
                break;
            case SearchProcessTipsCode.SEARCH_PREPARED:
                binding.resultText.setText("请正对摄像头");
                break;
            case SearchProcessTipsCode.SEARCHING:
                binding.resultText.setText("搜索中...");
                break;
            case SearchProcessTipsCode.NO_LIVE_FACE:
                binding.resultText.setText("未检测到人脸");
                break;
            case SearchProcessTipsCode.NO_MATCHED:
                binding.resultText.setText("未匹配到人脸");
                break;
            case SearchProcessTipsCode.FACE_DIR_EMPTY:
                binding.resultText.setText("人脸库为空，请先添加底片");
                break;
            case SearchProcessTipsCode.UN_SUPPORT_CAMERA:
                binding.resultText.setText("不支持的摄像头");
                break;
            case SearchProcessTipsCode.MASK_DETECTION:
                binding.resultText.setText("请摘下口罩");
                break;
            case SearchProcessTipsCode.THRESHOLD_ERROR:
                binding.resultText.setText("识别阈值需在0.80到0.95之间");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine comes from getInstance and is not owned by this activity, so its search is
        // stopped explicitly when the screen goes away.
        FaceSearchEngine.Companion.getInstance().stopSearchProcess();
    }
}
