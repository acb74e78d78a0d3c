/*
 * Runs the receipt plug-in end to end against a local HTTP and TCP bank server. The server is
 * started once for the class and answers from a CSV written into a temporary folder. Every test
 * first sets the task context through HostExample.setContext with a fixed address, ports and
 * login, plus any overriding pairs. The backup root points into the same temporary folder, where
 * the tests expect stored PDFs under bak/BOSH_DC/account/date. The folder and the server's session
 * set are shared by all tests, and JUnit 4 does not fix test order, so each test that reads stored
 * files first stores them itself.
 */
package kd.ebg.receipt.banks.bosh.dc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import bank.BankStandIn;
import host.HostExample;
import kd.ebg.receipt.banks.bosh.dc.service.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.bosh.dc.service.api.BoshDcFileParser;
import kd.ebg.receipt.banks.bosh.dc.service.api.login.LoginAndOut;
import kd.ebg.receipt.banks.bosh.dc.service.api.receipt.BankReceiptImpl;
import kd.ebg.receipt.banks.bosh.dc.service.api.receipt.NewBankReceiptImpl;
import kd.ebg.receipt.banks.bosh.dc.service.api.sign.SignHelper;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.DownloadUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BoshDcJobsTest {
    @ClassRule
    public static final TemporaryFolder tmp = new TemporaryFolder();
    private static final LocalDate DAY = LocalDate.of(2024, 3, 5);
    /**
     * The stored name layout is receipt_account_date_opposite_amount_balance_flag.pdf, with
     * amounts in two decimals, although the CSV holds 2541000 and 557.4.
     */
    private static final String A1_FILE = "A1_6001_2024-03-05_7002_2541000.00_557.40_C.pdf";
    private static final String A2_FILE = "A2_6001_2024-03-05_7005_3.00_1.00_D.pdf";
    private static BankStandIn bank;
    private static File bak;

    @BeforeClass
    public static void startBank() throws IOException {
        List<String> records = new ArrayList<>();
        records.add("6001,20240305,A1,7002,2541000,557.4,C");
        // This record has an empty receipt number, which is why the account 6001 queries expect
        // two rows, not three.
        records.add("6001,20240305,,7004,10,,C");
        records.add("6001,20240305,A2,7005,3,1,D");
        // '#' ends the download URL that the plug-in builds, so this receipt fails to download.
        records.add("6003,20240305,X#9,7005,3,1,D");
        // 120 records for one account are more than one page, so the paged query must join several
        // pages.
        for (int i = 0; i < 120; i++) {
            records.add("6002,20240305,P" + i + ",7000,1,1,C");
        }
        Path data = Files.write(tmp.newFile("records.csv").toPath(), records);
        // Port 0 lets the system pick free ports. The real ports are read back through
        // exchangePort and signPort.
        bank = new BankStandIn("demo", "demo123", 0, 0, data);
        bak = tmp.newFolder("bak");
        System.setProperty("receipt.bak.root", bak.getPath());
    }

    @AfterClass
    public static void stopBank() throws IOException {
        bank.stop();
    }

    /**
     * Pairs are applied after the defaults and so override them. An odd count of strings fails
     * with an index error.
     */
    private static BoshMetaDataImpl context(String... settingPairs) {
        Properties settings = new Properties();
        settings.setProperty("ip", "127.0.0.1");
        settings.setProperty("exchangePort", String.valueOf(bank.exchangePort()));
        settings.setProperty("signPort", String.valueOf(bank.signPort()));
        settings.setProperty("USER_ID", "demo");
        settings.setProperty("USER_PWD", "demo123");
        for (int i = 0; i < settingPairs.length; i += 2) {
            settings.setProperty(settingPairs[i], settingPairs[i + 1]);
        }
        return HostExample.setContext(settings);
    }

    private static BankReceiptRequest request(String accNo, LocalDate date) {
        return BankReceiptRequest.builder().accNo(accNo).transDate(date).build();
    }

    @Test
    public void metadataGivesBaseConfigServicesAndLoginDefaults() {
        BoshMetaDataImpl meta = context();
        // context() gives none of these keys, so the values come from the metadata and the
        // login-field defaults.
        assertEquals("BOSH_DC HTTP GBK 3",
                meta.getBankVersionID() + " " + meta.getExchangeProtocol() + " " + meta.getCharSet() + " " + meta.getTimeOut());
        assertEquals(4, meta.getBizImplClasses().size());
        assertEquals("old", RequestContextUtils.getBankParameterValue("apsNoInterface"));
        assertEquals("TCP", RequestContextUtils.getBankParameterValue("signProtocol"));
        assertTrue(BankBusinessConfig.isSignHasCDATA());
    }

    @Test
    public void signGivesSignedDataWithOrWithoutCdataAndFailsOnErrorNo() throws Exception {
        for (String cdata : new String[]{"true", "false"}) {
            context("BOSH_DC_IS_SIGN_CDATA", cdata);
            // The server signs only when the declared length equals the GBK byte count. "<a>上海
            // true</a>" has 14 characters but 16 bytes, because each Chinese character takes two.
            String message = "<a>上海 " + cdata + "</a>";
            assertEquals(message, new String(Base64.getDecoder().decode(SignHelper.sign(message)), "GBK"));
        }
        try {
            // An empty message makes the server answer with an error_no, which SignHelper must
            // turn into an exception.
            SignHelper.sign("");
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("error_no"));
        }
    }

    @Test
    public void loginGivesSessionThatLogoutEnds() throws Exception {
        context();
        String session = LoginAndOut.login4GetSession();
        assertEquals(40, session.length());
        String url = "http://127.0.0.1:" + bank.exchangePort() + "/CM/APINewReceiptPdfDownLoadServlet?dse_sessionId=" + session + "&ApsNo=A1";
        // Downloading while logged in must succeed. After logout the server forgets the session
        // and answers 404, which DownloadUtils reports as an IOException.
        DownloadUtils.download(url, "before.pdf", tmp.getRoot().getPath());
        LoginAndOut.logout(session);
        try {
            DownloadUtils.download(url, "after.pdf", tmp.getRoot().getPath());
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
    }

    @Test
    public void loginFailsForWrongPasswordOrEmptyUser() {
        // An empty user ID fails the same way as a wrong password, since the server compares both
        // fields exactly.
        for (String[] wrong : new String[][]{{"USER_PWD", "wrong"}, {"USER_ID", ""}}) {
            context(wrong);
            try {
                LoginAndOut.login4GetSession();
                fail(wrong[0]);
            } catch (Exception expected) {
                // refused
            }
        }
    }

    @Test
    public void originalQueryGivesRowsWithApsNoAndFailsForAnEmptyDay() {
        context();
        @SuppressWarnings("unchecked")
        List<Map<String, String>> rows = (List<Map<String, String>>) new BankReceiptImpl().doBiz(request("6001", DAY)).getData();
        // The server returns all three 6001 records for the day; the one without a receipt number
        // is dropped.
        assertEquals(2, rows.size());
        Map<String, String> row = rows.get(0);
        assertEquals("A1 7002 2541000.00 557.40 C",
                String.join(" ", row.get("ApsNo"), row.get("OppAcctNo"), row.get("Amount"), row.get("Balance"), row.get("DbCrdtFlg")));
        try {
            // The next day has no records, and a query with zero records must throw.
            new BankReceiptImpl().doBiz(request("6001", DAY.plusDays(1)));
            fail();
        } catch (RuntimeException expected) {
            // zero records
        }
    }

    @Test
    public void pagedQueryGivesEveryRowOfEveryPageOnce() {
        context();
        List<Map<String, String>> rows = new NewBankReceiptImpl().process(request("6002", DAY));
        assertEquals(120, rows.size());
        // The count of distinct receipt numbers shows that no page was read twice or skipped.
        assertEquals(120, rows.stream().map(row -> row.get("ApsNo")).distinct().count());
    }

    @Test
    public void fetchMatchesProcessingOnlyStoresEachPdfAndFailsWhenOneDoesNotDownload() throws Exception {
        BoshMetaDataImpl meta = context("apsNoInterface", "new");
        // The fetch handle must not claim the downloading stage.
        assertFalse(new BankReceiptFetchListImpl().match(new BankReceiptHandleRequest("6001", DAY, TaskStatus.DOWNLOADING.getId())));
        List<DownloadListDetail> details = HostExample.runTask(meta, "6001", DAY, TaskStatus.PROCESSING);
        assertEquals(2, details.size());
        File folder = new File(bak, "BOSH_DC/6001/20240305");
        String[] stored = folder.list();
        Arrays.sort(stored);
        assertArrayEquals(new String[]{A1_FILE, A2_FILE}, stored);
        assertTrue(new String(Files.readAllBytes(new File(folder, A1_FILE).toPath()), "GBK").startsWith("%PDF"));
        try {
            // Receipt X#9 is requested as X, so no record matches and the server answers 404. The
            // fetch stage must then fail rather than return a partial list.
            HostExample.runTask(meta, "6003", DAY, TaskStatus.PROCESSING);
            fail();
        } catch (RuntimeException expected) {
            // the receipt is fetched again
        }
    }

    @Test
    public void downloadStageListsThePdfsInTheBackupFolder() throws Exception {
        BoshMetaDataImpl meta = context();
        // The processing stage runs first so the folder exists whatever order the tests run in.
        HostExample.runTask(meta, "6001", DAY, TaskStatus.PROCESSING);
        List<DownloadListDetail> stored = HostExample.runTask(meta, "6001", DAY, TaskStatus.DOWNLOADING);
        assertEquals(2, stored.size());
        assertEquals(A1_FILE, stored.get(0).getFileLink());
        // The next day has no folder, which gives an empty list, not an error.
        assertTrue(HostExample.runTask(meta, "6001", DAY.plusDays(1), TaskStatus.DOWNLOADING).isEmpty());
    }

    @Test
    public void fileParserReadsTheFieldsBackFromTheName() {
        BoshDcFileParser parser = new BoshDcFileParser();
        parser.setFileName("A1_123_2024-03-05_456_10.00_90.00_D.pdf");
        assertEquals("123 2024-03-05 456 10.00 A1 D", String.join(" ", parser.getAccNo(), parser.getDate().toString(),
                parser.getOppAccNo(), parser.getAmount(), parser.getReceiptNo(), parser.getCdFlag()));
    }
}
