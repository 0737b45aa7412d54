// 替身：TRON wallet 库的 Sha256Hash，只含本项目调用的 hash
package org.tron.wallet.util;

import org.web3j.crypto.Hash;

public class Sha256Hash {

    public static byte[] hash(byte[] input) {
        return Hash.sha256(input);
    }
}
