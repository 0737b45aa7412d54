/*
 * Runs three scheduled jobs over the wallets stored with type 0. One job tops up a wallet's TRX
 * from the type-2 hot wallet when a token balance passes its limit but TRX is below the fee. A
 * second job sweeps both token balances into the account returned by
 * propertyHandler.getImputAccount() and records each sweep through createTransByResultMap. The
 * third job reloads the property handler every minute, so trxTask, which never calls init itself,
 * reads values loaded by that job or by imputTask. The top-up and sweep jobs both copy the two
 * limits into the shared fields first, then handle one wallet at a time, one second apart.
 */
package com.blockchain.tron.business.task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.blockchain.tron.api.service.TrxService;
import com.blockchain.tron.api.utils.TimeUtils;
import com.blockchain.tron.business.handler.PropertyHandler;
import com.blockchain.tron.common.enums.CoinType;
import com.blockchain.tron.common.enums.TransferType;
import com.blockchain.tron.dbio.dao.TTronAccountMapper;
import com.blockchain.tron.dbio.dao.TTronTransMapper;
import com.blockchain.tron.dbio.entity.TTronAccount;
import com.blockchain.tron.dbio.entity.TTronTrans;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Data
@Component
@EnableScheduling
@Slf4j
public class TronTask {

    @Resource
    TTronAccountMapper tronAccountMapper;

    @Resource
    TTronTransMapper tTronTransMapper;

    @Resource
    PropertyHandler propertyHandler;

    /**
     * Start value only; trxTask and imputTask both overwrite it from propertyHandler at the start
     * of each run, and it is compared against the balance read into usdtBalance.
     */
    private BigDecimal usdLimit = new BigDecimal(100);

    /**
     * Despite the name, it is compared against the balance of the second token contract, not
     * against TRX.
     */
    private BigDecimal trxLimit = new BigDecimal(100);

    /**
     * Fires at second 0, minute 30, of hours 0 and 12.
     */
    @Scheduled(cron = "0 30 0/12 * * ?")
    public void trxTask() {
        try {
            usdLimit = propertyHandler.USD_LIMIT;
            trxLimit = propertyHandler.TRX_LIMIT;

            // 查找数据库中普通钱包
            List<TTronAccount> tTronAccounts = tronAccountMapper.selectList(new QueryWrapper<TTronAccount>().eq("type", 0));

            // An empty wallet list ends the run before the hot wallet is looked up.
            if (tTronAccounts.size() <= 0) return;

            TrxService trxService = new TrxService();
            // selectOne expects a single type-2 row, and that wallet pays every top-up in this
            // run.
            TTronAccount hotAccount = tronAccountMapper.selectOne(
                    new QueryWrapper<TTronAccount>().eq(
                            "type", 2));

            if (hotAccount == null) {
                log.error("从数据库获取热钱包地址为null！");
                return;
            }

            for (TTronAccount tTronAccount : tTronAccounts) {
                try {
                    // Pauses one second per wallet, which spaces out the three balance queries
                    // made for each wallet.
                    Thread.sleep(1000);

                    BigDecimal usdtBalance = trxService.getTrc20Balance(tTronAccount.getAddress(), "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t");
                    BigDecimal trxBalance = trxService.getTrxBalance(tTronAccount.getAddress());
                    BigDecimal trc20Balance = trxService.getTrc20Balance(tTronAccount.getAddress(), "TF4WjVAY6fPqj1hBwvvmMHKvyE6UbisMc8");

                    // 如果usdt超过限额并且trx不够扣手续费就充值trx
                    if (usdtBalance.compareTo(usdLimit) > 0 && trxBalance.compareTo(propertyHandler.getTRX_FEE()) < 0) {
                        log.info("账户地址：{} 进行充值trx", tTronAccount.getAddress());

                        // 私钥以反转形式存储
                        String privateKey = new StringBuilder(hotAccount.getPrivateKey()).reverse().toString();

                        // Sends exactly the configured fee amount of TRX from the hot wallet to
                        // this wallet; a null result skips the rest of this wallet, including the
                        // second check.
                        Map<String, Object> stringObjectMap = TrxService.TrxTransation2(hotAccount.getAddress(), tTronAccount.getAddress(), privateKey, propertyHandler.getTRX_FEE());

                        if (stringObjectMap == null) {
                            log.error("充值trx交易返回为null");
                            continue;
                        }

                        log.info("txid:{}  result:{}", (String) stringObjectMap.get("txId"), (boolean) stringObjectMap.get("result"));

                        trxBalance = trxBalance.subtract(propertyHandler.getTRX_FEE());

                    }
                    // 如果trc20超过限额并且trx不够扣手续费就充值trx
                    if (trc20Balance.compareTo(trxLimit) > 0 && trxBalance.compareTo(propertyHandler.getTRX_FEE()) < 0) {
                        log.info("账户地址：{} 进行充值trx", tTronAccount.getAddress());

                        String privateKey = new StringBuilder(hotAccount.getPrivateKey()).reverse().toString();

                        // The two checks are independent, so a wallet above both limits whose TRX
                        // stays below the fee receives two top-ups in one run.
                        Map<String, Object> stringObjectMap = TrxService.TrxTransation2(hotAccount.getAddress(), tTronAccount.getAddress(), privateKey, propertyHandler.getTRX_FEE());

                        if (stringObjectMap == null) {
                            log.error("充值trx交易返回为null");
                            continue;
                        }

                        log.info("txid:{}  result:{}", (String) stringObjectMap.get("txId"), (boolean) stringObjectMap.get("result"));

                    }
                } catch (Exception e) {
                    // A failure for one wallet is logged and the loop moves on to the next wallet.
                    e.printStackTrace();
                    log.error(e.toString());
                }
            }

        } catch (Exception e) {
            // Reached only by failures outside the per-wallet loop, such as the account queries.
            e.printStackTrace();
            log.error("充值trx时报错 {}", e);
        }

    }

