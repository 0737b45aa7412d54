/*
 * Pairs a withdrawal total with its transfer-flow records; toString emits JSON-like text whose
 * list part comes from each TTransFlow's own toString.
 */
package com.blockchain.tron.business.common;

import com.blockchain.tron.dbio.entity.TTransFlow;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class TransQueryWithdraw {
    private BigDecimal totalWithdraw;
    private List<TTransFlow> transFlowList;

    @Override
    public String toString() {
        return "{" +
                "\"totalWithdraw\":" + totalWithdraw +
                ",\"transFlowList\":" + transFlowList +
                "}";
    }
}
