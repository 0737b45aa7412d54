/*
 * Makes transfers straight on the node with TrxService.Trc20Transation2, outside the program's
 * endpoints. It then waits until block_sync reaches the block they landed in and checks what the
 * scanner recorded, notified and topped up.
 */
package com.blockchain.tron.business.task;

import com.blockchain.tron.api.service.TrxService;
import com.blockchain.tron.business.TronTestBase;
import com.blockchain.tron.business.util.SignUtil;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The program's scheduled block scanner, following the node stand-in's blocks.
 */
class TronSynchroStarterTest extends TronTestBase {

    @Test
    void depositFromOutsideIsRecordedNotifiedAndToppedUpWithGas() throws Exception {
        save(DEPOSIT, 0, "erin", TAG);
        // OUTSIDER sends 20 USDT to erin's address; the txId comes from the returned map.
        String txid = (String) TrxService.Trc20Transation2(OUTSIDER.address, DEPOSIT.address, TrxService.USDT_CONTRACT, new BigDecimal(20), OUTSIDER.privateKey).get("txId");
        // The node's height right after the transfer is the block the scanner must reach.
        long block = NODE.height();

        await("the scanner", () -> jdbc.queryForObject("SELECT block_sync FROM T_TRON_CONFIG WHERE id = 1", Long.class) >= block);
        Map<String, Object> row = trans(txid);
        // Type 5 marks an outside deposit: sum_recv and available both become 20, one type 1
        // notice goes out, and the address receives TRX_GAS.
        assertEquals("5", row.get("type"));
        assertEquals("S", row.get("status"));
        assertEquals(block, row.get("block_num"));
        Map<String, Object> account = jdbc.queryForMap("SELECT * FROM T_TRON_ACCOUNT WHERE address = ?", DEPOSIT.address);
        assertEquals(0, new BigDecimal(20).compareTo((BigDecimal) account.get("sum_recv")));
        assertEquals(0, new BigDecimal(20).compareTo((BigDecimal) account.get("available")));
        Map<String, String> notice = NOTICES.get(0);
        assertEquals(txid, notice.get("hash"));
        assertEquals("1", notice.get("type"));
        assertTrue(SignUtil.verifySign(new TreeMap<>(notice), TAG_KEY));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_TRON_NOTIFY_LOG", Integer.class));
        assertEquals(0, propertyHandler.getTRX_GAS().compareTo(trxService.getTrxBalance(DEPOSIT.address)));
    }

    @Test
    void confirmedPayoutsTurnToSRevertsAreWrittenFAndStrangersAreLeftAlone() throws Exception {
        save(DEPOSIT, 0, "erin", TAG);
        Account stranger = new Account(150);
        String payout = call(signed("/account/send/usdt", "username", "out", "toAddress", stranger.address, "txid", "confirm", "amount", "1"))
                .getJSONObject("data").getString("txid");
        // POOR holds only 1 USDT, so this 5 USDT send lands in a block but reverts.
        String reverted = (String) TrxService.Trc20Transation2(POOR.address, DEPOSIT.address, TrxService.USDT_CONTRACT, new BigDecimal(5), POOR.privateKey).get("txId");
        // Neither side is a stored account, so no row should appear.
        String ignored = (String) TrxService.Trc20Transation2(OUTSIDER.address, stranger.address, TrxService.USDT_CONTRACT, BigDecimal.ONE, OUTSIDER.privateKey).get("txId");
        long last = NODE.height();

        await("the scanner", () -> jdbc.queryForObject("SELECT block_sync FROM T_TRON_CONFIG WHERE id = 1", Long.class) >= last);
        // Once its block is scanned, the payout and its request row both turn S.
        assertEquals("S", trans(payout).get("status"));
        assertEquals("S", trans("confirm").get("status"));
        assertEquals("F", trans(reverted).get("status"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_TRON_TRANS WHERE txid = ?", Integer.class, ignored));
    }
}
