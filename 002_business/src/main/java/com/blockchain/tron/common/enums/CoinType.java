/*
 * Coin constants with their names; USD's name is USDT, so name() and getCoinName() differ for that
 * constant.
 */
package com.blockchain.tron.common.enums;

/**
 * 币种
 */
public enum CoinType {
    USD("USDT"),
    TRC20("TRC20"),
    JURA("JURA"),
    ERKE("ERKE");

    private final String coinName;

    CoinType(String coinName) {
        this.coinName = coinName;
    }

    public String getCoinName() {
        return coinName;
    }
}
