/*
 * Finds every face in a camera frame and labels each box with the name of a stored face when two
 * checks pass: a distance score against every stored feature picks a candidate, then the model's
 * compare score must exceed the builder's threshold. processFrame uses the inherited processing
 * flag so only one frame is handled at a time. It converts and crops the frame, sends unlabeled
 * boxes at most every 500 ms, then calls matchFaces. matchFaces sets the labels in place and
 * reports the log and boxes on the main thread, reusing the inherited faceEmbedding and
 * nameScoreHashmap for each face.
 */
package app.face.search

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.ai.face.base.utils.DataConvertUtils
import com.ai.face.core.utils.AiUtil
import com.ai.face.faceSearch.search.SearchProcessBuilder
import com.ai.face.faceSearch.search.SearchProcessTipsCode
import com.ai.face.faceSearch.utils.RectLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MultiFaceSearchProcess(private var processBuilder: SearchProcessBuilder) : BaseSearchProcess(processBuilder) {
    private var lastMatchTime = 0L


    override fun startProcessing() {
        processing = false
    }



    override fun processFrame(imageProxy: ImageProxy, rotation: Int) {
        if (processing||!isReady()) return
        processing = true
        val bitmap = DataConvertUtils.imageProxy2Bitmap(imageProxy, 0, processBuilder.isImageFlipped)

        val bitmapList: MutableList<Bitmap> = ArrayList()
        val rectList: MutableList<RectLabel> = ArrayList()
        val boxes = faceDetector.detectFaces(bitmap, 122)

        if (boxes.size == 0) {
            // Passes the still-empty rectList, so listeners receive zero boxes along with the
            // NO_LIVE_FACE tip.
            MainScope().launch {
                processBuilder.processCallBack.onProcessTips(SearchProcessTipsCode.NO_LIVE_FACE)
                processBuilder.processCallBack.onFaceMatched(rectList)
            }
            processing = false
            return
        }

        for (i in boxes.indices) {

            //裁剪脸部区域
            val metaLiveBBox = boxes[i]
            // Squaring first and clipping second keeps the final rect inside the bitmap, since
            // squaring can push an edge past the image border.
            metaLiveBBox.makeSquare()
            metaLiveBBox.clipToImage(bitmap.width, bitmap.height)
            val rect = metaLiveBBox.toRect()
            val face = AiUtil.cropToInputSize(bitmap, rect)
            // rectList and bitmapList grow in step, so index i in matchFaces pairs each crop with
            // its own box.
            rectList.add(RectLabel(rect, ""))
            bitmapList.add(face)
        }
        // Throttles box-only updates: last sent at 1000 ms, a frame at 1400 ms is skipped and one
        // at 1501 ms is sent.
        if (System.currentTimeMillis() - lastMatchTime > 500) {
            MainScope().launch { processBuilder.processCallBack.onFaceMatched(rectList) }
            lastMatchTime = System.currentTimeMillis()
        }
        matchFaces(bitmapList, rectList)
        processing = false
    }


    fun matchFaces(bitmapList: List<Bitmap>, rectLabels: MutableList<RectLabel>) {
        // A threshold outside 0.75..0.95 stops matching and reports THRESHOLD_ERROR.
        if (processBuilder.threshold < 0.75  ||processBuilder.threshold>0.95) {
            CoroutineScope(Dispatchers.Main).launch {
                processBuilder.processCallBack.onProcessTips(SearchProcessTipsCode.THRESHOLD_ERROR)
            }
            return
        }
        val startTime = System.currentTimeMillis()
        //批量识别人脸并计算最大相似度
        for (i in bitmapList.indices) {
            faceEmbedding = mfcModel.getFaceEmbedding(bitmapList[i])

            // 计算特征向量与已存人脸库中人脸的相似度并匹配
            for (j in faceFeatures.indices) {
                nameScoreHashmap[faceFeatures[j].name] = computeSimilarity(faceEmbedding, faceFeatures[j].embedding)
            }
            // The map is keyed by name, so stored features sharing a name keep only the last score
            // computed.
            val scores = nameScoreHashmap.values.toTypedArray()
            val names = nameScoreHashmap.keys.toTypedArray<String>()
            val bestIdx = scores.indexOf(scores.min())
            val theName = names[bestIdx]
            val disScore = scores.min()
            // Clearing here stops one face's scores from leaking into the next face's candidate
            // search.
            nameScoreHashmap.clear()
            // Only a candidate whose distance is below 0.81, such as 0.6, goes on to the model
            // compare; at 0.85 the box keeps its empty label.
            if (disScore < 0.81) {
                val storedEmbedding = faceLibrary.getFeature(theName).embedding
                val embeddings = Array(2) { FloatArray(192) }
                embeddings[0] = faceEmbedding
                embeddings[1] = storedEmbedding
                val faceSim = mfcModel.compare(embeddings)

                // With threshold 0.85, a compare result of 0.9 labels box i and 0.8 leaves it
                // unlabeled.
                if (faceSim > processBuilder.threshold) {
                    rectLabels[i].setLabel(theName)
                }
            }
        }
        // The log reports library size and the elapsed time for the whole batch of faces.
        CoroutineScope(Dispatchers.Main).launch {
            val str = ("人脸容量=" +
                    faceFeatures.size +
                    "  耗时(毫秒)=" + (System.currentTimeMillis() - startTime)
                    )
            processBuilder.processCallBack.onLog(str)
            processBuilder.processCallBack.onFaceMatched(rectLabels)
        }
    }

}
