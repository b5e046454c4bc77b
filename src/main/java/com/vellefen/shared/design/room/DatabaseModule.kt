/*
 * Provides the app's single Room database and its DAO through Hilt, and holds the migration chain
 * from version 1 upward. Room runs the migrations in sequence when an older database file is
 * opened, so each step must turn the previous schema into the next one. The table-creating helpers
 * use IF NOT EXISTS, so a step that repeats a table created earlier leaves that table as it is.
 */
package com.vellefen.shared.design.room

import android.app.Application
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * Version 2 only adds the cutout table.
     */
    internal val migration1To2 =
        object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                createCutoutTable(database)
            }
        }

    internal val migration2To3 =
        object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Version 3 adds the projects table and the recent tables. Creating the cutout
                // table again is harmless because of IF NOT EXISTS.
                createCoreProjectTables(database)
                createRecentAssetTables(database)
            }
        }

    /** Adds the `ProContents` table. */
    internal val migration3To4 =
        object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ProContents` (`url_hash` TEXT NOT NULL, `type` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`url_hash`))",
                )
            }
        }

    /** Drops the `ProContents` table again, if it exists. */
    internal val migration4To5 =
        object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS `ProContents`")
            }
        }

    /** Cleans duplicate local asset rows and enforces one row per asset identity. */
    internal val migration5To6 =
        object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Blank urls become NULL first, so they count as missing rather than as one shared
                // key that would collide under the unique url index created below.
                database.execSQL(
                    "UPDATE RecentStickers SET url = NULL WHERE url IS NOT NULL AND TRIM(url) = ''",
                )
                database.execSQL(
                    "UPDATE RecentImages SET url = NULL WHERE url IS NOT NULL AND TRIM(url) = ''",
                )
                // Keeps the row with the highest id for each project_id; for example, ids 3 and 7
                // for the same project leave only 7.
                database.execSQL(
                    "DELETE FROM PZProjects WHERE id NOT IN (SELECT MAX(id) FROM PZProjects GROUP BY project_id)",
                )
                // A row is dropped when another row for the same project is newer, with id
                // breaking a created_at tie. For example, rows (id 1, time 5), (id 2, time 5) and
                // (id 3, time 4) leave only id 2.
                database.execSQL(
                    "DELETE FROM RecentProjects WHERE EXISTS (SELECT 1 FROM RecentProjects AS newer WHERE newer.project_id = RecentProjects.project_id AND (newer.created_at > RecentProjects.created_at OR (newer.created_at = RecentProjects.created_at AND newer.id > RecentProjects.id)))",
                )
                // Rows with a null url are never compared, so all of them survive.
                database.execSQL(
                    "DELETE FROM RecentStickers WHERE url IS NOT NULL AND EXISTS (SELECT 1 FROM RecentStickers AS newer WHERE newer.url = RecentStickers.url AND (newer.created_at > RecentStickers.created_at OR (newer.created_at = RecentStickers.created_at AND newer.id > RecentStickers.id)))",
                )
                database.execSQL(
                    "DELETE FROM RecentImages WHERE url IS NOT NULL AND EXISTS (SELECT 1 FROM RecentImages AS newer WHERE newer.url = RecentImages.url AND (newer.created_at > RecentImages.created_at OR (newer.created_at = RecentImages.created_at AND newer.id > RecentImages.id)))",
                )
                // The indexes come after the deletes because a unique index cannot be built while
                // duplicates remain, and the migration would fail.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_PZProjects_project_id ON PZProjects(project_id)")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_RecentProjects_project_id ON RecentProjects(project_id)")
                database.execSQL("CREATE INDEX IF NOT EXISTS index_RecentProjects_created_at ON RecentProjects(created_at)")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_RecentStickers_url ON RecentStickers(url)")
                database.execSQL("CREATE INDEX IF NOT EXISTS index_RecentStickers_created_at ON RecentStickers(created_at)")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_RecentImages_url ON RecentImages(url)")
                database.execSQL("CREATE INDEX IF NOT EXISTS index_RecentImages_created_at ON RecentImages(created_at)")
            }
        }

    /** Append new migrations in ascending order as the schema evolves. */
    internal val migrations =
        arrayOf(
            migration1To2, migration2To3, migration3To4, migration4To5, migration5To6,
        )

    /**
     * Also creates the cutout table, so calling this alone yields both tables.
     */
    private fun createCoreProjectTables(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `PZProjects` (`project_id` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        )
        createCutoutTable(database)
    }

    private fun createCutoutTable(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `CutoutTable` (`cutout_thumbnail_path` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        )
    }

    /**
     * Column names, types and nullability here must match what Room expects for the recent
     * entities, or Room's schema check rejects the database after migrating.
     */
    private fun createRecentAssetTables(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `RecentProjects` (`project_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `thumb_width` INTEGER NOT NULL DEFAULT 1, `thumb_height` INTEGER NOT NULL DEFAULT 1, `is_emoji` INTEGER NOT NULL, `is_pro` INTEGER NOT NULL, `is_local` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        )
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `RecentStickers` (`url` TEXT, `file_name` TEXT NOT NULL, `image_type` TEXT NOT NULL, `is_basic_shape` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        )
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `RecentImages` (`url` TEXT, `file_name` TEXT NOT NULL, `thumb_width` INTEGER NOT NULL, `thumb_height` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        )
    }

    /**
     * Opens the database file named in the builder and registers every migration. No destructive
     * fallback is set, so a stored version with no migration path makes Room throw when the
     * database is opened.
     */
    @Provides
    @Singleton
    fun providesDatabase(application: Application): MyDataBase =
        Room.databaseBuilder(application, MyDataBase::class.java, "PizapDatabase")
            .addMigrations(*migrations)
            .build()

    /**
     * The DAO comes from the singleton database, so all callers share the same database instance.
     */
    @Provides
    @Singleton
    fun provideDao(db: MyDataBase): DaoClass = db.dao()
}
