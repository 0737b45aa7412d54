package com.blockchain.tron.business.service;

import com.blockchain.tron.dbio.entity.TTronConfig;

/**
 * Tron配置相关业务接口
 */
public interface TronConfigService {

    /**
     * 功能：根据id查找配置
     * @param id 配置id
     * @return 配置实体
     */
    TTronConfig selectById(long id);

    /**
     * 功能：更新配置的同步区块
     * @param tronConfig 配置实体
     * @return 影响数
     */
    int updateSynchroBlock(TTronConfig tronConfig);
}
