/*
 * Holds the detector, embedding model and feature table that the search processes share, and fills
 * the in-memory face list once per instance in the background. Construction starts loadFaceLibrary
 * on an IO thread. That method re-enrols folder images whose stored row no longer matches, using
 * computeSimilarity, then publishes faceFeatures and the ready flag and posts a tip on the main
 * thread. Because ready is volatile and written after faceFeatures, a thread that reads it as true
 * also sees the finished list.
 */
package app.face.search

import android.app.Application
import android.graphics.BitmapFactory
import androidx.camera.core.ImageProxy
import com.ai.face.core.db.DatabaseManger
import com.ai.face.faceSearch.search.FaceSearchImagesManger
import com.ai.face.faceSearch.search.SearchProcessBuilder
import com.ai.face.faceSearch.search.SearchProcessTipsCode
import dao.FaceDao
import entity.FaceFeature
import imageprocess.FaceDetector
import java.io.File
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import similarity.FaceSimilarity

/**
 * Shared state of the search processes. The face library is built in the background from the
 * images in the builder's folder: images without an up-to-date feature row go through
 * FaceSearchImagesManger, then the rows of the folder's files are read back. Frames are searched
 * only once isReady().
 */
abstract class BaseSearchProcess(private val searchBuilder: SearchProcessBuilder) {

    @Volatile
    var processing = false

    @Volatile
    private var ready = false

    val faceDetector = FaceDetector(searchBuilder.context.assets)
    val mfcModel = FaceSimilarity(searchBuilder.context.assets)
    val faceLibrary: FaceDao = DatabaseManger.getDatabase(searchBuilder.context).faceDao()

    var faceEmbedding = FloatArray(192)
    var faceFeatures: List<FaceFeature> = ArrayList()
    val nameScoreHashmap = HashMap<String, Float>()

    companion object {
        // Largest distance, on computeSimilarity's 0 to 2 scale, at which a stored row is taken to
        // still describe its file's picture.
        private const val SAME_PICTURE = 0.05f
    }

    init {
        // Placed after the property initialisers, which run in declaration order, so mfcModel and
        // faceLibrary exist when the load begins; the constructor returns before the library is
        // loaded.
        CoroutineScope(Dispatchers.IO).launch { loadFaceLibrary() }
    }

    fun isReady(): Boolean = ready

    abstract fun startProcessing()

    abstract fun processFrame(imageProxy: ImageProxy, rotation: Int)

    /**
     * Euclidean distance of the two embeddings after L2 normalisation: 0 for the same direction,
     * 2 for opposite ones, so the smaller the closer.
     */
    fun computeSimilarity(embedding1: FloatArray, embedding2: FloatArray): Float {
        val a = normalized(embedding1)
        val b = normalized(embedding2)
        var sum = 0f
        // Indexes b with a's indices, so the second embedding must be at least as long as the
        // first. Example: [3, 4] and [4, 3] normalise to [0.6, 0.8] and [0.8, 0.6]; the squared
        // differences sum to 0.08, giving about 0.283.
        for (i in a.indices) {
            sum += (a[i] - b[i]) * (a[i] - b[i])
        }
        return sqrt(sum)
    }

    private fun normalized(embedding: FloatArray): FloatArray {
        var norm = 0f
        for (v in embedding) norm += v * v
        // The floor keeps an all-zero embedding from dividing by zero; it then stays all zeros.
        norm = sqrt(norm).coerceAtLeast(1e-10f)
        return FloatArray(embedding.size) { embedding[it] / norm }
    }

    private suspend fun loadFaceLibrary() {
        val folder = File(searchBuilder.faceLibFolder)
        // A missing or unreadable folder makes listFiles return null, which is treated as no
        // files; sorting by name fixes the order in which images are processed.
        val files = folder.listFiles { file -> file.isFile }?.sortedBy { it.name } ?: emptyList()
        if (files.isNotEmpty()) {
            val rows = faceLibrary.getAllFeatures().associateBy { it.name }
            val manger = FaceSearchImagesManger.getInstance(searchBuilder.context.applicationContext as Application)!!
            for (file in files) {
                // A file that does not decode gives null, which skips the comparison and goes
                // straight to re-enrolment.
                val bitmap = BitmapFactory.decodeFile(file.path)
                val row = rows[file.name]
                // A row is kept while it still describes the picture in its file; a file saved
                // again since (e.g. a new enrolment under the same id) is processed anew.
                if (row != null && bitmap != null &&
                    computeSimilarity(mfcModel.extractFeature(bitmap), row.embedding) < SAME_PICTURE) {
                    continue
                }
                // Deleting first means a picture whose face is no longer found ends with no row
                // rather than its old one.
                faceLibrary.deleteFeatureByName(file.name)
                manger.insertOrUpdateFaceImageSuspend(bitmap, file.path)
            }
        }
        // A file whose face could not be found has no row and is left out.
        val names = folder.list()?.toSet() ?: emptySet()
        // Rows whose file has left the folder are dropped from the list but stay in the table.
        val features = faceLibrary.getAllFeatures().filter { it.name in names }
        faceFeatures = features
        // When files are present but no face was found in any of them, ready stays false and the
        // folder-empty tip is sent.
        ready = features.isNotEmpty()
        MainScope().launch {
            searchBuilder.processCallBack?.onProcessTips(
                if (ready) SearchProcessTipsCode.SEARCH_PREPARED else SearchProcessTipsCode.FACE_DIR_EMPTY
            )
        }
    }
}