    /**
     * Fires at 02:15:00 and 16:15:00 each day.
     */
    @Scheduled(cron = "0 15 2/14 * * ?")
    public void imputTask() {

        // Reloads properties before the fee and limits are read, so this run uses current values.
        propertyHandler.init();
        BigDecimal trxFee = propertyHandler.TRX_FEE;
        usdLimit = propertyHandler.USD_LIMIT;
        trxLimit = propertyHandler.TRX_LIMIT;

        try {
            // 查找数据库中普通钱包
            List<TTronAccount> tTronAccounts = tronAccountMapper.selectList(new QueryWrapper<TTronAccount>().eq("type", 0));

            if (tTronAccounts.size() <= 0) return;

            TrxService trxService = new TrxService();

            propertyHandler.getColdAccount();
            propertyHandler.getHotAccount();
            // The sweep destination; every transfer in this run goes to this account.
            TTronAccount imputAccount = propertyHandler.getImputAccount();


            for (TTronAccount tTronAccount : tTronAccounts) {

                // The sleep sits outside the inner try, so an interrupt here is caught by the
                // outer handler and ends the whole run.
                Thread.sleep(1000);

                try {

                    BigDecimal usdtBalance = trxService.getTrc20Balance(tTronAccount.getAddress(), "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t");
                    BigDecimal trxBalance = trxService.getTrxBalance(tTronAccount.getAddress());
                    BigDecimal trc20Balance = trxService.getTrc20Balance(tTronAccount.getAddress(), "TF4WjVAY6fPqj1hBwvvmMHKvyE6UbisMc8");

                    // 如果usdt超过限额并且trx够扣手续费就进行归集
                    if (usdtBalance.compareTo(usdLimit) > 0 && trxBalance.compareTo(trxFee) >= 0 && usdtBalance.compareTo(new BigDecimal(0)) != 0) {

                        // 执行usdt归集
                        Map<String, Object> stringObjectMap = TrxService.Trc20Transation2(tTronAccount.getAddress(), imputAccount.getAddress(),
                                "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t", usdtBalance,
                                new StringBuilder(tTronAccount.getPrivateKey()).reverse().toString()
                        );

                        // The full balance is sent and signed with this wallet's own key, read
                        // back from its reversed stored form, so the wallet itself pays the fee in
                        // TRX.
                        createTransByResultMap(stringObjectMap, tTronAccount.getAddress(), imputAccount.getAddress(), usdtBalance, TransferType.NORAML_IMPUT, CoinType.USD);


                    }
                    // TRX is read again because the transfer above may have used some, so the
                    // second check sees the current balance.
                    trxBalance = trxService.getTrxBalance(tTronAccount.getAddress());
                    // 如果trc20达到限额并且trx够扣手续费就进行归集
                    if (trc20Balance.compareTo(trxLimit) >= 0 && trxBalance.compareTo(trxFee) >= 0 && trc20Balance.compareTo(new BigDecimal(0)) != 0) {

                        // 执行trc20归集
                        Map<String, Object> stringObjectMap = TrxService.Trc20Transation2(tTronAccount.getAddress(), imputAccount.getAddress(),
                                "TF4WjVAY6fPqj1hBwvvmMHKvyE6UbisMc8", trc20Balance,
                                new StringBuilder(tTronAccount.getPrivateKey()).reverse().toString()
                        );

                        // The limit test for this token uses >=, unlike the strict > above: with a
                        // limit of 100, a balance of exactly 100 is swept here but would not be
                        // for the first token.
                        createTransByResultMap(stringObjectMap, tTronAccount.getAddress(), imputAccount.getAddress(), trc20Balance, TransferType.TRC20_NORAML_IMPUT, CoinType.TRC20);


                    }

                } catch (Exception e) {
                    // A failure for one wallet is logged and the next wallet is tried.
                    log.error("归集时发生异常：" + e.toString());
                }

            }
        } catch (Exception e) {
            log.error("进行归集时出错 {}", e.getMessage());
        }


    }


