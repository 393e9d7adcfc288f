package androidx.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.tvbox.osc.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class ServiceLocator {
    private static ServiceLocator instance;
    private final Context context;
    private final SQLiteDatabase db;

    private ServiceLocator(Context context) {
        this.context = context;
        this.db = context.openOrCreateDatabase("app.db", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS watch_record (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_record (id INTEGER PRIMARY KEY, name TEXT)");
    }

    // One instance for the application; a new application gets its own.
    public static synchronized ServiceLocator getInstance() {
        Context app = BaseActivity.context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ServiceLocator(app);
        }
        return instance;
    }

    public RecordDao<WatchRecord> getWatchRecordDao() {
        return new RecordDao<>("watch_record", WatchRecord::new);
    }

    public RecordDao<FavoriteRecord> getFavoriteRecordDao() {
        return new RecordDao<>("favorite_record", FavoriteRecord::new);
    }

    public class RecordDao<R extends Record> {
        private final String table;
        private final BiFunction<Integer, String, R> record;

        RecordDao(String table, BiFunction<Integer, String, R> record) {
            this.table = table;
            this.record = record;
        }

        public List<R> getAll() {
            return getRecords(-1);
        }

        public List<R> getRecords(int limit) {
            List<R> records = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("SELECT id, name FROM " + table + " LIMIT ?", new String[]{String.valueOf(limit)})) {
                while (cursor.moveToNext()) {
                    records.add(record.apply(cursor.getInt(0), cursor.getString(1)));
                }
            }
            return records;
        }

        public void delete(R record) {
            db.delete(table, "id = ?", new String[]{String.valueOf(record.id)});
        }
    }
}
