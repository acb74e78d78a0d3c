// Stand-in for the host platform's short sequence numbers: unique digits within this run.
package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() % 100000000);

    public static String gen8Sequence() {
        return String.format("%08d", LAST.incrementAndGet() % 100000000);
    }
}
