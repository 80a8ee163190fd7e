/*
 * Adds and removes faces in the search library, where each face is a cropped image file plus a
 * FaceFeature row keyed by that file's name. saveFaceImage detects a face, deskews the bitmap by
 * its corners, detects again, crops a square face, writes it to disk, extracts its feature and
 * inserts the row on an IO coroutine. Callers use the fire-and-forget insert or the suspend
 * variant, which resumes with the callback's result; deletion removes the file first and then the
 * row in the background.
 */
package com.ai.face.faceSearch.search

import android.app.Application
import android.graphics.Bitmap
import com.ai.face.core.db.DatabaseManger
import com.ai.face.core.utils.AiUtil
import com.ai.face.faceSearch.utils.BitmapUtils
import dao.FaceDao
import entity.FaceFeature
import imageprocess.FaceBox
import imageprocess.FaceDetector
import imageprocess.ImageDeskewer
import java.io.File
import java.util.Vector
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import similarity.FaceSimilarity

class FaceSearchImagesManger private constructor(application: Application) {

    private var featureExtractor = FaceSimilarity(application.assets)
    private val faceDetector = FaceDetector(application.assets)

    companion object {
        @Volatile
        private var instance: FaceSearchImagesManger? = null
        // Set together with the first instance, so it stays null until getInstance has run once.
        private var faceDao: FaceDao? = null // 使用Room数据库操作对象

        fun getInstance(application: Application): FaceSearchImagesManger? {
            if (instance == null) {
                synchronized(FaceSearchImagesManger::class.java) {
                    if (instance == null) {
                        instance = FaceSearchImagesManger(application)
                        faceDao =
                            DatabaseManger.getDatabase(application)
                                .faceDao()//Init Database
                    }
                }
            }
            return instance
        }
    }

    interface FaceSearchCallback {
        fun onResult(saved: Boolean)
    }

    /**
     * Bridges the callback to a suspended coroutine; onResult may be called only once, since a
     * second resume throws, and each path through saveFaceImage calls it at most once.
     */
    private class ContinuationCallback(private val continuation: Continuation<Boolean>) :
        FaceSearchCallback {
        override fun onResult(saved: Boolean) = continuation.resume(saved)
    }

    fun insertOrUpdateFaceImage(bitmap: Bitmap?, filePathName: String) {
        saveFaceImage(bitmap, filePathName, null)
    }

    suspend fun insertOrUpdateFaceImageSuspend(bitmap: Bitmap?, filePathName: String): Boolean {
        return suspendCoroutine { continuation ->
            saveFaceImage(bitmap, filePathName, ContinuationCallback(continuation))
        }
    }


    private fun saveFaceImage(bitmap: Bitmap?, filePathName: String, callback: FaceSearchCallback?) {
        // If there is no bitmap, no face is found or the file cannot be written, it returns without
        // a record.
        if (bitmap == null) { callback?.onResult(false); return }
        // The size argument is a third of the bitmap width, for example 300 for a 900-pixel-wide
        // bitmap.
        val maxBitmapSize: Int = bitmap.width / 3
        val faceBoxes: Vector<FaceBox> = faceDetector.detectFaces(bitmap, maxBitmapSize)
        if (faceBoxes.size == 0) { callback?.onResult(false); return }
        val file = File(filePathName)
        //修正人脸角度()
        val faceBox = faceBoxes[0]
        val deskBitmap = ImageDeskewer.deskew(bitmap, faceBox.corners)
        // Detecting again on the deskewed image gives a box in that image's coordinates, which the
        // crop below needs.
        val desBoxes: Vector<FaceBox> = faceDetector.detectFaces(deskBitmap, deskBitmap.width / 3)
        if (desBoxes.size == 0) { callback?.onResult(false); return }
        // The old file is deleted only once the new face is found, so a failed update keeps the
        // old file and its record.
        if (file.exists()) {//覆盖保存
            file.delete()
        }
        val box = desBoxes[0]
        // The box is squared and clipped to deskBitmap's width and height before it becomes the
        // crop rectangle.
        box.makeSquare()
        box.clipToImage(deskBitmap.width, deskBitmap.height)
        val faceRect = box.toRect()
        val cropBitmap = AiUtil.cropBitmap(deskBitmap, faceRect)
        if (!BitmapUtils.saveBitmap(cropBitmap, filePathName)) { callback?.onResult(false); return }
        val faceFeature = featureExtractor.extractFeature(cropBitmap)
        CoroutineScope(Dispatchers.IO).launch {
            // The row is keyed by the bare file name, not the full path, which matches what
            // deleteFaceFileAndRecord deletes by.
            faceDao?.insertFeature(FaceFeature(file.name, faceFeature))
            callback?.onResult(true)
        }
    }


    // Currently does nothing.
    fun isFaceImageExist(bitmap: Bitmap?, filePathName: String) {


    }

    fun deleteFaceImage(fileName: String): Boolean {
        return deleteFaceFileAndRecord(fileName)
    }

    /**
     * Returns false when the file is missing or cannot be deleted, leaving the row untouched; on
     * true, the row deletion may still be pending when the method returns.
     */
    private fun deleteFaceFileAndRecord(fileName: String): Boolean {
        val file = File(fileName)
        // 首先检查文件是否存在并尝试删除
        if (file.exists() && file.delete()) {
            // 文件删除成功后，异步删除数据库中的记录
            val fileName = file.name
            CoroutineScope(Dispatchers.IO).launch {
                faceDao?.deleteFeatureByName(fileName)
            }
            return true
        }
        // 如果文件不存在或删除失败，直接返回false
        return false
    }


}
