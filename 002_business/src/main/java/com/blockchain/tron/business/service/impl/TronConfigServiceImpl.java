/*
 * Reads Tron configuration rows by id and writes the synchronised-block values back through the
 * injected TTronConfigMapper, with no logic of its own.
 */
package com.blockchain.tron.business.service.impl;

import com.blockchain.tron.business.service.TronConfigService;
import com.blockchain.tron.dbio.dao.TTronConfigMapper;
import com.blockchain.tron.dbio.entity.TTronConfig;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Tron配置相关业务实现
 */
@Service("tronConfigService")
public class TronConfigServiceImpl implements TronConfigService {

    private static final Logger log = LoggerFactory.getLogger(TronConfigServiceImpl.class);

    @Resource
    TTronConfigMapper configMapper;

    @Override
    public TTronConfig selectById(final long id) {
        return configMapper.selectById(id);
    }

    @Override
    public int updateSynchroBlock(TTronConfig tronConfig) {
        // In MyBatis-Plus update(entity, wrapper), a null wrapper adds no WHERE clause, so the
        // non-null fields of tronConfig are written to every row of the table.
        return configMapper.update(tronConfig, null);
    }


}
