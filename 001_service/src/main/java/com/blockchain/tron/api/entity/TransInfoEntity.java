/*
 * One block transaction: its txID, the raw_data holding its contracts, and the ret list whose
 * contractRet reports how execution ended.
 */
package com.blockchain.tron.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 区块中的一笔交易
 */
public class TransInfoEntity {

    private String txID;

    /**
     * Bound by the JSON key raw_data, so the Java field name can change without breaking parsing.
     */
    @JSONField(name = "raw_data")
    private TransRawData transRawData;

    private List<TransReturn> ret;

    public String getTxID() {
        return txID;
    }

    public TransRawData getTransRawData() {
        return transRawData;
    }

    public List<TransReturn> getRet() {
        return ret;
    }
}
