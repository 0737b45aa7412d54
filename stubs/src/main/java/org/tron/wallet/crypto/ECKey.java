// 替身：TRON wallet 库的 ECKey，secp256k1 签名交给 web3j 的 crypto
package org.tron.wallet.crypto;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Sign;

public class ECKey {

    private final ECKeyPair keyPair;

    private ECKey(ECKeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public static ECKey fromPrivate(byte[] privateKey) {
        return new ECKey(ECKeyPair.create(privateKey));
    }

    /** 对 32 字节哈希签名，签名可恢复出签名者地址 */
    public ECDSASignature sign(byte[] hash) {
        Sign.SignatureData data = Sign.signMessage(hash, keyPair, false);
        // Unlike the TRON library, which keeps v as 27 or 28, this stub stores web3j's v minus 27.
        return new ECDSASignature(data.getR(), data.getS(), (byte) (data.getV()[0] - 27));
    }

    public static class ECDSASignature {
        private final byte[] r;
        private final byte[] s;
        private final byte v;

        ECDSASignature(byte[] r, byte[] s, byte v) {
            this.r = r;
            this.s = s;
            this.v = v;
        }

        /** r（32 字节）、s（32 字节）、恢复号（1 字节） */
        public byte[] toByteArray() {
            byte[] out = new byte[65];
            System.arraycopy(r, 0, out, 0, 32);
            System.arraycopy(s, 0, out, 32, 32);
            out[64] = v;
            return out;
        }
    }
}
