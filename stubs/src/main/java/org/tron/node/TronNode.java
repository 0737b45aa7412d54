// 替身：TRON 节点（全节点的 HTTP API 在这里连不上）。只实现本项目调用的接口：
// getaccount、triggersmartcontract（balanceOf / transfer）、createtransaction、broadcasthex、getblockbynum。
// 每个地址的 TRX 余额（sun）与各代币合约上的余额（最小单位）在启动时给出；广播的交易验签后进入新区块并真实划转。
package org.tron.node;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tron.TronWalletApi;
import org.tron.protos.Protocol;
import org.tron.wallet.util.ByteArray;
import org.tron.wallet.util.Sha256Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;

public class TronNode {

    private final Map<String, Long> trx = new HashMap<>();
    private final Map<String, Map<String, BigInteger>> tokens = new HashMap<>();
    private final List<JSONObject> blocks = new ArrayList<>();

    /** 每行一条初始余额："地址 TRX|代币合约地址 数量"，地址可为 T 开头或 41 开头的十六进制，# 开头为注释 */
    public TronNode(List<String> balances) {
        for (String line : balances) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 3 || parts[0].startsWith("#")) {
                continue;
            }
            if (parts[1].equalsIgnoreCase("TRX")) {
                trx.put(hex(parts[0]), Long.parseLong(parts[2]));
            } else {
                token(hex(parts[1])).put(hex(parts[0]), new BigInteger(parts[2]));
            }
        }
        JSONObject genesis = new JSONObject();
        genesis.put("blockID", ByteArray.toHexString(new byte[32]));
        genesis.put("block_header", header(0));
        blocks.add(genesis);
    }

    public static void main(String[] args) throws IOException {
        List<String> balances = args.length > 1 ? Files.readAllLines(Paths.get(args[1])) : Collections.emptyList();
        new TronNode(balances).start(Integer.parseInt(args[0]));
        System.out.println("TRON node stand-in on http://127.0.0.1:" + args[0]);
    }

    public TronNode start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wallet/", this::handle);
        server.start();
        return this;
    }

    public synchronized long height() {
        return blocks.size() - 1;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject body = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = call(exchange.getRequestURI().getPath().substring("/wallet/".length()), body == null ? new JSONObject() : body);
        } catch (Exception e) {
            reply = new JSONObject();
            reply.put("Error", e.toString());
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject call(String method, JSONObject body) throws InvalidProtocolBufferException, java.security.SignatureException {
        JSONObject reply = new JSONObject();
        switch (method) {
            case "getaccount": {
                String address = hex(body.getString("address"));
                if (trx.containsKey(address)) {
                    reply.put("address", address);
                    reply.put("balance", trx.get(address));
                }
                return reply;
            }
            case "triggersmartcontract":
                return trigger(body);
            // The transfer is built without checking the balance, the addresses or a transfer to
            // oneself. A real node validates the contract at this step and rejects an insufficient
            // balance before anything is signed.
            case "createtransaction": {
                Protocol.TransferContract transfer = Protocol.TransferContract.newBuilder()
                        .setOwnerAddress(bytes(body.getString("owner_address")))
                        .setToAddress(bytes(body.getString("to_address")))
                        .setAmount(body.getLongValue("amount")).build();
                return transaction(Protocol.Transaction.Contract.ContractType.TransferContract, transfer, 0);
            }
            case "broadcasthex":
                return broadcast(Protocol.Transaction.parseFrom(ByteArray.fromHexString(body.getString("transaction"))));
            case "getblockbynum": {
                long num = body.getLongValue("num");
                return num < 0 || num >= blocks.size() ? reply : blocks.get((int) num);
            }
            default:
                reply.put("Error", "unknown method " + method);
                return reply;
        }
    }

    private JSONObject trigger(JSONObject body) throws InvalidProtocolBufferException {
        JSONObject reply = new JSONObject();
        JSONObject result = new JSONObject();
        String contract = hex(body.getString("contract_address"));
        String parameter = body.getString("parameter");
        String selector = body.getString("function_selector");
        // The balance is read straight from the in-memory map instead of running contract code,
        // and only balanceOf and transfer are accepted. A real node executes whatever function the
        // contract defines.
        if ("balanceOf(address)".equals(selector)) {
            String address = "41" + parameter.substring(parameter.length() - 40).toLowerCase();
            result.put("result", true);
            reply.put("result", result);
            reply.put("constant_result", Collections.singletonList(
                    String.format("%064x", token(contract).getOrDefault(address, BigInteger.ZERO))));
        } else if ("transfer(address,uint256)".equals(selector)) {
            Protocol.TriggerSmartContract trigger = Protocol.TriggerSmartContract.newBuilder()
                    .setOwnerAddress(bytes(body.getString("owner_address")))
                    .setContractAddress(bytes(contract))
                    .setCallValue(body.getLongValue("call_value"))
                    .setData(ByteString.copyFrom(ByteArray.fromHexString("a9059cbb" + parameter))).build();
            result.put("result", true);
            reply.put("result", result);
            reply.put("transaction", transaction(Protocol.Transaction.Contract.ContractType.TriggerSmartContract,
                    trigger, body.getLongValue("fee_limit")));
        } else {
            result.put("result", false);
            result.put("message", "unsupported function " + selector);
            reply.put("result", result);
        }
        return reply;
    }

    /** 未签名的交易：txID 为 raw data 字节的 SHA-256 */
    private JSONObject transaction(Protocol.Transaction.Contract.ContractType type, Message parameter, long feeLimit) throws InvalidProtocolBufferException {
        long now = System.currentTimeMillis();
        Protocol.Transaction.raw raw = Protocol.Transaction.raw.newBuilder()
                .setRefBlockBytes(ByteString.copyFrom(Arrays.copyOfRange(ByteArray.fromHexString(String.format("%016x", height())), 6, 8)))
                .setRefBlockHash(ByteString.copyFrom(Arrays.copyOfRange(ByteArray.fromHexString(blocks.get(blocks.size() - 1).getString("blockID")), 8, 16)))
                .setExpiration(now + 60_000)
                .setTimestamp(now)
                .setFeeLimit(feeLimit)
                .addContract(Protocol.Transaction.Contract.newBuilder().setType(type).setParameter(Any.pack(parameter)))
                .build();
        JSONObject tx = new JSONObject();
        tx.put("txID", ByteArray.toHexString(Sha256Hash.hash(raw.toByteArray())));
        tx.put("raw_data", rawJson(raw));
        tx.put("raw_data_hex", ByteArray.toHexString(raw.toByteArray()));
        return tx;
    }

    /**
     * Nothing here checks the expiration, the reference block, or whether an identical txid was
     * seen before. A real node rejects expired transactions, transactions with a wrong reference
     * block, and duplicates.
     */
    private JSONObject broadcast(Protocol.Transaction tx) throws InvalidProtocolBufferException, java.security.SignatureException {
        byte[] hash = Sha256Hash.hash(tx.getRawData().toByteArray());
        String txid = ByteArray.toHexString(hash);
        JSONObject reply = new JSONObject();
        reply.put("txid", txid);
        Protocol.Transaction.Contract contract = tx.getRawData().getContract(0);
        String owner;
        Protocol.TransferContract transfer = null;
        Protocol.TriggerSmartContract trigger = null;
        if (contract.getType() == Protocol.Transaction.Contract.ContractType.TransferContract) {
            transfer = contract.getParameter().unpack(Protocol.TransferContract.class);
            owner = ByteArray.toHexString(transfer.getOwnerAddress().toByteArray());
        } else {
            trigger = contract.getParameter().unpack(Protocol.TriggerSmartContract.class);
            owner = ByteArray.toHexString(trigger.getOwnerAddress().toByteArray());
        }
        // Only the first signature is recovered and compared with the owner address. A real node
        // checks every signature against the account's permission and its threshold.
        if (tx.getSignatureCount() == 0 || !owner.equals(signer(hash, tx.getSignature(0).toByteArray()))) {
            reply.put("result", false);
            reply.put("code", "SIGERROR");
            reply.put("message", "Validate signature error: signature does not match the owner address");
            return reply;
        }
        // No bandwidth, energy or fee is charged, so balances move by exactly the transferred
        // amount. On a real node the sender also pays these costs in resources or in burned TRX.
        String contractRet = "SUCCESS";
        if (transfer != null) {
            long balance = trx.getOrDefault(owner, 0L);
            if (transfer.getAmount() <= 0 || transfer.getAmount() > balance) {
                reply.put("result", false);
                reply.put("code", "CONTRACT_VALIDATE_ERROR");
                reply.put("message", "Validate TransferContract error, balance is not sufficient.");
                return reply;
            }
            String to = ByteArray.toHexString(transfer.getToAddress().toByteArray());
            trx.put(owner, balance - transfer.getAmount());
            trx.put(to, trx.getOrDefault(to, 0L) + transfer.getAmount());
        } else {
            String data = ByteArray.toHexString(trigger.getData().toByteArray());
            Map<String, BigInteger> book = token(ByteArray.toHexString(trigger.getContractAddress().toByteArray()));
            BigInteger have = book.getOrDefault(owner, BigInteger.ZERO);
            BigInteger amount = data.length() == 136 && data.startsWith("a9059cbb") ? new BigInteger(data.substring(72), 16) : null;
            if (amount == null || amount.compareTo(have) > 0) {
                contractRet = "REVERT";
            } else {
                String to = "41" + data.substring(32, 72);
                book.put(owner, have.subtract(amount));
                book.put(to, book.getOrDefault(to, BigInteger.ZERO).add(amount));
            }
        }
        JSONObject ret = new JSONObject();
        ret.put("contractRet", contractRet);
        JSONObject blockTx = new JSONObject();
        blockTx.put("txID", txid);
        blockTx.put("ret", Collections.singletonList(ret));
        blockTx.put("raw_data", rawJson(tx.getRawData()));
        blockTx.put("raw_data_hex", ByteArray.toHexString(tx.getRawData().toByteArray()));
        // Each accepted broadcast is sealed at once into its own block holding just that
        // transaction, and the header carries only a number and a timestamp. A real node produces
        // blocks on a schedule, can pack many transactions into one, and adds a parent hash, a
        // witness and a signature.
        JSONObject block = new JSONObject();
        block.put("blockID", String.format("%016x", blocks.size()) + txid.substring(16));
        block.put("block_header", header(blocks.size()));
        block.put("transactions", Collections.singletonList(blockTx));
        blocks.add(block);
        reply.put("result", true);
        return reply;
    }

    /** 由签名（r、s、恢复号）与哈希恢复出签名者的 41 开头地址 */
    private static String signer(byte[] hash, byte[] signature) throws java.security.SignatureException {
        if (signature.length != 65) {
            return null;
        }
        byte v = signature[64];
        Sign.SignatureData data = new Sign.SignatureData((byte) (v < 27 ? v + 27 : v),
                Arrays.copyOfRange(signature, 0, 32), Arrays.copyOfRange(signature, 32, 64));
        return "41" + Keys.getAddress(Sign.signedMessageHashToKey(hash, data));
    }

    private static JSONObject header(long number) {
        JSONObject raw = new JSONObject();
        raw.put("number", number);
        raw.put("timestamp", System.currentTimeMillis());
        JSONObject header = new JSONObject();
        header.put("raw_data", raw);
        return header;
    }

    private static JSONObject rawJson(Protocol.Transaction.raw raw) throws InvalidProtocolBufferException {
        JSONArray contracts = new JSONArray();
        for (Protocol.Transaction.Contract contract : raw.getContractList()) {
            JSONObject value = new JSONObject();
            if (contract.getType() == Protocol.Transaction.Contract.ContractType.TransferContract) {
                Protocol.TransferContract transfer = contract.getParameter().unpack(Protocol.TransferContract.class);
                value.put("owner_address", ByteArray.toHexString(transfer.getOwnerAddress().toByteArray()));
                value.put("to_address", ByteArray.toHexString(transfer.getToAddress().toByteArray()));
                value.put("amount", transfer.getAmount());
            } else {
                Protocol.TriggerSmartContract trigger = contract.getParameter().unpack(Protocol.TriggerSmartContract.class);
                value.put("owner_address", ByteArray.toHexString(trigger.getOwnerAddress().toByteArray()));
                value.put("contract_address", ByteArray.toHexString(trigger.getContractAddress().toByteArray()));
                value.put("data", ByteArray.toHexString(trigger.getData().toByteArray()));
            }
            JSONObject parameter = new JSONObject();
            parameter.put("value", value);
            parameter.put("type_url", contract.getParameter().getTypeUrl());
            JSONObject item = new JSONObject();
            item.put("parameter", parameter);
            item.put("type", contract.getType().name());
            contracts.add(item);
        }
        JSONObject json = new JSONObject();
        json.put("contract", contracts);
        json.put("ref_block_bytes", ByteArray.toHexString(raw.getRefBlockBytes().toByteArray()));
        json.put("ref_block_hash", ByteArray.toHexString(raw.getRefBlockHash().toByteArray()));
        json.put("expiration", raw.getExpiration());
        json.put("timestamp", raw.getTimestamp());
        if (raw.getFeeLimit() > 0) {
            json.put("fee_limit", raw.getFeeLimit());
        }
        return json;
    }

    private Map<String, BigInteger> token(String contract) {
        return tokens.computeIfAbsent(contract, k -> new HashMap<>());
    }

    /** T 开头的地址转为 41 开头的十六进制，十六进制地址转为小写 */
    private static String hex(String address) {
        if (address == null) {
            return null;
        }
        return address.startsWith("T") ? ByteArray.toHexString(TronWalletApi.decodeFromBase58Check(address)) : address.toLowerCase();
    }

    private static ByteString bytes(String address) {
        return ByteString.copyFrom(ByteArray.fromHexString(hex(address)));
    }
}
