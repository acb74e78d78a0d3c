// Stand-in for the host platform's task context: the bank login, its charset and parameters, set by the host.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class EBContext {
    private static final ThreadLocal<EBContext> CURRENT = new ThreadLocal<>();
    private final String bankLoginID;
    private final String charSet;
    private final Map<String, String> bankParameters;
    private final Map<String, String> runningParams = new HashMap<>();

    public EBContext(String bankLoginID, String charSet, Map<String, String> bankParameters) {
        this.bankLoginID = bankLoginID;
        this.charSet = charSet;
        this.bankParameters = bankParameters;
    }

    public static EBContext getContext() {
        return CURRENT.get();
    }

    public static void setContext(EBContext context) {
        CURRENT.set(context);
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public String getCharSet() {
        return charSet;
    }

    public Map<String, String> getBankParameters() {
        return bankParameters;
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }
}
