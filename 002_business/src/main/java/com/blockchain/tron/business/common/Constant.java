/*
 * Shared response status strings and the numeric flag value that marks an account as used.
 */
package com.blockchain.tron.business.common;

public class Constant {

    public static final String FAIL = "FAIL";
    public static final String SUCCESS = "SUCCESS";

    public static final Integer ACCOUNT_USED_FLAG = 2;
}
