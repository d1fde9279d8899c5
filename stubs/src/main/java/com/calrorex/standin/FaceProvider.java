package com.calrorex.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in robot: the face provider's call methods over the faces the robot registered. Each
 * reply carries a resultCode: 0, 1 for a face it does not know, 8 on low battery, 1800 for a
 * bad page.
 */
public class FaceProvider extends ContentProvider {

    public static final String AUTHORITY = "com.velrerix.sauron.face";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        StandInRobot robot = StandInRobot.current();
        Map<String, String> faces = robot.vision.registered;
        Bundle reply = new Bundle();
        int code = 0;
        switch (method) {
            case "method_check_state":
                code = robot.sysEvents.batteryLevel() < 10 ? 8 : 0;
                break;
            case "method_exit":
                break;
            case "method_update":
                String id = extras.getString("id");
                if (faces.containsKey(id)) {
                    faces.put(id, extras.getString("name"));
                } else {
                    code = 1;
                }
                break;
            case "method_delete":
                for (String each : extras.getStringArrayList("ids")) {
                    if (faces.remove(each) == null) {
                        code = 1;
                    }
                }
                break;
            case "method_list":
                int page = extras.getInt("page");
                int size = extras.getInt("pageSize");
                if (page < 1 || size < 1) {
                    code = 1800;
                    break;
                }
                List<Map.Entry<String, String>> all = new ArrayList<>(faces.entrySet());
                ArrayList<Parcelable> list = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    list.add(VisionSkills.faceInfo(all.get(i).getKey(), all.get(i).getValue()));
                }
                reply.putParcelableArrayList("list", list);
                break;
            default:
                throw new IllegalArgumentException("no method " + method);
        }
        reply.putInt("resultCode", code);
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
