/*
 * Declares transaction queries over a begin/end time window in pairs: one returns the matching
 * TTronTrans rows, the other a BigDecimal total for the same filter; plain inserts and lookups
 * come from BaseMapper.
 */
package com.blockchain.tron.dbio.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.blockchain.tron.dbio.entity.TTronTrans;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * No method here carries a SQL annotation, so each needs an XML mapper statement with the same id,
 * or MyBatis fails when it is called.
 */
public interface TTronTransMapper extends BaseMapper<TTronTrans> {

    List<TTronTrans> queryTransListByTagAndDate(@Param("tag") String tag,
                                                @Param("beginDate") LocalDateTime beginDate,
                                                @Param("endDate") LocalDateTime endDate);

    BigDecimal queryTransTotalByTagAndDate(@Param("tag") String tag,
                                           @Param("beginDate") LocalDateTime beginDate,
                                           @Param("endDate") LocalDateTime endDate);

    /**
     * 查询提现的交易记录
     */
    List<TTronTrans> queryTransListOfWithdraw(@Param("beginDate") LocalDateTime beginDate,
                                              @Param("endDate") LocalDateTime endDate);
    /**
     * 查询提现的交易的token数量
     */
    BigDecimal queryTransTotalTokenByTime(@Param("beginDate") LocalDateTime beginDate,
                                          @Param("endDate") LocalDateTime endDate);

    /**
     * 查询热钱包提现的交易记录
     */
    List<TTronTrans> queryTransListOfHotWithdraw(@Param("beginDate") LocalDateTime beginDate,
                                                 @Param("endDate") LocalDateTime endDate);

    /**
     * 查询热钱包提现交易的token数量
     */
    BigDecimal queryTransTotalHotTokenByTime(@Param("beginDate") LocalDateTime beginDate,
                                             @Param("endDate") LocalDateTime endDate);
}
