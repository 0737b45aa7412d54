/*
 * One entry of raw_data.contract, bound only down to its parameter object.
 */
package com.blockchain.tron.api.entity;

/**
 * raw_data 中的合约
 */
public class TransContract {

    private TransContractPara parameter;

    public TransContractPara getParameter() {
        return parameter;
    }
}
