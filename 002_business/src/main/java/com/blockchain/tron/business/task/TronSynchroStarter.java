/*
 * Scans one TRON block per scheduled run and picks out token calls on four fixed contract
 * addresses that touch an address stored in the account table. It records or updates each such
 * call in the transaction table, adjusts account totals, and posts signed callbacks. runListner
 * (or start) reads the sync height from config row 1 and starts a MonitorThread that carries the
 * injected mappers. The thread's run fetches block height+index, hands it to parseBlockInfoEntity,
 * then records the height through updateBlockSync. The database rows are the only state carried
 * from one run to the next.
 */
package com.blockchain.tron.business.task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.blockchain.tron.api.entity.BlockInfoEntity;
import com.blockchain.tron.api.entity.TransContract;
import com.blockchain.tron.api.entity.TransContractParaValue;
import com.blockchain.tron.api.entity.TransInfoEntity;
import com.blockchain.tron.api.entity.TransReturn;
import com.blockchain.tron.api.service.BlockScanService;
import com.blockchain.tron.api.service.TrxService;
import com.blockchain.tron.api.utils.HttpUtils;
import com.blockchain.tron.api.utils.TimeUtils;
import com.blockchain.tron.business.handler.PropertyHandler;
import com.blockchain.tron.business.util.SignUtil;
import com.blockchain.tron.common.enums.CoinType;
import com.blockchain.tron.common.enums.TransferType;
import com.blockchain.tron.dbio.dao.TTronAccountMapper;
import com.blockchain.tron.dbio.dao.TTronConfigMapper;
import com.blockchain.tron.dbio.dao.TTronNotifyLogMapper;
import com.blockchain.tron.dbio.dao.TTronTagAccountMapper;
import com.blockchain.tron.dbio.dao.TTronTransMapper;
import com.blockchain.tron.dbio.dao.TestNotifyUrlMapper;
import com.blockchain.tron.dbio.entity.TTronAccount;
import com.blockchain.tron.dbio.entity.TTronConfig;
import com.blockchain.tron.dbio.entity.TTronNotifyLog;
import com.blockchain.tron.dbio.entity.TTronTagAccount;
import com.blockchain.tron.dbio.entity.TTronTrans;
import com.mysql.cj.core.util.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component("tronSynchroStarter")
public class TronSynchroStarter {

    private static final Logger log = LoggerFactory.getLogger(TronSynchroStarter.class);


    /**
     * Spring injects the mappers and the property handler here. The static nested MonitorThread
     * cannot reach them, so they are passed to its constructor.
     */
    @Resource
    TTronTransMapper tTronTransMapper;

    @Resource
    TTronAccountMapper tronAccountMapper;

    @Resource
    TTronConfigMapper configMapper;

    @Resource
    TTronTagAccountMapper tagAccountMapper;

    @Resource
    TestNotifyUrlMapper testNotifyUrlMapper;

    @Resource
    TTronNotifyLogMapper notifyLogMapper;


    @Resource
    PropertyHandler propertyHandler;

    /**
     * Processes a single block and then ends. A new instance is created for each scheduled run, so
     * the height fields start from the stored sync height every time.
     */
    public static class MonitorThread extends Thread {

        private static final Logger log = LoggerFactory.getLogger(MonitorThread.class);


        /**
         * Base height read from config. The block processed is height plus index.
         */
        private long height;
        private int index;
        /**
         * Stride added to height after a block is handled. Each instance is started once, so the
         * updated value is not read again.
         */
        private int totalThread;

        private TTronTransMapper tTronTransMapper;

        private TTronAccountMapper tronAccountMapper;

        private TTronConfigMapper configMapper;

        private TTronTagAccountMapper tagAccountMapper;
        private TTronNotifyLogMapper notifyLogMapper;

        private PropertyHandler propertyHandler;


        public MonitorThread(long height, int index, int totalThread, TTronTransMapper tTronTransMapper, TTronAccountMapper tronAccountMapper, TTronConfigMapper configMapper, TTronTagAccountMapper tagAccountMapper, TTronNotifyLogMapper notifyLogMapper, PropertyHandler propertyHandler) {
            this.height = height;
            this.index = index;
            this.totalThread = totalThread;
            this.tTronTransMapper = tTronTransMapper;
            this.tronAccountMapper = tronAccountMapper;
            this.configMapper = configMapper;
            this.tagAccountMapper = tagAccountMapper;
            this.notifyLogMapper = notifyLogMapper;
            this.propertyHandler = propertyHandler;
        }

