// Stand-in for the host platform's ConfigDataType.
package kd.ebg.receipt.common.framework.receipt.constant;

public enum ConfigDataType {
    TEXT, PASSWORD
}
