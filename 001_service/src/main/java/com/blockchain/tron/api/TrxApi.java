/*
 * Carries one new TRON account's hex address, T-form address and private key, all set once in the
 * constructor; only the latter two can be read back.
 */
package com.blockchain.tron.api;

/**
 * 新生成的 TRON 账户：十六进制地址、T 开头地址与私钥
 */
public class TrxApi {

    private String hexAddress;
    private String addressT;
    private String privateKey;

    public TrxApi(String hexAddress, String addressT, String privateKey) {
        this.hexAddress = hexAddress;
        this.addressT = addressT;
        this.privateKey = privateKey;
    }

    public String getAddressT() {
        return addressT;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
