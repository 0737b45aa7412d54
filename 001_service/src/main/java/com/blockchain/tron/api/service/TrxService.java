/*
 * Talks to a TRON node's HTTP wallet API to read TRX and TRC20 balances, build and locally sign
 * transfers, and create new key pairs. Addresses cross the API as hex, so most methods convert
 * base58 input with toHexAddress before posting JSON through HttpsUtils. Transfers follow one
 * order: the node builds the unsigned transaction, Util packs it into a protobuf,
 * signTransaction2Byte signs it with the caller's key, and broadcasthex submits it. Human-readable
 * amounts are multiplied by a per-token power of ten before sending and divided by it after
 * reading.
 */
package com.blockchain.tron.api.service;

import com.alibaba.fastjson.JSONObject;
import com.blockchain.tron.api.TrxApi;
import com.blockchain.tron.api.utils.HttpsUtils;
import com.blockchain.tron.api.utils.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tron.TronWalletApi;
import org.tron.protos.Protocol;
import org.tron.wallet.crypto.ECKey;
import org.tron.wallet.util.ByteArray;
import org.tron.wallet.util.Sha256Hash;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.protocol.ObjectMapperFactory;

public class TrxService {
    /**
     * Node base URL, read once at class load from the tron.node.url system property, so it must be
     * set before this class is first used.
     */
    public static final String TRON_NODE_URL = System.getProperty("tron.node.url", "https://api.trongrid.io");
    private static final String TEST_CONTRACT = "TUuhmMNzmPzaji9WJPZJyv4e1VmSwTrKEs";
    public static final String USDT_CONTRACT = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t";
    public static final String TRC20_CONTRACT = "TF4WjVAY6fPqj1hBwvvmMHKvyE6UbisMc8";
    public static final String JURA_CONTRACT = "TAot61db2pKzdLqZ3FJDntTThUNVfdEi6z";
    public static final String ERKE_CONTRACT = "TMA9ma43rvdEZHygpDResKuQfuE2iide23";
    /**
     * Raw-unit divisors paired with the scale fields below: JURA amounts divide by 10^8 to 8
     * places and ERKE amounts by 10^6 to 6 places.
     */
    public static BigDecimal JURA_decimal = new BigDecimal("100000000");
    public static BigDecimal ERKE_decimal = new BigDecimal("1000000");
    public static int JURA_scale = 8;
    public static int ERKE_scale = 6;
    /**
     * Ten to the eighteenth, the divisor and multiplier used only for TRC20_CONTRACT amounts.
     */
    public static BigDecimal TRC20_jingdu = new BigDecimal("1000000000000000000");

    // TRX 中心地址
    private static final String TRX_CENTER_ADDRESS = "YOUR_TRX_CENTER_ADDRESS";

    //TRX 中心地址秘钥
    private static final String TRX_CENTER_PRIKEY = "YOUR_TRX_CENTER_PRIVATE_KEY";

    private Logger log = LoggerFactory.getLogger(getClass());

    public static void main(String[] args) {
        TrxService trxService = new TrxService();

        System.out.println(TrxService.fromHexAddress("419fb09f51567e96c87dc07e933a56c1c1057b2125"));

        String data = "a9059cbb000000000000000000000000d66c194912f16bf6bc38596425622921a0165b8a0000000000000000000000000000000000000000000000004563918244f40000";

        // The payload is a transfer call: 8 hex chars of selector plus one 64-char address word
        // make 72, so the substring starts at the amount word.
        BigDecimal amountDecimal = new BigDecimal(new BigInteger(data.substring(72), 16));
        System.out.println(amountDecimal.divide(TRC20_jingdu));
    }


    public static JSONObject getNewAddress() {

        return null;
    }

