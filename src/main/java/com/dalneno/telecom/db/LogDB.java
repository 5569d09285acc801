/*
 * Builds one RoomDatabase by hand. getInstance creates it from a DatabaseConfiguration on the
 * application context, and createOpenHelper supplies the version 1 schema and hooks onOpen so Room
 * gets the opened connection. The invalidation tracker watches both tables, and the VideoDao is
 * made lazily and shared.
 */
package com.dalneno.telecom.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The app's database: download_videos (one row per stored video, keyed by server_id) and
 * income_video (one record per contact id, keyed by contact_id). Written by hand, so it is built
 * here rather than by Room.databaseBuilder.
 */
public class LogDB extends RoomDatabase {

  private static final String DB_NAME = "log.db";
  /**
   * volatile, together with the double check below, means only one instance is built and other
   * threads see it fully initialised.
   */
  private static volatile LogDB instance;
  private volatile VideoDao videoDao;

  public static LogDB getInstance(Context context) {
    if (instance == null) {
      synchronized (LogDB.class) {
        if (instance == null) {
          LogDB db = new LogDB();
          // The application context keeps the singleton from holding an activity; the journal mode
          // is TRUNCATE.
          db.init(new DatabaseConfiguration(context.getApplicationContext(), DB_NAME,
              new FrameworkSQLiteOpenHelperFactory(), new MigrationContainer(), null, false,
              JournalMode.TRUNCATE, false, null));
          instance = db;
        }
      }
    }
    return instance;
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `download_videos` (`server_id` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `path` TEXT, `publish_time` TEXT, `download_url` TEXT, `pv` INTEGER NOT NULL, `preview_download_url` TEXT, `duration` INTEGER NOT NULL, `preview_img` TEXT, `preview_icon` TEXT, `size` INTEGER NOT NULL, `uid` TEXT, `dig_num` INTEGER NOT NULL, `comment_num` INTEGER NOT NULL, `md5` TEXT, `user_header_icon` TEXT, `user_name` TEXT, `download_time` INTEGER NOT NULL, PRIMARY KEY(`server_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `income_video` (`contact_id` INTEGER NOT NULL, `video_server_id` TEXT, `name` TEXT, PRIMARY KEY(`contact_id`))");
      }

      @Override
      public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is the field RoomDatabase uses for the open connection, and the tracker has to
        // be initialised on that connection before change notifications work.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }
    };
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
        .builder(configuration.context).name(configuration.name).callback(callback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables, or observers of a table are never told it
    // changed.
    return new InvalidationTracker(this, "download_videos", "income_video");
  }

  @Override
  public void clearAllTables() {
    // Room's check rejects a call from the main thread unless main-thread queries were allowed.
    assertNotMainThread();
    SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
    // Both deletes share one transaction, so if either throws, neither table is cleared.
    beginTransaction();
    try {
      db.execSQL("DELETE FROM `download_videos`");
      db.execSQL("DELETE FROM `income_video`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  public VideoDao videoDao() {
    // Created on first use under the database's lock; volatile makes the finished object visible
    // to every thread.
    if (videoDao == null) {
      synchronized (this) {
        if (videoDao == null) {
          videoDao = new VideoDaoImpl(this);
        }
      }
    }
    return videoDao;
  }
}
