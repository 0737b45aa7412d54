package com.blockchain.tron.business.service;

import com.blockchain.tron.business.common.TransQueryWithdraw;
import com.blockchain.tron.dbio.entity.TTransFlow;
import com.blockchain.tron.dbio.entity.TTransFlowPage;

import java.time.LocalDateTime;
import java.util.List;

/**
 * 交易相关业务接口
 */
public interface TronTransService {

    /**
     * 功能：查询账户交易流水
     * @param current 当前页
     * @param size 页数据条数
     * @param address 地址
     * @return 分页查询结果
     */
    TTransFlowPage getTransFlow(Integer current, Integer size, String address);

    /**
     * 功能：查询交易记录
     * @param txid 交易Hash
     */
    List<TTransFlow> getTransByTxid(String txid);

    /**
     * 功能：时间、tag查询提币信息
     * @param tag tag
     * @param beginDate 起始时间
     * @param endDate 结束时间
     * @return 提币信息
     */
    TransQueryWithdraw getTransListByTagAndDate(String tag, LocalDateTime beginDate, LocalDateTime endDate);

    /**
     * 功能：统计时间段内提币信息
     * @param beginDate 起始时间
     * @param endDate 结束时间
     * @return 交易信息
     */
    TransQueryWithdraw getWithdrawStaticByTime(LocalDateTime beginDate, LocalDateTime endDate);

    /**
     * 功能：统计时间段内热钱包转出信息
     * @param beginDate 起始时间
     * @param endDate 结束时间
     * @return 交易信息
     */
    TransQueryWithdraw getHotWithdrawStaticByTime(LocalDateTime beginDate, LocalDateTime endDate);
}
