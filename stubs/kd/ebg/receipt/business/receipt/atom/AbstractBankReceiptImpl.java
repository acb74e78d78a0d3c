// Stand-in for the host platform's base receipt query: packs, posts on an exchange connection, parses.
package kd.ebg.receipt.business.receipt.atom;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import com.google.common.io.ByteStreams;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    private String currentPage = "1";
    private boolean lastPage;

    public abstract String pack(BankReceiptRequest request);

    public abstract BankReceiptResponseEB parse(BankReceiptRequest request, String response);

    public void configFactory(ConnectionFactory factory) {
    }

    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String charset = EBContext.getContext().getCharSet();
        String message = pack(request);
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        configFactory(factory);
        String response;
        try {
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            try (OutputStream out = conn.getOutputStream()) {
                out.write(message.getBytes(charset));
                out.flush();
                try (InputStream in = conn.getInputStream()) {
                    response = new String(ByteStreams.toByteArray(in), charset);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return parse(request, response);
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, String>> process(BankReceiptRequest request) {
        return (List<Map<String, String>>) doBiz(request).getData();
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = String.valueOf(currentPage);
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
