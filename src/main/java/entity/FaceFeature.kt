/*
 * Room entity for one stored face. Its converter turns the float array into bytes on write and
 * back on read, four little-endian bytes per float.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One library face: the face file's name (no folder) and its 192-float embedding, stored as a blob.
 */
@Entity(tableName = "face_feature")
@TypeConverters(FaceFeature.EmbeddingConverter::class)
data class FaceFeature(
    @PrimaryKey val name: String,
    val embedding: FloatArray
) {

    class EmbeddingConverter {
        @TypeConverter
        fun toBytes(embedding: FloatArray): ByteArray {
            // The order is set before asFloatBuffer because the float view takes the order the
            // buffer has when the view is made. For example, 192 floats need 768 bytes.
            val buffer = ByteBuffer.allocate(embedding.size * 4).order(ByteOrder.LITTLE_ENDIAN)
            buffer.asFloatBuffer().put(embedding)
            return buffer.array()
        }

        @TypeConverter
        fun toEmbedding(bytes: ByteArray): FloatArray {
            // Integer division drops trailing bytes that do not make a whole float; for example,
            // 770 bytes read as 192 floats.
            val floats = FloatArray(bytes.size / 4)
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(floats)
            return floats
        }
    }
}
