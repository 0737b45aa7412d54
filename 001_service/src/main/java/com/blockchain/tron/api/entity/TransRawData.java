/*
 * Binds raw_data.contract; the field keeps the JSON key's name because binding goes by field,
 * while the getter is named getTransContracts.
 */
package com.blockchain.tron.api.entity;

import java.util.List;

/**
 * 交易的 raw_data
 */
public class TransRawData {

    private List<TransContract> contract;

    public List<TransContract> getTransContracts() {
        return contract;
    }
}
