/*
 * Adds annotated SQL on T_TRON_ACCOUNT to the inherited BaseMapper CRUD: tag-filtered counts and
 * address batches, a tag-and-address lookup, and updates that shift an amount between available
 * and the sent or received totals.
 */
package com.blockchain.tron.dbio.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.blockchain.tron.dbio.entity.TTronAccount;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface TTronAccountMapper extends BaseMapper<TTronAccount> {

    @Select("SELECT COUNT(*) FROM T_TRON_ACCOUNT WHERE USE_FLAG=0 and type = 0")
    int selectUsefulAccountAmount();

    /**
     * amount is written into the SQL text through ${} rather than bound as a parameter, and order
     * by id makes the batch the lowest-id rows for the tag.
     */
    @Select("select address from T_TRON_ACCOUNT where tag=#{tag} order by id limit ${amount}")
    List<String> selectAddressBatch(@Param("tag") String tag, @Param("amount")int amount);

    @Select("select count(*) from T_TRON_ACCOUNT where tag=#{tag}")
    int selectAmountByTag(@Param("tag") String tag);

    @Select("SELECT * FROM T_TRON_ACCOUNT WHERE tag=#{tag} and address=#{address}")
    TTronAccount selectByTagAddress(String tag, String address);

    /**
     * Both columns change in one statement, so with available 100 and amount 30, available becomes
     * 70 and sum_send grows by 30; returns the matched row count, 0 for an unknown address.
     */
    @Update("update T_TRON_ACCOUNT set sum_send = sum_send+ #{amount},available = available- #{amount} where address = #{address}")
    int updateAccountSumSend(@Param("address") String address, @Param("amount") BigDecimal amount);

    @Update("update T_TRON_ACCOUNT set sum_recv = sum_recv + #{amount},available = available+ #{amount} where address = #{address}")
    int updateAccountSumRecv(@Param("address") String address, @Param("amount") BigDecimal amount);

    @Update("update T_TRON_ACCOUNT set available=available-#{amount},sum_send = sum_send + #{amount}" +
            " where tag=#{tag} and address=#{address} ")
    int updateAvailableAmount(String tag, String address, BigDecimal amount);


    @Select("select private_key from T_TRON_ACCOUNT where tag=2")
    String selectPrivateKey();

}
