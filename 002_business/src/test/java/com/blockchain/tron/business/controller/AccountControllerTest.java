/*
 * Drives the account endpoints through signed MockMvc requests and checks their effects on
 * T_TRON_ACCOUNT, T_TRON_TRANS, the node's balances and the captured notices. Payout tests send
 * from the merchant account out and expect HOT to pay on chain. User tests send from a user's own
 * address, which needs TRX for gas. Refusals are read from data.msg, the path that msg() extracts.
 */
package com.blockchain.tron.business.controller;

import com.alibaba.fastjson.JSONObject;
import com.blockchain.tron.api.service.TrxService;
import com.blockchain.tron.business.TronTestBase;
import com.blockchain.tron.business.util.SignUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

class AccountControllerTest extends TronTestBase {

    @Test
    void batchInsertMakesAccountsWhoseStoredKeysSignForThem() throws Exception {
        // The reply is ignored; only the two new unowned type 0 rows are checked.
        mvc.perform(signed("/account/batch/insert", "amount", "2"));

        List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM T_TRON_ACCOUNT WHERE username IS NULL AND type = 0");
        assertEquals(2, rows.size());
        for (Map<String, Object> row : rows) {
            // Undoing the stored reversal and re-deriving the address shows that each stored key
            // controls its address.
            String key = new StringBuilder((String) row.get("private_key")).reverse().toString();
            assertEquals(row.get("address"), TrxService.fromHexAddress("41" + Keys.getAddress(ECKeyPair.create(new BigInteger(key, 16)))));
        }
    }

