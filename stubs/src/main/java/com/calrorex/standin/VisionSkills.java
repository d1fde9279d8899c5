package com.calrorex.standin;

import android.os.Bundle;
import android.os.Parcelable;

import com.calrorex.master.CallHandler;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Param;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in robot: the vision skills. The robot "sees" the people and objects a run puts in front
 * of it; faces it registered are known by id and name. Face records travel as the SDK's own
 * FaceInfo class, which the robot shares with it (taken by name, as the SDK holds it).
 */
public final class VisionSkills {

    static final String FACE_INFO = "com.velrerix.sauron.api.FaceInfo";
    static final int TIME_OUT = 1600;

    private final StandInRobot robot;
    final Map<String, String> registered = new LinkedHashMap<>();
    private final List<String> inView = new ArrayList<>();
    private final Map<String, List<String>> objects = new HashMap<>();
    private final List<String> photos = new ArrayList<>();
    private int nextFaceId = 1;
    private long lastTimeout;
    private boolean tracking;
    private boolean finding;
    private boolean findPaused;
    private final Runnable findTimeout = () -> endFind(TIME_OUT);

    VisionSkills(StandInRobot robot) {
        this.robot = robot;
    }

    void register() {
        robot.master.registerSkill("/api/face/register", call -> {
            robot.checkIdle();
            Bundle request = StandInRobot.readBundle(call);
            String name = request.getString("name");
            Bundle reply = new Bundle();
            if (name == null || name.isEmpty()) {
                reply.putInt("resultCode", 4);
            } else if (registered.containsValue(name)) {
                reply.putInt("resultCode", 2);
            } else {
                String id = "face-" + nextFaceId++;
                registered.put(id, name);
                reply.putInt("resultCode", 0);
                reply.putString("id", id);
            }
            call.complete(ParcelableParam.create(reply));
        });
        robot.master.registerSkill("/api/face/detect", facesInView(false));
        robot.master.registerSkill("/api/face/analyze", facesInView(false));
        robot.master.registerSkill("/api/face/recognize", facesInView(true));
        robot.master.registerSkill("/api/face/track", call -> {
            StandInRobot.readBundle(call);
            tracking = true;
            call.complete(null);
        });
        robot.master.registerSkill("/api/face/track/stop", call -> {
            if (!tracking) {
                throw new CallException(404, "no face track runs");
            }
            tracking = false;
            call.complete(null);
            robot.master.publish("/event/face/track/onFinish", resultCode(0));
        });
        robot.master.registerSkill("/api/face/find", call -> {
            lastTimeout = StandInRobot.readBundle(call).getLong("timeout");
            finding = true;
            findPaused = false;
            robot.main.postDelayed(findTimeout, lastTimeout * 1000);
            call.complete(null);
        });
        robot.master.registerSkill("/api/face/find/pause", call -> {
            checkFinding();
            findPaused = true;
            call.complete(null);
        });
        robot.master.registerSkill("/api/face/find/stop", call -> {
            checkFinding();
            call.complete(null);
            endFind(0);
        });
        robot.master.registerSkill("/api/object/detect", call -> {
            Bundle request = StandInRobot.readBundle(call);
            lastTimeout = request.getLong("timeout");
            List<String> seen = objects.get(request.getString("type"));
            Bundle reply = new Bundle();
            reply.putStringArrayList("result", seen == null ? new ArrayList<>() : new ArrayList<>(seen));
            call.complete(ParcelableParam.create(reply));
        });
        robot.master.registerSkill("/api/camera/take_picture_Immediately", call -> {
            photos.add("photo-" + (photos.size() + 1));
            call.complete(null);
        });
        robot.master.registerSkill("/api/camera/take_a_picture", call -> {
            if (inView.isEmpty()) {
                throw new CallException(TIME_OUT, "no face to take");
            }
            photos.add("photo-" + (photos.size() + 1) + ":" + String.join(",", inView));
            call.complete(null);
        });
    }

    private CallHandler facesInView(boolean recognize) {
        return call -> {
            lastTimeout = StandInRobot.readBundle(call).getLong("timeout");
            if (inView.isEmpty()) {
                throw new CallException(TIME_OUT, "no face in view");
            }
            Bundle reply = new Bundle();
            reply.putParcelableArrayList("list", faces(recognize));
            call.complete(ParcelableParam.create(reply));
        };
    }

    private void checkFinding() throws CallException {
        if (!finding) {
            throw new CallException(404, "no face find runs");
        }
    }

    private void endFind(int resultCode) {
        robot.main.removeCallbacks(findTimeout);
        finding = false;
        robot.master.publish("/event/face/find/onFinish", resultCode(resultCode));
    }

    private static Param resultCode(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", code);
        return ParcelableParam.create(bundle);
    }

    /**
     * The faces in view; registered ones carry their id, and their name when recognized.
     */
    private ArrayList<Parcelable> faces(boolean recognize) {
        ArrayList<Parcelable> faces = new ArrayList<>();
        for (String name : inView) {
            String id = "";
            for (Map.Entry<String, String> face : registered.entrySet()) {
                if (face.getValue().equals(name)) {
                    id = face.getKey();
                }
            }
            faces.add(faceInfo(id, recognize && !id.isEmpty() ? name : ""));
        }
        return faces;
    }

    static Parcelable faceInfo(String id, String name) {
        try {
            return (Parcelable) Class.forName(FACE_INFO).getConstructor(String.class, String.class)
                    .newInstance(id, name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- what a run sets and reads

    /**
     * These people stand in front of the robot now; a running track or find sees the change.
     */
    public void showFaces(String... names) {
        inView.clear();
        inView.addAll(Arrays.asList(names));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", faces(true));
        if (tracking) {
            robot.master.publish("/event/face/track/onFaceChange", ParcelableParam.create(bundle));
        }
        if (finding && !findPaused) {
            robot.master.publish("/event/face/find/onFaceChange", ParcelableParam.create(bundle));
        }
    }

    public void placeObjects(String type, String... names) {
        objects.put(type, Arrays.asList(names));
    }

    /**
     * The timeout the last vision call was sent.
     */
    public long lastTimeout() {
        return lastTimeout;
    }

    public List<String> photos() {
        return photos;
    }

    public Map<String, String> registeredFaces() {
        return registered;
    }
}
