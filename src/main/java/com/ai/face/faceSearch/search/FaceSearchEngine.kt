/*
 * Routes camera frames to a face search process chosen at setup. initSearchParams must come first:
 * it stores the builder, runs the authorization check, creates the face library folder and then
 * builds a single- or multi-face process on a background coroutine. runSearch passes each frame to
 * that process once it exists, and stopSearchProcess sets the flag that stops it.
 */
package com.ai.face.faceSearch.search

import androidx.camera.core.ImageProxy
import app.face.search.BaseSearchProcess
import app.face.search.MultiFaceSearchProcess
import app.face.search.OAuthGuard
import app.face.search.SingleFaceSearchProcess
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FaceSearchEngine private constructor() {
    private var faceSearchProcess: BaseSearchProcess? = null
    private var searchProcessBuilder: SearchProcessBuilder? = null
    companion object {
        @Volatile
        private lateinit var instance: FaceSearchEngine

        fun getInstance(): FaceSearchEngine {
            if (!::instance.isInitialized) {
                synchronized(FaceSearchEngine::class.java) {
                    if (!::instance.isInitialized) {
                        instance = FaceSearchEngine()
                    }
                }
            }
            return instance
        }
    }

    fun initSearchParams(searchProcessBuilder: SearchProcessBuilder) {
        this.searchProcessBuilder = searchProcessBuilder
        OAuthGuard.checkAuthorization(searchProcessBuilder.context, true)
        val file = File(searchProcessBuilder.faceLibFolder)
        if (!file.exists()) {
            file.mkdirs()
        }
        //Init FaceSearchProcess
        CoroutineScope(Dispatchers.Default).launch {
            // N_SEARCH_1 selects SingleFaceSearchProcess and every other search type gets
            // MultiFaceSearchProcess; the field is written from a Default dispatcher thread, so
            // runSearch can still see null for a while after initSearchParams returns.
            faceSearchProcess = if (searchProcessBuilder.searchType == SearchProcessBuilder.SearchType.N_SEARCH_1) {
                SingleFaceSearchProcess(searchProcessBuilder)
            } else {
                MultiFaceSearchProcess(searchProcessBuilder)
            }
        }
    }

    @Throws(InterruptedException::class)
    fun runSearch(imageProxy: ImageProxy, orientation: Int) {
        // Until that background assignment finishes, each frame only posts EMGINE_INITING on the
        // main thread and is not processed.
        if (faceSearchProcess == null) {
            MainScope().launch {
                searchProcessBuilder?.processCallBack?.onProcessTips(SearchProcessTipsCode.EMGINE_INITING)
            }
        } else {
            faceSearchProcess?.processFrame(imageProxy, 0)
        }
    }


    /***
     * stop FaceSearchProcess
     */
    fun stopSearchProcess() {
        // Setting processing to true is the only stop signal here; the process object itself stays
        // assigned.
        faceSearchProcess?.processing = true
    }

}
