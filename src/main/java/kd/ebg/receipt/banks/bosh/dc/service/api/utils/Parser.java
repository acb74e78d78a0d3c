/*
 * Turns a bank reply into a BankResponse holding the retCode and errMsg texts of its opRep
 * element. The XML is parsed in the context charset.
 */
package kd.ebg.receipt.banks.bosh.dc.service.api.utils;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads BOSEBankData/opRep/retCode and errMsg of a bank reply.
 */
public class Parser {

    public static BankResponse parseResponse(String xml) {
        Element opRep = JDomUtils.getUnNullChildElement(JDomUtils.string2Root(xml, CommumicationHelper.getEncoding4Comm()), "opRep");
        return new BankResponse(JDomUtils.getUnNullChildText(opRep, "retCode"), JDomUtils.getUnNullChildText(opRep, "errMsg"));
    }
}
