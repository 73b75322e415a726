/*
 * A package-data observer that counts its latch down once per completed removal, so a caller can
 * wait for a known number of removals; success is ignored.
 */
package app.clean;

import java.util.concurrent.CountDownLatch;

public class LatchCallback extends android.content.pm.IPackageDataObserver.Stub {

    public final CountDownLatch latch;

    public LatchCallback(CacheCleaner cleaner, CountDownLatch latch) {
        super();
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        latch.countDown();
    }

}
