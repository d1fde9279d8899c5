package com.calrorex.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in robot: the action provider, tables action and customize_action with the columns the
 * SDK's ActionStore names, and a few actions of the robot's own. Read only.
 */
public class ActionProvider extends ContentProvider {

    public static final String AUTHORITY = "com.calrorex.providers.action";

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, action_id TEXT, "
            + "cn_name TEXT, en_name TEXT, action_desc TEXT, action_type INTEGER, action_time INTEGER, "
            + "protocol_version TEXT, protocol_header TEXT, unsafe_action INTEGER, motor_ids TEXT";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE action (" + COLUMNS + ", file_path TEXT)");
                db.execSQL("CREATE TABLE customize_action (" + COLUMNS + ")");
                add(db, "action", "hello", "打招呼", "hello", "wave a hand", 1200, false, null);
                add(db, "action", "push_up", "俯卧撑", "push_up", "push-ups on the floor", 3000, true, null);
                add(db, "action", "nod", "点头", "nod", "nod the head", 600, false, "12");
                add(db, "customize_action", "taught_1", "举手", "raise_hand", "taught by hand", 900, false, "1,2");
                add(db, "customize_action", "taught_2", "后空翻", "backflip", "taught by hand", 1500, true, null);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void add(SQLiteDatabase db, String table, String id, String cnName, String enName,
                            String desc, int time, boolean unsafe, String motorIds) {
        ContentValues values = new ContentValues();
        values.put("action_id", id);
        values.put("cn_name", cnName);
        values.put("en_name", enName);
        values.put("action_desc", desc);
        values.put("action_type", 0);
        values.put("action_time", time);
        values.put("protocol_version", "1");
        values.put("protocol_header", "standin");
        values.put("unsafe_action", unsafe ? 1 : 0);
        values.put("motor_ids", motorIds);
        db.insert(table, null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!"action".equals(table) && !"customize_action".equals(table)) {
            throw new IllegalArgumentException("no table for " + uri);
        }
        return table;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
