/*
 * Asks the TRON node for one block by height through HttpsUtils and binds the reply to
 * BlockInfoEntity. An empty reply, a failed call and a parse error all end as null, so callers
 * can't tell them apart; only the log shows which one happened.
 */
package com.blockchain.tron.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.blockchain.tron.api.entity.BlockInfoEntity;
import com.blockchain.tron.api.utils.HttpsUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按块号读取区块
 */
public class BlockScanService {

    private static final Logger log = LoggerFactory.getLogger(BlockScanService.class);

    /** 节点尚无该区块或无法连接时返回 null */
    public static BlockInfoEntity blockScan(long num) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("num", num);
            JSONObject block = HttpsUtils.sendPost(TrxService.TRON_NODE_URL + "/wallet/getblockbynum", jsonObject);
            if (block == null || block.isEmpty()) {
                return null;
            }
            // Re-serializing lets fastjson bind the entities' private, setter-less fields through
            // SupportNonPublicField.
            return JSON.parseObject(block.toJSONString(), BlockInfoEntity.class, Feature.SupportNonPublicField);
        } catch (Exception e) {
            log.error("获取第 {} 号区块失败", num, e);
            return null;
        }
    }
}
