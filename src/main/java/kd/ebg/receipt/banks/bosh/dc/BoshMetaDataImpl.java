/*
 * Returns fixed metadata that describes the BOSH_DC bank version to the receipt framework. This
 * covers transport defaults, localized display names, the service classes that do receipt work,
 * the extra login fields, and the property configuration. Every override only returns or sets
 * constant data. The apsNoInterface login field defined here is read by BankReceiptFetchListImpl
 * to choose which receipt-code query it runs.
 */
package kd.ebg.receipt.banks.bosh.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.bosh.dc.service.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.bosh.dc.service.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.bosh.dc.service.api.receipt.BankReceiptImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class BoshMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * The timeout value is passed as a bare 3, and its unit is set by the template.
     */
    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTP");
        this.setTimeOut(3);
        this.setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // The bank name, description and single key name all load the same resource key, so they
        // resolve to the same localized text.
        this.setBankName(ResManager.loadKDString("上海银行", "BoshMetaDataImpl_0", "ebg-receipt-banks-bosh-dc", new Object[0]));
        // This ID must stay equal to BankBusinessConfig.getBankVersionID and to the "BOSH_DC"
        // prefix that BankReceiptFetchListImpl uses for its backup path.
        this.setBankVersionID("BOSH_DC");
        this.setBankShortName("BOSH");
        this.setBankVersionName(ResManager.loadKDString("上海银行直联版", "BoshMetaDataImpl_1", "ebg-receipt-banks-bosh-dc", new Object[0]));

        this.setDescription(ResManager.loadKDString("上海银行", "BoshMetaDataImpl_0", "ebg-receipt-banks-bosh-dc", new Object[0]));
        this.setKeyNames(Lists.newArrayList(
                ResManager.loadKDString("上海银行", "BoshMetaDataImpl_0", "ebg-receipt-banks-bosh-dc", new Object[0])
        ));
    }


    /**
     * Four service classes are registered. NewBankReceiptImpl is not among them, because
     * BankReceiptFetchListImpl creates it directly when the new interface is selected.
     * BankReceiptImpl is registered here and is also created directly by that class.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                FileReceiptImpl.class,
                BankReceiptDownloadImpl.class,
                BankReceiptFetchListImpl.class,
                BankReceiptImpl.class
        );
    }

    /**
     * Two extra login fields are added. signPort has no default value, and signProtocol defaults
     * to "TCP".
     */
    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("signPort", "", "", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("signProtocol", "", "TCP", true, false, false)
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {

        // Defines a single selectable field, apsNoInterface, with stored values "old" and "new"
        // and a default of "old". BankReceiptFetchListImpl checks whether the value contains
        // "new". With the default "old" it queries through BankReceiptImpl, and with "new" it uses
        // NewBankReceiptImpl.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "apsNoInterface",
                        new MultiLangEnumBridge("回单码查询接口选择", "BoshMetaDataImpl_2", "ebg-receipt-banks-bosh-dc"),
                        Lists.newArrayList(
                                new MultiLangEnumBridge("回单码查询接口选择：", "BoshMetaDataImpl_3", "ebg-receipt-banks-bosh-dc"),
                                new MultiLangEnumBridge("1）MCAcctTxnRcrdQry1_1Op，默认选项；", "BoshMetaDataImpl_4", "ebg-receipt-banks-bosh-dc"),
                                new MultiLangEnumBridge("2）MCAcctTxnRcrdPageQry1_1Op，切换后通过新接口查询回单下载需要的回单码（ApsNo）；", "BoshMetaDataImpl_5", "ebg-receipt-banks-bosh-dc")
                        ),
                        Lists.newArrayList("old", "new"),
                        Lists.newArrayList(
                                new MultiLangEnumBridge("MCAcctTxnRcrdQry1_1Op", "", "ebg-receipt-banks-bosh-dc"),
                                new MultiLangEnumBridge("MCAcctTxnRcrdPageQry1_1Op", "", "ebg-receipt-banks-bosh-dc")
                        ),
                        "old",
                         false, false, false
                )
        );
    }

    /**
     * No batch sequence ID creators are registered for this bank version.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * No detail sequence ID creators are registered either.
     */
    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * Each call builds a new config object. The property item it exposes is a static field, so
     * every instance shares it.
     */
    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public boolean showAchieveWay() {
        return false;
    }
}
