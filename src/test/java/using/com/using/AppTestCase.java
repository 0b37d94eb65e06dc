/*
 * Base for the app tests: before each test Host.reset clears app state and hands over the backend
 * it serves, and after each test Host.endDialogThreads stops threads left by dialogs.
 */
package using.com.using;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.host.Host;

/** Each test starts as a fresh app process would, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer backend;

    @Before
    public void startHost() {
        Host.reset();
        backend = Host.backend();
    }

    @After
    public void endDialogThreads() throws InterruptedException {
        Host.endDialogThreads();
    }
}
