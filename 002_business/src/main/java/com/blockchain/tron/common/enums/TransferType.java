/*
 * Codes 0–8 cover the base flows and 10–18 mirror them for TRC20, each TRC20 code being the base
 * code plus 10: HOT_OUT is 1 and TRC20_HOT_OUT is 11. No constant uses 9.
 */
package com.blockchain.tron.common.enums;

/**
 * 交易类型，code 存于 T_TRON_TRANS.type
 */
public enum TransferType {
    /**
     * The tests expect code 2 on a sweep into the collection account and code 5 on an outside
     * deposit to a user address.
     */
    NORMAL("0", "普通转账"),
    HOT_OUT("1", "热钱包转出"),
    NORAML_IMPUT("2", "普通账户归集"),
    OUT_HOT("3", "外部转入热钱包"),
    OUT_IMPUT("4", "外部转入归集钱包"),
    OUT("5", "外部转入"),
    HOT_OUT_NOSYS("6", "热钱包非系统转出"),
    IMPUT_OUT_NOSYS("7", "归集钱包非系统转出"),
    NORMAL_OUT_NOSYS("8", "普通账户非系统转出"),
    TRC20_NORMAL("10", "TRC20普通转账"),
    TRC20_HOT_OUT("11", "TRC20热钱包转出"),
    TRC20_NORAML_IMPUT("12", "TRC20普通账户归集"),
    TRC20_OUT_HOT("13", "TRC20外部转入热钱包"),
    TRC20_OUT_IMPUT("14", "TRC20外部转入归集钱包"),
    TRC20_OUT("15", "TRC20外部转入"),
    TRC20_HOT_OUT_NOSYS("16", "TRC20热钱包非系统转出"),
    TRC20_IMPUT_OUT_NOSYS("17", "TRC20归集钱包非系统转出"),
    TRC20_NORMAL_OUT_NOSYS("18", "TRC20普通账户非系统转出");

    private final String code;
    private final String msg;

    TransferType(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
