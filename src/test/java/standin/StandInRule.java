package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

// @Rule for tests: the stand-ins (game server, CDN) run on 127.0.0.1:443 during each test, fresh for each one,
// and port 443 is free again after it.
public class StandInRule extends ExternalResource {
    private StandIns standIns;

    @Override
    protected void before() throws Throwable {
        // A fresh set for each test; JUnit calls after() only when before() returned, even if the
        // test then failed.
        standIns = StandIns.start();
    }

    @Override
    protected void after() {
        try {
            standIns.stop();
        } catch (Exception e) {
            // after() may not throw checked exceptions, so a failed stop fails the test as an
            // unchecked error.
            throw new IllegalStateException(e);
        }
    }

    public GameServer server() {
        return standIns.server;
    }

    public Cdn cdn() {
        return standIns.cdn;
    }

    // runs the main looper's due tasks until done is true; fails after 10 s
    public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
