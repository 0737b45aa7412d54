/*
 * Spring REST endpoints under /account that create Tron key pairs, return a per-username address,
 * and send TRC20 tokens either from the configured hot account or from a user's own address. Each
 * transfer endpoint runs the same gates in order: find the account, require a caller txid, reject
 * a txid already present in the transaction table, require an amount, check balances, then sign
 * and broadcast through TrxService. The rejections after the account lookup, except a missing
 * amount, insert a status "F" transaction row before returning. After a broadcast,
 * createTransByResultMap stores the chain result as a further row and, on failure, calls
 * notifyUrl. notifyUrl POSTs a signed form to the callback configured for the account's tag and
 * records the attempt in the notify log. Private keys are kept character-reversed in storage and
 * reversed back just before signing.
 */
package com.blockchain.tron.business.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.blockchain.tron.api.TrxApi;
import com.blockchain.tron.api.service.TrxService;
import com.blockchain.tron.api.utils.HttpUtils;
import com.blockchain.tron.api.utils.TimeUtils;
import com.blockchain.tron.business.common.TransferRequest;
import com.blockchain.tron.business.common.TronResponse;
import com.blockchain.tron.business.handler.PropertyHandler;
import com.blockchain.tron.business.service.TronAccountService;
import com.blockchain.tron.business.task.TronTask;
import com.blockchain.tron.business.util.SignUtil;
import com.blockchain.tron.common.enums.CoinType;
import com.blockchain.tron.common.enums.TransferType;
import com.blockchain.tron.dbio.dao.TTronAccountMapper;
import com.blockchain.tron.dbio.dao.TTronNotifyLogMapper;
import com.blockchain.tron.dbio.dao.TTronTagAccountMapper;
import com.blockchain.tron.dbio.dao.TTronTransMapper;
import com.blockchain.tron.dbio.dao.TestNotifyUrlMapper;
import com.blockchain.tron.dbio.entity.TTronAccount;
import com.blockchain.tron.dbio.entity.TTronNotifyLog;
import com.blockchain.tron.dbio.entity.TTronTagAccount;
import com.blockchain.tron.dbio.entity.TTronTrans;
import com.mysql.cj.core.util.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 接口列表
 */
@RestController
@RequestMapping("/account")
public class AccountController {
	
	private static final Logger log = LoggerFactory.getLogger(AccountController.class);
	
	/**
	 * Used only to insert newly generated accounts; lookups go through tronAccountMapper instead.
	 */
	@Resource
	TronAccountService accountService;
	
	/**
	 * Supplies the hot account (address and stored key), the MIN_HOT reserve checked before
	 * hot-wallet sends, and TRX_FEE, the minimum TRX a user address must hold before it may send
	 * tokens.
	 */
	@Resource
	PropertyHandler propertyHandler;

	/**
	 * Holds one row per transfer attempt. The duplicate-txid check counts rows in this table, and
	 * notifyUrl reads and updates rows here by txid and id.
	 */
	@Resource
	TTronTransMapper transMapper;

	/**
	 * Accounts are found by username in the endpoints and by address in createTransByResultMap and
	 * notifyUrl.
	 */
	@Resource
	TTronAccountMapper tronAccountMapper;

	@Resource
	TestNotifyUrlMapper notifyUrlMapper;

	/**
	 * Scheduled-task bean whose jobs the /trask/{id} endpoint can run on demand.
	 */
	@Autowired
	TronTask tronTask;

	/**
	 * Receives one row per callback attempt made by notifyUrl, whether the POST succeeded or
	 * threw.
	 */
	@Resource
	TTronNotifyLogMapper notifyLogMapper;

	/**
	 * Maps an account tag to the callback URL and the key used to sign callback payloads.
	 */
	@Resource
	TTronTagAccountMapper tagAccountMapper;

	/**
	 *  批量添加账户
	 *
	 * */
	@RequestMapping("/batch/insert")
	public void batchGenerate(String tag,int amount) {
		// One entity instance is reused for every insert in the loop. Only the private key and
		// address are overwritten on each pass, so type 0 and useFlag 0 hold for all rows created.
		TTronAccount record = new TTronAccount();
		record.setType(0);
		record.setUseFlag(0);
		// The loop turns this millisecond timestamp into a distinct password per iteration. With
		// index 5000 and amount 3, the suffixes are 5001, 5002 and 5003.
		long index = new Date().getTime();
		// An amount of zero or less skips the loop, so no accounts are created and nothing is
		// logged.
		for(int i =1;i<=amount;i++) {
			String password = "examplecorp" + (index + i);
			// Each iteration generates a fresh key pair, passing in that iteration's password
			// string.
			TrxApi api= TrxService.newAddress(password);
			// The private key is stored with its characters reversed. Every signing path below
			// reverses it back, so any change to the stored form must be made in both places.
			record.setPrivateKey(new StringBuilder(api.getPrivateKey()).reverse().toString());
			record.setAddress(api.getAddressT());
			accountService.insert(record);
			log.info("添加 第  {}  个账户成功！",i);
		}
	}

