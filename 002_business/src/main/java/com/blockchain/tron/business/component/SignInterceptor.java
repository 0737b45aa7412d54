/*
 * Checks every incoming request before its handler runs: paths containing "test" and requests with
 * the tag "hxs" pass without further checks, and all other requests need tag and sign parameters.
 * The tag is looked up in the tag-account table, and SignUtil signs all request parameters with
 * that row's private key; the request proceeds only if the result matches sign, ignoring case.
 * Each rejection writes a FAIL TronResponse with a message and returns false, so the handler is
 * never called.
 */
package com.blockchain.tron.business.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.blockchain.tron.business.common.TronResponse;
import com.blockchain.tron.business.util.HttpUtils;
import com.blockchain.tron.business.util.SignUtil;
import com.blockchain.tron.dbio.dao.TTronTagAccountMapper;
import com.blockchain.tron.dbio.entity.TTronTagAccount;

import java.io.PrintWriter;
import java.util.SortedMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class SignInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(SignInterceptor.class);

    @Resource
    TTronTagAccountMapper tTronTagAccountMapper;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The substring can appear anywhere in the URI, so any path containing it skips the tag
        // and sign checks.
        if (request.getRequestURI().contains("test")) {
            log.info("===< 测试请求 >===");
            return true;
        }
        String tag = request.getParameter("tag");
        // A missing tag is rejected with the no-tag message, but an empty tag passes this check
        // and is rejected below with the sign-error message.
        if (tag == null) {
            response.reset();
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json;charset=UTF-8");
            PrintWriter writer = response.getWriter();
            TronResponse tronResponse = new TronResponse();
            tronResponse.setStatus("FAIL");
            JSONObject responseJson = new JSONObject();
            responseJson.put("msg", "没有传tag");
            tronResponse.setData(responseJson);
            writer.write(JSON.toJSONString(tronResponse));
            writer.flush();
            writer.close();
            return false;
        }
        // Requests with this tag skip the signature check.
        if (tag.equals("hxs")) {
            log.info("===< 测试请求hxs >===");
            return true;
        }
        String sign = request.getParameter("sign");
        log.info("uri:{}", request.getRequestURI());
        // Both parameters must be non-empty; a blank tag or a missing sign produces the sign-error
        // message.
        if (StringUtils.isEmpty(tag) || StringUtils.isEmpty(sign)) {
            response.reset();
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json;charset=UTF-8");
            PrintWriter writer = response.getWriter();
            TronResponse tronResponse = new TronResponse();
            tronResponse.setStatus("FAIL");
            JSONObject responseJson = new JSONObject();
            responseJson.put("msg", "签名错误");
            tronResponse.setData(responseJson);
            writer.write(JSON.toJSONString(tronResponse));
            writer.flush();
            writer.close();
            return false;
        }
        // selectOne expects at most one row per tag; MyBatis-Plus throws if several rows match.
        TTronTagAccount tagAccount = tTronTagAccountMapper.selectOne(new QueryWrapper<TTronTagAccount>()
                .eq("tag", tag));
        if (tagAccount == null) {
            response.reset();
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json;charset=UTF-8");
            PrintWriter writer = response.getWriter();
            TronResponse tronResponse = new TronResponse();
            tronResponse.setStatus("FAIL");
            JSONObject responseJson = new JSONObject();
            responseJson.put("msg", "tag不存在");
            tronResponse.setData(responseJson);
            writer.write(JSON.toJSONString(tronResponse));
            writer.flush();
            writer.close();
            return false;
        }
        // The key comes from the tag's own row, so each tag signs with its own key.
        String privateKey = tagAccount.getPrivateKey();
        SortedMap<String, String> allParams = HttpUtils.getAllParams(request);
        // The parameters sit in a SortedMap, so the signature input has a fixed key order whatever
        // order the client sent them in.
        String paramsSign = SignUtil.getParamsSign(allParams, privateKey);
        // The comparison ignores case, so a sign that differs only in letter case is accepted.
        if (!paramsSign.equalsIgnoreCase(sign)) {
            log.error("sign error his sign is {}", sign);
            // Unlike the earlier rejections, this one does not reset the response before writing
            // the error JSON.
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json;charset=UTF-8");
            PrintWriter writer = response.getWriter();
            TronResponse tronResponse = new TronResponse();
            tronResponse.setStatus("FAIL");
            JSONObject responseJson = new JSONObject();
            responseJson.put("msg", "签名错误");
            tronResponse.setData(responseJson);
            writer.write(JSON.toJSONString(tronResponse));
            writer.flush();
            writer.close();
            return false;
        }
        // Returning true lets the chain continue to the controller.
        return true;
    }
}
