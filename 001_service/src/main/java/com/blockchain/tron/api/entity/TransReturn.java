/*
 * One ret entry; contractRet is the node's result string for the transaction's execution.
 */
package com.blockchain.tron.api.entity;

/**
 * 交易结果 ret
 */
public class TransReturn {

    private String contractRet;

    public String getContractRet() {
        return contractRet;
    }
}
