/*
 * Room data access for two tables: face embeddings keyed by face file name, and key-value records.
 * Room generates the implementation, and each method runs its SQL on the calling thread.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.FaceFeature
import storage.KeyValueRecord

@Dao
interface FaceDao {

    // A face saved again under the same name replaces its row.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFeature(faceFeature: FaceFeature)

    @Query("DELETE FROM face_feature WHERE name = :name")
    fun deleteFeatureByName(name: String)

    @Query("SELECT * FROM face_feature WHERE name = :name")
    fun getFeature(name: String): FaceFeature

    @Query("SELECT * FROM face_feature")
    fun getAllFeatures(): List<FaceFeature>

    /**
     * key is backquoted because KEY is an SQL keyword; a missing key yields null.
     */
    @Query("SELECT * FROM key_value_record WHERE `key` = :key")
    fun findRecord(key: String): KeyValueRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveRecord(record: KeyValueRecord)
}