        /**
         * For each transaction, the method decodes the first contract's call data, keeps only the
         * four known token contracts, and skips calls where neither side is a stored account. It
         * then upserts the transaction row and sends callbacks. Each transaction has its own
         * try/catch, so one malformed entry is logged and the rest of the block still gets
         * processed.
         */
        public void parseBlockInfoEntity(long blockNum, BlockInfoEntity blockInfoEntity) {
            if (blockInfoEntity.getTransactions() == null || blockInfoEntity.getTransactions().size() == 0) {
                log.info("当前块无交易信息");
                return;
            }

            for (TransInfoEntity transactionNew : blockInfoEntity.getTransactions()) {
                try {
                    String txid = transactionNew.getTxID();
                    if (transactionNew.getTransRawData() == null
                            || transactionNew.getTransRawData().getTransContracts() == null
                            || transactionNew.getTransRawData().getTransContracts().size() <= 0) {
                        continue;
                    }
                    // Only the first result and the first contract of a transaction are read. If
                    // getRet() is null or empty, this throws and the outer catch skips the
                    // transaction.
                    String contractRet = ((TransReturn) transactionNew.getRet().get(0)).getContractRet();
                    TransContract contract = (TransContract) transactionNew.getTransRawData().getTransContracts().get(0);
                    TransContractParaValue value = contract.getParameter().getValue();

                    // When the contract address cannot be converted it becomes "". An empty value
                    // matches none of the contract branches below, so the transaction is skipped.
                    String contractAddress = TrxService.fromHexAddress(value.getContractAddress()) == null ? "" : TrxService.fromHexAddress(value.getContractAddress());

                    String from = TrxService.fromHexAddress(value.getOwnerAddress());

                    String data = value.getData();
                    String to = null;

                    CoinType coinType = CoinType.USD;

                    BigDecimal amount = BigDecimal.ZERO;
                    BigDecimal amountDecimal = null;
                    // Calls that carry an asset name are not handled here.
                    if (!StringUtils.isNullOrEmpty(value.getAssetName())) {
                        continue;
                    }

                    // The call data must hold an 8-hex-digit prefix, a 64-hex-digit address word,
                    // and at least one amount digit, so at least 73 characters are required for
                    // substring(72) to be non-empty.
                    if (data == null || data.length() < 73) {
                        continue;
                    }
                    if (!data.regionMatches(true, 0, "a9059cbb", 0, 8)) {
                        continue;
                    }
                    // The address word occupies characters 8–71. Its last 40 hex digits (32–72)
                    // are prefixed with "41" to form the hex address that fromHexAddress converts.
                    // Everything after character 72 is read as the amount in base 16.
                    to = TrxService.fromHexAddress("41" + data.substring(32, 72));
                    amountDecimal = new BigDecimal(new BigInteger(data.substring(72), 16));

                    // The first contract keeps coinType USD and divides by 10^6 at scale 8,
                    // rounding down. For example, raw 1500000 becomes 1.50000000. The other
                    // branches use divisors and scales from TrxService. Any other contract skips
                    // the transaction.
                    if (contractAddress.equalsIgnoreCase("TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t")) {
                        amount = amountDecimal.divide(new BigDecimal("1000000"), 8, RoundingMode.DOWN);
                    } else if (contractAddress.equalsIgnoreCase("TF4WjVAY6fPqj1hBwvvmMHKvyE6UbisMc8")) {
                        coinType = CoinType.TRC20;
                        amount = amountDecimal.divide(TrxService.TRC20_jingdu, 18, RoundingMode.DOWN);
                    } else if (contractAddress.equalsIgnoreCase("TAot61db2pKzdLqZ3FJDntTThUNVfdEi6z")) {
                        coinType = CoinType.JURA;
                        amount = amountDecimal.divide(TrxService.JURA_decimal, TrxService.JURA_scale, RoundingMode.DOWN);
                    } else if (contractAddress.equalsIgnoreCase("TMA9ma43rvdEZHygpDResKuQfuE2iide23")) {
                        coinType = CoinType.ERKE;
                        amount = amountDecimal.divide(TrxService.ERKE_decimal, TrxService.ERKE_scale, RoundingMode.DOWN);
                    } else {
                        continue;
                    }
                    // Both sides are looked up by address. A transaction is kept only if at least
                    // one side is a stored account, so below, a null fromAddress implies a
                    // non-null toAddress.
                    TTronAccount fromAddress = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("address", from));
                    TTronAccount toAddress = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("address", to));
                    if (fromAddress == null && toAddress == null) {
                        continue;
                    }
                    boolean success = contractRet.equalsIgnoreCase("SUCCESS");
                    // Looks for an existing row with the same txid. If one exists, only its
                    // status, time and block are refreshed. Otherwise a new, classified row is
                    // inserted.
                    TTronTrans trans = tTronTransMapper.selectOne(new QueryWrapper<TTronTrans>().eq("txid", txid));

                    if (trans != null) {
                        if (success) {
                            // On this branch the receiver's received sum is increased for any coin
                            // type. The insert branch below does this only for USD.
                            tronAccountMapper.updateAccountSumRecv(to, amount);
                            trans.setStatus("S");
                            log.info("设置交易为 S ");
                        } else {
                            trans.setStatus("F");
                            log.info("设置交易为 F ");
                            // A failed transaction that references another row reverses the
                            // available amount of that row's sender. This applies only to USD and
                            // uses the referenced row's token amount negated. For example, 25
                            // becomes -25.
                            if (trans.getRefTxid() > 0) {
                                TTronTrans tTronRefTrans = tTronTransMapper.selectById(trans.getRefTxid());
                                TTronAccount account = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("address", tTronRefTrans.getFromAddress()));
                                if (account != null && coinType.equals(CoinType.USD)) {
                                    tronAccountMapper.updateAvailableAmount(account.getTag(),
                                            account.getAddress(),
                                            tTronRefTrans.getTokenAmount().multiply(new BigDecimal("-1"))
                                    );
                                }

                            }
                        }
                        // The stored time is the moment of processing, not a time taken from the
                        // block.
                        trans.setTransTime(TimeUtils.getLocalDateTimeFromTimeStamp(new Date().getTime()));
                        trans.setBlockNum(blockNum);
                        tTronTransMapper.updateById(trans);

                    } else {
                        if (coinType.equals(CoinType.USD)) {
                            tronAccountMapper.updateAccountSumRecv(to, amount);
                        }
                        log.info("执行TRANS表写入操作");
                        trans = new TTronTrans();
                        trans.setTxid(txid);
                        trans.setFromAddress(from);
                        trans.setToAddress(to);
                        trans.setStatus(success ? "S" : "F");
                        trans.setTransTime(TimeUtils.getLocalDateTimeFromTimeStamp(new Date().getTime()));
                        trans.setBlockNum(blockNum);
                        trans.setTokenType(coinType.getCoinName());
                        trans.setTokenAmount(amount);
                        trans.setContract(contractAddress);

                        // Classifies the new row. With no stored sender, the type depends on
                        // whether the receiver is the hot account, the imput account, or another
                        // account. With a stored sender, it depends on the same test against the
                        // sender. TRC20 transfers switch to the TRC20_ variant of each type; other
                        // coin types keep the base variant.
                        if (fromAddress == null) {
                            if (toAddress.getAddress().equals(propertyHandler.getHotAccount().getAddress())) {

                                trans.setType(TransferType.OUT_HOT.getCode());
                                trans.setTypeMsg(TransferType.OUT_HOT.getMsg());
                                if (coinType.equals(CoinType.TRC20)) {
                                    trans.setType(TransferType.TRC20_OUT_HOT.getCode());
                                    trans.setTypeMsg(TransferType.TRC20_OUT_HOT.getMsg());
                                }
                            } else if (toAddress.getAddress().equals(propertyHandler.getImputAccount().getAddress())) {

                                trans.setType(TransferType.OUT_IMPUT.getCode());
                                trans.setTypeMsg(TransferType.OUT_IMPUT.getMsg());
                                if (coinType.equals(CoinType.TRC20)) {
                                    trans.setType(TransferType.TRC20_OUT_IMPUT.getCode());
                                    trans.setTypeMsg(TransferType.TRC20_OUT_IMPUT.getMsg());
                                }
                            } else {
                                trans.setType(TransferType.OUT.getCode());
                                trans.setTypeMsg(TransferType.OUT.getMsg());
                                if (coinType.equals(CoinType.TRC20)) {
                                    trans.setType(TransferType.TRC20_OUT.getCode());
                                    trans.setTypeMsg(TransferType.TRC20_OUT.getMsg());
                                }
                            }
                        } else {
                            if (fromAddress.getAddress().equals(propertyHandler.getHotAccount().getAddress())) {
                                trans.setType(TransferType.HOT_OUT_NOSYS.getCode());
                                trans.setTypeMsg(TransferType.HOT_OUT_NOSYS.getMsg());

                                if (coinType.equals(CoinType.TRC20)) {
                                    trans.setType(TransferType.TRC20_HOT_OUT_NOSYS.getCode());
                                    trans.setTypeMsg(TransferType.TRC20_HOT_OUT_NOSYS.getMsg());
                                }

                            } else if (fromAddress.getAddress().equals(propertyHandler.getImputAccount().getAddress())) {
                                trans.setType(TransferType.IMPUT_OUT_NOSYS.getCode());
                                trans.setTypeMsg(TransferType.IMPUT_OUT_NOSYS.getMsg());

                                if (coinType.equals(CoinType.TRC20)) {
                                    trans.setType(TransferType.TRC20_IMPUT_OUT_NOSYS.getCode());
                                    trans.setTypeMsg(TransferType.TRC20_IMPUT_OUT_NOSYS.getMsg());
                                }
                            } else {
                                trans.setType(TransferType.NORMAL_OUT_NOSYS.getCode());
                                trans.setTypeMsg(TransferType.NORMAL_OUT_NOSYS.getMsg());

                                if (coinType.equals(CoinType.TRC20)) {
                                    trans.setType(TransferType.TRC20_NORMAL_OUT_NOSYS.getCode());
                                    trans.setTypeMsg(TransferType.TRC20_NORMAL_OUT_NOSYS.getMsg());
                                }

                            }
                        }
                        tTronTransMapper.insert(trans);


                    }

