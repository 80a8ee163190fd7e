/*
 * Keeps one Room database, FaceVerifyDB, holding FaceFeature and KeyValueRecord rows, and hands
 * out its FaceDao. getDatabase builds it once under double-checked locking on the class object,
 * using the application context, and every later call returns that same instance.
 */
package com.ai.face.core.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.FaceDao
import entity.FaceFeature
import storage.KeyValueRecord

@Database(entities = [FaceFeature::class, KeyValueRecord::class], version = 1, exportSchema = false)
abstract class DatabaseManger : RoomDatabase() {
    abstract fun faceDao(): FaceDao

    // The name the Java callers use.
    fun getFaceDao(): FaceDao = faceDao()

    companion object {
        @Volatile
        private lateinit var instance: DatabaseManger

        fun getDatabase(context: Context): DatabaseManger {
            if (!::instance.isInitialized) {
                synchronized(DatabaseManger::class.java) {
                    if (!::instance.isInitialized) {
                        // allowMainThreadQueries lets DAO calls run on whichever thread calls
                        // them, the main thread included; the context passed to later calls is
                        // ignored.
                        instance = Room.databaseBuilder(
                            context.applicationContext,
                            DatabaseManger::class.java,
                            "FaceVerifyDB"
                        )
                            .allowMainThreadQueries()
                            .build()
                    }
                }
            }
            return instance
        }
    }
}
