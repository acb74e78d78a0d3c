/*
 * Fetches one day's bank transaction records for an account page by page and returns them as one
 * list of field maps. process resets the page counter and seeds the request's paramsMap, then
 * calls doBiz repeatedly until the last-page flag is set. pack builds a GBK XML query for the
 * current page, logs in to get a session, and wraps the query for the "MCAcctTxnRcrdPageQry1_1Op"
 * operation. parse reads the paging fields back into paramsMap for the next request, works out
 * whether this was the final page, moves the counter on, and maps each record to five string
 * fields.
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
 * 功能: 银企路线银行回单 做了分页处理
 */
public class NewBankReceiptImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(NewBankReceiptImpl.class);
    /**
     * 设置一页查询多少条回单
     * Page size shared by pack and parse; changing it alters both the request and the last-page
     * arithmetic.
     */
    private static int qryTP = 50;

    /**
     * 逐页查询，直到最后一页
     *
     * @param bankReceiptRequest 企业银行请求参数对象
     * @return 所有页的回单数据
     */
    @Override
    public List<Map<String, String>> process(BankReceiptRequest bankReceiptRequest) {
        // Restart paging at page 1 with the flag cleared, so a previous run's counter and flag do
        // not carry over.
        setCurrentPage("1");
        setLastPage(false);
        List<Map<String, String>> response = new ArrayList<>();

        // The first request sends these three paging fields empty; parse fills them from each
        // response so the next page request echoes them back.
        Map<String, Object> paramsMap = new HashMap<>(4);
        paramsMap.put("TotLineNum", "");
        paramsMap.put("LclTotLineNum", "");
        paramsMap.put("QrySrlNo", "");
        bankReceiptRequest.setParamsMap(paramsMap);

        // A do-while sends at least one request, and the loop ends only when isLastPage() is true,
        // which parse sets from the total record count.
        do {
            BankReceiptResponseEB doResponse = doBiz(bankReceiptRequest);
            // Each page's records are appended in page order to the combined result.
            List<Map<String, String>> result = (List) doResponse.getData();
            response.addAll(result);
        } while (!isLastPage());


        return response;
    }

    /**
     * 打包 请求参数
     *
     * @param bankReceiptRequest 请求对象
     * @return 银行接受的请求报文
     */
    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        String sequence = Sequence.genSequence();
        LocalDate transDate = bankReceiptRequest.getTransDate();
        // BeginDate and EndDate both get this value, so one query covers exactly the request's
        // transaction day.
        String curDate = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        Element root = JDomExtUtils.createRoot("BOSEBankData");
        Element opReq = JDomExtUtils.addChild(root, "opReq");
        JDomExtUtils.addChild(opReq, "serialNo", sequence);
        JDomExtUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomExtUtils.addChild(ReqParam,"AcctNo",bankReceiptRequest.getAccNo());
        JDomExtUtils.addChild(ReqParam,"BeginDate",curDate);
        JDomExtUtils.addChild(ReqParam,"EndDate",curDate);
        // The page size is sent wrapped as "P(n)", for example "P(50)".
        JDomExtUtils.addChild(ReqParam,"QryTp",  String.format("P(%s)",qryTP));
        // The page number comes from the counter that parse advances after each response.
        JDomExtUtils.addChild(ReqParam,"CrnPgNo",getCurrentPage());

        // These are the values parse stored from the previous page, or the empty strings seeded by
        // process on the first page.
        Map<String, Object> paramsMap = bankReceiptRequest.getParamsMap();
        String totLineNum = (String) paramsMap.get("TotLineNum") ;
        String lclTotLineNum = (String) paramsMap.get("LclTotLineNum") ;
        String qrySrlNo = (String) paramsMap.get("QrySrlNo") ;

        JDomExtUtils.addChild(ReqParam,"TotLineNum",totLineNum);
        JDomExtUtils.addChild(ReqParam,"LclTotLineNum",lclTotLineNum);
        JDomExtUtils.addChild(ReqParam,"QrySrlNo",qrySrlNo);
        String reqStr = JDomUtils.root2String(root,"GBK");
        String session = "";
        try {
            // A fresh session is obtained for every page, and is also stored as the
            // "dse_sessionId" running parameter; any login failure is rethrown as a service
            // exception.
            session = LoginAndOut.login4GetSession();
            RequestContextUtils.setRunningParam("dse_sessionId", session);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return Packer.getCommonBizReqData(session, "MCAcctTxnRcrdPageQry1_1Op", reqStr);
    }

    /**
     * 解析响应参数
     *
     * @param bankReceiptRequest 请求对象
     * @param respStr            响应字符串
     * @return 本页的回单数据
     */
    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String respStr) {
        // Default to last page; only the success branch below recomputes it, and the error branch
        // throws.
        setLastPage(true);
        List<Map<String, String>> result = new ArrayList<>(8);
        Element BOSEBankData = JDomUtils.string2Root(respStr, "GBK");

        Element opRep = JDomUtils.getUnNullChildElement(BOSEBankData, "opRep");
        String retCode = JDomUtils.getUnNullChildText(opRep, "retCode");
        String errMsg = JDomUtils.getUnNullChildText(opRep, "errMsg");

        // Only a return code of "0" is treated as success; any other code throws with the code and
        // the bank's error text.
        if ("0".equalsIgnoreCase(retCode)) {
            Element opResult = JDomUtils.getUnNullChildElement(opRep, "opResult");
            String totLineNum = JDomUtils.getUnNullChildText(opResult,"TotLineNum");
            // A missing or zero total count is reported as an error rather than returned as an
            // empty page.
            if("".equals(totLineNum) || "0".equals(totLineNum) || totLineNum == null){
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("账户交易记录查询“MCAcctTxnRcrdPageQry1_1Op”返回记录数为0",
                        "NewBankReceiptImpl_0",
                        "ebg-receipt-banks-bosh-dc",
                        new Object[0]));
            }
            String lclTotLineNum = JDomUtils.getUnNullChildText(opResult,"LclTotLineNum");
            String qrySrlNo = JDomUtils.getUnNullChildText(opResult,"QrySrlNo");
            // Store the paging fields so the next pack call sends them with the following page
            // request.
            bankReceiptRequest.getParamsMap().put("TotLineNum",totLineNum);
            bankReceiptRequest.getParamsMap().put("LclTotLineNum",lclTotLineNum);
            bankReceiptRequest.getParamsMap().put("QrySrlNo",qrySrlNo);
            Element opResultSet = JDomUtils.getUnNullChildElement(opRep, "opResultSet");
            List<Element> opResults = opResultSet.getChildren("opResult");
            if (StringUtils.isEmpty(totLineNum)) {
                totLineNum = "0";
            }
            // Last page once pages fetched times page size reaches the total. For example, with a
            // total of 120 at 50 per page: page 1 gives 50, page 2 gives 100, and page 3 gives
            // 150, which is at least 120, so the loop stops after three pages.
            setLastPage(Integer.parseInt(getCurrentPage()) * qryTP >= Integer.parseInt(totLineNum));
            // Advance the counter after the last-page test, because that test needs the number of
            // the page just received.
            setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
            // The return inside this lambda skips only the current record, not the rest of the
            // page.
            opResults.forEach(e -> {
                Map<String, String> map = new HashMap<>();

                String OppAcctNo = JDomUtils.getUnNullChildText(e, "OppAcctNo");
                String Amount = JDomUtils.getUnNullChildText(e, "Amount");
                // Amount is normalised to two decimals, so "12.5" becomes "12.50"; a non-numeric
                // amount throws out of parse.
                double amount = Double.parseDouble(Amount);
                Amount = String.format("%.2f", amount);
                String ApsNo = JDomUtils.getUnNullChildText(e, "ApsNo");
                if(StringUtils.isEmpty(ApsNo)){
                    logger.info("上海银行 账户交易记录查询“MCAcctTxnRcrdPageQry1_1Op” 响应中："+e.getText()+"此笔交易回单编号返回为空！");
                    return;
                }
                String Balance = JDomUtils.getUnNullChildText(e, "Balance");
                // A blank balance is kept as is; an unparseable one is logged and kept in its raw
                // form.
                if(!StringUtils.isEmpty(Balance)){
                    try{
                        double bal = Double.parseDouble(Balance);
                        Balance = String.format("%.2f",bal);
                    }catch (IllegalFormatException |NumberFormatException ex){
                        logger.error("余额格式有误",ex);
                    }
                }
                String DbCrdtFlg = JDomUtils.getUnNullChildText(e, "DbCrdtFlg");

                map.put("ApsNo", ApsNo);
                map.put("OppAcctNo", OppAcctNo);
                map.put("Amount", Amount);
                map.put("Balance", Balance);
                map.put("DbCrdtFlg", DbCrdtFlg);

                result.add(map);

            });
            return BankReceiptResponseEB.success(result);
        } else {
            // The message combines the return code and the bank's error description into a single
            // exception.
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("银行返回错误，返回码：%s。", "BankReceiptImpl_4", "ebg-receipt-banks-bosh-dc", new Object[0]), retCode) +
                            String.format(ResManager.loadKDString("错误描述：%s", "BankReceiptImpl_5", "ebg-receipt-banks-bosh-dc", new Object[0]), errMsg));
        }

    }

    /**
     * 开发者
     *
     * @return 开发者标识
     */
    @Override
    public String getDeveloper() {
        return "cqc";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    /**
     * @return String
     * @Description 交易的描述
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("获取回单文件文件流", "BankReceiptImpl_3", "ebg-receipt-banks-bosh-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The superclass configuration is applied first, then the servlet path and User-Agent
        // header are set on top of it.
        super.configFactory(factory);
        factory.setUri("/CM/APIReqServlet");//企业银行路线 的servlet
        factory.setHttpHeader("User-Agent", "MSIE");
    }
}
