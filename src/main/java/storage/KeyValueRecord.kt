package storage

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A key and its encoded value, e.g. the usage counters of the trial checks.
 */
@Entity(tableName = "key_value_record")
data class KeyValueRecord(
    @PrimaryKey val key: String,
    val value: String
)
