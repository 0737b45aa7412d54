// 替身：TRON wallet 库的 TronWalletApi，只含本项目调用的 Base58Check 地址编码与交易签名
package org.tron;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.math.BigInteger;
import java.util.Arrays;

import org.tron.protos.Protocol;
import org.tron.wallet.crypto.ECKey;
import org.tron.wallet.util.Sha256Hash;

public class TronWalletApi {

    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    /** 地址字节（0x41 与 20 字节）加上两次 SHA-256 的前 4 字节，再做 Base58 */
    public static String encode58Check(byte[] input) {
        if (input == null) {
            return null;
        }
        byte[] hash = Sha256Hash.hash(Sha256Hash.hash(input));
        byte[] data = Arrays.copyOf(input, input.length + 4);
        System.arraycopy(hash, 0, data, input.length, 4);
        StringBuilder sb = new StringBuilder();
        BigInteger value = new BigInteger(1, data);
        BigInteger base = BigInteger.valueOf(58);
        while (value.signum() > 0) {
            BigInteger[] qr = value.divideAndRemainder(base);
            sb.append(ALPHABET.charAt(qr[1].intValue()));
            value = qr[0];
        }
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            sb.append(ALPHABET.charAt(0));
        }
        return sb.reverse().toString();
    }

    /** Base58Check 解码，校验失败返回 null */
    public static byte[] decodeFromBase58Check(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        BigInteger value = BigInteger.ZERO;
        int zeros = 0;
        for (int i = 0; i < input.length(); i++) {
            int digit = ALPHABET.indexOf(input.charAt(i));
            if (digit < 0) {
                return null;
            }
            if (value.signum() == 0 && digit == 0) {
                zeros++;
            }
            value = value.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(digit));
        }
        byte[] bytes = value.toByteArray();
        int strip = bytes.length > 1 && bytes[0] == 0 ? 1 : 0;
        byte[] data = new byte[zeros + bytes.length - strip];
        System.arraycopy(bytes, strip, data, zeros, bytes.length - strip);
        // Only the 4-byte checksum is checked here, whereas the TRON wallet library also returns
        // null unless the payload is 21 bytes starting with the 0x41 address prefix.
        if (data.length <= 4) {
            return null;
        }
        byte[] payload = Arrays.copyOf(data, data.length - 4);
        byte[] hash = Sha256Hash.hash(Sha256Hash.hash(payload));
        for (int i = 0; i < 4; i++) {
            if (hash[i] != data[payload.length + i]) {
                return null;
            }
        }
        return payload;
    }

    /** 用私钥签名交易：对 raw data 的 SHA-256 签名并附加到 signature */
    public static Protocol.Transaction signTransaction2Object(byte[] transaction, byte[] privateKey) throws InvalidProtocolBufferException {
        Protocol.Transaction tx = Protocol.Transaction.parseFrom(transaction);
        byte[] hash = Sha256Hash.hash(tx.getRawData().toByteArray());
        byte[] sign = ECKey.fromPrivate(privateKey).sign(hash).toByteArray();
        return tx.toBuilder().addSignature(ByteString.copyFrom(sign)).build();
    }
}
