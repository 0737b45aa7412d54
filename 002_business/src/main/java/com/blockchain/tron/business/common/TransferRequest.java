/*
 * Form fields of a transfer call: the sender's username, the destination address, the caller's own
 * txid and a decimal amount; Lombok supplies the accessors.
 */
package com.blockchain.tron.business.common;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 转账请求参数
 */
@Data
public class TransferRequest {
    private String username;
    private String toAddress;
    private String txid;
    private BigDecimal amount;
}