                    // Any transfer where either side is the imput account is stored but gets no
                    // callback.
                    if ((fromAddress != null && fromAddress.getAddress().equals(propertyHandler.getImputAccount().getAddress())) || (toAddress != null && toAddress.getAddress().equals(propertyHandler.getImputAccount().getAddress()))) {
                        log.info("归集钱包转账不发送回调");
                        continue;
                    }
                    // Callback type codes: 0 means a successful transfer to the sender, 1 to the
                    // receiver, 2 a failed transfer to the sender, 3 to the receiver. Each
                    // callback is wrapped separately, so one failure does not block the other.
                    if (fromAddress != null) {
                        if (success) {
                            try {
                                notifyUrl(fromAddress, trans, 0);
                            } catch (Exception e) {
                                log.error(e.toString());
                                log.error("fromAddress notify error {}", fromAddress.getAddress());
                            }
                        }
                    }
                    if (toAddress != null) {
                        if (success) {
                            try {
                                notifyUrl(toAddress, trans, 1);
                                // Runs after the receiver's callback and inside the same try. If
                                // notifyUrl throws, checkGas is skipped for this transaction.
                                checkGas(trans);
                            } catch (Exception e) {
                                log.error(e.toString());
                                log.error("toAddress notify error {}", toAddress.getAddress());
                            }
                        }
                    }

