/*
 * Binds the contract's parameter wrapper, whose value holds the addresses and call data.
 */
package com.blockchain.tron.api.entity;

/**
 * 合约的 parameter
 */
public class TransContractPara {

    private TransContractParaValue value;

    public TransContractParaValue getValue() {
        return value;
    }
}
