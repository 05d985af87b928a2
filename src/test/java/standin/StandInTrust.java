package standin;

import org.junit.runner.notification.RunListener;

// Surefire listener: makes the stand-ins' certificate and names its trust store as the test JVM starts, before any
// test builds an HTTP client (the SDK keeps its client for the JVM, and Robolectric reuses a sandbox across classes).
public class StandInTrust extends RunListener {
    public StandInTrust() throws Exception {
        // Called for its side effect only; nothing is kept here.
        StandIns.certificate();
    }
}
