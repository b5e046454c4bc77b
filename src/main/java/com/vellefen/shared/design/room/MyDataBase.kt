package com.vellefen.shared.design.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [ProjectEntity::class, CutoutEntity::class, RecentProjectEntity::class, RecentStickerEntity::class, RecentImageEntity::class],
    // Every version bump needs a paired entry in [DatabaseModule.migrations].
    version = 6,
)
/**
 * Room generates the implementation; version 6 must match the last entry in
 * DatabaseModule.migrations.
 */
abstract class MyDataBase : RoomDatabase() {
    abstract fun dao(): DaoClass
}
