package com.blockchain.tron.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 交易的 raw_data
 */
public class TransRawData {

    @JSONField(name = "contract")
    private List<TransContract> transContracts;

    public List<TransContract> getTransContracts() {
        return transContracts;
    }
}