                    if (fromAddress != null) {
                        if (!success) {
                            try {
                                notifyUrl(fromAddress, trans, 2);
                            } catch (Exception e) {
                                log.error(e.toString());
                                log.error("fromAddress notify error {}", fromAddress.getAddress());
                            }
                        }
                    }
                    if (toAddress != null) {
                        if (!success) {
                            try {
                                notifyUrl(toAddress, trans, 3);
                            } catch (Exception e) {
                                log.error(e.toString());
                                log.error("toAddress notify error {}", toAddress.getAddress());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("block num error {} {}", blockNum, e.toString());
                }
            }
        }

        /**
         * Tops up the receiver's TRX balance after a USD transfer of at least USDT_GAS_LIMIT. When
         * the balance is below TRX_GAS, it sends the difference from the hot account. For example,
         * TRX_GAS 10 with balance 3 sends 7. Errors are logged and not rethrown.
         */
        public void checkGas(TTronTrans tTronTrans) {
            if (!tTronTrans.getTokenType().equals(CoinType.USD.getCoinName())) {
                return;
            }

            if (tTronTrans.getTokenAmount().compareTo(propertyHandler.USDT_GAS_LIMIT) < 0) {
                return;
            }
            try {

                TrxService trxService = new TrxService();
                BigDecimal trxBalance = trxService.getTrxBalance(tTronTrans.getToAddress());

                if (trxBalance.compareTo(propertyHandler.TRX_GAS) < 0) {
                    TTronAccount hotAccount = propertyHandler.hotAccount;
                    // The hot account's stored private key string is reversed character by
                    // character before it is used to sign the TRX transfer.
                    String privateKey = new StringBuilder(hotAccount.getPrivateKey()).reverse().toString();

                    Map<String, Object> stringObjectMap = TrxService.TrxTransation2(hotAccount.getAddress(), tTronTrans.getToAddress(), privateKey,
                            propertyHandler.TRX_GAS.subtract(trxBalance));
                    if (stringObjectMap == null) {
                        log.error("充值trx交易返回为null");
                    }

                }

            } catch (Exception e) {
                log.error("充值错误:" + e.toString());
            }

        }