    @Test
    void getAddressGivesNewUsersAnAddressAndKnownUsersTheirOwn() throws Exception {
        JSONObject first = call(signed("/account/getaddress", "username", "carol"));
        assertEquals("SUCCESS", first.getString("status"));
        assertTrue(first.getString("data").startsWith("T"));
        // A second call for carol returns the same address and adds no row.
        assertEquals(first.getString("data"), call(signed("/account/getaddress", "username", "carol")).getString("data"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_TRON_ACCOUNT WHERE username = 'carol'", Integer.class));

        // An empty username is refused.
        assertEquals("FAIL", call(signed("/account/getaddress", "username", "")).getString("status"));
    }

    @Test
    void hotWalletPayoutsMoveTokensAndRecordRequestAndPayout() throws Exception {
        String[][] endpoints = {{"/account/send/usdt", TrxService.USDT_CONTRACT}, {"/account/send/trc20", TrxService.TRC20_CONTRACT},
                {"/account/send/jura", TrxService.JURA_CONTRACT}, {"/account/send/erke", TrxService.ERKE_CONTRACT}};
        for (int i = 0; i < endpoints.length; i++) {
            // Seeds 100 to 103 give fresh receivers with no balance, so after the call each holds
            // exactly 1.5.
            Account receiver = new Account(100 + i);
            JSONObject answer = call(signed(endpoints[i][0], "username", "out", "toAddress", receiver.address, "txid", "pay-" + i, "amount", "1.5"));

            assertEquals("SUCCESS", answer.getString("status"), endpoints[i][0]);
            // compareTo is used because BigDecimal.equals also compares scale, and 1.5 differs
            // from 1.50 under equals.
            assertEquals(0, new BigDecimal("1.5").compareTo(trxService.getTrc20Balance(receiver.address, endpoints[i][1])), endpoints[i][0]);
            // Each payout leaves two rows: the request under the merchant's txid with OUT as
            // sender, and the on-chain transfer under the returned txid with HOT as sender, linked
            // by ref_txid to the request's id.
            Map<String, Object> request = trans("pay-" + i);
            Map<String, Object> payout = trans(answer.getJSONObject("data").getString("txid"));
            assertEquals(OUT.address, request.get("from_address"));
            assertEquals(HOT.address, payout.get("from_address"));
            assertEquals(request.get("id"), payout.get("ref_txid"));
        }
    }

    @Test
    void userTransfersMoveTheUsersTokensOrTopUpGas() throws Exception {
        // alice holds 100 TRX for gas; bob holds none.
        save(USER_A, 0, "alice", TAG);
        save(USER_B, 0, "bob", TAG);
        String[][] endpoints = {{"/account/user/send/usdt", TrxService.USDT_CONTRACT}, {"/account/user/send/trc20", TrxService.TRC20_CONTRACT}};
        for (int i = 0; i < endpoints.length; i++) {
            Account receiver = new Account(110 + i);
            // Read before the send, so the debit can be checked as exactly 2.
            BigDecimal before = trxService.getTrc20Balance(USER_A.address, endpoints[i][1]);
            JSONObject answer = call(signed(endpoints[i][0], "username", "alice", "toAddress", receiver.address, "txid", "user-" + i, "amount", "2"));

            assertEquals("SUCCESS", answer.getString("status"), endpoints[i][0]);
            assertEquals(0, new BigDecimal(2).compareTo(trxService.getTrc20Balance(receiver.address, endpoints[i][1])));
            assertEquals(0, before.subtract(new BigDecimal(2)).compareTo(trxService.getTrc20Balance(USER_A.address, endpoints[i][1])));
        }

        // bob lacks TRX, so the send is refused and, as the next assert checks, his address
        // receives TRX_FEE.
        JSONObject refused = call(signed("/account/user/send/usdt", "username", "bob", "toAddress", OUTSIDER.address, "txid", "user-gas", "amount", "2"));
        assertEquals("gas不足，请等待合约分配后再试", refused.getJSONObject("data").getString("msg"));
        assertEquals(0, propertyHandler.getTRX_FEE().compareTo(trxService.getTrxBalance(USER_B.address)));
    }

    @Test
    void tasksTopUpTrxThenCollectUsdt() throws Exception {
        save(TASK, 0, "task", TAG);

        // Task 1 tops TASK up with TRX_FEE; task 2 sweeps its 50 USDT into IMPUT and records the
        // sweep with type 2.
        mvc.perform(signed("/account/trask/1")).andExpect(content().string("success"));
        assertEquals(0, propertyHandler.getTRX_FEE().compareTo(trxService.getTrxBalance(TASK.address)));

        mvc.perform(signed("/account/trask/2")).andExpect(content().string("success"));
        assertEquals(0, BigDecimal.ZERO.compareTo(usdt(TASK)));
        Map<String, Object> collected = jdbc.queryForMap("SELECT * FROM T_TRON_TRANS WHERE from_address = ?", TASK.address);
        assertEquals(IMPUT.address, collected.get("to_address"));
        assertEquals("2", collected.get("type"));
        assertEquals(0, new BigDecimal(50).compareTo((BigDecimal) collected.get("token_amount")));
    }

    @Test
    void signInterceptorRefusesMissingUnknownAndWrongSigns() throws Exception {
        // Cases in order are no tag, a tag with no sign, an unknown tag with a sign, and a wrong
        // sign; only the properly signed request succeeds.
        assertEquals("没有传tag", msg(call(post("/account/getaddress").param("username", "dan"))));
        assertEquals("签名错误", msg(call(post("/account/getaddress").param("tag", TAG).param("username", "dan"))));
        assertEquals("tag不存在", msg(call(post("/account/getaddress").param("tag", "nobody").param("sign", "00").param("username", "dan"))));
        assertEquals("签名错误", msg(call(post("/account/getaddress").param("tag", TAG).param("sign", "00").param("username", "dan"))));
        assertEquals("SUCCESS", call(signed("/account/getaddress", "username", "dan")).getString("status"));
    }

    @Test
    void sendEndpointsRefuseBadRequests() throws Exception {
        save(USER_A, 0, "alice", TAG);
        Account receiver = new Account(130);
        String to = receiver.address;
        // Each request adds one fault: an unknown user, an empty txid, a reused txid, a missing
        // amount.
        assertEquals("当前用户及地址不存在，请确认后重新提交！", msg(call(signed("/account/send/usdt", "username", "nobody", "toAddress", to, "txid", "r1", "amount", "1"))));
        assertEquals("txid不能为空", msg(call(signed("/account/send/usdt", "username", "out", "toAddress", to, "txid", "", "amount", "1"))));
        // r1 counts as taken even though the request that sent it was refused.
        assertEquals("txid已存在请勿重复提交", msg(call(signed("/account/send/usdt", "username", "out", "toAddress", to, "txid", "r1", "amount", "1"))));
        assertEquals("amount不能为空", msg(call(signed("/account/send/usdt", "username", "out", "toAddress", to, "txid", "r2"))));
        // This amount would leave HOT one unit under MIN_HOT: if HOT held 1000 and MIN_HOT were
        // 100, the amount is 901, leaving 99.
        String belowMinHot = usdt(HOT).subtract(propertyHandler.getMIN_HOT()).add(BigDecimal.ONE).toPlainString();
        assertEquals("系统钱包余额不足", msg(call(signed("/account/send/usdt", "username", "out", "toAddress", to, "txid", "r3", "amount", belowMinHot))));
        // alice holds 100 USDT, so 1000 fails the user balance check.
        assertEquals("钱包余额不足", msg(call(signed("/account/user/send/usdt", "username", "alice", "toAddress", to, "txid", "r4", "amount", "1000"))));
        // None of the refused sends reached the receiver.
        assertEquals(0, BigDecimal.ZERO.compareTo(usdt(receiver)));
    }

    @Test
    void failedBroadcastWritesFailedRecordsAndNotifiesTheTag() throws Exception {
        // HOT's row (type 2) now holds OUTSIDER's key, so payouts are signed with a key that
        // doesn't match HOT; init reloads the changed row.
        jdbc.update("UPDATE T_TRON_ACCOUNT SET private_key = ? WHERE type = 2", new StringBuilder(OUTSIDER.privateKey).reverse().toString());
        propertyHandler.init();

        JSONObject answer = call(signed("/account/send/usdt", "username", "out", "toAddress", new Account(140).address, "txid", "bad-key", "amount", "1"));
        String txid = answer.getJSONObject("data").getString("txid");

        // Both the payout row and the request row become F. Exactly one signed notice and one log
        // row go to the tag, with hash set to the chain txid, txid to the merchant's, and type 3.
        assertEquals("F", trans(txid).get("status"));
        assertEquals("F", trans("bad-key").get("status"));
        assertEquals(1, NOTICES.size());
        Map<String, String> notice = NOTICES.get(0);
        assertEquals(txid, notice.get("hash"));
        assertEquals("bad-key", notice.get("txid"));
        assertEquals("3", notice.get("type"));
        assertTrue(SignUtil.verifySign(new TreeMap<>(notice), TAG_KEY));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_TRON_NOTIFY_LOG", Integer.class));
    }

    private static String msg(JSONObject answer) {
        return answer.getJSONObject("data").getString("msg");
    }
}
