// Stand-in for the host platform's logger: writes to standard error.
package kd.ebg.receipt.common.framework.frame;

public class EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger(EBGLogger.class);
    private final String name;

    private EBGLogger(Class<?> type) {
        this.name = type.getSimpleName();
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(type);
    }

    public void info(String text) {
        System.err.println("INFO  " + name + " - " + text);
    }

    public void error(String text, Throwable throwable) {
        System.err.println("ERROR " + name + " - " + text);
        throwable.printStackTrace();
    }
}
