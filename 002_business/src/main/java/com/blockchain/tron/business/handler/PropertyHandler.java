/*
 * Loads system tuning values once at bean startup by reading the config row with id 1 and copying
 * its limits, fees and counts into public fields. It also looks up three accounts by type: 1 for
 * cold, 2 for hot and 3 for collection. Other components read these fields directly or through
 * Lombok accessors.
 */
package com.blockchain.tron.business.handler;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.blockchain.tron.dbio.dao.TTronAccountMapper;
import com.blockchain.tron.dbio.dao.TTronConfigMapper;
import com.blockchain.tron.dbio.entity.TTronAccount;
import com.blockchain.tron.dbio.entity.TTronConfig;

import java.math.BigDecimal;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 系统属性配置
 */
@Data
@Component
@Slf4j
public class PropertyHandler {

    public int INIT_AMOUNT;//商户初始化时生成的用户量

    public BigDecimal HOT_PERCENT;//冷热钱包比例

    public int MIN_USEFUL; //最小可用地址数量 小于这个数量就需要新增地址用于支付

    public int ADD_AMOUNT; //每次新增地址数量

    public int MAX_PUSH_AMOUNT; //最大推送次数

    public BigDecimal USD_LIMIT; //小于这个USDT值则不归集

    public BigDecimal TRX_LIMIT; //trx最大归集余额

    public BigDecimal TRX_FEE;//归集手续

    public TTronAccount hotAccount;

    public TTronAccount coldAccount;

    public TTronAccount imputAccount;

    public BigDecimal MIN_HOT;//筹热钱包报警线

    public BigDecimal TRX_GAS;//触发USDT交易时需要消耗的TRX

    public BigDecimal USDT_GAS_LIMIT; //当用户TRX小于USDT_GAS_LIMIT则不会触发归集

    /**
     * The placeholder has no default, so the context fails to start if tron.key is undefined.
     */
    @Value("${tron.key}")
    public String tronKey;

    @Resource
    TTronConfigMapper configMapper;

    @Resource
    TTronAccountMapper tronAccountMapper;

    @PostConstruct
    public void init() {
        // The row with id 1 must exist; otherwise config is null and the getter calls below throw,
        // failing bean creation.
        TTronConfig config = configMapper.selectOne(new QueryWrapper<TTronConfig>().eq("id", 1));
        this.INIT_AMOUNT = config.getInitAmount();
        this.HOT_PERCENT = config.getHotPercent();
        this.MIN_USEFUL = config.getMinUseful();
        // Unlike the other values, the batch size is fixed at 4000 and is not read from the config
        // row.
        this.ADD_AMOUNT = 4000;//每次新增地址数量
        this.MAX_PUSH_AMOUNT = config.getMaxPushAmount();

        this.MIN_HOT = config.getMinHot();
        this.TRX_FEE = config.getTrxFee();

        this.USD_LIMIT = config.getUsdLimit();
        this.TRX_LIMIT = config.getTrxLimit();

        this.TRX_GAS = config.getTrxGas();
        this.USDT_GAS_LIMIT = config.getUsdtGasLimit();
        // selectOne throws if several rows share a type, and the error is only logged, so startup
        // goes on with that account and any later ones left null. A type with no row gives null
        // without an error.
        try {
            this.coldAccount = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("type", 1));//获取冷钱包
            this.hotAccount = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("type", 2));//获取热钱包
            this.imputAccount = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("type", 3));//获取归集钱包
        } catch (Exception e) {
            e.printStackTrace();
            log.error("归集冷热钱包的数量配置错误");
        }
    }
}
