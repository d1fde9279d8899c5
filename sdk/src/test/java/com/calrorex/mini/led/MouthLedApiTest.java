/*
 * Checks MouthLedApi through the state StandInRobot keeps for LED 2. Each call shows up as that
 * LED's colour and as its map of string effect values, and turning the LED off removes the entry,
 * so led(2) then returns null. The second test shows that while another competition session holds
 * led-2, changes and turnOff leave the LED as it was.
 */
package com.calrorex.mini.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrorex.led.protos.LedWrapper;
import com.calrorex.master.competition.CompetitionSession;
import com.calrorex.mini.TestRobotApp;
import com.calrorex.standin.StandInRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestRobotApp.class)
public class MouthLedApiTest {

    private final StandInRobot robot = StandInRobot.get();
    private final MouthLedApi mouth = MouthLedApi.get();

    @Test
    public void theMouthLedTakesEachModeAndGoesOff() {
        mouth.turnOn();
        assertEquals(0x00FFFFFF, robot.leds().led(2).getColor());
        assertEquals(0, robot.leds().led(2).getEffectCount());

        mouth.startNormalModel(0xFFFF0000, 3000);
        assertEquals(0xFFFF0000, robot.leds().led(2).getColor());
        assertEquals("3000", robot.leds().led(2).getEffectOrThrow("duration"));

        mouth.startBreathModel(0xFF00FF00, 500, 4000);
        LedWrapper.Led led = robot.leds().led(2);
        assertEquals("500", led.getEffectOrThrow("breathduration"));
        assertEquals("4000", led.getEffectOrThrow("duration"));

        // Without an explicit breath period, breathduration defaults to 2000 while duration takes
        // the 6000 passed.
        mouth.startBreathModel(0xFF0000FF, 6000);
        assertEquals("2000", robot.leds().led(2).getEffectOrThrow("breathduration"));
        assertEquals("6000", robot.leds().led(2).getEffectOrThrow("duration"));

        mouth.turnOff();
        assertNull(robot.leds().led(2));
    }

    @Test
    public void aHeldMouthLedRefusesChanges() {
        mouth.turnOn();
        CompetitionSession held = robot.hold("led", "led-2");
        mouth.startNormalModel(0xFFFF0000, 3000);
        mouth.turnOff();
        // Still the colour set by turnOn, because the refused startNormalModel and turnOff changed
        // nothing.
        assertEquals(0x00FFFFFF, robot.leds().led(2).getColor());
        held.deactivate();
        mouth.turnOff();
        assertNull(robot.leds().led(2));
    }
}
