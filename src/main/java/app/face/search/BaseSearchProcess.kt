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
 * images in the builder's folder: images without a feature row go through FaceSearchImagesManger,
 * then the rows of the folder's files are read back. Frames are searched only once isReady().
 */
abstract class BaseSearchProcess(private val searchBuilder: SearchProcessBuilder) {

    @Volatile
    var processing = false

    @Volatile
    private var ready = false

    val landmarkCNN = FaceDetector(searchBuilder.context.assets)
    val mfcModel = FaceSimilarity(searchBuilder.context.assets)
    val faceLibrary: FaceDao = DatabaseManger.getDatabase(searchBuilder.context).faceDao()

    var faceEmbedding = FloatArray(192)
    var faceFeatures: List<FaceFeature> = ArrayList()
    val nameScoreHashmap = HashMap<String, Float>()

    init {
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
        for (i in a.indices) {
            sum += (a[i] - b[i]) * (a[i] - b[i])
        }
        return sqrt(sum)
    }

    private fun normalized(embedding: FloatArray): FloatArray {
        var norm = 0f
        for (v in embedding) norm += v * v
        norm = sqrt(norm).coerceAtLeast(1e-10f)
        return FloatArray(embedding.size) { embedding[it] / norm }
    }

    private suspend fun loadFaceLibrary() {
        val folder = File(searchBuilder.faceLibFolder)
        val files = folder.listFiles { file -> file.isFile }?.sortedBy { it.name } ?: emptyList()
        if (files.isNotEmpty()) {
            val known = faceLibrary.getAllFeatures().map { it.name }.toSet()
            val manger = FaceSearchImagesManger.getInstance(searchBuilder.context.applicationContext as Application)!!
            for (file in files) {
                if (file.name !in known) {
                    manger.insertOrUpdateFaceImageSuspend(BitmapFactory.decodeFile(file.path), file.path)
                }
            }
        }
        // A file whose face could not be found is left out (or was removed by the manager).
        val names = folder.list()?.toSet() ?: emptySet()
        val features = faceLibrary.getAllFeatures().filter { it.name in names }
        faceFeatures = features
        ready = features.isNotEmpty()
        MainScope().launch {
            searchBuilder.processCallBack?.onProcessTips(
                if (ready) SearchProcessTipsCode.SEARCH_PREPARED else SearchProcessTipsCode.FACE_DIR_EMPTY
            )
        }
    }
}
