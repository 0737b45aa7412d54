/*
 * MyBatis-Plus entity for table T_TRON_ACCOUNT, where each row holds one TRON address with its
 * stored key, owner name, merchant tag, numeric type and use flag. The database assigns the id on
 * insert. The private_key and use_flag columns are named explicitly, and the other fields map by
 * the framework's default naming.
 */
package com.blockchain.tron.dbio.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("T_TRON_ACCOUNT")
public class TTronAccount implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 地址
     */
    private String address;

    /**
     * 私钥（反转存储）
     */
    @TableField("private_key")
    private String privateKey;

    /**
     * 用户名
     */
    private String username;

    /**
     * 商户标识
     */
    private String tag;

    /**
     * 账户类型 0普通 1冷钱包 2热钱包 3归集钱包
     */
    private Integer type;

    /**
     * 使用标识
     */
    @TableField("use_flag")
    private Integer useFlag;
}