        /**
         * Posts a signed form to the notify URL of the account's tag. If the stored row references
         * another row, the status is copied onto that row and the sender is taken from it. The
         * passed account object is also changed to that sender's address, so the callback goes to
         * the referenced sender's tag.
         */
        public void notifyUrl(TTronAccount address, TTronTrans tTronTrans, int type) {
            log.info("notifyUrl begin " + address.getAddress() + tTronTrans.toString() + type + "");
            TTronTrans trons1 = tTronTransMapper.selectOne(new QueryWrapper<TTronTrans>().eq("txid", tTronTrans.getTxid()));
            // Uses the freshly stored row rather than the passed object, so the refTxid written by
            // other code is seen.
            if (trons1 != null & trons1.getRefTxid() > 0) {
                trons1 = tTronTransMapper.selectById(trons1.getRefTxid());
                trons1.setStatus(tTronTrans.getStatus());
                tTronTransMapper.updateById(trons1);

                tTronTrans.setFromAddress(trons1.getFromAddress());
                address.setAddress(trons1.getFromAddress());
            }

            TTronAccount account = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("address", address.getAddress()));
            // The account's tag selects the tag-account row that holds the notify URL and the
            // signing key. An unknown address makes account null and throws here.
            TTronTagAccount tagAccount = tagAccountMapper.selectOne(new QueryWrapper<TTronTagAccount>().eq("tag", account.getTag()));
            if (tagAccount != null && (!StringUtils.isNullOrEmpty(tagAccount.getNotifyUrl()))) {
                // A TreeMap keeps the keys sorted, so the signature is computed over a stable key
                // order.
                SortedMap<String, String> formData = new TreeMap<>();
                formData.put("fromAddress", tTronTrans.getFromAddress());
                formData.put("toAddress", tTronTrans.getToAddress());
                formData.put("coinType", tTronTrans.getTokenType());
                formData.put("usdtAmount", (tTronTrans.getTokenAmount()).toString());
                // "txid" comes from trons1, which is the referenced row when one exists. "hash" is
                // always the chain txid of the transaction itself.
                formData.put("txid", trons1.getTxid());

                formData.put("hash", tTronTrans.getTxid());
                formData.put("time", (tTronTrans.getTransTime()).toString());
                formData.put("block", tTronTrans.getBlockNum().toString());
                formData.put("status", tTronTrans.getStatus());
                formData.put("type", type + "");
                // The signature is computed before "sign" is added, so it covers only the other
                // fields.
                String sign = SignUtil.getParamsSign(formData, tagAccount.getPrivateKey());


                formData.put("sign", sign);
                log.info("notifyUrl url:{}", tagAccount.getNotifyUrl());
                String params = SignUtil.getParams(formData);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");


                // A notify-log row is inserted whether the POST succeeds or throws. In the failure
                // case the exception text is stored as the result.
                TTronNotifyLog notifyLog = new TTronNotifyLog();
                notifyLog.setUrl(tagAccount.getNotifyUrl());
                notifyLog.setTime(TimeUtils.getLocalDateTimeFromTimeStamp(new Date().getTime()));
                notifyLog.setParams(params);
                try {
                    String result = HttpUtils.postForm(tagAccount.getNotifyUrl(), headers, formData);
                    notifyLog.setResult(result);
                    notifyLogMapper.insert(notifyLog);
                } catch (Exception e) {
                    notifyLog.setResult(e.toString());
                    notifyLogMapper.insert(notifyLog);
                }
            } else {
                log.error("Account表中没有该记录 {}", account.getTag());
            }
        }

