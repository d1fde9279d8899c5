package com.calrorex.example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts ExampleRobotApp with Robolectric as its Android host, against the stand-in robot. The
 * host starts the app before the (empty) hosted run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleRobotApp.class)
public class ExampleHost {

    @Test
    public void hostTheApp() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The host's main thread outlives the run, so the launcher ends the process itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
