/*
 * Scores how alike two face images are using a TensorFlow Lite model loaded from assets. Each
 * image is scaled to 112x112, turned into a [1][112][112][3] tensor and run through the shared
 * interpreter to get a 192-value embedding. AiUtil.normalize then processes the pair, and
 * computeScore maps their squared distance to a score between 0 and 1.
 */
package similarity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.ai.face.core.utils.AiUtil;

import java.io.IOException;

import org.tensorflow.lite.Interpreter;

/**
 * 基于 TFLite 模型提取人脸特征，并计算两张人脸图片的相似度
 */
public class FaceSimilarity {

    public Interpreter.Options options;
    public Interpreter interpreter;

    public FaceSimilarity(AssetManager assetManager) {
        options = new Interpreter.Options();
        options.setNumThreads(4);
        try {
            // If loading throws, the stack trace is printed and interpreter stays null.
            interpreter = new Interpreter(AiUtil.loadModelFile(assetManager, "encrypt.tflite"), options);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较两张人脸图片，返回相似度
     */
    public float compare(Bitmap bitmap1, Bitmap bitmap2) {
        //输入图片大小
        int inputSize = 112;
        // These filtered scales make extractFeature's second, unfiltered scale to 112 a same-size
        // copy.
        Bitmap bm1 = Bitmap.createScaledBitmap(bitmap1, inputSize, inputSize, true);
        Bitmap bm2 = Bitmap.createScaledBitmap(bitmap2, inputSize, inputSize, true);

        float[][] face = new float[2][192];
        face[0] = extractFeature(bm1);
        face[1] = extractFeature(bm2);

        AiUtil.normalize(face, 1e-10);
        return computeScore(face);
    }

    public final float[][][][] toTensor(Bitmap bitmap) {
        // Shape [1][112][112][3] is one 112x112 RGB image; the bitmap must already be 112x112 so
        // the array fits.
        float[][][][] tensor = new float[1][112][112][3];
        tensor[0] = AiUtil.bitmapToArray(bitmap);
        return tensor;
    }

    /**
     * 根据两个特征向量差的平方和计算相似度，每低于一个阈值档位加 0.0025
     */
    public float computeScore(float[][] embeddings) {
        float[] a = embeddings[0];
        float[] b = embeddings[1];
        float distance = 0;
        for (int i = 0; i < 192; i++) {
            distance += Math.pow(a[i] - b[i], 2);
        }
        float similarity = 0;
        // The score is 0.0025 times the number of thresholds from 0.01 to 4.00 that exceed
        // distance. For example, a distance of 0.505 leaves 350 thresholds (0.51 to 4.00), giving
        // about 0.875. A distance of 0 gives about 1.0, and 4 or more gives 0.
        for (int i = 1; i <= 400; i++) {
            float threshold = i * 0.01f;
            if (distance < threshold)
                similarity += 0.0025;
        }
        return similarity;
    }

    /**
     * Embedding of a face crop, computed as extractFeature does for the library rows.
     */
    public float[] getFaceEmbedding(Bitmap bitmap) {
        return extractFeature(bitmap);
    }

    /**
     * Similarity of two embeddings, normalised on copies as in compare(Bitmap, Bitmap).
     */
    public float compare(float[][] embeddings) {
        float[][] face = new float[][]{embeddings[0].clone(), embeddings[1].clone()};
        AiUtil.normalize(face, 1e-10);
        return computeScore(face);
    }

    /**
     * @param bitmap 人脸图片
     * @return 人脸图路的embedding值
     */
    public float[] extractFeature(Bitmap bitmap) {
        // The output buffer's [1][192] shape must match what the model emits; row 0 is the
        // embedding.
        float[][][][] input = toTensor(Bitmap.createScaledBitmap(bitmap, 112, 112, false));
        float[][] output = new float[1][192];
        interpreter.run(input, output);
        return output[0];
    }
}
