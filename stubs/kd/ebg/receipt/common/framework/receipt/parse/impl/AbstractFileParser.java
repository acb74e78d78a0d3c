// Stand-in for the host platform's receipt file-name parser: splits the name without its extension.
package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.time.LocalDate;

public abstract class AbstractFileParser {
    private String[] parsed;

    public void setFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        parsed = (dot < 0 ? fileName : fileName.substring(0, dot)).split(getFileSplit());
    }

    public String getParsedString(int index) {
        return parsed[index];
    }

    public abstract String getAccNo();

    public abstract LocalDate getDate();

    public abstract String getReceiptNo();

    public abstract String getAmount();

    public abstract String getCdFlag();

    public abstract String getOppAccNo();

    public abstract String getFileSplit();

    public abstract String getBankVersion();
}
