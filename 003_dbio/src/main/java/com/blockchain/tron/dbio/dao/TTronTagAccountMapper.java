/*
 * Generic MyBatis-Plus CRUD for TTronTagAccount entities; declares no queries of its own.
 */
package com.blockchain.tron.dbio.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.blockchain.tron.dbio.entity.TTronTagAccount;

public interface TTronTagAccountMapper extends BaseMapper<TTronTagAccount> {

}