    /**
     * Turns a transfer result map into a TTronTrans row. A null map only logs and stores nothing;
     * otherwise a row is inserted whether the transfer succeeded or not.
     */
    private void createTransByResultMap(Map<String, Object> resultMap, String from, String to, BigDecimal value, TransferType type, CoinType coinType) {

        if (resultMap == null) {
            log.error("from {} to {} 转账失败", from, to);
            return;
        }

        String txId = (String) resultMap.get("txId");
        // A missing result and a false result both lead to status F below.
        Boolean result = (Boolean) resultMap.get("result");

        TTronTrans tTronTrans = new TTronTrans();
        tTronTrans.setTxid(txId);
        tTronTrans.setFromAddress(from);
        tTronTrans.setToAddress(to);
        // The recorded time is the local clock at the moment the row is built.
        tTronTrans.setTransTime(TimeUtils.getLocalDateTimeFromTimeStamp(new Date().getTime()));
        tTronTrans.setTokenType(coinType.getCoinName());
        tTronTrans.setTokenAmount(value);
        tTronTrans.setType(type.getCode());
        tTronTrans.setTypeMsg(type.getMsg());
        tTronTrans.setContract("TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t");

        // T marks a transfer reported as successful; F covers false or absent results, and txId
        // may be null in that case.
        if (result != null && result) {
            log.info("from address " + from + " transfer trx20 归集成功 txid = " + txId);
            tTronTrans.setStatus("T");
            tTronTransMapper.insert(tTronTrans);
        } else {
            log.error("from address " + from + " transfer trx20 err!!! txid = " + txId);
            tTronTrans.setStatus("F");
            tTronTransMapper.insert(tTronTrans);
        }


    }

    /**
     * Runs at second 0 of every minute; trxTask relies on this reload because it never calls init.
     */
    @Scheduled(cron = "0 * * * * ?")
    public void updateProperty(){
        propertyHandler.init();
    }

}
