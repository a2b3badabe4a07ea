/*
 * Runs the app under Robolectric as a scripted session: the list file and a comma-separated step
 * list come from system properties, each step goes to AppDriver.step, and after the launch and
 * after each step the screen's name, texts and screenshot path are printed. The loop ends early
 * once driver.left is set, and the finally block stops the driver whether or not a step throws.
 */
package com.daltalin.olmovietv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start: mvn -q test -Dtest=AppStart [-Dlist=update/serverAddress.md] -Dsteps=wait:3,key:DPAD_DOWN,click:TEXT
 * plays the steps and prints each screen, saved as target/screens/NN-step.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = AppDriver.TV)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver(System.getProperty("list", "serverAddress.md"));
        try {
            driver.launch();
            show(driver, "00-start");
            String[] steps = System.getProperty("steps", "").split(",");
            // A non-null driver.left means the app has been left, so no further steps run.
            for (int i = 0; i < steps.length && driver.left == null; i++) {
                // An empty steps property splits into one empty string, which is skipped here, so
                // only the start screen is shown.
                if (steps[i].trim().isEmpty()) continue;
                System.out.println("> " + steps[i].trim());
                driver.step(steps[i].trim());
                // Numbering starts at 1 after "00-start", so the second step "key:DPAD_DOWN" is
                // saved as "02-key:DPAD_DOWN". A skipped blank step still uses up its number.
                show(driver, String.format("%02d-%s", i + 1, steps[i].trim()));
            }
        } finally {
            driver.stop();
        }
    }

    private static void show(AppDriver driver, String name) throws Exception {
        // Nothing is printed once the app has been left.
        if (driver.left != null) return;
        System.out.println("== " + driver.screenName() + "\n   " + String.join(" | ", driver.texts())
                + "\n   " + driver.screenshot(name));
    }
}
