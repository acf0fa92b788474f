/*
 * Checks where the launcher sends the user. The first launch goes to IntroActivity, whose next
 * button is pressed through three slides until it shows the start label, and one more press starts
 * MainActivity. A second launch then goes straight to MainActivity, so the first run's end is
 * remembered between launches.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import app.pelmetix.shop.Activity.IntroActivity;
import app.pelmetix.shop.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    static Intent launcherIcon() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The flag is added because an activity started from outside one needs NEW_TASK.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch;
    }

    @Test
    public void firstRunShowsTheIntroUpToHome_laterRunsGoStraightHome() throws Exception {
        open(launcherIcon());
        Intent handedOn = waitForStarted();
        assertEquals(IntroActivity.class.getName(), handedOn.getComponent().getClassName());

        IntroActivity intro = open(handedOn);
        Button next = intro.findViewById(R.id.btn_next);
        // Three presses pass the first three slides; only then does the button read start.
        for (int slide = 0; slide < 3; slide++) {
            next.performClick();
            idle();
        }
        assertEquals(intro.getString(R.string.start), next.getText().toString());
        next.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        open(launcherIcon());
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }
}
