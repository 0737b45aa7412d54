/*
 * Writes one hot-wallet payout for tag shop (3 USDT) and two user sends by alice under tag other
 * (1 and 2 USDT), then checks each TronTransService query against those rows.
 */
package com.blockchain.tron.business.service;

import com.blockchain.tron.business.TronTestBase;
import com.blockchain.tron.business.common.TransQueryWithdraw;
import com.blockchain.tron.dbio.entity.TTransFlowPage;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TronTransServiceTest extends TronTestBase {

    @Autowired
    TronTransService transService;

    @Test
    void flowTxidTagAndWithdrawalQueriesReadWhatThePayoutsWrote() throws Exception {
        // alice is stored under tag other, which keeps her sends apart from the shop payout.
        save(USER_A, 0, "alice", "other");
        String hot = call(signed("/account/send/usdt", "username", "out", "toAddress", USER_B.address, "txid", "w1", "amount", "3"))
                .getJSONObject("data").getString("txid");
        call(signed("/account/user/send/usdt", "username", "alice", "toAddress", USER_B.address, "txid", "w2", "amount", "1"));
        call(signed("/account/user/send/usdt", "username", "alice", "toAddress", USER_B.address, "txid", "w3", "amount", "2"));
        LocalDateTime from = LocalDateTime.now().minusHours(1);
        LocalDateTime to = LocalDateTime.now().plusHours(1);

        // Both of alice's sends count in the total, while one row comes back for these page
        // arguments.
        TTransFlowPage page = transService.getTransFlow(1, 1, USER_A.address);
        assertEquals(2, page.getTotal());
        assertEquals(1, page.getTransFlowList().size());
        assertEquals(hot, transService.getTransByTxid(hot).get(0).getHash());
        // Expected: shop has the 3 payout; other has 1 + 2 = 3 in two rows; all withdrawals are 3
        // rows totalling 6; hot-wallet ones are the single 3; a window a day in the past finds no
        // rows and a null total.
        assertWithdrawals(1, "3", transService.getTransListByTagAndDate(TAG, from, to));
        assertWithdrawals(2, "3", transService.getTransListByTagAndDate("other", from, to));
        assertWithdrawals(3, "6", transService.getWithdrawStaticByTime(from, to));
        assertWithdrawals(1, "3", transService.getHotWithdrawStaticByTime(from, to));
        assertWithdrawals(0, null, transService.getWithdrawStaticByTime(from.minusDays(2), from.minusDays(1)));
    }

    private static void assertWithdrawals(int rows, String total, TransQueryWithdraw withdraw) {
        assertEquals(rows, withdraw.getTransFlowList().size());
        // A null expected total means the total itself must be null; otherwise it is compared by
        // value.
        assertEquals(total == null ? null : 0, total == null ? withdraw.getTotalWithdraw() : new BigDecimal(total).compareTo(withdraw.getTotalWithdraw()));
    }
}
