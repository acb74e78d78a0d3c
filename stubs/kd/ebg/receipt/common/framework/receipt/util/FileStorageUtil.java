// Stand-in for the host platform's receipt storage: root/version/accNo/yyyyMMdd, the root set by -Dreceipt.bak.root.
package kd.ebg.receipt.common.framework.receipt.util;

import java.nio.file.Paths;

public class FileStorageUtil {
    public static String getFileBakPathByAccNoAndDate(String bankVersion, String accNo, String date) {
        String root = System.getProperty("receipt.bak.root", Paths.get("receipt-bak").toAbsolutePath().toString());
        return Paths.get(root, bankVersion, accNo, date).toString();
    }
}
