/*
 * Request naming a tag and an amount; toString renders it as JSON nested under a BatchGetRequest
 * key.
 */
package com.blockchain.tron.business.common;

import lombok.Data;

@Data
public class BatchGetRequest {
    String tag;
    int amount;

    @Override
    public String toString() {
        return "{" +
                "\"BatchGetRequest\":{" +
                "\"tag\":\"" + tag + '\"' +
                ",\"amount\":" + amount +
                "}}";
    }
}
