package com.calrorex.standin;

import android.database.Cursor;
import android.net.Uri;

import com.google.protobuf.BoolValue;
import com.google.protobuf.Int32Value;
import com.calrorex.master.IncomingCall;
import com.calrorex.motion.protos.Motion;
import com.calrorex.transport.message.CallException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in robot: the "motor" and "action" system services over 14 motors that keep the angles
 * they are sent, and actions that play for the time their row in the action provider gives.
 */
public final class MotionService {

    /**
     * (lower, upper) limit angles of motors 1 to 14.
     */
    private static final int[] LIMITS = {
            0, 240, 70, 170, 0, 240, 70, 170, 0, 240, 0, 240, 70, 132,
            0, 240, 0, 240, 70, 132, 110, 130, 108, 130, 70, 170, 60, 220
    };

    public static final int CODE_INTERRUPTED = 10004;

    private final StandInRobot robot;
    private final int[] angles = new int[15];
    private final Set<Integer> locked = new HashSet<>();
    private final Map<Integer, Integer> servoStatus = new HashMap<>();
    private final Map<Integer, Motion.MotorArg> lastMoves = new HashMap<>();
    private Motion.Action current;
    private IncomingCall playing;
    private Runnable finish;

    MotionService(StandInRobot robot) {
        this.robot = robot;
        for (int id = 1; id <= 14; id++) {
            angles[id] = resetAngle(id);
        }
    }

    void register() {
        robot.master.registerService("motor", this::motor);
        robot.master.registerService("action", this::action);
    }

    private void motor(IncomingCall call) throws CallException {
        switch (call.getPath()) {
            case "/getMotorList":
                Motion.MotorList.Builder list = Motion.MotorList.newBuilder();
                for (int id = 1; id <= 14; id++) {
                    list.addMotor(Motion.Motor.newBuilder().setId(id)
                            .setLowerLimitAngle(LIMITS[2 * id - 2]).setUpperLimitAngle(LIMITS[2 * id - 1])
                            .setResetAngle(resetAngle(id)).setSoftwareVersion("standin-1.0"));
                }
                call.complete(StandInRobot.proto(list.build()));
                break;
            case "/moveToAbsoluteAngle":
                Motion.MoveMotorAngleList moves = StandInRobot.read(call, Motion.MoveMotorAngleList.class);
                for (Motion.MotorArg arg : moves.getAnglesList()) {
                    checkId(arg.getId());
                }
                for (Motion.MotorArg arg : moves.getAnglesList()) {
                    angles[arg.getId()] = arg.getAngle();
                    lastMoves.put(arg.getId(), arg);
                }
                call.complete(null);
                break;
            case "/readAbsoluteAngle":
                Motion.MotorAngleList.Builder read = Motion.MotorAngleList.newBuilder();
                for (int id : StandInRobot.read(call, Motion.ReadMotorAngleReq.class).getIdsList()) {
                    if (id >= 1 && id <= 14) {
                        read.addAngle(Motion.MotorAngle.newBuilder().setId(id).setAngle(angles[id]));
                    }
                }
                call.complete(StandInRobot.proto(read.build()));
                break;
            case "/lockMotor":
            case "/unlockMotor":
                for (int id : StandInRobot.read(call, Motion.MotorIds.class).getIdsList()) {
                    checkId(id);
                    if (call.getPath().equals("/lockMotor")) {
                        locked.add(id);
                    } else {
                        locked.remove(id);
                    }
                }
                call.complete(null);
                break;
            case "/checkServoStatus":
                Motion.ServoStatusList.Builder statuses = Motion.ServoStatusList.newBuilder();
                for (int id : StandInRobot.read(call, Motion.MotorIds.class).getIdsList()) {
                    Integer status = servoStatus.get(id);
                    statuses.addServoStatus(Motion.ServoStatus.newBuilder().setStatus(status == null ? 0 : status));
                }
                call.complete(StandInRobot.proto(statuses.build()));
                break;
            case "/playAction":
                play(call, StandInRobot.read(call, Motion.PlayActionReq.class));
                break;
            default:
                throw new CallException(404, "no path " + call.getPath());
        }
    }

    private void action(IncomingCall call) throws CallException {
        switch (call.getPath()) {
            case "/stopAction":
                stop(CODE_INTERRUPTED);
                call.complete(null);
                break;
            case "/isPlaying":
                call.complete(StandInRobot.proto(BoolValue.of(current != null)));
                break;
            case "/unsafeAction":
                call.complete(StandInRobot.proto(BoolValue.of(current != null && current.getUnsafeAction())));
                break;
            case "/getCurrentAction":
                call.complete(current == null ? null : StandInRobot.proto(current));
                break;
            default:
                throw new CallException(404, "no path " + call.getPath());
        }
    }

    private void play(IncomingCall call, Motion.PlayActionReq request) throws CallException {
        String table = request.getCustomize() ? "customize_action" : "action";
        Motion.Action action;
        try (Cursor row = robot.host.getContentResolver().query(
                Uri.parse("content://" + ActionProvider.AUTHORITY + "/" + table), null,
                "action_id = ? OR en_name = ?", new String[]{request.getAction(), request.getAction()}, null)) {
            if (row == null || !row.moveToFirst()) {
                throw new CallException(404, "no action " + request.getAction());
            }
            action = Motion.Action.newBuilder()
                    .setId(row.getString(row.getColumnIndexOrThrow("action_id")))
                    .setCnName(row.getString(row.getColumnIndexOrThrow("cn_name")))
                    .setUnsafeAction(row.getInt(row.getColumnIndexOrThrow("unsafe_action")) == 1)
                    .setTime(row.getInt(row.getColumnIndexOrThrow("action_time")))
                    .build();
        }
        stop(CODE_INTERRUPTED);
        current = action;
        playing = call;
        call.respond(StandInRobot.proto(action));
        finish = () -> {
            current = null;
            playing = null;
            call.complete(null);
            robot.publish("/action/stopped", Int32Value.of(0));
        };
        robot.main.postDelayed(finish, action.getTime());
    }

    private void stop(int code) {
        if (current == null) {
            return;
        }
        robot.main.removeCallbacks(finish);
        IncomingCall interrupted = playing;
        current = null;
        playing = null;
        interrupted.fail(new CallException(code, "action interrupted"));
        robot.publish("/action/stopped", Int32Value.of(code));
    }

    private static void checkId(int id) throws CallException {
        if (id < 1 || id > 14) {
            throw new CallException(400, "no motor " + id);
        }
    }

    private static int resetAngle(int id) {
        return (LIMITS[2 * id - 2] + LIMITS[2 * id - 1]) / 2;
    }

    // ---------------------------------------------------------------- what a run reads and sets

    public int angle(int id) {
        return angles[id];
    }

    public boolean isLocked(int id) {
        return locked.contains(id);
    }

    /**
     * The last move the motor was sent, or null.
     */
    public Motion.MotorArg lastMove(int id) {
        return lastMoves.get(id);
    }

    public void setServoStatus(int id, int status) {
        servoStatus.put(id, status);
    }

    public void raiseMotorError() {
        robot.master.publish("/motorError", null);
    }

    /**
     * The action that plays now, or null.
     */
    public Motion.Action currentAction() {
        return current;
    }
}
