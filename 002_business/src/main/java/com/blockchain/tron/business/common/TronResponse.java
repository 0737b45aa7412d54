package com.blockchain.tron.business.common;

import lombok.Data;

/**
 * 接口应答：status 为 SUCCESS 或 FAIL
 */
@Data
public class TronResponse {
    private String status;
    private Object data;
}
