/*
 * MyBatis-Plus entity for table T_TRON_NOTIFY_LOG, where a row records one callback: the URL
 * called, when it was called, the parameters sent and the result text. The database generates the
 * id on insert, and Lombok @Data supplies the accessors.
 */
package com.blockchain.tron.dbio.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
@TableName("T_TRON_NOTIFY_LOG")
public class TTronNotifyLog implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 回调地址
     */
    private String url;

    /**
     * 回调时间
     */
    private LocalDateTime time;

    /**
     * 回调参数
     */
    private String params;

    /**
     * 回调结果
     */
    private String result;
}
