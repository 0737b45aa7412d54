package com.blockchain.tron.business.service;

import com.blockchain.tron.dbio.entity.TTronAccount;

import java.math.BigDecimal;
import java.util.List;

/**
 * 账户业务接口
 */
public interface TronAccountService {

    /****
     * 功能：添加账户
     * @param account 账户表对象
     * @return 插入数量
     */
    int insert(TTronAccount account);

    /**
     * 功能：获取可分配账户地址数
     * @return 可分配账户地址数
     */
    int selectUsefulAccountAmount();

    /**
     * 批量获取地址
     * @param tag 来源
     * @param amount 数量
     * @return 地址列表
     */
    List<String> selectAddressBatch(String tag, int amount);

    /** 功能：根据tag获取tag下的地址数
     * @param tag tag
     * @return 地址数
     */
    int getAccountNumberByTag(String tag);

    /**
     * 功能：根据主键id更新账户
     * @param account 实体
     * @return 更新结果
     */
    int updateById(TTronAccount account);

    /**
     * 功能：根据来源与地址查找账户
     * @param tag tag
     * @param address 地址
     * @return 账户实体
     */
    TTronAccount selectByTagAddress(String tag, String address);

    /**
     * 功能：更新tag下指定地址账户的可用额度
     * @param tag tag
     * @param fromAddress 地址
     * @param usdtAmount 可用额度
     * @return 更新结果
     */
    int updateAvailableAmount(String tag, String fromAddress, BigDecimal usdtAmount);

    /**
     * 功能：获取一个账户的私钥
     * @return 账户的私钥
     */
    String selectPrivateKey();
}
