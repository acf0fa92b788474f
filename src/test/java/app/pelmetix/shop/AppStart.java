package app.pelmetix.shop;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The app's start under Robolectric, its host here (run by the README's start command, not by
 * `mvn test`): a tap on the launcher icon, the splash's wait, then the screen it hands on to,
 * printed with the texts it shows. The first run gets the intro; the run after it, the home screen.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        for (int run = 1; run <= 2; run++) {
            open(StartTest.launcherIcon());
            Activity screen = open(waitForStarted());
            Thread.sleep(1000);
            idle();
            System.out.println("=== run " + run + ": " + screen.getClass().getSimpleName() + " ===");
            System.out.print(texts(screen));
        }
    }
}
