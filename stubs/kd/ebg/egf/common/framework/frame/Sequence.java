// Stand-in for the host platform's sequence numbers: unique digits within this run.
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 1000);

    public static String genSequence() {
        return gen18Sequence();
    }

    public static String gen18Sequence() {
        return String.format("%018d", LAST.incrementAndGet());
    }
}
