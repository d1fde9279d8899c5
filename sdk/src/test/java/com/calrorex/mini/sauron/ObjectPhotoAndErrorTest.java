/*
 * Covers the smaller vision APIs and the shared error and parameter helpers. The tests exercise
 * object detection filtered by type, photo taking with and without a face check, ErrorCode texts,
 * and the Bundle round trip of BundleParamUtils and ParcelableParamBuilder. The API tests collect
 * listener lines in one list, recording success data through its toString and, for failures, only
 * the code.
 */
package com.calrorex.mini.sauron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.StringValue;
import com.calrorex.commons.ResponseListener;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.mini.TestRobotApp;
import com.calrorex.standin.StandInRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class ObjectPhotoAndErrorTest {

    private final StandInRobot robot = StandInRobot.get();
    private final List<String> events = new ArrayList<>();

    private <T> ResponseListener<T> listener(String name) {
        return new ResponseListener<T>() {
            @Override
            public void onResponseSuccess(T data) {
                events.add(name + " " + data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                events.add(name + " failed " + errCode);
            }
        };
    }

    @Test
    public void detectsTheObjectsOfTheTypeAsked() {
        robot.vision().placeObjects("FRUIT", "apple", "banana");
        ObjectDetectApi.get().objectDetect(ObjectType.FRUIT, 5, listener("fruit"));
        ObjectDetectApi.get().objectDetect(ObjectType.FLOWER, 5, listener("flower"));
        // Only objects of the requested type come back: FRUIT lists both placed items, and FLOWER
        // returns an empty list rather than a failure.
        assertEquals(Arrays.asList("fruit [apple, banana]", "flower []"), events);
    }

    @Test
    public void takesPhotosAndNeedsAFaceForTheFaceDetectingOne() {
        TakePicApi.get().takePicImmediately(listener("now"));
        // With no face in view, the face-checked photo fails with 1600 and stores nothing, so the
        // successful one after showFaces is photo-2 and carries the face's name.
        TakePicApi.get().takePicWithFaceDetect(listener("face"));
        robot.vision().showFaces("Alice");
        TakePicApi.get().takePicWithFaceDetect(listener("face"));
        assertEquals(Arrays.asList("now null", "face failed 1600", "face null"), events);
        assertEquals(Arrays.asList("photo-1", "photo-2:Alice"), robot.vision().photos());
    }

    @Test
    public void errorTextsAndParams() {
        assertEquals("禁止访问", ErrorCode.getMessage(ErrorCode.FORBIDDEN));
        assertEquals("内部错误", ErrorCode.getMessage(ErrorCode.PARAM_ERROR));
        assertEquals("fail", ErrorCode.getRegisterError(ErrorCode.ERROR_CAMERA_STORAGE_FULL));
        assertTrue(ErrorCode.getRegisterError(ErrorCode.ERROR_ROBOT_BESY_AVATAR).endsWith("正处于监控中，请稍后再试"));

        // A param that does not hold a Bundle yields null; buildTimeOutParam(3) stores 7 under
        // timeout, while the two-argument form stores its second value, 2.
        assertNull(BundleParamUtils.getBundle(ProtoParam.create(StringValue.of("not a bundle"))));
        assertEquals(7, BundleParamUtils.getBundle(BundleParamUtils.buildTimeOutParam(3)).getLong("timeout"));
        assertEquals(2, BundleParamUtils.getBundle(BundleParamUtils.buildTimeOutParam(1, 2)).getLong("timeout"));
        // A short array put through the builder reads back intact from the Bundle.
        short[] shorts = {1, 2};
        assertEquals(2, BundleParamUtils.getBundle(new ParcelableParamBuilder().putShortArray("s", shorts).build())
                .getShortArray("s")[1]);
    }
}
