/*
 * Binds parameter.value of a contract; with no setters, its private fields are filled because
 * BlockScanService parses with fastjson's SupportNonPublicField.
 */
package com.blockchain.tron.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 合约参数 parameter.value，地址为 41 开头的十六进制
 */
public class TransContractParaValue {

    /**
     * The JSONField names must match the node's snake_case keys exactly; the Java field names can
     * change freely.
     */
    @JSONField(name = "owner_address")
    private String ownerAddress;

    @JSONField(name = "contract_address")
    private String contractAddress;

    private String data;

    @JSONField(name = "asset_name")
    private String assetName;

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public String getData() {
        return data;
    }

    public String getAssetName() {
        return assetName;
    }
}