	/**
	 * 获取一个账户
	 *
	 */
	@RequestMapping("/getaddress")
	public TronResponse setAccountUsed(String username) {
		// Returns the address for a username, creating and storing a new account the first time
		// that username is seen.
		TronResponse response = new TronResponse();
		// A null or empty username fails straight away, before any database access.
		if(StringUtils.isNullOrEmpty(username)){
			response.setStatus("FAIL");
			response.setData("请传参数username");
			return response;
		}
		// At most one account per username is expected here, because selectOne returns a single
		// row.
		TTronAccount accountInfo = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("username", username));
		// 如果账户信息为空，则使用秘密随机生成一个账户信息
		if(accountInfo == null){
			// A new account gets only username, key and address. Type and useFlag are left as the
			// entity defaults, unlike batchGenerate.
			accountInfo = new TTronAccount();
			accountInfo.setUsername(username);
			// The key-pair call is given the current Date's text, which changes only once per
			// second.
			TrxApi api= TrxService.newAddress(new Date().toString());
			accountInfo.setPrivateKey(new StringBuilder(api.getPrivateKey()).reverse().toString());
			accountInfo.setAddress(api.getAddressT());
			accountService.insert(accountInfo);
		}
		// Both the found and the new case end here with SUCCESS and the address as the data.
		response.setStatus("SUCCESS");
		response.setData(accountInfo.getAddress());
		return response;
	}
	/**
	 * 转账JURA
	 *
	 */
	@RequestMapping("/send/jura")
	public TronResponse transferJura(TransferRequest request) {
		// One TTronTrans instance is filled and inserted on whichever branch is taken, so each
		// request produces at most one row from this object.
		TTronTrans tronTrans = new TTronTrans();
		JSONObject responseJson = new JSONObject();
		TronResponse response = new TronResponse();
		log.info("请求参数为：{}",request.toString());
		// This null check returns FAIL without writing any transaction row.
		if(request == null){
			response.setStatus("FAIL");
			responseJson.put("msg","请求参数格式不正确，请确认后再重新提交！");
			response.setData(responseJson);
			return response;
		}
		// The sending account is looked up by the fixed username "out", not by anything in the
		// request. Its address is only written into the rows; the tokens actually leave the hot
		// account.
		String username = "out";
		TTronAccount accountInfo = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("username", username));
		// When the "out" account or its address is missing, the F row keeps a null from-address if
		// no account was found at all.
		if(accountInfo == null || StringUtils.isNullOrEmpty(accountInfo.getAddress())){
			tronTrans.setContract(TrxService.JURA_CONTRACT);
			tronTrans.setFromAddress(accountInfo == null ? null : accountInfo.getAddress());
			tronTrans.setToAddress(request.getToAddress());
			tronTrans.setTxid(request.getTxid());
			tronTrans.setType(TransferType.NORMAL.getCode());
			tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
			tronTrans.setTokenAmount(request.getAmount());
			tronTrans.setTokenType(CoinType.JURA.getCoinName());
			tronTrans.setStatus("F");
			tronTrans.setStatusMsg("当前用户及地址不存在");
			transMapper.insert(tronTrans);
			log.error("当前用户及地址不存在，请确认后重新提交");
			response.setStatus("FAIL");
			responseJson.put("msg","当前用户及地址不存在，请确认后重新提交！");
			response.setData(responseJson);
			return response;
		}else {
			// The caller's txid is the idempotency key for the request, so an empty one is refused
			// and recorded with that reason.
			if(StringUtils.isNullOrEmpty(request.getTxid())){
				// 当前请求的txid不存在或为空
				tronTrans.setContract(TrxService.JURA_CONTRACT);
				tronTrans.setFromAddress(accountInfo.getAddress());
				tronTrans.setToAddress(request.getToAddress());
				tronTrans.setTxid(request.getTxid());
				tronTrans.setType(TransferType.NORMAL.getCode());
				tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
				tronTrans.setTokenAmount(request.getAmount());
				tronTrans.setTokenType(CoinType.JURA.getCoinName());
				tronTrans.setStatus("F");
				tronTrans.setStatusMsg("txid 为空");
				transMapper.insert(tronTrans);
				log.error("txid 为空");
				response.setStatus("FAIL");
				responseJson.put("msg","txid不能为空");
				response.setData(responseJson);
				return response;
			}else{
				// 当前请求的txid不为空时，判断数据库中是否存在
				int txidTrans = transMapper.selectCount(new QueryWrapper<TTronTrans>().eq("txid", request.getTxid()));
				// txidTrans大于0，表示存在该记录
				if(txidTrans > 0){
					// A rejected duplicate still inserts another row with the same txid, so the
					// count for that txid only grows. Resubmitting the same txid keeps failing
					// here.
					tronTrans.setContract(TrxService.JURA_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.JURA.getCoinName());
					tronTrans.setStatus("F");
					tronTrans.setStatusMsg("txid 已存在");
					transMapper.insert(tronTrans);
					log.error("txid 已存在");
					response.setStatus("FAIL");
					responseJson.put("msg","txid已存在请勿重复提交");
					response.setData(responseJson);
					return response;
				}else {
					// 金额不能为空
					if(request.getAmount() == null){
						// A missing amount returns FAIL without inserting a row, unlike the other
						// rejections.
						response.setStatus("FAIL");
						responseJson.put("msg","amount不能为空");
						response.setData(responseJson);
						return response;
					}
					// getTrc20Balance is an instance method, hence the new TrxService; the
					// transfer calls below are static.
					TrxService trxService = new TrxService();
					// The balance checked is the hot account's JURA_CONTRACT balance, not the
					// "out" account's.
					BigDecimal trc20Balance = trxService.getTrc20Balance(propertyHandler.hotAccount.getAddress(),TrxService.JURA_CONTRACT);
					// 热钱包余额减去转账金额后低于最低保留额时，返回余额不足
					if(trc20Balance.subtract(request.getAmount()).compareTo(propertyHandler.getMIN_HOT()) < 0){
						// The send must leave at least MIN_HOT behind. With a balance of 1000 and
						// MIN_HOT of 100, an amount of 900 leaves exactly 100 and passes, while
						// 950 leaves 50 and is rejected here.
						tronTrans.setContract(TrxService.JURA_CONTRACT);
						tronTrans.setFromAddress(accountInfo.getAddress());
						tronTrans.setToAddress(request.getToAddress());
						tronTrans.setTxid(request.getTxid());
						tronTrans.setType(TransferType.NORMAL.getCode());
						tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
						tronTrans.setTokenAmount(request.getAmount());
						tronTrans.setTokenType(CoinType.JURA.getCoinName());
						tronTrans.setStatus("F");
						tronTrans.setStatusMsg("系统钱包余额不足");
						transMapper.insert(tronTrans);
						log.error("热钱包账户的JURA余额{}小于 {} ",trc20Balance,propertyHandler.getMIN_HOT());
						response.setStatus("FAIL");
						responseJson.put("msg","系统钱包JURA余额不足");
						response.setData(responseJson);
						return response;
					}
					// The request row is inserted as "T" before broadcasting. Its id, read back
					// after insert, becomes refid in createTransByResultMap, which links the chain
					// row to this row.
					tronTrans.setContract(TrxService.JURA_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.TRC20_NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.TRC20_NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.JURA.getCoinName());
					tronTrans.setStatus("T");
					transMapper.insert(tronTrans);
					log.info("准备向目标账户划转TRC20");

					// The hot account's stored key is reversed back to its usable form just before
					// signing.
					String privateKey = new StringBuilder(propertyHandler.hotAccount.getPrivateKey()).reverse().toString();
					log.info("from={}",propertyHandler.hotAccount.getAddress());
					// Signs and broadcasts from the hot address with JURA_decimal. The returned
					// map is expected to carry "txId" and "result", which are read below and in
					// createTransByResultMap.
					Map<String, Object> transferResult = TrxService.Trc20Transation(propertyHandler.hotAccount.getAddress(), request.getToAddress(), TrxService.JURA_CONTRACT, request.getAmount(), privateKey,TrxService.JURA_decimal);
					// The chain row is typed TRC20_HOT_OUT with coin TRC20 and refers back to the
					// request row through tronTrans.getId().
					createTransByResultMap(transferResult, propertyHandler.hotAccount.getAddress(), request.getToAddress(), request.getAmount(), tronTrans.getId(), CoinType.TRC20, TransferType.TRC20_HOT_OUT,TrxService.JURA_CONTRACT);

					// SUCCESS is returned whenever the broadcast call returns. A false "result" is
					// only recorded and notified inside createTransByResultMap; the returned txid
					// is the chain txId, not the caller's.
					response.setStatus("SUCCESS");
					responseJson.put("msg","转账中请稍后");
					responseJson.put("txid", transferResult.get("txId"));
					response.setData(responseJson);
					return response;
				}

			}
		}
	}
	/**
	 * 转账ERKE
	 *
	 */
	@RequestMapping("/send/erke")
	public TronResponse transferErke(TransferRequest request) {
		// Follows transferJura step for step, using ERKE_CONTRACT, ERKE_decimal and CoinType.ERKE.
		// Changes to the gate order or row fields usually need to be made in both methods.
		TTronTrans tronTrans = new TTronTrans();
		JSONObject responseJson = new JSONObject();
		TronResponse response = new TronResponse();
		log.info("请求参数为：{}",request.toString());
		if(request == null){
			response.setStatus("FAIL");
			responseJson.put("msg","请求参数格式不正确，请确认后再重新提交！");
			response.setData(responseJson);
			return response;
		}
		// As in transferJura, the recorded from-address comes from the fixed "out" account while
		// the funds are sent from the hot account.
		String username = "out";
		TTronAccount accountInfo = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("username", username));
		if(accountInfo == null || StringUtils.isNullOrEmpty(accountInfo.getAddress())){
			tronTrans.setContract(TrxService.ERKE_CONTRACT);
			tronTrans.setFromAddress(accountInfo == null ? null : accountInfo.getAddress());
			tronTrans.setToAddress(request.getToAddress());
			tronTrans.setTxid(request.getTxid());
			tronTrans.setType(TransferType.NORMAL.getCode());
			tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
			tronTrans.setTokenAmount(request.getAmount());
			tronTrans.setTokenType(CoinType.ERKE.getCoinName());
			tronTrans.setStatus("F");
			tronTrans.setStatusMsg("当前用户及地址不存在");
			transMapper.insert(tronTrans);
			log.error("当前用户及地址不存在，请确认后重新提交");
			response.setStatus("FAIL");
			responseJson.put("msg","当前用户及地址不存在，请确认后重新提交！");
			response.setData(responseJson);
			return response;
		}else {
			if(StringUtils.isNullOrEmpty(request.getTxid())){
				// 当前请求的txid不存在或为空
				tronTrans.setContract(TrxService.ERKE_CONTRACT);
				tronTrans.setFromAddress(accountInfo.getAddress());
				tronTrans.setToAddress(request.getToAddress());
				tronTrans.setTxid(request.getTxid());
				tronTrans.setType(TransferType.NORMAL.getCode());
				tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
				tronTrans.setTokenAmount(request.getAmount());
				tronTrans.setTokenType(CoinType.ERKE.getCoinName());
				tronTrans.setStatus("F");
				tronTrans.setStatusMsg("txid 为空");
				transMapper.insert(tronTrans);
				log.error("txid 为空");
				response.setStatus("FAIL");
				responseJson.put("msg","txid不能为空");
				response.setData(responseJson);
				return response;
			}else{
				// 当前请求的txid不为空时，判断数据库中是否存在
				int txidTrans = transMapper.selectCount(new QueryWrapper<TTronTrans>().eq("txid", request.getTxid()));
				// txidTrans大于0，表示存在该记录
				if(txidTrans > 0){
					tronTrans.setContract(TrxService.ERKE_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.ERKE.getCoinName());
					tronTrans.setStatus("F");
					tronTrans.setStatusMsg("txid 已存在");
					transMapper.insert(tronTrans);
					log.error("txid 已存在");
					response.setStatus("FAIL");
					responseJson.put("msg","txid已存在请勿重复提交");
					response.setData(responseJson);
					return response;
				}else {
					// 金额不能为空
					if(request.getAmount() == null){
						response.setStatus("FAIL");
						responseJson.put("msg","amount不能为空");
						response.setData(responseJson);
						return response;
					}
					TrxService trxService = new TrxService();
					// Checks the hot account's ERKE_CONTRACT balance against the same MIN_HOT
					// reserve used for every hot-wallet token.
					BigDecimal trc20Balance = trxService.getTrc20Balance(propertyHandler.hotAccount.getAddress(),TrxService.ERKE_CONTRACT);
					// 热钱包余额减去转账金额后低于最低保留额时，返回余额不足
					if(trc20Balance.subtract(request.getAmount()).compareTo(propertyHandler.getMIN_HOT()) < 0){
						// Rejected when balance minus amount falls below MIN_HOT; a remainder
						// equal to MIN_HOT passes.
						tronTrans.setContract(TrxService.ERKE_CONTRACT);
						tronTrans.setFromAddress(accountInfo.getAddress());
						tronTrans.setToAddress(request.getToAddress());
						tronTrans.setTxid(request.getTxid());
						tronTrans.setType(TransferType.NORMAL.getCode());
						tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
						tronTrans.setTokenAmount(request.getAmount());
						tronTrans.setTokenType(CoinType.ERKE.getCoinName());
						tronTrans.setStatus("F");
						tronTrans.setStatusMsg("系统钱包余额不足");
						transMapper.insert(tronTrans);
						log.error("热钱包账户的JURA余额{}小于 {} ",trc20Balance,propertyHandler.getMIN_HOT());
						response.setStatus("FAIL");
						responseJson.put("msg","系统钱包JURA余额不足");
						response.setData(responseJson);
						return response;
					}
					tronTrans.setContract(TrxService.ERKE_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.TRC20_NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.TRC20_NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.ERKE.getCoinName());
					tronTrans.setStatus("T");
					// The "T" request row must be inserted before the broadcast so that its
					// generated id is available as refid on the next lines.
					transMapper.insert(tronTrans);
					log.info("准备向目标账户划转TRC20");

					String privateKey = new StringBuilder(propertyHandler.hotAccount.getPrivateKey()).reverse().toString();
					log.info("from={}",propertyHandler.hotAccount.getAddress());
					// ERKE_decimal tells the transfer how to scale the decimal amount for this
					// contract.
					Map<String, Object> transferResult = TrxService.Trc20Transation(propertyHandler.hotAccount.getAddress(), request.getToAddress(), TrxService.ERKE_CONTRACT, request.getAmount(), privateKey,TrxService.ERKE_decimal);
					createTransByResultMap(transferResult, propertyHandler.hotAccount.getAddress(), request.getToAddress(), request.getAmount(), tronTrans.getId(), CoinType.TRC20, TransferType.TRC20_HOT_OUT,TrxService.ERKE_CONTRACT);

					// As in transferJura, the caller sees SUCCESS and the chain txId even if the
					// broadcast reported failure.
					response.setStatus("SUCCESS");
					responseJson.put("msg","转账中请稍后");
					responseJson.put("txid", transferResult.get("txId"));
					response.setData(responseJson);
					return response;
				}

			}
		}
	}
	/**
	 * 用户USDT交易转账接口
	 *
	 * */
	@RequestMapping("/user/send/usdt")
	public TronResponse userTransferUsdt(TransferRequest request) {
		// Sends USDT_CONTRACT tokens from the requesting user's own address and signs with that
		// user's key, not the hot account's.
		TTronTrans tronTrans = new TTronTrans();
		JSONObject responseJson = new JSONObject();
		TronResponse response = new TronResponse();
		log.info("请求参数为：{}",request.toString());
		if(request == null){
			response.setStatus("FAIL");
			responseJson.put("msg","请求参数格式不正确，请确认后再重新提交！");
			response.setData(responseJson);
			return response;
		}
		// The account is chosen by request.getUsername(); its address is both the recorded and the
		// actual sender.
		TTronAccount accountInfo = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("username", request.getUsername()));
		if(accountInfo == null || StringUtils.isNullOrEmpty(accountInfo.getAddress())){
			tronTrans.setContract(TrxService.USDT_CONTRACT);
			tronTrans.setFromAddress(accountInfo == null ? null : accountInfo.getAddress());
			tronTrans.setToAddress(request.getToAddress());
			tronTrans.setTxid(request.getTxid());
			tronTrans.setType(TransferType.NORMAL.getCode());
			tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
			tronTrans.setTokenAmount(request.getAmount());
			tronTrans.setTokenType(CoinType.USD.getCoinName());
			tronTrans.setStatus("F");
			tronTrans.setStatusMsg("当前用户及地址不存在");
			transMapper.insert(tronTrans);
			log.error("当前用户及地址不存在，请确认后重新提交");
			response.setStatus("FAIL");
			responseJson.put("msg","当前用户及地址不存在，请确认后重新提交！");
			response.setData(responseJson);
			return response;
		}else {
			if(StringUtils.isNullOrEmpty(request.getTxid())){
				// 当前请求的txid不存在或为空
				tronTrans.setContract(TrxService.USDT_CONTRACT);
				tronTrans.setFromAddress(accountInfo.getAddress());
				tronTrans.setToAddress(request.getToAddress());
				tronTrans.setTxid(request.getTxid());
				tronTrans.setType(TransferType.NORMAL.getCode());
				tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
				tronTrans.setTokenAmount(request.getAmount());
				tronTrans.setTokenType(CoinType.USD.getCoinName());
				tronTrans.setStatus("F");
				tronTrans.setStatusMsg("txid 为空");
				transMapper.insert(tronTrans);
				log.error("txid 为空");
				response.setStatus("FAIL");
				responseJson.put("msg","txid不能为空");
				response.setData(responseJson);
				return response;
			}else{
				// 当前请求的txid不为空时，判断数据库中是否存在
				int txidTrans = transMapper.selectCount(new QueryWrapper<TTronTrans>().eq("txid", request.getTxid()));
				// txidTrans大于0，表示存在该记录
				if(txidTrans > 0){
					tronTrans.setContract(TrxService.USDT_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.USD.getCoinName());
					tronTrans.setStatus("F");
					tronTrans.setStatusMsg("txid 已存在");
					transMapper.insert(tronTrans);
					log.error("txid 已存在");
					response.setStatus("FAIL");
					responseJson.put("msg","txid已存在请勿重复提交");
					response.setData(responseJson);
					return response;
				}else {
					// 金额不能为空
					if(request.getAmount() == null){
						response.setStatus("FAIL");
						responseJson.put("msg","amount不能为空");
						response.setData(responseJson);
						return response;
					}
					TrxService trxService = new TrxService();
					// The balance checked is the user's own token balance, so no reserve applies
					// here.
					BigDecimal trc20Balance = trxService.getTrc20Balance(accountInfo.getAddress(),TrxService.USDT_CONTRACT);
					// 用户钱包余额小于转账金额时，返回余额不足
					if(trc20Balance.subtract(request.getAmount()).compareTo(BigDecimal.ZERO) < 0){
						// Only the amount itself must be covered. With a balance of 10, an amount
						// of 10 leaves 0 and passes, while 10.01 leaves -0.01 and fails.
						tronTrans.setContract(TrxService.USDT_CONTRACT);
						tronTrans.setFromAddress(accountInfo.getAddress());
						tronTrans.setToAddress(request.getToAddress());
						tronTrans.setTxid(request.getTxid());
						tronTrans.setType(TransferType.NORMAL.getCode());
						tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
						tronTrans.setTokenAmount(request.getAmount());
						tronTrans.setTokenType(CoinType.USD.getCoinName());
						tronTrans.setStatus("F");
						tronTrans.setStatusMsg("钱包余额不足");
						transMapper.insert(tronTrans);
						log.error("热钱包账户的余额{}小于 {} ",trc20Balance,propertyHandler.getMIN_HOT());
						response.setStatus("FAIL");
						responseJson.put("msg","钱包余额不足");
						response.setData(responseJson);
						return response;
					}
					// The user address must hold at least TRX_FEE in TRX to pay for the token
					// transfer. Otherwise the next branch tops it up and refuses this request.
					BigDecimal trxBalance = trxService.getTrxBalance(accountInfo.getAddress());
					if(trxBalance.compareTo(propertyHandler.TRX_FEE) < 0){
						// The F row stores the caller's txid. A retry after the top-up arrives
						// therefore has to use a new txid, or the duplicate check rejects it.
						tronTrans.setContract(TrxService.USDT_CONTRACT);
						tronTrans.setFromAddress(accountInfo.getAddress());
						tronTrans.setToAddress(request.getToAddress());
						tronTrans.setTxid(request.getTxid());
						tronTrans.setType(TransferType.NORMAL.getCode());
						tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
						tronTrans.setTokenAmount(request.getAmount());
						tronTrans.setTokenType(CoinType.USD.getCoinName());
						tronTrans.setStatus("F");
						tronTrans.setStatusMsg("gas不足，请等待合约分配后再试");
						transMapper.insert(tronTrans);
						// 如果gas费用不足，则进行自动补充
						String privateKey = new StringBuilder(propertyHandler.hotAccount.getPrivateKey()).reverse().toString();
						//热钱包转账至接收账户地址
						new TrxService();
						// Sends TRX_FEE TRX from the hot account to the user's address, signed
						// with the reversed-back hot key. The request itself still returns FAIL.
						TrxService.TrxTransation2(propertyHandler.hotAccount.getAddress(),accountInfo.getAddress(),privateKey,propertyHandler.getTRX_FEE());
						response.setStatus("FAIL");
						responseJson.put("msg","gas不足，请等待合约分配后再试");
						response.setData(responseJson);
						return response;
					}

					log.info("准备向目标账户划转USDT");

					// The user's own stored key is reversed back to sign this transfer.
					String privateKey = new StringBuilder(accountInfo.getPrivateKey()).reverse().toString();
					// Trc20Transation2 takes no decimals argument, unlike the hot-wallet JURA/ERKE
					// path.
					Map<String, Object> transferResult = TrxService.Trc20Transation2(accountInfo.getAddress(), request.getToAddress(), TrxService.USDT_CONTRACT, request.getAmount(), privateKey);
					// No request row was inserted on this path, so refid is 0. notifyUrl then
					// treats the chain row as unlinked and reports with its own from-address.
					createTransByResultMap(transferResult, accountInfo.getAddress(), request.getToAddress(), request.getAmount(), 0L, CoinType.USD, TransferType.NORMAL,TrxService.USDT_CONTRACT);

					// SUCCESS is returned once the transfer call returns, regardless of the result
					// flag in the map.
					response.setStatus("SUCCESS");
					responseJson.put("msg","转账中请稍后");
					responseJson.put("txid", transferResult.get("txId"));
					response.setData(responseJson);
					return response;
				}

			}
		}
	}
	/**
	 * TRC20交易转账接口
	 *
	 * */
	@RequestMapping("/user/send/trc20")
	public TronResponse userTransferTrc20(TransferRequest request) {
		// Same flow as userTransferUsdt but for TRC20_CONTRACT, sending from and signing with the
		// requesting user's own address and key.
		TTronTrans tronTrans = new TTronTrans();
		JSONObject responseJson = new JSONObject();
		TronResponse response = new TronResponse();
		log.info("请求参数为：{}",request.toString());
		if(request == null){
			response.setStatus("FAIL");
			responseJson.put("msg","请求参数格式不正确，请确认后再重新提交！");
			response.setData(responseJson);
			return response;
		}
		// The sender is the account whose username is in the request.
		TTronAccount accountInfo = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("username", request.getUsername()));
		if(accountInfo == null || StringUtils.isNullOrEmpty(accountInfo.getAddress())){
			tronTrans.setContract(TrxService.TRC20_CONTRACT);
			tronTrans.setFromAddress(accountInfo == null ? null : accountInfo.getAddress());
			tronTrans.setToAddress(request.getToAddress());
			tronTrans.setTxid(request.getTxid());
			tronTrans.setType(TransferType.NORMAL.getCode());
			tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
			tronTrans.setTokenAmount(request.getAmount());
			tronTrans.setTokenType(CoinType.USD.getCoinName());
			tronTrans.setStatus("F");
			tronTrans.setStatusMsg("当前用户及地址不存在");
			transMapper.insert(tronTrans);
			log.error("当前用户及地址不存在，请确认后重新提交");
			response.setStatus("FAIL");
			responseJson.put("msg","当前用户及地址不存在，请确认后重新提交！");
			response.setData(responseJson);
			return response;
		}else {
			if(StringUtils.isNullOrEmpty(request.getTxid())){
				// 当前请求的txid不存在或为空
				tronTrans.setContract(TrxService.TRC20_CONTRACT);
				tronTrans.setFromAddress(accountInfo.getAddress());
				tronTrans.setToAddress(request.getToAddress());
				tronTrans.setTxid(request.getTxid());
				tronTrans.setType(TransferType.NORMAL.getCode());
				tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
				tronTrans.setTokenAmount(request.getAmount());
				tronTrans.setTokenType(CoinType.USD.getCoinName());
				tronTrans.setStatus("F");
				tronTrans.setStatusMsg("txid 为空");
				transMapper.insert(tronTrans);
				log.error("txid 为空");
				response.setStatus("FAIL");
				responseJson.put("msg","txid不能为空");
				response.setData(responseJson);
				return response;
			}else{
				// 当前请求的txid不为空时，判断数据库中是否存在
				int txidTrans = transMapper.selectCount(new QueryWrapper<TTronTrans>().eq("txid", request.getTxid()));
				// txidTrans大于0，表示存在该记录
				if(txidTrans > 0){
					tronTrans.setContract(TrxService.TRC20_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.USD.getCoinName());
					tronTrans.setStatus("F");
					tronTrans.setStatusMsg("txid 已存在");
					transMapper.insert(tronTrans);
					log.error("txid 已存在");
					response.setStatus("FAIL");
					responseJson.put("msg","txid已存在请勿重复提交");
					response.setData(responseJson);
					return response;
				}else {
					// 金额不能为空
					if(request.getAmount() == null){
						response.setStatus("FAIL");
						responseJson.put("msg","amount不能为空");
						response.setData(responseJson);
						return response;
					}
					TrxService trxService = new TrxService();
					// Reads the user's TRC20_CONTRACT balance; the check below needs only the
					// amount to be covered, with no MIN_HOT reserve.
					BigDecimal trc20Balance = trxService.getTrc20Balance(accountInfo.getAddress(),TrxService.TRC20_CONTRACT);
					// 用户钱包余额小于转账金额时，返回余额不足
					if(trc20Balance.subtract(request.getAmount()).compareTo(BigDecimal.ZERO) < 0){
						// From this point the rejection rows are typed TRC20_NORMAL with coin
						// TRC20, while the earlier rejections in this method use NORMAL and USD.
						tronTrans.setContract(TrxService.TRC20_CONTRACT);
						tronTrans.setFromAddress(accountInfo.getAddress());
						tronTrans.setToAddress(request.getToAddress());
						tronTrans.setTxid(request.getTxid());
						tronTrans.setType(TransferType.TRC20_NORMAL.getCode());
						tronTrans.setTypeMsg(TransferType.TRC20_NORMAL.getMsg());
						tronTrans.setTokenAmount(request.getAmount());
						tronTrans.setTokenType(CoinType.TRC20.getCoinName());
						tronTrans.setStatus("F");
						tronTrans.setStatusMsg("钱包余额不足");
						transMapper.insert(tronTrans);
						response.setStatus("FAIL");
						responseJson.put("msg","钱包余额不足");
						response.setData(responseJson);
						return response;
					}

					// Same TRX_FEE gate as the USDT user path: the address needs enough TRX for
					// the transfer fee.
					BigDecimal trxBalance = trxService.getTrxBalance(accountInfo.getAddress());
					if(trxBalance.compareTo(propertyHandler.TRX_FEE) < 0){
						// This F row keeps the caller's txid, so a retry after the automatic TRX
						// top-up needs a fresh txid.
						tronTrans.setContract(TrxService.TRC20_CONTRACT);
						tronTrans.setFromAddress(accountInfo.getAddress());
						tronTrans.setToAddress(request.getToAddress());
						tronTrans.setTxid(request.getTxid());
						tronTrans.setType(TransferType.TRC20_NORMAL.getCode());
						tronTrans.setTypeMsg(TransferType.TRC20_NORMAL.getMsg());
						tronTrans.setTokenAmount(request.getAmount());
						tronTrans.setTokenType(CoinType.TRC20.getCoinName());
						tronTrans.setStatus("F");
						tronTrans.setStatusMsg("gas不足，请等待合约分配后再试");
						transMapper.insert(tronTrans);
						// 如果gas费用不足，则进行自动补充
						String privateKey = new StringBuilder(propertyHandler.hotAccount.getPrivateKey()).reverse().toString();
						//热钱包转账至接收账户地址
						new TrxService();
						// Tops up the user's address with TRX_FEE from the hot account, then
						// returns FAIL so that the caller retries later.
						TrxService.TrxTransation2(propertyHandler.hotAccount.getAddress(),accountInfo.getAddress(),privateKey,propertyHandler.getTRX_FEE());
						response.setStatus("FAIL");
						responseJson.put("msg","gas不足，请等待合约分配后再试");
						response.setData(responseJson);
						return response;
					}

					log.info("准备向目标账户划转TRC20");
					// Signs with the user's key after reversing it back from storage.
					String privateKey = new StringBuilder(accountInfo.getPrivateKey()).reverse().toString();
					Map<String, Object> transferResult = TrxService.Trc20Transation2(accountInfo.getAddress(), request.getToAddress(), TrxService.TRC20_CONTRACT, request.getAmount(), privateKey);
					// refid is 0 because no request row exists on this path, although the type
					// recorded is TRC20_HOT_OUT.
					createTransByResultMap(transferResult, accountInfo.getAddress(), request.getToAddress(), request.getAmount(), 0L, CoinType.TRC20, TransferType.TRC20_HOT_OUT,TrxService.TRC20_CONTRACT);

					response.setStatus("SUCCESS");
					responseJson.put("msg","转账中请稍后");
					responseJson.put("txid", transferResult.get("txId"));
					response.setData(responseJson);
					return response;
				}

			}
		}
	}
	/**
	 * USDT交易转账接口
	 *
	 * */
	@RequestMapping("/send/usdt")
	public TronResponse transferUsdt(TransferRequest request) {
		// Sends USDT_CONTRACT tokens from the hot account to the requested address. The username
		// only selects the account whose address is written as the sender in the request row.
		TTronTrans tronTrans = new TTronTrans();
		JSONObject responseJson = new JSONObject();
		TronResponse response = new TronResponse();
		log.info("请求参数为：{}",request.toString());
		if(request == null){
			response.setStatus("FAIL");
			responseJson.put("msg","请求参数格式不正确，请确认后再重新提交！");
			response.setData(responseJson);
			return response;
		}
		// The account looked up here decides the recorded from-address; notifyUrl later uses it to
		// find the tag for the callback.
		TTronAccount accountInfo = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("username", request.getUsername()));
		if(accountInfo == null || StringUtils.isNullOrEmpty(accountInfo.getAddress())){
			tronTrans.setContract(TrxService.USDT_CONTRACT);
			tronTrans.setFromAddress(accountInfo == null ? null : accountInfo.getAddress());
			tronTrans.setToAddress(request.getToAddress());
			tronTrans.setTxid(request.getTxid());
			tronTrans.setType(TransferType.NORMAL.getCode());
			tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
			tronTrans.setTokenAmount(request.getAmount());
			tronTrans.setTokenType(CoinType.USD.getCoinName());
			tronTrans.setStatus("F");
			tronTrans.setStatusMsg("当前用户及地址不存在");
			transMapper.insert(tronTrans);
			log.error("当前用户及地址不存在，请确认后重新提交");
			response.setStatus("FAIL");
			responseJson.put("msg","当前用户及地址不存在，请确认后重新提交！");
			response.setData(responseJson);
			return response;
		}else {
			if(StringUtils.isNullOrEmpty(request.getTxid())){
				// 当前请求的txid不存在或为空
				tronTrans.setContract(TrxService.USDT_CONTRACT);
				tronTrans.setFromAddress(accountInfo.getAddress());
				tronTrans.setToAddress(request.getToAddress());
				tronTrans.setTxid(request.getTxid());
				tronTrans.setType(TransferType.NORMAL.getCode());
				tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
				tronTrans.setTokenAmount(request.getAmount());
				tronTrans.setTokenType(CoinType.USD.getCoinName());
				tronTrans.setStatus("F");
				tronTrans.setStatusMsg("txid 为空");
				transMapper.insert(tronTrans);
				log.error("txid 为空");
				response.setStatus("FAIL");
				responseJson.put("msg","txid不能为空");
				response.setData(responseJson);
				return response;
			}else{
				// 当前请求的txid不为空时，判断数据库中是否存在
				int txidTrans = transMapper.selectCount(new QueryWrapper<TTronTrans>().eq("txid", request.getTxid()));
				// txidTrans大于0，表示存在该记录
				if(txidTrans > 0){
					tronTrans.setContract(TrxService.USDT_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.USD.getCoinName());
					tronTrans.setStatus("F");
					tronTrans.setStatusMsg("txid 已存在");
					transMapper.insert(tronTrans);
					log.error("txid 已存在");
					response.setStatus("FAIL");
					responseJson.put("msg","txid已存在请勿重复提交");
					response.setData(responseJson);
					return response;
				}else {
					// 金额不能为空
					if(request.getAmount() == null){
						response.setStatus("FAIL");
						responseJson.put("msg","amount不能为空");
						response.setData(responseJson);
						return response;
					}
					TrxService trxService = new TrxService();
					// Balance and reserve are checked on the hot account, not on the user's
					// address.
					BigDecimal trc20Balance = trxService.getTrc20Balance(propertyHandler.hotAccount.getAddress(),TrxService.USDT_CONTRACT);
					// 热钱包余额减去转账金额后低于最低保留额时，返回余额不足
					if(trc20Balance.subtract(request.getAmount()).compareTo(propertyHandler.getMIN_HOT()) < 0){
						// Rejected when the hot balance minus the amount drops below MIN_HOT. For
						// example, 500 - 450 = 50 against a MIN_HOT of 100 fails.
						tronTrans.setContract(TrxService.USDT_CONTRACT);
						tronTrans.setFromAddress(accountInfo.getAddress());
						tronTrans.setToAddress(request.getToAddress());
						tronTrans.setTxid(request.getTxid());
						tronTrans.setType(TransferType.NORMAL.getCode());
						tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
						tronTrans.setTokenAmount(request.getAmount());
						tronTrans.setTokenType(CoinType.USD.getCoinName());
						tronTrans.setStatus("F");
						tronTrans.setStatusMsg("系统钱包余额不足");
						transMapper.insert(tronTrans);
						log.error("热钱包账户的余额{}小于 {} ",trc20Balance,propertyHandler.getMIN_HOT());
						response.setStatus("FAIL");
						responseJson.put("msg","系统钱包余额不足");
						response.setData(responseJson);
						return response;
					}

					log.info("准备更新账户可用余额");
					// The request row is written as "T" before the broadcast so that its id can
					// link the chain row through refid.
					tronTrans.setContract(TrxService.USDT_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.USD.getCoinName());
					tronTrans.setStatus("T");
					transMapper.insert(tronTrans);
					log.info("准备向目标账户划转USDT");

					String privateKey = new StringBuilder(propertyHandler.hotAccount.getPrivateKey()).reverse().toString();
					// Signs with the hot key via Trc20Transation2, with no decimals argument.
					Map<String, Object> transferResult = TrxService.Trc20Transation2(propertyHandler.hotAccount.getAddress(), request.getToAddress(), TrxService.USDT_CONTRACT, request.getAmount(), privateKey);
					// The chain row is typed HOT_OUT with coin USD and refers to the request row's
					// id.
					createTransByResultMap(transferResult, propertyHandler.hotAccount.getAddress(), request.getToAddress(), request.getAmount(), tronTrans.getId(), CoinType.USD, TransferType.HOT_OUT,TrxService.USDT_CONTRACT);

					response.setStatus("SUCCESS");
					responseJson.put("msg","转账中请稍后");
					responseJson.put("txid", transferResult.get("txId"));
					response.setData(responseJson);
					return response;
				}

			}
		}
	}
	/**
	 * TRC20交易转账接口
	 *
	 * */
	@RequestMapping("/send/trc20")
	public TronResponse transferTrc(TransferRequest request) {
		// Hot-account counterpart of userTransferTrc20: tokens from TRC20_CONTRACT leave the hot
		// account, and the requesting user's address is only recorded.
		TTronTrans tronTrans = new TTronTrans();
		JSONObject responseJson = new JSONObject();
		TronResponse response = new TronResponse();
		log.info("请求参数为：{}",request.toString());
		if(request == null){
			response.setStatus("FAIL");
			responseJson.put("msg","请求参数格式不正确，请确认后再重新提交！");
			response.setData(responseJson);
			return response;
		}
		// Finds the account by request username; a missing account or empty address gives an F row
		// with reason and a FAIL reply.
		TTronAccount accountInfo = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("username", request.getUsername()));
		if(accountInfo == null || StringUtils.isNullOrEmpty(accountInfo.getAddress())){
			tronTrans.setContract(TrxService.TRC20_CONTRACT);
			tronTrans.setFromAddress(accountInfo == null ? null : accountInfo.getAddress());
			tronTrans.setToAddress(request.getToAddress());
			tronTrans.setTxid(request.getTxid());
			tronTrans.setType(TransferType.NORMAL.getCode());
			tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
			tronTrans.setTokenAmount(request.getAmount());
			tronTrans.setTokenType(CoinType.USD.getCoinName());
			tronTrans.setStatus("F");
			tronTrans.setStatusMsg("当前用户及地址不存在");
			transMapper.insert(tronTrans);
			log.error("当前用户及地址不存在，请确认后重新提交");
			response.setStatus("FAIL");
			responseJson.put("msg","当前用户及地址不存在，请确认后重新提交！");
			response.setData(responseJson);
			return response;
		}else {
			if(StringUtils.isNullOrEmpty(request.getTxid())){
				// 当前请求的txid不存在或为空
				tronTrans.setContract(TrxService.TRC20_CONTRACT);
				tronTrans.setFromAddress(accountInfo.getAddress());
				tronTrans.setToAddress(request.getToAddress());
				tronTrans.setTxid(request.getTxid());
				tronTrans.setType(TransferType.NORMAL.getCode());
				tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
				tronTrans.setTokenAmount(request.getAmount());
				tronTrans.setTokenType(CoinType.USD.getCoinName());
				tronTrans.setStatus("F");
				tronTrans.setStatusMsg("txid 为空");
				transMapper.insert(tronTrans);
				log.error("txid 为空");
				response.setStatus("FAIL");
				responseJson.put("msg","txid不能为空");
				response.setData(responseJson);
				return response;
			}else{
				// 当前请求的txid不为空时，判断数据库中是否存在
				int txidTrans = transMapper.selectCount(new QueryWrapper<TTronTrans>().eq("txid", request.getTxid()));
				// txidTrans大于0，表示存在该记录
				if(txidTrans > 0){
					tronTrans.setContract(TrxService.TRC20_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.USD.getCoinName());
					tronTrans.setStatus("F");
					tronTrans.setStatusMsg("txid 已存在");
					transMapper.insert(tronTrans);
					log.error("txid 已存在");
					response.setStatus("FAIL");
					responseJson.put("msg","txid已存在请勿重复提交");
					response.setData(responseJson);
					return response;
				}else {
					// 金额不能为空
					if(request.getAmount() == null){
						response.setStatus("FAIL");
						responseJson.put("msg","amount不能为空");
						response.setData(responseJson);
						return response;
					}
					TrxService trxService = new TrxService();
					// Reads the hot account's TRC20_CONTRACT balance for the MIN_HOT reserve
					// check.
					BigDecimal trc20Balance = trxService.getTrc20Balance(propertyHandler.hotAccount.getAddress(),TrxService.TRC20_CONTRACT);
					// 热钱包余额减去转账金额后低于最低保留额时，返回余额不足
					if(trc20Balance.subtract(request.getAmount()).compareTo(propertyHandler.getMIN_HOT()) < 0){
						// Insufficient hot balance is recorded with coin TRC20, while the
						// rejections above use USD.
						tronTrans.setContract(TrxService.TRC20_CONTRACT);
						tronTrans.setFromAddress(accountInfo.getAddress());
						tronTrans.setToAddress(request.getToAddress());
						tronTrans.setTxid(request.getTxid());
						tronTrans.setType(TransferType.NORMAL.getCode());
						tronTrans.setTypeMsg(TransferType.NORMAL.getMsg());
						tronTrans.setTokenAmount(request.getAmount());
						tronTrans.setTokenType(CoinType.TRC20.getCoinName());
						tronTrans.setStatus("F");
						tronTrans.setStatusMsg("系统钱包余额不足");
						transMapper.insert(tronTrans);
						log.error("热钱包账户的余额{}小于 {} ",trc20Balance,propertyHandler.getMIN_HOT());
						response.setStatus("FAIL");
						responseJson.put("msg","系统钱包余额不足");
						response.setData(responseJson);
						return response;
					}

					// The "T" request row is inserted first; its id becomes refid of the chain row
					// written by createTransByResultMap.
					tronTrans.setContract(TrxService.TRC20_CONTRACT);
					tronTrans.setFromAddress(accountInfo.getAddress());
					tronTrans.setToAddress(request.getToAddress());
					tronTrans.setTxid(request.getTxid());
					tronTrans.setType(TransferType.TRC20_NORMAL.getCode());
					tronTrans.setTypeMsg(TransferType.TRC20_NORMAL.getMsg());
					tronTrans.setTokenAmount(request.getAmount());
					tronTrans.setTokenType(CoinType.TRC20.getCoinName());
					tronTrans.setStatus("T");
					transMapper.insert(tronTrans);
					log.info("准备向目标账户划转TRC20");
					String privateKey = new StringBuilder(propertyHandler.hotAccount.getPrivateKey()).reverse().toString();
					// Broadcasts from the hot address using the reversed-back hot key.
					Map<String, Object> transferResult = TrxService.Trc20Transation2(propertyHandler.hotAccount.getAddress(), request.getToAddress(), TrxService.TRC20_CONTRACT, request.getAmount(), privateKey);
					// A false result here marks both the chain row and, through notifyUrl, the
					// linked request row as "F".
					createTransByResultMap(transferResult, propertyHandler.hotAccount.getAddress(), request.getToAddress(), request.getAmount(), tronTrans.getId(), CoinType.TRC20, TransferType.TRC20_HOT_OUT,TrxService.TRC20_CONTRACT);

					response.setStatus("SUCCESS");
					responseJson.put("msg","转账中请稍后");
					responseJson.put("txid", transferResult.get("txId"));
					response.setData(responseJson);
					return response;
				}

			}
		}
	}


	/**
	 * Runs a TronTask job on the request thread: id "1" runs trxTask, id "2" runs imputTask, and
	 * any other id runs nothing. The reply is "success" in every case.
	 */
	@RequestMapping("/trask/{id}")
	public String task(@PathVariable(name = "id") String id,String tag,String sign) {
		// A path variable is always present for this mapping, so id is never null when equals is
		// called.
		if(id.equals("1")){
			tronTask.trxTask();
		}else if(id.equals("2")){
			tronTask.imputTask();
		}
		return "success";
	}


	/**
	 * Turns a TrxService result map into a new transaction row linked to refid. Only failures go
	 * on to notifyUrl, and always with type 3.
	 */
	private void createTransByResultMap(Map<String, Object> resultMap, String from, String to, BigDecimal value, long refid,
											   CoinType coinType, TransferType transferType,String contract) {

		// The map must hold "txId" as a String and "result" as a Boolean, or these casts throw.
		String txId = (String) resultMap.get("txId");
		// A missing "result" counts as failure in the check below, the same as false.
		Boolean result = (Boolean) resultMap.get("result");

		TTronTrans tTronTrans = new TTronTrans();
		tTronTrans.setTxid(txId);
		tTronTrans.setFromAddress(from);
		tTronTrans.setToAddress(to);
		// The row's time is taken when it is recorded; notifyUrl sends this value as "time".
		tTronTrans.setTransTime(TimeUtils.getLocalDateTimeFromTimeStamp(System.currentTimeMillis()));
		tTronTrans.setTokenType(coinType.getCoinName());
		tTronTrans.setTokenAmount(value);
		// refid 0 means no request row; a positive refid is the id of the request row that
		// notifyUrl updates.
		tTronTrans.setRefTxid(refid);
		tTronTrans.setContract(contract);
		tTronTrans.setType(transferType.getCode());
		tTronTrans.setTypeMsg(transferType.getMsg());

		// On success the row is stored as "T" and no callback is sent.
		if (result != null && result) {

			log.info("from address " + from + " transfer trx20 转账成功 txid = " + txId);
			tTronTrans.setStatus("T");
			transMapper.insert(tTronTrans);

		} else {
			log.error("from address " + from + " transfer trx20 err!!! txid = " + txId);
			tTronTrans.setStatus("F");
			transMapper.insert(tTronTrans);
			// The sender is looked up by address in the account table. For hot-wallet sends this
			// is the hot address, which notifyUrl then replaces with the linked request row's
			// sender.
			TTronAccount fromAddress = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("address", from));
			notifyUrl(fromAddress, tTronTrans, 3);

		}

	}

	/**
	 * Finds the row for this txid, follows refTxid to the request row when there is one, and POSTs
	 * a signed form to the callback URL of the sender's tag. Every attempt, including a failed
	 * POST, is logged.
	 */
	private void notifyUrl(TTronAccount address, TTronTrans tTronTrans, int type) {			
		// Both address and tTronTrans are dereferenced here, so callers must pass non-null
		// objects.
		log.info("notifyUrl begin " + address.toString() + tTronTrans.toString() + type + "");
		
		// Re-reads by txid the row just inserted by createTransByResultMap; selectOne expects at
		// most one row for this txid.
		TTronTrans trons1  = transMapper.selectOne(new QueryWrapper<TTronTrans>().eq("txid",tTronTrans.getTxid()));
		// Only rows with a positive refTxid are linked. Rows written with refid 0 skip the block
		// below and keep their own from-address.
		Boolean txid = trons1 != null && trons1.getRefTxid()> 0;
		if(txid){
			// Example: request row 42 was stored as T from the "out" address, and the chain row
			// has refTxid 42 and status F. Row 42 becomes F, and the callback reports the "out"
			// address as the sender.
			trons1 = transMapper.selectById(trons1.getRefTxid());
			//使用当前推送交易更新关联交易状态
			trons1.setStatus(tTronTrans.getStatus());
			transMapper.updateById(trons1);
			// 使用关联交易的发送地址
			tTronTrans.setFromAddress(trons1.getFromAddress());
			address.setAddress(trons1.getFromAddress());
		}
		// The possibly replaced address selects the account whose tag decides where the callback
		// goes.
		TTronAccount account = tronAccountMapper.selectOne(new QueryWrapper<TTronAccount>().eq("address", address.getAddress()));
		TTronTagAccount tagAccount = tagAccountMapper.selectOne(new QueryWrapper<TTronTagAccount>().eq("tag", account.getTag()));
		// A tag with no configuration or an empty URL only logs; no POST is made and no notify-log
		// row is written.
		if(tagAccount == null || StringUtils.isNullOrEmpty(tagAccount.getNotifyUrl())){
			log.error("Account表中没有该记录 {}",account.getTag());

		} else {
			
			// A TreeMap keeps the keys in ascending order, so getParamsSign sees the fields in the
			// same order on every call.
			SortedMap<String, String> formData = new TreeMap<String, String>();
			formData.put("fromAddress", tTronTrans.getFromAddress());
			formData.put("toAddress", tTronTrans.getToAddress());
			formData.put("coinType", tTronTrans.getTokenType());
			formData.put("amount", tTronTrans.getTokenAmount().toString());
			// "txid" is the request row's caller txid when linked, otherwise this row's own txid.
			// "hash" is always the chain txid.
			formData.put("txid", trons1.getTxid());
			formData.put("hash", tTronTrans.getTxid());
			formData.put("time", tTronTrans.getTransTime().toString());
			// Rows written by createTransByResultMap have no block number yet, so "block" is sent
			// as an empty string when it is null.
			formData.put("block", tTronTrans.getBlockNum() == null ? "" : tTronTrans.getBlockNum().toString());
			formData.put("status", tTronTrans.getStatus());
			formData.put("type",type+"");
			
			// The signature covers every field above with the tag's own key, and is computed
			// before "sign" itself is added to the map.
			String sign = SignUtil.getParamsSign(formData, tagAccount.getPrivateKey());

			formData.put("sign", sign);

			log.info("notifyUrl url:{}", tagAccount.getNotifyUrl());
			// This encoded string is only stored in the notify log; the POST below sends formData
			// itself.
			String params = SignUtil.getParams(formData);

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			TTronNotifyLog notifyLog = new TTronNotifyLog();
			notifyLog.setUrl(tagAccount.getNotifyUrl());
			notifyLog.setTime(TimeUtils.getLocalDateTimeFromTimeStamp(new Date().getTime()));
			notifyLog.setParams(params);
			
			// Any exception from the POST is caught and its text stored as the result, so each
			// attempt leaves exactly one log row and is not retried.
			try {
				String result = HttpUtils.postForm(tagAccount.getNotifyUrl(), headers, formData);
				notifyLog.setResult(result);
				notifyLogMapper.insert(notifyLog);
			} catch (Exception e) {
				notifyLog.setResult(e.toString());
				notifyLogMapper.insert(notifyLog);
			}

		}
	}

}