    /**
     * Asks the node to run balanceOf as a constant call and scales the raw integer by the
     * contract's decimals; any failure is logged and yields zero.
     */
    public BigDecimal getTrc20Balance(String address, String contract) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("contract_address", TrxService.toHexAddress(contract));
            jsonObject.put("function_selector", "balanceOf(address)");
            // A 21-byte hex address is 42 chars, so 22 leading zeros pad it to the 64-char ABI
            // word.
            jsonObject.put("parameter", "0000000000000000000000" + TrxService.toHexAddress(address));
            jsonObject.put("owner_address", TrxService.toHexAddress(address));
            JSONObject trans = HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/triggersmartcontract", jsonObject);
            String constant_result = trans.getJSONArray("constant_result").getString(0);
            // Leading zeros are stripped, so an all-zero result becomes blank and returns zero
            // instead of reaching the BigInteger parse.
            String hexString = constant_result.replaceAll("^(0+)", "");
            if (StringUtils.isBlank(hexString)) {
                return BigDecimal.ZERO;
            }
            BigInteger bigInteger = new BigInteger(hexString, 16);
            BigDecimal amountDecimal = new BigDecimal(bigInteger);
            BigDecimal amount = BigDecimal.ZERO;
            if (contract.equalsIgnoreCase(TRC20_CONTRACT)) {
                // Each branch truncates rather than rounds; for example a raw 1500000 on
                // USDT_CONTRACT divides by 10^6 to give 1.50000000. A contract matching none of
                // the four stays at zero.
                amount = amountDecimal.divide(TRC20_jingdu, 18, BigDecimal.ROUND_DOWN);
            } else if (contract.equalsIgnoreCase(USDT_CONTRACT)) {
                amount = amountDecimal.divide(new BigDecimal("1000000"), 8, BigDecimal.ROUND_DOWN);
            } else if (contract.equalsIgnoreCase(JURA_CONTRACT)) {
                amount = amountDecimal.divide(JURA_decimal, JURA_scale, BigDecimal.ROUND_DOWN);
            } else if (contract.equalsIgnoreCase(ERKE_CONTRACT)) {
                amount = amountDecimal.divide(ERKE_decimal, ERKE_scale, BigDecimal.ROUND_DOWN);
            }
            return amount;
        } catch (Exception e) {
            log.error("address:{} 获得余额报错", address, e);
            return new BigDecimal(0);
        }
    }

    /**
     * 返回 TrxApi，其中的私钥由 Wallet.decrypt(密码、上一步的walletFile) 得到的
     * 新 ECKeyPair 获取
     */
    public static TrxApi newAddress(String pwd) {
        // Creates a random key pair, encrypts it into a standard wallet file with the password,
        // writes it to JSON and reads it back, then decrypts to get the key pair whose private key
        // is returned.
        try {
            ObjectMapper objectMapper = ObjectMapperFactory.getObjectMapper();
            ECKeyPair ecKeyPair = Keys.createEcKeyPair();
            WalletFile walletFile = Wallet.createStandard(pwd, ecKeyPair);
            String keystore = objectMapper.writeValueAsString(walletFile);
            WalletFile walletFile2 = objectMapper.readValue(keystore, WalletFile.class);
            ECKeyPair ecKeyPair1 = Wallet.decrypt(pwd, walletFile2);
            // The wallet file's 20-byte hex address gains the 41 prefix to form the TRON hex
            // address, which is then encoded to base58.
            String addressT = TrxService.fromHexAddress("41" + walletFile.getAddress());
            return new TrxApi("41" + walletFile.getAddress(), addressT, ecKeyPair1.getPrivateKey().toString(16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when any step above throws.
        return null;
    }

    /**
     * 地址转换 从Hex
     */
    public static String fromHexAddress(String address) {
        // Base58Check-encodes the raw bytes of a hex address.
        return TronWalletApi.encode58Check(ByteArray.fromHexString(address));
    }

    /**
     * 地址转换 转换为Hex
     */
    public static String toHexAddress(String address) {
        // Decodes a Base58Check address and returns its bytes as hex, the form the node API
        // expects.
        return ByteArray.toHexString(TronWalletApi.decodeFromBase58Check(address));
    }

    /**
     * Posts the transaction and the center key to the node's signing endpoint; the reply is not
     * read.
     */
    private static void signTransationRpc(JSONObject transation) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TransactionNew ", transation);
        jsonObject.put("privateKey ", TRX_CENTER_PRIKEY);
        HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/getTransactionNewsign", jsonObject);
    }

    private Protocol.Transaction signTransation(JSONObject transation) {
        try {
            byte[] privateBytes = ByteArray.fromHexString(TRX_CENTER_PRIKEY);
            // Returns null when the decoded bytes cannot be parsed as a transaction.
            Protocol.Transaction transaction = TronWalletApi.signTransaction2Object(TronWalletApi.decodeFromBase58Check(transation.toJSONString()), privateBytes);
            return transaction;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 调用合约的发送交易 ( TRC20 )
     */
    public static Map<String, Object> Trc20Transation(String fromAddress, String toAddress, String contract, BigDecimal amount, String prikey, BigDecimal decimal) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("contract_address", TrxService.toHexAddress(contract));
            jsonObject.put("function_selector", "transfer(address,uint256)");
            // The human amount is scaled to raw units: 10^18 for TRC20_CONTRACT, otherwise the
            // caller's decimal, so 2.5 with decimal 10^6 becomes 2500000.
            if (contract.equalsIgnoreCase(TrxService.TRC20_CONTRACT)) {
                amount = amount.multiply(TrxService.TRC20_jingdu);
            } else {
                amount = amount.multiply(decimal);
            }
            // toBigInteger drops any fraction left after scaling.
            BigInteger l = amount.toBigInteger();
            // substring(2) removes the 41 prefix so the 20-byte remainder fits an ABI address.
            String parameter = encoderAbi(TrxService.toHexAddress(toAddress).substring(2), l);
            jsonObject.put("parameter", parameter);

            jsonObject.put("owner_address", TrxService.toHexAddress(fromAddress));
            jsonObject.put("call_value", 0);

            // Largest fee in sun the node may charge for running the call.
            jsonObject.put("fee_limit", 100000000);
            JSONObject trans = HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/triggersmartcontract", jsonObject);
            // The node returns the unsigned transaction under transaction; it is packed into a
            // protobuf so it can be signed locally.
            Protocol.Transaction transaction = Util.packTransaction(trans.getJSONObject("transaction").toJSONString(), false);
            byte[] bytes = signTransaction2Byte(transaction.toByteArray(), ByteArray.fromHexString(prikey));
            String signTransation = ByteArray.toHexString(bytes);

            JSONObject jsonObjectGB = new JSONObject();
            jsonObjectGB.put("transaction", signTransation);
            JSONObject transationCompelet = HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/broadcasthex", jsonObjectGB);
            String txid = transationCompelet.getString("txid");
            Map<String, Object> map = new HashMap<>();
            map.put("txId", txid);
            // Callers get txId and the node's result flag; any exception, including a missing
            // field in a node reply, returns null instead.
            map.put("result", transationCompelet.getBoolean("result"));
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 调用合约的发送交易 ( TRC20 )
     */
    public static Map<String, Object> Trc20Transation2(String fromAddress, String toAddress, String contract, BigDecimal amount, String prikey) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("contract_address", TrxService.toHexAddress(contract));
            jsonObject.put("function_selector", "transfer(address,uint256)");
            if (contract.equalsIgnoreCase(TrxService.TRC20_CONTRACT)) {
                amount = amount.multiply(TrxService.TRC20_jingdu);
            } else {
                amount = amount.multiply(new BigDecimal("1000000"));
            }
            BigInteger l = amount.toBigInteger();
            String parameter = encoderAbi(TrxService.toHexAddress(toAddress).substring(2), l);
            jsonObject.put("parameter", parameter);

            jsonObject.put("owner_address", TrxService.toHexAddress(fromAddress));
            jsonObject.put("call_value", 0);

            jsonObject.put("fee_limit", 100000000);
            JSONObject trans = HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/triggersmartcontract", jsonObject);
            Protocol.Transaction transaction = Util.packTransaction(trans.getJSONObject("transaction").toJSONString(), false);
            byte[] bytes = signTransaction2Byte(transaction.toByteArray(), ByteArray.fromHexString(prikey));
            String signTransation = ByteArray.toHexString(bytes);

            JSONObject jsonObjectGB = new JSONObject();
            jsonObjectGB.put("transaction", signTransation);
            JSONObject transationCompelet = HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/broadcasthex", jsonObjectGB);
            String txid = transationCompelet.getString("txid");
            Map<String, Object> map = new HashMap<>();
            map.put("txId", txid);
            map.put("result", transationCompelet.getBoolean("result"));
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 签名字节（返回签名后的交易字节）
     */
    private static byte[] signTransaction2Byte(byte[] transaction, byte[] privateKey) throws InvalidProtocolBufferException {
        // Signs the SHA-256 hash of the transaction's raw_data only, then appends the signature to
        // any already present and returns the serialized result.
        ECKey ecKey = ECKey.fromPrivate(privateKey);
        Protocol.Transaction transaction1 = Protocol.Transaction.parseFrom(transaction);
        byte[] rawdata = transaction1.getRawData().toByteArray();
        byte[] hash = Sha256Hash.hash(rawdata);
        byte[] sign = ecKey.sign(hash).toByteArray();
        return transaction1.toBuilder().addSignature(ByteString.copyFrom(sign)).build().toByteArray();
    }

    /**
     * 合约参数ABI编码
     */
    public static String encoderAbi(String Address1, BigInteger amount) {
        // encodeConstructor writes just the two 32-byte argument words with no selector; the node
        // adds the selector from function_selector.
        List<Type> inputParameters = new ArrayList<>();
        inputParameters.add(new Address(Address1));
        inputParameters.add(new Uint256(amount));

        return FunctionEncoder.encodeConstructor(inputParameters);
    }

    /**
     * 发送交易 (TRX)
     */
    public static Map<String, Object> TrxTransation2(String fromAddress, String toAddress, String privateKey, BigDecimal amount) {
        try {
            System.out.println(amount);
            // Converts TRX to sun, so 1.5 becomes 1500000.
            amount = amount.multiply(new BigDecimal("1000000"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("to_address", TrxService.toHexAddress(toAddress));
            jsonObject.put("owner_address", TrxService.toHexAddress(fromAddress));
            jsonObject.put("amount", amount.toBigInteger());
            JSONObject trans = HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/createtransaction", jsonObject);
            // Unlike the TRC20 path, the whole reply is the transaction, so it is packed without
            // unwrapping.
            Protocol.Transaction transaction = Util.packTransaction2(trans.toJSONString());
            byte[] bytes = signTransaction2Byte(transaction.toByteArray(), ByteArray.fromHexString(privateKey));
            String signTransation = ByteArray.toHexString(bytes);
            JSONObject jsonObjectGB = new JSONObject();
            jsonObjectGB.put("transaction", signTransation);
            JSONObject transationCompelet = HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/broadcasthex", jsonObjectGB);
            String txid = transationCompelet.getString("txid");
            Map<String, Object> map = new HashMap<>();
            map.put("txId", txid);
            map.put("result", transationCompelet.getBoolean("result"));
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取TRX余额
     */
    public BigDecimal getTrxBalance(String address) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("address", TrxService.toHexAddress(address));
        JSONObject trans = HttpsUtils.sendPost(TRON_NODE_URL + "/wallet/getaccount", jsonObject);
        // An account the node does not know comes back as an empty object, which counts as zero.
        if (trans.isEmpty()) {
            return BigDecimal.ZERO;
        }
        BigDecimal balance = trans.getBigDecimal("balance");
        // An account object without a balance field also counts as zero.
        if (balance == null) {
            return BigDecimal.ZERO;
        }
        // Balance is in sun; dividing by 10^6 truncated to 8 places gives TRX, so 2500000 becomes
        // 2.50000000.
        BigDecimal amount = balance.divide(new BigDecimal("1000000"), 8, BigDecimal.ROUND_DOWN);
        return amount;
    }

}
