/*
 * Receives a getblockbynum reply; only the transactions array is bound, and other block fields are
 * ignored when parsed.
 */
package com.blockchain.tron.api.entity;

import java.util.List;

/**
 * 节点 getblockbynum 返回的区块
 */
public class BlockInfoEntity {

    private List<TransInfoEntity> transactions;

    public List<TransInfoEntity> getTransactions() {
        return transactions;
    }
}
