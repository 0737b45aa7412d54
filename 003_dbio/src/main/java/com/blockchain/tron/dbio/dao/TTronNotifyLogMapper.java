/*
 * Generic MyBatis-Plus CRUD for TTronNotifyLog entities; declares no queries of its own.
 */
package com.blockchain.tron.dbio.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.blockchain.tron.dbio.entity.TTronNotifyLog;

public interface TTronNotifyLogMapper extends BaseMapper<TTronNotifyLog> {

}
