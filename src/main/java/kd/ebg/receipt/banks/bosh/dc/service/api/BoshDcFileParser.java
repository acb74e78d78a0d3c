package kd.ebg.receipt.banks.bosh.dc.service.api;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

/**
 * Maps the parts of a receipt file name, split on "_": part 0 is the receipt number, 1 the
 * account, 2 the date, 3 the opposite account, 4 the amount, 5 the balance and 6 the debit/credit
 * flag.
 */
public class BoshDcFileParser extends AbstractFileParser {

    @Override
    public String getAccNo() {
        return getParsedString(1);
    }

    @Override
    public LocalDate getDate() {
        return LocalDateUtil.parserDate(getParsedString(2));
    }

    @Override
    public String getReceiptNo() {
        return getParsedString(0);
    }

    @Override
    public String getAmount() {
        return getParsedString(4);
    }

    @Override
    public String getCdFlag() {
        return getParsedString(6);
    }

    @Override
    public String getOppAccNo() {
        return getParsedString(3);
    }

    @Override
    public String getFileSplit() {
        return "_";
    }

    @Override
    public String getBankVersion() {
        return "BOSH_DC";
    }
}
