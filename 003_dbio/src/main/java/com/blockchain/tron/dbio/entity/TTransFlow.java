/*
 * Plain Lombok data holder for one transfer record, with the token amount kept as a BigDecimal and
 * the block number as a nullable Long.
 */
package com.blockchain.tron.dbio.entity;

import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 交易流水
 */
@Data
public class TTransFlow {

    private String hash;

    private String status;

    private LocalDateTime transTime;

    private String fromAddress;

    private String toAddress;

    private BigDecimal tokenAmount;

    private String tokenType;

    private String typeMsg;

    private Long blockNum;
}
