/*
 * Rebuilds a Protocol.Transaction from a node transaction JSON by decoding its raw_data_hex into
 * the raw message. Other JSON fields, signatures included, are not copied, so the result carries
 * raw data only.
 */
package com.blockchain.tron.api.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.InvalidProtocolBufferException;

import org.tron.protos.Protocol;
import org.tron.wallet.util.ByteArray;

public class Util {

    /** 由节点 triggersmartcontract 返回的 transaction 构造交易（取 raw_data_hex） */
    public static Protocol.Transaction packTransaction(String json, boolean visible) throws InvalidProtocolBufferException {
        String rawDataHex = JSONObject.parseObject(json).getString("raw_data_hex");
        // Decoding the node's own bytes keeps raw_data byte-identical, so its hash, the TRON txID,
        // matches the one the node computed.
        return Protocol.Transaction.newBuilder()
                .setRawData(Protocol.Transaction.raw.parseFrom(ByteArray.fromHexString(rawDataHex)))
                .build();
    }

    /** 由节点 createtransaction 的返回构造交易 */
    public static Protocol.Transaction packTransaction2(String json) throws InvalidProtocolBufferException {
        return packTransaction(json, false);
    }
}
