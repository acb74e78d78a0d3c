// The host's part, for a try of the plug-in: sets the task context from the settings and runs one receipt task.
package host;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.bosh.dc.BoshMetaDataImpl;
import kd.ebg.receipt.banks.bosh.dc.service.api.BoshDcFileParser;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

/**
 * Arguments: account, date (yyyy-MM-dd), and optionally the settings file
 * (default example/settings.properties).
 */
public class HostExample {

    /**
     * Requires the account as the first argument and an ISO date such as 2024-03-05 as the second.
     * Every TaskStatus value runs in declaration order. A status that no handle matches makes
     * runTask throw, which ends the loop.
     */
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args.length > 2 ? args[2] : "example/settings.properties"))) {
            settings.load(reader);
        }
        // The context is set before any task runs because the communication code reads its charset
        // from it.
        BoshMetaDataImpl meta = setContext(settings);
        System.out.println(meta.getBankVersionName() + " " + meta.getBankVersionID() + ": " + meta.getExchangeProtocol()
                + ", " + meta.getCharSet() + ", timeout " + meta.getTimeOut());
        for (TaskStatus status : TaskStatus.values()) {
            System.out.println(status + ":");
            for (DownloadListDetail detail : runTask(meta, args[0], LocalDate.parse(args[1]), status)) {
                System.out.println("  " + detail.getFileName());
                // Only names listed at the downloading stage are parsed back into fields. For
                // example, A1_123_2024-03-05_456_10.00_90.00_D.pdf gives account 123, date
                // 2024-03-05, opposite account 456, amount 10.00, receipt A1 and flag D.
                if (status == TaskStatus.DOWNLOADING) {
                    BoshDcFileParser parser = new BoshDcFileParser();
                    parser.setFileName(detail.getFileName());
                    System.out.println("    account " + parser.getAccNo() + ", date " + parser.getDate() + ", opposite account "
                            + parser.getOppAccNo() + ", amount " + parser.getAmount() + ", receipt " + parser.getReceiptNo()
                            + ", debit/credit " + parser.getCdFlag());
                }
            }
        }
    }

    /**
     * Fills the bank parameters with the login fields' defaults, then with the settings, and sets
     * the task context.
     */
    public static BoshMetaDataImpl setContext(Properties settings) {
        BoshMetaDataImpl meta = new BoshMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        Map<String, String> parameters = new HashMap<>();
        // The extra configs are copied into a new list so that addAll does not change the list
        // meta returns.
        List<BankLoginConfig> loginConfigs = new ArrayList<>(meta.getBankLoginExtraConfig());
        loginConfigs.addAll(meta.getBankLoginReceiptBaseConfig());
        // Each login field starts at its default. If a key is in both lists, the later
        // receipt-base entry wins.
        loginConfigs.forEach(config -> parameters.put(config.getKey(), config.getDefaultValue()));
        // Settings are put last and so override defaults of the same key; an apsNoInterface
        // default of old becomes new when the settings say new.
        settings.stringPropertyNames().forEach(key -> parameters.put(key, settings.getProperty(key)));
        // A missing USER_ID setting gives a null login ID. The charset comes from the metadata,
        // not from the settings.
        EBContext.setContext(new EBContext(settings.getProperty("USER_ID"), meta.getCharSet(), parameters));
        return meta;
    }

    /**
     * Runs the task at the given status through the registered handle that matches it.
     */
    public static List<DownloadListDetail> runTask(BoshMetaDataImpl meta, String accNo, LocalDate date, TaskStatus status)
            throws ReflectiveOperationException {
        BankReceiptHandleRequest request = new BankReceiptHandleRequest(accNo, date, status.getId());
        // The classes are checked in the order getBizImplClasses gives, and the first handle whose
        // match accepts the request runs. Bank services that are not receipt handles are skipped.
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            if (IBankReceiptHandle.class.isAssignableFrom(type)) {
                // A new instance is made for each check through the no-argument constructor. A
                // class without an accessible one makes this throw a ReflectiveOperationException.
                IBankReceiptHandle handle = (IBankReceiptHandle) type.newInstance();
                if (handle.match(request)) {
                    return handle.doBiz(request).getData();
                }
            }
        }
        throw new IllegalStateException("No handle matches " + status);
    }
}
