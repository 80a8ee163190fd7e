/*
 * Static helpers turn image files into upright Bitmaps, resize them to a fixed square and write
 * them back as JPEG. getFixedBitmap decodes a file through decodeBitmap, reads its EXIF
 * orientation tag and hands the result to rotateBitmap. scaleBitmap and saveBitmap stand alone.
 * Each transform builds a Matrix and passes it to Bitmap.createBitmap, and no state is kept
 * between calls.
 */
package com.ai.face.faceSearch.utils

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * The class has no instance members, so its helpers are reached only through the companion.
 */
abstract class BitmapUtils {

    companion object{
        // 缩放到固定的 112x112 尺寸，scale 参数不参与计算
        fun scaleBitmap(bm: Bitmap, scale: Float): Bitmap {
            //计算缩放比例
            val scaleWidth = 112f / bm.width
            val scaleHeight = 112f / bm.height
            //获取matrix对象
            val matrix = Matrix()
            //设置缩放比例
            matrix.postScale(scaleWidth, scaleHeight)
            //创建一个新的Bitmap
            return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, false)
        }

        // 旋转图片
        //使用Matrix类旋转：角度float值，正数为顺时针旋转，负数为逆时针旋转
        fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
            val matrix = Matrix()
            // For 90 or 270 degrees the output width and height swap, so 640x480 becomes 480x640.
            matrix.postRotate(degrees)
            return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                false
            )
        }

        // Decode given file path as a bitmap, using exif to fix the orientation

        // 根据路径的到图片 适配角度
        @Throws(IOException::class)
        fun getFixedBitmap(file: String, contentResolver: ContentResolver): Bitmap {
            val uri = Uri.fromFile(File(file))
            var bitmap = decodeBitmap(contentResolver, uri)
            // The ExifInterface(InputStream) constructor needs API 24, so on older devices the
            // bitmap is returned as decoded, without orientation correction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The stream is opened separately from the descriptor that decodeBitmap used, and
                // it is closed as soon as the tags are read.
                val inputStream: InputStream = contentResolver.openInputStream(uri)!!
                val exif = ExifInterface(inputStream)
                inputStream.close()
                // A missing tag yields ORIENTATION_UNDEFINED, which matches no branch and so
                // leaves the bitmap unrotated, as normal and flipped values do.
                val exifOrientation: Int = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
                )
                when (exifOrientation) {
                    ExifInterface.ORIENTATION_ROTATE_270 -> bitmap = rotateBitmap(
                        bitmap,
                        270f
                    )
                    ExifInterface.ORIENTATION_ROTATE_180 -> bitmap = rotateBitmap(
                        bitmap,
                        180f
                    )
                    ExifInterface.ORIENTATION_ROTATE_90 -> bitmap = rotateBitmap(bitmap, 90f)
                }
            }
            return bitmap
        }


        @Throws(IOException::class)
        fun decodeBitmap(resolver: ContentResolver, uri: Uri): Bitmap {
            // The descriptor is opened read-only and closed right after decoding.
            val parcelFileDescriptor = resolver.openFileDescriptor(uri, "r")
            val fileDescriptor = parcelFileDescriptor!!.getFileDescriptor()
            val bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor)
            parcelFileDescriptor.close()
            return bitmap
        }

        // 以JPEG格式保存图片到指定路径
        fun saveBitmap(mBitmap: Bitmap, filePathName: String): Boolean {
            // Failures are printed and answered with false.
            try {
                val file = File(filePathName)
                val output = FileOutputStream(file)
                // Quality 100 is the least lossy setting; true means only that no exception was
                // thrown, because the result of compress is not used.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                output.flush()
                output.close()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }



    }
}
