/*
 * Queries one day's transactions for an account and turns each returned record into a map of
 * receipt number, opposite account, amount, balance and debit/credit flag. pack logs in to get a
 * session and wraps the GBK request XML with that session under the MCAcctTxnRcrdQry1_1Op
 * operation. configFactory sends the request to the business servlet. parse checks the record
 * count, then the return code, and collects the records. Records without a receipt number are
 * skipped.
 */
package kd.ebg.receipt.banks.bosh.dc.service.api.receipt;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.bosh.dc.service.api.login.LoginAndOut;
import kd.ebg.receipt.banks.bosh.dc.service.api.utils.Packer;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.util.JDomExtUtils;

import org.jdom2.Element;

/**
 * 账户交易记录查询MCAcctTxnRcrdQry1_1Op
 */
public class BankReceiptImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptImpl.class);

    public BankReceiptImpl() {
        super();
    }

    @Override
    public String getDeveloper() {
        return "cqc";
    }

    @Override
    public String getBizCode() {
        return "0095";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("\u83b7\u53d6\u56de\u5355\u6587\u4ef6\u6587\u4ef6\u6d41","BankReceiptImpl_3", "ebg-receipt-banks-bosh-dc", new Object[0]);
    }

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        // This sequence becomes the serialNo of this request. It is separate from the 18-character
        // sequence used for the login request.
        String sequence = Sequence.genSequence();
        LocalDate transDate = bankReceiptRequest.getTransDate();
        // BeginDate and EndDate both get this eight-digit yyyyMMdd value, so the query always
        // covers exactly one day.
        String curDate = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        Element root = JDomExtUtils.createRoot("BOSEBankData");

        Element opReq = JDomExtUtils.addChild(root, "opReq");
        JDomExtUtils.addChild(opReq, "serialNo", sequence);
        JDomExtUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");

        JDomExtUtils.addChild(ReqParam, "AcctNo", bankReceiptRequest.getAccNo());//账号
        JDomExtUtils.addChild(ReqParam, "BeginDate", curDate);//开始日期格式：YYYYMMDD
        JDomExtUtils.addChild(ReqParam, "EndDate", curDate);//结束日期格式：YYYYMMDD
        // CurrentIndex and PageSize are sent as empty elements, so no page position or page size
        // is requested.
        JDomExtUtils.addChild(ReqParam, "CurrentIndex", "");//当前记录号
        JDomExtUtils.addChild(ReqParam, "PageSize", "");//每页明细笔数

        // The request is serialized in GBK, the same charset parse uses to read the reply.
        String reqStr = JDomUtils.root2String(root, "GBK");
        String session = "";
        // Each pack call logs in again, so every query opens a new session. The session is saved
        // as the running parameter dse_sessionId, and a failed login is rethrown as a service
        // exception.
        try {
            session = LoginAndOut.login4GetSession();
            RequestContextUtils.setRunningParam("dse_sessionId", session);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }            
        // Packer combines the session, the operation name and the GBK XML into the request body
        // sent to the business servlet.
        return Packer.getCommonBizReqData(session, "MCAcctTxnRcrdQry1_1Op", reqStr);
    }
    @Override
    public void configFactory(ConnectionFactory factory) {
        // The parent settings are applied first, and then the URI and User-Agent are overridden.
        // The URI points at the business servlet rather than the login or sign-off servlets.
        super.configFactory(factory);
        factory.setUri("/CM/APIReqServlet");
        factory.setHttpHeader("User-Agent", "MSIE");

    }
    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String respMsg) {
        List<Map<String, String>> result = new ArrayList<>(8);
        Element BOSEBankData = JDomUtils.string2Root(respMsg, "GBK");
        Element opRep = JDomUtils.getUnNullChildElement(BOSEBankData, "opRep");
        // retCode and errMsg are read up front so the else branch can report both.
        String retCode = JDomUtils.getUnNullChildText(opRep, "retCode");
        String errMsg = JDomUtils.getUnNullChildText(opRep, "errMsg");

        Element opResult = JDomUtils.getUnNullChildElement(opRep, "opResult");

        // The count is read from opRep/opResult, while the records come from opRep/opResultSet.
        // Because this check runs before retCode, a reply with an empty or "0" count gets the
        // zero-records exception rather than the bank's error code.
        String TotalCount = JDomUtils.getUnNullChildText(opResult, "TotalCount");//总记录数
        if ("".equals(TotalCount) || "0".equals(TotalCount) || null == TotalCount) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("\u8d26\u6237\u4ea4\u6613\u8bb0\u5f55\u67e5\u8be2\u201cMCAcctTxnRcrdQry1_1Op\u201d\u8fd4\u56de\u8bb0\u5f55\u6570\u4e3a0\u3002","BankReceiptImpl_0", "ebg-receipt-banks-bosh-dc", new Object[0]));
        }

        // Only retCode "0" leads to record parsing. Any other code throws with retCode and errMsg.
        if ("0".equalsIgnoreCase(retCode)) {
            Element opResultSet = JDomUtils.getUnNullChildElement(opRep, "opResultSet");
            List<Element> opResults = opResultSet.getChildren("opResult");
            opResults.forEach(e -> {
                Map<String, String> map = new HashMap<>();
                String OppAcctNo = JDomUtils.getUnNullChildText(e, "OppAcctNo");//对方账号

                String Amount = JDomUtils.getUnNullChildText(e, "Amount");// 交易金额(元)   2541000.00
                // Amount is normalized to two decimals, so "2541000" becomes "2541000.00". An
                // empty or non-numeric amount throws NumberFormatException here, which is not
                // caught and fails the whole parse.
                double amount = Double.parseDouble(Amount);
                Amount = String.format("%.2f", amount);

                String ApsNo = JDomUtils.getUnNullChildText(e, "ApsNo");//回单编号
                // Returning here skips only this record inside forEach; the remaining records are
                // still processed.
                if(StringUtils.isEmpty(ApsNo)){
                    logger.info("\u4e0a\u6d77\u94f6\u884c \u8d26\u6237\u4ea4\u6613\u8bb0\u5f55\u67e5\u8be2\u201cMCAcctTxnRcrdQry1_1Op\u201d \u54cd\u5e94\u4e2d\uff1a"+e.getText()+"\u6b64\u7b14\u4ea4\u6613\u56de\u5355\u7f16\u53f7\u8fd4\u56de\u4e3a\u7a7a\uff01");
                    return;
                }

                String Balance = JDomUtils.getUnNullChildText(e, "Balance");//余额          557.38
                // An empty balance stays empty. An unparsable one is logged and kept as raw text,
                // and "557.4" becomes "557.40".
                if(!StringUtils.isEmpty(Balance)) {
                    try {
                        double bal = Double.parseDouble(Balance);
                        Balance = String.format("%.2f", bal);
                    } catch (IllegalFormatException | NumberFormatException ex) {
                        logger.error("\u4f59\u989d\u683c\u5f0f\u6709\u8bef", ex);
                    }
                }

                String DbCrdtFlg = JDomUtils.getUnNullChildText(e, "DbCrdtFlg");//借贷标志

                // These map keys are the bank's field names. The receipt number is always
                // non-empty at this point.
                map.put("ApsNo", ApsNo);//回单编号
                map.put("OppAcctNo", OppAcctNo);//对方账号
                map.put("Amount", Amount);
                map.put("Balance", Balance);
                map.put("DbCrdtFlg", DbCrdtFlg);//借贷标志
                result.add(map);
            });
        }else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("\u94f6\u884c\u8fd4\u56de\u9519\u8bef\uff0c\u8fd4\u56de\u7801\uff1a%s\u3002","BankReceiptImpl_4", "ebg-receipt-banks-bosh-dc", new Object[0]), retCode)
                    + String.format(ResManager.loadKDString("\u9519\u8bef\u63cf\u8ff0\uff1a%s","BankReceiptImpl_5", "ebg-receipt-banks-bosh-dc", new Object[0]), errMsg));
        }
        // If every record lacked ApsNo, the list is empty but success is still returned.
        return BankReceiptResponseEB.success(result);
    }
}
