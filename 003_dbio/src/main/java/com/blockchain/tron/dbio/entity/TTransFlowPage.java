/*
 * Carries one page of transfer records along with the paging numbers current, size and total.
 */
package com.blockchain.tron.dbio.entity;

import lombok.Data;

import java.util.List;

/**
 * 交易流水分页
 */
@Data
public class TTransFlowPage {

    private long current;

    private long size;

    private long total;

    private List<TTransFlow> transFlowList;
}
