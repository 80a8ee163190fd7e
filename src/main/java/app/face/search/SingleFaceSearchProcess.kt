/*
 * Matches one face per bitmap. It detects faces, deskews the frame using the corners of the first
 * box, detects again on the aligned image and crops that first face. It then runs a two-stage
 * match: the smallest distance picks a candidate, and the model's compare score against the
 * threshold decides. processFrame converts a camera frame and hands it to processBitmap, which can
 * also be called directly. The inherited processing flag lets only one bitmap through at a time,
 * and tempRealTimeBitmap holds the latest input for the onMostSimilar callback.
 */
package app.face.search

import android.graphics.Bitmap
import android.util.Log
import androidx.camera.core.ImageProxy
import com.ai.face.base.utils.DataConvertUtils
import com.ai.face.core.utils.AiUtil
import com.ai.face.faceSearch.search.SearchProcessBuilder
import com.ai.face.faceSearch.search.SearchProcessTipsCode
import com.ai.face.faceSearch.utils.RectLabel
import imageprocess.ImageDeskewer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SingleFaceSearchProcess(private var processBuilder: SearchProcessBuilder) : BaseSearchProcess(processBuilder) {
    private var lastMatchTime = 0L

    /**
     * Set at the start of processBitmap before the busy check, so skipped calls update it too; the
     * main-thread callback reads it later and may see a newer bitmap than the one matched.
     */
    lateinit var tempRealTimeBitmap: Bitmap

    override fun startProcessing() {
        processing = false
    }



    override fun processFrame(imageProxy: ImageProxy, rotation: Int) {
        if (processing||!isReady()) return
        // A null conversion ends the frame before processBitmap is reached.
        val bitmap = DataConvertUtils.imageProxy2Bitmap(imageProxy, 0, processBuilder.isImageFlipped) ?: return
        processBitmap(bitmap)
    }
    fun processBitmap(bitmap: Bitmap) {
        tempRealTimeBitmap=bitmap
        if (processing||!isReady()) return
        processing = true
        val bitmapList: MutableList<Bitmap> = ArrayList()
        val rectList: MutableList<RectLabel> = ArrayList()
        val boxes = faceDetector.detectFaces(bitmap, 222)

        if (boxes.size == 0) {
            MainScope().launch {
                processBuilder.processCallBack.onProcessTips(SearchProcessTipsCode.NO_LIVE_FACE)
                processBuilder.processCallBack.onFaceMatched(rectList)
            }
            processing = false
            return
        }
        // Only the first detected box is used; its corners drive the deskew.
        val metaData = boxes[0]
        val corners = metaData.corners
        val alignedBitmap = ImageDeskewer.deskew(bitmap, corners)
        // Detection runs again because the crop is taken from alignedBitmap, so the box must be in
        // its coordinates.
        val boxes2 = faceDetector.detectFaces(alignedBitmap, 222)
        // If the aligned image shows no face, the method returns without sending any tip.
        if (boxes2.size == 0) {
            processing = false
            return
        }

        val metaLiveBBox = boxes2[0]
        metaLiveBBox.makeSquare()
        metaLiveBBox.clipToImage(alignedBitmap.width, alignedBitmap.height)
        val rect = metaLiveBBox.toRect()
        rectList.add(RectLabel(rect, ""))
        // Box-only updates are throttled to one per 400 ms.
        if (System.currentTimeMillis() - lastMatchTime > 400) {
            MainScope().launch { processBuilder.processCallBack.onFaceMatched(rectList) }
            lastMatchTime = System.currentTimeMillis()
        }


        Log.e("RECT", rect.toString() + "  " + metaLiveBBox.scale)

        //裁剪脸部区域
        bitmapList.add(AiUtil.cropToInputSize(alignedBitmap, rect))
        // A fresh label list is passed, so the name set in matchFaces never changes rectList,
        // which may already have been sent to the callback.
        matchFaces(bitmapList, mutableListOf(RectLabel(rect, "")))
        processing = false
    }


    fun matchFaces(bitmapList: List<Bitmap>, rectLabels: MutableList<RectLabel>) {
            // A threshold outside 0.80..0.95 stops matching and reports THRESHOLD_ERROR.
            if (processBuilder.threshold < 0.80 ||processBuilder.threshold>0.95) {
                CoroutineScope(Dispatchers.Main).launch {
                    processBuilder.processCallBack.onProcessTips(SearchProcessTipsCode.THRESHOLD_ERROR)
                }
                return
            }
            val startTime = System.currentTimeMillis()
            //识别人脸并计算最大相似度
            faceEmbedding = mfcModel.getFaceEmbedding(bitmapList[0])

            // 计算特征向量与已存人脸库中人脸的相似度并匹配
            for (j in faceFeatures.indices) {
                nameScoreHashmap[faceFeatures[j].name] = computeSimilarity(faceEmbedding, faceFeatures[j].embedding)
            }
            // Keys and values are read in the same map order, so index bestIdx pairs a name with
            // its score. The smallest score is the best candidate. faceFeatures must not be empty,
            // because min() throws on an empty array.
            val scores = nameScoreHashmap.values.toTypedArray()
            val names = nameScoreHashmap.keys.toTypedArray<String>()
            val bestIdx = scores.indexOf(scores.min())
            val theName = names[bestIdx]
            val disScore = scores.min()
            nameScoreHashmap.clear()

            // 距离足够小时再用模型比对与库中该人脸的相似度
            if (disScore < 0.81) {
                val storedEmbedding = faceLibrary.getFeature(theName).embedding
                val embeddings = Array(2) { FloatArray(192) }
                embeddings[0] = faceEmbedding
                embeddings[1] = storedEmbedding
                val faceSim = mfcModel.compare(embeddings)

                // On success, both onMostSimilar overloads are called and then the labeled box is
                // sent; otherwise the NO_MATCHED tip is sent.
                CoroutineScope(Dispatchers.Main).launch {
                    val str = ("人脸容量:" + faceFeatures.size +
                            " 耗时(毫秒)=" + (System.currentTimeMillis() - startTime)
                            +" \nDis="
                            + disScore + " sim=" + faceSim)

                    processBuilder.processCallBack.onLog(str)
                    if(faceSim> processBuilder.threshold){
                        processBuilder.processCallBack.onMostSimilar(theName)
                        processBuilder.processCallBack.onMostSimilar(theName,tempRealTimeBitmap)
                        rectLabels[0].setLabel(theName)
                        processBuilder.processCallBack.onFaceMatched(rectLabels)
                    }else{
                        processBuilder.processCallBack.onProcessTips(SearchProcessTipsCode.NO_MATCHED)
                    }
                }

                // Sleeping while processing is still true makes frames that arrive in the next 500
                // ms after a match return early.
                if (faceSim > processBuilder.threshold) {
                    Thread.sleep(500)
                }
            }else{
                // scores[bestIdx] equals disScore, so every candidate in this branch, for example
                // 0.85 or 0.95, ends with the NO_MATCHED tip.
                if(scores[bestIdx]<0.90){
                    val storedEmbedding = faceLibrary.getFeature(theName).embedding
                    val embeddings = Array(2) { FloatArray(192) }
                    embeddings[0] = faceEmbedding
                    embeddings[1] = storedEmbedding
                    mfcModel.compare(embeddings)
                }
                CoroutineScope(Dispatchers.Main).launch {
                    processBuilder.processCallBack.onProcessTips(SearchProcessTipsCode.NO_MATCHED)
                }
            }
    }





}
