package dorterex.myapplication;

import Config.Config;
import Netconnection.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/backend), which the
 * surefire listener started; the backend package stays outside the sandbox so each test starts
 * from its seed.
 */
@RunWith(AppTestBase.Runner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
    public static final String EMAIL = "student@learnapp.example";
    public static final String PASSWORD = "learn123";

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("backend").build();
        }
    }

    protected Context app;

    @Before
    public void resetBackend() throws Exception {
        backend.Backend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper (its clock moving) until the condition holds, as the answers come. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 8000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the looper run for a while (for answers that change nothing one could wait on). */
    protected static void settle(long ms) {
        final long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs the seeded student in through the app's own Login and caches the profile as ACTLogin does. */
    protected void logIn() {
        final boolean[] done = {false};
        new Login(EMAIL, PASSWORD, (uid, avatar, age, gender, qq, skype, name, timezone, money, fc, fcity, lc, lcity, language) -> {
            Config.cacheToken(app, uid, avatar, age, gender, qq, skype, name, timezone, money, fc, fcity, lc, lcity, language);
            done[0] = true;
        }, status -> fail("login failed " + status));
        waitFor(() -> done[0]);
        Config.cacheIntUserinfor(app, 1, Config.KEY_is_first);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The class of the next activity the app started, or null. */
    protected String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
