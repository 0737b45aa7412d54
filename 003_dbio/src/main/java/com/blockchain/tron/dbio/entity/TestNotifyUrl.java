/*
 * Serializable bean holding only a database-generated id. Because it has no @TableName,
 * MyBatis-Plus takes its table name from the class name.
 */
package com.blockchain.tron.dbio.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.io.Serializable;

@Data
public class TestNotifyUrl implements Serializable {

    private static final long serialVersionUID=1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
}
