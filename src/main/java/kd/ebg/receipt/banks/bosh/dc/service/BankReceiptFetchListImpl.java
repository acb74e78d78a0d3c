/*
 * Handles receipt tasks that are in the processing state. For one account and transaction date, it
 * asks the bank for the receipt codes (ApsNo) of that day through one of two query classes. It
 * then downloads each receipt PDF over HTTP into a backup directory keyed by bank version, account
 * and date, and reports the stored file names. match gates doBiz. doBiz reads bank parameters and
 * running parameters from RequestContextUtils, so the request context must already be populated.
 */
package kd.ebg.receipt.banks.bosh.dc.service;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.receipt.banks.bosh.dc.service.api.receipt.BankReceiptImpl;
import kd.ebg.receipt.banks.bosh.dc.service.api.receipt.NewBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.DownloadUtils;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {


    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // A null request, a null status or any status other than PROCESSING is rejected.
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {

        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        // The compact year-month-day form is used only for the backup path. The file name below
        // uses the LocalDate's default hyphenated form.
        String transDateStr = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        List<DownloadListDetail> result = new ArrayList<>(16);
        logger.info("获取电子回单请求信息：\n accNo = "+accNo+" and transDate = "+transDate+"\n");
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate("BOSH_DC", accNo, transDateStr);
        BankReceiptRequest req = buildReq(accNo,transDate);
        String apsNoInterface = RequestContextUtils.getBankParameterValue("apsNoInterface");
        List<Map<String,String>> datas;
        // Any value containing "new" selects the paged query. Anything else, including the default
        // "old", uses the older query, whose response data is cast to rows of string maps.
        if (apsNoInterface.contains("new")) {
            NewBankReceiptImpl newbankReceipt = new NewBankReceiptImpl();
            datas = newbankReceipt.process(req);
        }else{
            BankReceiptImpl bankReceipt = new BankReceiptImpl();
            BankReceiptResponseEB fetchResp = bankReceipt.doBiz(req);
            datas = (List<Map<String,String>>)fetchResp.getData();
        }
        // count only numbers the downloads in the log.
        int count = 1;
        String ip = RequestContextUtils.getBankParameterValue("ip");
        String port = RequestContextUtils.getBankParameterValue("exchangePort");
        for (Map<String,String> data:datas){
            // The session ID and a fresh serial number are taken for every row, so each download
            // request carries its own serial.
            String dse_sessionId =  RequestContextUtils.getRunningParam("dse_sessionId");
            String serialNo = Sequence.gen8Sequence();
            String apsNo = data.get("ApsNo");
            String OppAcctNo = data.get("OppAcctNo");
            String Amount = data.get("Amount");
            String Balance = data.get("Balance");
            String DbCrdtFlg = data.get("DbCrdtFlg");
            // The name joins seven fields with underscores: ApsNo, account, date, counterpart
            // account, amount, balance and debit/credit flag. A key missing from the row appears
            // as "null" in the name.
            String fileName = apsNo+"_"+accNo+"_"+transDate+"_"+ OppAcctNo+"_"+Amount+"_"+Balance+"_"+DbCrdtFlg + ".pdf";
            logger.info(String.format("文件名%s,当前下载编号>%s",fileName,count++));
            // Host and port come from the bank parameters ip and exchangePort. The receipt is
            // selected by the ApsNo query parameter.
            String url = "http://"+ip+":"+port+"/CM/APINewReceiptPdfDownLoadServlet?dse_sessionId="+dse_sessionId+"&serialNo="+serialNo+"&ApsNo="+apsNo;
            // A failed download fails the task, so that the receipt is fetched again.
            try {
                DownloadUtils.download(url,fileName,bakFilePath);
                logger.info("下载成功");
            }
            catch (Exception e){
                logger.info("下载异常，错误原因"+e.getMessage());
                // Files saved for earlier rows stay in the backup directory, but no partial list
                // is returned.
                throw EBExceiptionUtil.serviceException(e);
            }
            DownloadListDetail detail = new DownloadListDetail();
            // Link and name are both the bare file name. The directory is not recorded in the
            // detail.
            detail.setFileLink(fileName);
            detail.setFileName(fileName);
            result.add(detail);
        }
        // If the query returns no rows, the task still succeeds, with an empty list.
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * The request carries only the account and the date. The query class is chosen later in doBiz.
     */
    public BankReceiptRequest buildReq(String accNo,LocalDate localDate){
        return BankReceiptRequest.builder().accNo(accNo).transDate(localDate).build();
    }
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BOSH_BankReceiptFetchListAndDownloadTheList";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("获取回单文件列表", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-bosh-dc", new Object[0]);
    }


}
