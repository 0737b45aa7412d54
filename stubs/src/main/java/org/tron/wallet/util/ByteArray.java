// 替身：TRON wallet 库的 ByteArray，只含本项目调用的十六进制转换
package org.tron.wallet.util;

import org.web3j.utils.Numeric;

public class ByteArray {

    public static byte[] fromHexString(String hex) {
        return hex == null ? null : Numeric.hexStringToByteArray(hex);
    }

    public static String toHexString(byte[] data) {
        return data == null ? null : Numeric.toHexStringNoPrefix(data);
    }
}
