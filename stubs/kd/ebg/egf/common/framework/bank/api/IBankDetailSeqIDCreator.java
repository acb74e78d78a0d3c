// Stand-in for the host platform's IBankDetailSeqIDCreator type.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
}
