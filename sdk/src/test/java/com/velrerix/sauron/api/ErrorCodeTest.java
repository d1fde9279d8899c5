/*
 * Checks the texts ErrorCode gives for codes. A forbidden code matches the sauron_no_access string
 * resource, and time-out and parameter errors give fixed texts. For register errors, 0 gives
 * "success", a busy robot gets its own text and a covered camera gives "fail".
 */
package com.velrerix.sauron.api;

import static org.junit.Assert.assertEquals;

import com.calrorex.mini.TestRobotApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class ErrorCodeTest {

    @Test
    public void textsComeFromTheStringResources() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The expected text is read from the application's resources rather than written out.
        assertEquals(context.getString(R.string.sauron_no_access), ErrorCode.getMessage(ErrorCode.FORBIDDEN));
        assertEquals("请求超时", ErrorCode.getMessage(ErrorCode.TIME_OUT));
        assertEquals("内部错误", ErrorCode.getMessage(ErrorCode.PARAM_ERROR));
        assertEquals("机器人正在调车，请稍后再试", ErrorCode.getRegisterError(ErrorCode.ERROR_ROBOT_BESY_JIMICAR));
        assertEquals("success", ErrorCode.getRegisterError(0));
        assertEquals("fail", ErrorCode.getRegisterError(ErrorCode.ERROR_CAMERA_COVERED));
    }
}