        @SneakyThrows
        @Override
        public void run() {
            int i = 0;
            int retryTimes = 3;
            // With index 1, as both launchers pass, this processes the block after the stored sync
            // height.
            long currentHeight = height + index;

            log.info("---< 当前处理块号为：{} >--- ", currentHeight);
            log.debug("---< 准备处理第 {} 号区块信息，该线程处理次数为 {} >--- ", currentHeight, i++);
            BlockInfoEntity blockInfoEntity = BlockScanService.blockScan(currentHeight);
            if (blockInfoEntity == null) {
                log.error("第 {} 号块区块里获取有问题, 准备重试", currentHeight);
                log.error("第 {} 号块区块尚余 {} 次重试机会", currentHeight, retryTimes);
                // retryTimes is never lowered from 3, so a failed fetch always sleeps 3 seconds
                // and returns without recording the height. The same block is then tried again on
                // the next scheduled run.
                if (retryTimes > 0) {
                    TimeUnit.SECONDS.sleep(3);
                    return;
                }
                height += totalThread;
                configMapper.updateBlockSync(currentHeight, currentHeight);
                return;
            }

            // A block whose transaction list is null is recorded as done without parsing. An empty
            // list goes through parseBlockInfoEntity, which only logs, and is then recorded.
            if (blockInfoEntity.getTransactions() == null) {
                log.info("第 {} 号块区块中不包含交易信息，跳过该区块", currentHeight);
                height += totalThread;
                configMapper.updateBlockSync(currentHeight, currentHeight);
                return;
            }
            parseBlockInfoEntity(currentHeight, blockInfoEntity);

            log.info("第 {} 个区块处理成功", currentHeight);
            // The height is recorded only after every transaction has been handled. Errors caught
            // per transaction inside parseBlockInfoEntity do not stop the block from being marked
            // processed.
            configMapper.updateBlockSync(currentHeight, currentHeight);
            height += totalThread;
        }
    }

    /**
     * Starts one MonitorThread from the sync height in config row 1, the same way runListner does,
     * and returns without waiting for it.
     */
    public void start() throws InterruptedException {

        log.info("<====== 准备处理区块信息 ======>");
        // 从mysql 获取信息
        TTronConfig tronConfig = configMapper.selectById(1);
        long syncBlockHeight = tronConfig.getBlockSync();

        // 单线程同步区块信息
        MonitorThread monitorThread1 = new MonitorThread(syncBlockHeight, 1, 1, tTronTransMapper, tronAccountMapper, configMapper, tagAccountMapper, notifyLogMapper, propertyHandler);
        monitorThread1.start();
    }

    /**
     * Builds a fixed parameter map with a current timestamp, signs it with SignUtil using the key
     * "hello", and prints the result. The fields match those sent by notifyUrl, except that
     * coinType and hash are absent.
     */
    public static void main(String[] args) {
        SortedMap<String, String> formData = new TreeMap<>();
        formData.put("fromAddress", "1");
        formData.put("toAddress", "2");
        formData.put("usdtAmount", "3");
        formData.put("txid", "4");
        formData.put("time", TimeUtils.getLocalDateTimeFromTimeStamp(new Date().getTime()).toString());
        formData.put("block", "5");
        formData.put("status", "S");
        formData.put("type", "1");
        String sign = SignUtil.getParamsSign(formData, "hello");

        System.out.println("sign = " + sign);
    }


    /**
     * fixedDelay is in milliseconds, so the next run starts 1800 ms after this method returns. The
     * method returns right after starting the thread, so the delay does not wait for block
     * processing to finish.
     */
    @Scheduled(fixedDelay = 30 * 60)
    public void runListner() {
        // 从mysql 获取信息
        TTronConfig tronConfig = configMapper.selectById(1);
        long syncBlockHeight = tronConfig.getBlockSync();

        // 单线程同步区块信息
        MonitorThread monitorThread1 = new MonitorThread(syncBlockHeight, 1, 1, tTronTransMapper, tronAccountMapper, configMapper, tagAccountMapper, notifyLogMapper, propertyHandler);
        monitorThread1.start();
    }

}
