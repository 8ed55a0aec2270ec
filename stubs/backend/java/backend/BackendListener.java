// Stand-in for the app's server, which can't be had: this JUnit listener (registered with surefire)
// starts the replacement server in stubs/backend before the tests run and stops it after them.
package backend;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

@RunListener.ThreadSafe
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend.start();
    }

    @Override
    public void testRunFinished(Result result) {
        Backend.stop();
    }
}
