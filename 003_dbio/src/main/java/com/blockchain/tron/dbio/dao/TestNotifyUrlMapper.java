/*
 * Generic MyBatis-Plus CRUD for TestNotifyUrl entities; declares no queries of its own.
 */
package com.blockchain.tron.dbio.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.blockchain.tron.dbio.entity.TestNotifyUrl;

public interface TestNotifyUrlMapper extends BaseMapper<TestNotifyUrl> {

}
