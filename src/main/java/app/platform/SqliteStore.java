/*
 * Reads single values from the "data" table of the "jsb.sqlite" database, which DbHelper creates
 * with a text key and a text value. getItemValue opens the database on demand, keeps it in a
 * static field and reopens it if it has been closed. Any Exception is logged and turns into a null
 * result.
 */
package app.platform;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.util4.DevLogger;

public class SqliteStore {

    private static SQLiteDatabase database;

    public static String getItemValue(Context context, String key) {
        String result = null;
        // A null or empty key returns null without touching the database.
        if (TextUtils.isEmpty(key)) {
            DevLogger.debug("COM-SqliteUtil", "无效的key，key = " + key);
            return null;
        }
        try {
            if (database == null || !database.isOpen()) {
                database = new DbHelper(context).getWritableDatabase();
                if (database == null || !database.isOpen()) {
                    return null;
                }
                DevLogger.debug("COM-SqliteUtil", "getItemValue, 成功打开数据库,mDatabase = " + database);
            }
            // The key is bound as a query argument rather than joined into the SQL text.
            Cursor c = database.rawQuery("select value from data where key=?", new String[] { key });
            try {
                // Stops at the row after the first non-null value. A null value leaves result
                // null, so the loop moves on to the next row.
                while (c.moveToNext()) {
                    if (result != null) {
                        DevLogger.debug("COM-SqliteUtil", "这个key对应的value有多个,只取非空的第一个.");
                        break;
                    }
                    String value = c.getString(c.getColumnIndex("value"));
                    result = value;
                }
            } catch (Throwable th) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            c.close();
        } catch (Exception e) {
            DevLogger.debug("COM-SqliteUtil", "获取Sqlite数据异常，异常原因：" + e.getMessage());
        }
        return result;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        /**
         * Version 1 of the database file named jsb.sqlite.
         */
        public DbHelper(Context context) {
            // Context context, String name, CursorFactory factory, int version
            super(context,"jsb.sqlite", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS data(key TEXT PRIMARY KEY,value TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            DevLogger.debug("COM-SqliteUtil", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        }
    }
}
