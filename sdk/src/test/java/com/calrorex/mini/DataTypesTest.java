/*
 * Checks SDK data types by writing each into a Parcel and reading it back through its CREATOR,
 * under Robolectric with TestRobotApp as the application. It covers the cause range and service
 * constraint of SkillStopCause, the angle, run mode and run time of MotionParam, a MotorInfo taken
 * from MotorApi, and the format, frame count, duration and custom flag of ExpressInfo.
 */
package com.calrorex.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.master.service.RunningService;
import com.calrorex.master.skill.SkillStopCause;
import com.calrorex.mini.express.ExpressInfo;
import com.calrorex.mini.motor.MotionParam;
import com.calrorex.mini.motor.MotorApi;
import com.calrorex.mini.motor.MotorInfo;
import com.calrorex.mini.motor.RunMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class DataTypesTest {

    /**
     * Writes the value, rewinds to position 0 so the creator reads from the start, and recycles
     * the parcel in finally even when reading throws; without the rewind the creator would read
     * past the written data.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void skillStopCauseTakesOnlyCausesOneToFive() {
        // Causes 0 and 6, just outside 1 to 5, are both rejected by the Builder.
        assertThrows(IllegalArgumentException.class, () -> new SkillStopCause.Builder(0));
        assertThrows(IllegalArgumentException.class, () -> new SkillStopCause.Builder(6));

        SkillStopCause cause = roundTrip(new SkillStopCause.Builder(SkillStopCause.CAUSE_CONSTRAINED_BY_SERVICE_STATE)
                .setConstraintService(new RunningService("fallclimb")).build(), SkillStopCause.CREATOR);
        assertTrue(cause.isConstrainedByServiceState());
        assertEquals("fallclimb", cause.getConstraintService().toString());
        // Only a service constraint was set, so the skill constraint comes back null.
        assertNull(cause.getConstraintSkill());
    }

    @Test
    public void motionParamMotorInfoAndExpressInfoSurviveAParcel() {
        // The angle passed as 200 reads back as 170 after the round trip, while run mode and run
        // time come back unchanged.
        MotionParam param = roundTrip(new MotionParam(2, 200, RunMode.CURVE, 800), MotionParam.CREATOR);
        assertEquals(170, param.getAngle());
        assertEquals(RunMode.CURVE, param.getRunMode());
        assertEquals(800, param.getRunTime());
        MotionParam noMode = new MotionParam(3, 90);
        // The two-argument constructor leaves runMode null and runTime 0, as toString shows, yet
        // after a round trip the mode reads as LINEAR.
        assertEquals("id: 3, angle: 90, runMode: null, runTime: 0", noMode.toString());
        assertEquals(RunMode.LINEAR, roundTrip(noMode, MotionParam.CREATOR).getRunMode());

        // Motor 14 as MotorApi returns it keeps its name and its upper limit of 220 through the
        // round trip.
        MotorInfo info = roundTrip(MotorApi.get().getMotor(14), MotorInfo.CREATOR);
        assertEquals("腰", info.getName());
        assertEquals(220, info.getUpperLimitAngle());

        // A null format argument comes back as Format.UNKNOWN, while the other fields pass through
        // unchanged.
        ExpressInfo express = roundTrip(new ExpressInfo("smile", 12, 900, null, true), ExpressInfo.CREATOR);
        assertEquals(ExpressInfo.Format.UNKNOWN, express.getFormat());
        assertEquals(12, express.getFrameCount());
        assertEquals(900, express.getDuration());
        assertTrue(express.isCustomize());
    }
}
