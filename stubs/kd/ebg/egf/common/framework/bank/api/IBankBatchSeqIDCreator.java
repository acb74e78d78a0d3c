// Stand-in for the host platform's IBankBatchSeqIDCreator type.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
