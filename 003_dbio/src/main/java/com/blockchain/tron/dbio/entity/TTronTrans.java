/*
 * Maps one row of the T_TRON_TRANS table to an object through MyBatis-Plus, recording a TRON
 * transfer's parties, amount, token, block, status and business source. Fields with @TableField
 * bind to the named snake_case columns, while id, txid, status and contract carry no @TableField
 * and use the mapper's default column naming.
 */
package com.blockchain.tron.dbio.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString from every field, so
 * equality also compares the database-assigned id.
 */
@Data
@TableName("T_TRON_TRANS")
public class TTronTrans implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after the class is recompiled, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID=1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * TRON交易标识
     */
    private String txid;

    /**
     * 关联的转账ID
     */
    @TableField("ref_txid")
    private long refTxid;

    /**
     * 交易类型
     */
    @TableField("type")
    private String type;

    /**
     * 交易类型说明
     */
    @TableField("type_msg")
    private String typeMsg;

    /**
     * 区块高度
     */
    @TableField("block_num")
    private Long blockNum;

    /**
     * 转出账户
     */
    @TableField("from_address")
    private String fromAddress;

    /**
     * 转入账户
     */
    @TableField("to_address")
    private String toAddress;

    /**
     * 交易状态
     */
    private String status;

    /**
     * 交易状态说明
     */
    @TableField("status_msg")
    private String statusMsg;

    /**
     * 交易时间
     */
    @TableField("trans_time")
    private LocalDateTime transTime;

    /**
     * 交易金额
     */
    @TableField("token_amount")
    private BigDecimal tokenAmount;

    /**
     * 币种类型
     */
    @TableField("token_type")
    private String tokenType;

    /**
     * 合约地址
     */
    private String contract;

    /**
     * 业务来源
     */
    @TableField("trans_origin")
    private String transOrigin;
}
