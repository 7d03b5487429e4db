/*
 * Launches the app the way the launcher does and checks the splash screen's hand-off: after its
 * delay it starts the main screen with the prd extra it was given, or "0" without one, starts the
 * notification service and finishes.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends StoreTestBase {
    private Activity launch(String prd) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent has to point at splash, so these tests run the real entry point.
        assertEquals(splash.class.getName(), intent.getComponent().getClassName());
        if (prd != null) intent.putExtra("prd", prd);
        Activity a = Robolectric.buildActivity(splash.class, intent).setup().get();
        // Runs the main looper 3.5 s ahead so the splash's delayed hand-off fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return a;
    }

    @Test
    public void launcherOpensMainWithProductAndStartsNotifications() throws Exception {
        Activity a = launch("3");
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("3", main.getStringExtra("prd"));
        assertEquals(ServiceNotification.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void withoutProductMainGetsZero() throws Exception {
        assertEquals("0", shadowOf(launch(null)).getNextStartedActivity().getStringExtra("prd"));
    }
}
