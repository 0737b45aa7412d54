/*
 * MyBatis-Plus entity for table T_TRON_TAG_ACCOUNT that ties a merchant tag to the key used to
 * sign its requests and callbacks and to the URL that receives its callbacks. The id is generated
 * by the database, and private_key and notify_url map to explicitly named columns.
 */
package com.blockchain.tron.dbio.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("T_TRON_TAG_ACCOUNT")
public class TTronTagAccount implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 商户标识
     */
    private String tag;

    /**
     * 请求与回调的签名密钥
     */
    @TableField("private_key")
    private String privateKey;

    /**
     * 回调地址
     */
    @TableField("notify_url")
    private String notifyUrl;
}
