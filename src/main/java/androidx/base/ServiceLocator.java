/*
 * Lazily creates one shared SQLite database, app.db, with watch and favorite tables, and hands out
 * DAOs that read rows into Record subclasses or delete them by id. The database opens when the
 * singleton is first built, which needs BaseActivity.context to have been set by an activity's
 * onCreate.
 */
package androidx.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.tvbox.osc.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ServiceLocator {
    private static ServiceLocator instance;
    private final SQLiteDatabase db = BaseActivity.context.openOrCreateDatabase("app.db", 0, null);

    private ServiceLocator() {
        db.execSQL("CREATE TABLE IF NOT EXISTS watch_record (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_record (id INTEGER PRIMARY KEY, name TEXT)");
    }

    /**
     * Synchronized so that two threads cannot both build an instance and run the schema twice.
     */
    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public RecordDao<WatchRecord> getWatchRecordDao() {
        // A new DAO on every call; all of them share the outer db.
        return new RecordDao<>("watch_record", WatchRecord::new);
    }

    public RecordDao<FavoriteRecord> getFavoriteRecordDao() {
        return new RecordDao<>("favorite_record", FavoriteRecord::new);
    }

    public class RecordDao<R extends Record> {
        private final String table;
        private final Supplier<R> record;

        RecordDao(String table, Supplier<R> record) {
            this.table = table;
            this.record = record;
        }

        public List<R> getAll() {
            // SQLite treats a negative LIMIT as no limit, so -1 returns every row.
            return getRecords(-1);
        }

        public List<R> getRecords(int limit) {
            List<R> records = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("SELECT id, name FROM " + table + " LIMIT ?", new String[]{String.valueOf(limit)})) {
                while (cursor.moveToNext()) {
                    // The supplier makes the concrete subclass, WatchRecord or FavoriteRecord, for
                    // each row.
                    R record = this.record.get();
                    record.id = cursor.getInt(0);
                    record.name = cursor.getString(1);
                    records.add(record);
                }
            }
            return records;
        }

        public void delete(R record) {
            db.delete(table, "id = ?", new String[]{String.valueOf(record.id)});
        }
    }
}
