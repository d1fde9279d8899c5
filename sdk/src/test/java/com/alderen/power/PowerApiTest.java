/*
 * Tests PowerApi against temporary files in place of the device nodes: before each test the three
 * node paths in Utils are pointed at new empty files in a TemporaryFolder. One test switches the
 * mic array and the eyes on and off and checks a node's written text, one checks that brightness 0
 * and 16 are taken while 17 and -1 throw, and one checks that an empty or missing node reads as
 * off while an empty brightness node throws.
 */
package com.alderen.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PowerApiTest {

    @Rule
    public TemporaryFolder nodes = new TemporaryFolder();

    /**
     * The tests rely on PowerApi reading Utils' node paths at each call, since those paths are
     * changed after this field is set.
     */
    private final PowerApi power = PowerApi.get();

    @Before
    public void pointTheNodesAtFiles() throws Exception {
        // The Utils paths are static and are overwritten before every test; the rule gives each
        // test a new folder, so every node file starts empty.
        Utils.node_mic_array_open = nodes.newFile("mic_array_open").getPath();
        Utils.node_backlight_open = nodes.newFile("backlight_open").getPath();
        Utils.node_backlight = nodes.newFile("brightness").getPath();
    }

    @Test
    public void switchesTheMicArrayAndTheEyesThroughTheirNodes() throws Exception {
        // A new, empty node reads as off.
        assertFalse(power.isMicArrayPowerOn());
        assertTrue(power.powerOnMicArray());
        assertTrue(power.isMicArrayPowerOn());
        assertTrue(power.powerOffMicArray());
        assertFalse(power.isMicArrayPowerOn());

        assertTrue(power.powerOnEyes());
        // Powering on the eyes leaves exactly "1" in the node, with no trailing newline.
        assertEquals("1", new String(Files.readAllBytes(new File(Utils.node_backlight_open).toPath())));
        assertTrue(power.isEyesPowerOn());
        assertTrue(power.powerOffEyes());
        assertFalse(power.isEyesPowerOn());
    }

    @Test
    public void brightnessIsKeptWithinZeroToSixteen() {
        power.setEyesBrightness(16);
        assertEquals(16, power.getEyesBrightness());
        power.setEyesBrightness(0);
        assertEquals(0, power.getEyesBrightness());
        // Out-of-range values throw, and the node still reads 0 afterwards.
        assertThrows(RuntimeException.class, () -> power.setEyesBrightness(17));
        assertThrows(RuntimeException.class, () -> power.setEyesBrightness(-1));
        assertEquals(0, power.getEyesBrightness());
    }

    @Test
    public void anEmptyOrMissingNodeReadsAsOffButBrightnessFails() {
        // The brightness node is still empty here, and parsing the empty text throws instead of
        // reading as 0.
        assertThrows(NumberFormatException.class, power::getEyesBrightness);
        // The path now names no file, so the state reads as off and powering on reports false.
        Utils.node_mic_array_open = new File(nodes.getRoot(), "absent").getPath();
        assertFalse(power.isMicArrayPowerOn());
        assertFalse(power.powerOnMicArray());
    }
}
