/*
 * Spring service for account rows: each method hands its arguments to the injected
 * TTronAccountMapper and returns the mapper's result unchanged. Counting, batch selection, lookups
 * and updates are all decided by the mapper's queries, and the class keeps no state beyond that
 * mapper.
 */
package com.blockchain.tron.business.service.impl;

import com.blockchain.tron.business.service.TronAccountService;
import com.blockchain.tron.dbio.dao.TTronAccountMapper;
import com.blockchain.tron.dbio.entity.TTronAccount;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/*****
 * 功能：账户服务实现
 */
@Service
public class TronAccountServiceImpl implements TronAccountService {

    private static final Logger log = LoggerFactory.getLogger(TronAccountServiceImpl.class);

    @Resource
    TTronAccountMapper accountMapper;

    @Override
    public int insert(TTronAccount account) {
        log.debug("======================>");
        // The mapper's int result is passed back as it is, so callers see exactly what the insert
        // reports.
        int ret = accountMapper.insert(account);
        return ret;
    }

    @Override
    public int selectUsefulAccountAmount() {
        return accountMapper.selectUsefulAccountAmount();
    }

    @Override
    public List<String> selectAddressBatch(String tag, int amount) {
        return accountMapper.selectAddressBatch(tag,amount);
    }

    @Override
    public int getAccountNumberByTag(String tag) {
        // The name asks for a number, but the value comes from selectAmountByTag and is returned
        // without change.
        return  accountMapper.selectAmountByTag(tag);
    }

    @Override
    public int updateById(TTronAccount account) {
         return accountMapper.updateById(account);
    }

    @Override
    public TTronAccount selectByTagAddress(String tag, String address) {
        return accountMapper.selectByTagAddress(tag, address);
    }

    @Override
    public int updateAvailableAmount(String tag, String fromAddress, BigDecimal usdtAmount) {
        // How the available amount moves for this tag and address is set entirely by the mapper's
        // update statement; nothing is checked or rounded here.
        return accountMapper.updateAvailableAmount(tag, fromAddress,usdtAmount);
    }

    @Override
    public String selectPrivateKey() {
        return accountMapper.selectPrivateKey();
    }


}
