/*
 * Lists the PDF files kept under the backup path for the request's account and date, and returns
 * them as download details sorted by name. The handle answers only requests at the downloading
 * status. doBiz makes no bank call and reads only that folder, so it returns exactly what an
 * earlier stage stored. A missing folder gives an empty success, not a failure.
 */
package kd.ebg.receipt.banks.bosh.dc.service;

import java.io.File;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

/**
 * Download stage of the receipt task: lists the PDFs that BankReceiptFetchListImpl really stored
 * in the backup folder of the account and date, so records whose download failed drop out.
 */
public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // A null request or status answers false, so a host scanning its handles moves on to the
        // next one instead of failing.
        if (request == null || request.getTaskStatus() == null) {
            return false;
        }
        return request.getTaskStatus() == TaskStatus.DOWNLOADING.getId();
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        // For example 2024-03-05 becomes 20240305, the last part of a backup path such as
        // BOSH_DC/6001/20240305.
        String transDateStr = request.getTransDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate("BOSH_DC", request.getAccNo(), transDateStr);
        List<DownloadListDetail> result = new ArrayList<>(16);
        // No folder means nothing was downloaded for this account and date.
        String[] fileNames = new File(bakFilePath).list((dir, name) -> name.endsWith(".pdf"));
        // File.list gives null when the path is not a readable folder. An existing folder with no
        // PDFs gives an empty array, and the loop below then returns the same empty success.
        if (fileNames == null) {
            logger.info("回单目录不存在：" + bakFilePath);
            return BankReceiptHandleResponseEB.success(result);
        }
        // File.list gives names in no set order, so they are sorted to keep the result stable;
        // A1_… therefore comes before A2_….
        Arrays.sort(fileNames);
        for (String fileName : fileNames) {
            DownloadListDetail detail = new DownloadListDetail();
            // Both the link and the name hold only the bare file name, not the folder path.
            detail.setFileLink(fileName);
            detail.setFileName(fileName);
            result.add(detail);
        }
        logger.info("回单文件数：" + result.size());
        return BankReceiptHandleResponseEB.success(result);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BOSH_BankReceiptDownload";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("下载回单文件", "BankReceiptDownloadImpl_0", "ebg-receipt-banks-bosh-dc", new Object[0]);
    }
}
