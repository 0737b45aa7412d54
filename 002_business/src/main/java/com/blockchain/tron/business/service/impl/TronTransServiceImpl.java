/*
 * Builds TTransFlow views of stored transaction rows for callers: a paged list for one address, a
 * lookup by transaction hash, and three date-range reports that pair a row list with a summed
 * total. Each public method queries TTronTransMapper and then passes the rows through infoToFlow,
 * which copies a fixed set of fields per row. In the reports, the list and the total come from two
 * separate mapper calls.
 */
package com.blockchain.tron.business.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.blockchain.tron.business.common.TransQueryWithdraw;
import com.blockchain.tron.business.service.TronTransService;
import com.blockchain.tron.dbio.dao.TTronTransMapper;
import com.blockchain.tron.dbio.entity.TTransFlow;
import com.blockchain.tron.dbio.entity.TTransFlowPage;
import com.blockchain.tron.dbio.entity.TTronTrans;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 交易相关服务实现
 */
@Service
public class TronTransServiceImpl implements TronTransService {

    private static final Logger log = LoggerFactory.getLogger(TronTransServiceImpl.class);

    @Resource
    TTronTransMapper transMapper;

    @Override
    public TTransFlowPage getTransFlow( Integer current,  Integer size, String address) {
        TTransFlowPage transFlowPage = new TTransFlowPage();
        // MyBatis-Plus pages count from 1; for example, current 2 with size 10 asks for the second
        // ten matching rows.
        IPage<TTronTrans> page = new Page<>(current,size);
        QueryWrapper<TTronTrans> queryWrapper = new QueryWrapper<>();
        // Each and(...) puts its condition in parentheses, so the filter reads (type = 0 OR type =
        // 5) AND (from_address = ? OR to_address = ?). A row counts whether the address sent or
        // received. Without this grouping, OR would bind looser and mix the two conditions.
        queryWrapper.and(wrapper -> wrapper.eq("type", 0).or().eq("type", 5));
        queryWrapper.and(wrapper -> wrapper.eq("from_address", address).or().eq("to_address", address));
        IPage<TTronTrans> tTronTransIPage = transMapper.selectPage(page, queryWrapper);
        List<TTransFlow> transFlows = infoToFlow(tTronTransIPage.getRecords());
        // Paging values are copied from the query result rather than the inputs, and total counts
        // all matching rows, not only this page.
        transFlowPage.setCurrent(tTronTransIPage.getCurrent());
        transFlowPage.setSize(tTronTransIPage.getSize());
        transFlowPage.setTotal(tTronTransIPage.getTotal());
        transFlowPage.setTransFlowList(transFlows);
        return transFlowPage;
    }

    @Override
    public List<TTransFlow> getTransByTxid(String txid) {
        // More than one row can share a txid, so the result is a list, which is empty when nothing
        // matches.
        List<TTronTrans> transInfo = transMapper.selectList
                (new QueryWrapper<TTronTrans>().eq("txid", txid));
        List<TTransFlow> transFlows = infoToFlow(transInfo);
        return transFlows;
    }

    @Override
    public TransQueryWithdraw getTransListByTagAndDate(String tag, LocalDateTime beginDate, LocalDateTime endDate) {
        TransQueryWithdraw withDrawInfo = new TransQueryWithdraw();
        List<TTronTrans> transInfo = transMapper.queryTransListByTagAndDate(tag, beginDate, endDate);
        List<TTransFlow> transFlows = infoToFlow(transInfo);
        // The total is summed by its own query over the same tag and range; it is not computed
        // from the list above.
        BigDecimal total = transMapper.queryTransTotalByTagAndDate(tag, beginDate, endDate);
        withDrawInfo.setTransFlowList(transFlows);
        withDrawInfo.setTotalWithdraw(total);
        return withDrawInfo;
    }

    @Override
    public TransQueryWithdraw getWithdrawStaticByTime(LocalDateTime beginDate, LocalDateTime endDate) {
        List<TTronTrans> transInfo = transMapper.queryTransListOfWithdraw(beginDate, endDate);
        BigDecimal totalWithdraw = transMapper.queryTransTotalTokenByTime(beginDate, endDate);
        log.info("totalWithdraw-----> {}", totalWithdraw);
        List<TTransFlow> transFlows = infoToFlow(transInfo);
        TransQueryWithdraw withDrawInfo = new TransQueryWithdraw();
        withDrawInfo.setTotalWithdraw(totalWithdraw);
        withDrawInfo.setTransFlowList(transFlows);
        return withDrawInfo;
    }

    @Override
    public TransQueryWithdraw getHotWithdrawStaticByTime(LocalDateTime beginDate, LocalDateTime endDate) {
        List<TTronTrans> transInfo = transMapper.queryTransListOfHotWithdraw(beginDate, endDate);
        BigDecimal totalWithdraw = transMapper.queryTransTotalHotTokenByTime(beginDate, endDate);
        List<TTransFlow> transFlows = infoToFlow(transInfo);
        TransQueryWithdraw withDrawInfo = new TransQueryWithdraw();
        withDrawInfo.setTotalWithdraw(totalWithdraw);
        withDrawInfo.setTransFlowList(transFlows);
        return withDrawInfo;
    }


    /**
     * Copies nine fields per row, with txid renamed to hash, and keeps the input order. An empty
     * input gives an empty list, while a null input would throw from the for-each.
     */
    private List<TTransFlow> infoToFlow(List<TTronTrans> transInfo){
        List<TTransFlow> tempFlows = new ArrayList<>();
        for( TTronTrans tronTrans: transInfo){
            TTransFlow transFlow = new TTransFlow();
            transFlow.setHash(tronTrans.getTxid());
            transFlow.setStatus(tronTrans.getStatus());
            transFlow.setTransTime(tronTrans.getTransTime());
            transFlow.setFromAddress(tronTrans.getFromAddress());
            transFlow.setToAddress(tronTrans.getToAddress());
            transFlow.setTokenAmount(tronTrans.getTokenAmount());
            transFlow.setTokenType(tronTrans.getTokenType());
            transFlow.setTypeMsg(tronTrans.getTypeMsg());
            transFlow.setBlockNum(tronTrans.getBlockNum());
            tempFlows.add(transFlow);
        }
        return tempFlows;
    }




}
