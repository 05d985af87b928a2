package standin;

import android.app.QueuedWork;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Robolectric shadow, named in robolectric.properties: a SharedPreferences disk write runs at once on the thread
// that hands it over, not later on QueuedWork's own thread. The X5 SDK's handler thread outlives each test, and its
// commit() can hand its write over and wait for it; Robolectric's reset between tests clears QueuedWork's pending
// writes, and that commit then waited for good, holding the lock that the next test's MyApp.onCreate needs.
@Implements(value = QueuedWork.class, isInAndroidSdk = false)
public class QueuedWorkInPlace {

    @Implementation
    protected static void queue(Runnable work, boolean shouldDelay) {
        // The write runs at once on the caller's thread and shouldDelay is ignored, so a commit
        // never waits on a queue.
        work.run();
    }
}
