/*
 * Updates block-sync progress in T_TRON_CONFIG, qualified with the tron schema, on top of the
 * inherited BaseMapper CRUD.
 */
package com.blockchain.tron.dbio.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.blockchain.tron.dbio.entity.TTronConfig;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

public interface TTronConfigMapper extends BaseMapper<TTronConfig> {

    /**
     * Rows whose block_sync already reaches blockHeight stay untouched, so a return value of 0
     * means nothing changed.
     */
    @Update("update tron.T_TRON_CONFIG set block_height=#{blockHeight}, block_sync=#{syncHeight}," +
            "update_time = sysdate()  where block_sync<#{blockHeight}")
    int updateBlockSync(@Param("blockHeight") long blockHeight, @Param("syncHeight") long syncHeight);

}
