/*
 * Holds one T_TRON_CONFIG row for MyBatis-Plus: each field maps to a named column, id is filled by
 * database auto-increment, and block_height, block_sync and update_time are also changed directly
 * by TTronConfigMapper.updateBlockSync. The rest is plain accessors plus value-based equals,
 * hashCode and toString over every field, so two instances with the same column values compare
 * equal and hash alike.
 */
package com.blockchain.tron.dbio.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Binds the entity to T_TRON_CONFIG, the same table that TTronConfigMapper.updateBlockSync writes
 * under the tron schema.
 */
@TableName("T_TRON_CONFIG")
public class TTronConfig implements Serializable {

	/**
	 * Fixes the serialization stream identifier instead of letting Java derive it from the class
	 * shape, so adding a field alone does not make previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves id null on insert and lets the database generate it; MyBatis-Plus then
     * writes the generated key back into this field.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
    /**
     * Written by updateBlockSync from its blockHeight argument; Long allows null when the column
     * is empty.
     */
    @TableField("block_height")
    private Long blockHeight;
    /**
     * Compared against the new height in updateBlockSync: the row is rewritten only while this is
     * below it, and then receives syncHeight.
     */
    @TableField("block_sync")
    private Long blockSync;
    /**
     * Amount columns use BigDecimal so values keep their exact decimal digits and scale as stored.
     */
    @TableField("trx_gas")
    private BigDecimal trxGas;
    @TableField("usdt_gas_limit")
    private BigDecimal usdtGasLimit;
    /**
     * updateBlockSync sets this column with sysdate() on the database side, not from this field.
     */
    @TableField("update_time")
    private LocalDateTime updateTime;
    /**
     * Integer wrappers, like every field here, stay null when a column is NULL or unset, and
     * equals, hashCode and toString all accept that.
     */
    @TableField("init_amount")
    private Integer initAmount;
    @TableField("hot_percent")
    private BigDecimal hotPercent;
    @TableField("min_useful")
    private Integer minUseful;
    @TableField("max_push_amount")
    private Integer maxPushAmount;
    @TableField("usd_limit")
    private BigDecimal usdLimit;
    @TableField("trx_limit")
    private BigDecimal trxLimit;
    @TableField("trx_fee")
    private BigDecimal trxFee;
    @TableField("min_hot")
    private BigDecimal minHot;

    /**
     * Getters hand back the stored reference; Long, Integer, BigDecimal and LocalDateTime are
     * immutable, so callers cannot change the entity through a returned value.
     */
    public Long getId() {
        return this.id;
    }

    public Long getBlockHeight() {
        return this.blockHeight;
    }

    public Long getBlockSync() {
        return this.blockSync;
    }

    public BigDecimal getTrxGas() {
        return this.trxGas;
    }

    public BigDecimal getUsdtGasLimit() {
        return this.usdtGasLimit;
    }

    public LocalDateTime getUpdateTime() {
        return this.updateTime;
    }

    public Integer getInitAmount() {
        return this.initAmount;
    }

    public BigDecimal getHotPercent() {
        return this.hotPercent;
    }

    public Integer getMinUseful() {
        return this.minUseful;
    }

    public Integer getMaxPushAmount() {
        return this.maxPushAmount;
    }

    public BigDecimal getUsdLimit() {
        return this.usdLimit;
    }

    public BigDecimal getTrxLimit() {
        return this.trxLimit;
    }

    public BigDecimal getTrxFee() {
        return this.trxFee;
    }

    public BigDecimal getMinHot() {
        return this.minHot;
    }

    /**
     * Setters assign without checks; any value, null included, is accepted and only reaches the
     * database when the entity is passed to a mapper.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setBlockHeight(final Long blockHeight) {
        this.blockHeight = blockHeight;
    }

    public void setBlockSync(final Long blockSync) {
        this.blockSync = blockSync;
    }

    public void setTrxGas(final BigDecimal trxGas) {
        this.trxGas = trxGas;
    }

    public void setUsdtGasLimit(final BigDecimal usdtGasLimit) {
        this.usdtGasLimit = usdtGasLimit;
    }

    public void setUpdateTime(final LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public void setInitAmount(final Integer initAmount) {
        this.initAmount = initAmount;
    }

    public void setHotPercent(final BigDecimal hotPercent) {
        this.hotPercent = hotPercent;
    }

    public void setMinUseful(final Integer minUseful) {
        this.minUseful = minUseful;
    }

    public void setMaxPushAmount(final Integer maxPushAmount) {
        this.maxPushAmount = maxPushAmount;
    }

    public void setUsdLimit(final BigDecimal usdLimit) {
        this.usdLimit = usdLimit;
    }

    public void setTrxLimit(final BigDecimal trxLimit) {
        this.trxLimit = trxLimit;
    }

    public void setTrxFee(final BigDecimal trxFee) {
        this.trxFee = trxFee;
    }

    public void setMinHot(final BigDecimal minHot) {
        this.minHot = minHot;
    }

    @Override
    public boolean equals(final Object o) {
        // The same reference short-circuits to true before any field is read.
        if (o == this) return true;
        if (!(o instanceof TTronConfig)) return false;
        final TTronConfig other = (TTronConfig) o;
        // canEqual lets a subclass that overrides it refuse equality, keeping a.equals(b) and
        // b.equals(a) in agreement.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Each field pair matches when both are null or equals holds; the first mismatch returns
        // false.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$blockHeight = this.getBlockHeight();
        final Object other$blockHeight = other.getBlockHeight();
        if (this$blockHeight == null ? other$blockHeight != null : !this$blockHeight.equals(other$blockHeight))
            return false;
        final Object this$blockSync = this.getBlockSync();
        final Object other$blockSync = other.getBlockSync();
        if (this$blockSync == null ? other$blockSync != null : !this$blockSync.equals(other$blockSync)) return false;
        final Object this$initAmount = this.getInitAmount();
        final Object other$initAmount = other.getInitAmount();
        if (this$initAmount == null ? other$initAmount != null : !this$initAmount.equals(other$initAmount))
            return false;
        final Object this$minUseful = this.getMinUseful();
        final Object other$minUseful = other.getMinUseful();
        if (this$minUseful == null ? other$minUseful != null : !this$minUseful.equals(other$minUseful)) return false;
        final Object this$maxPushAmount = this.getMaxPushAmount();
        final Object other$maxPushAmount = other.getMaxPushAmount();
        if (this$maxPushAmount == null ? other$maxPushAmount != null : !this$maxPushAmount.equals(other$maxPushAmount))
            return false;
        // BigDecimal.equals also compares scale, so trxGas of 1.0 and 1.00 makes two configs
        // unequal even though the amounts are numerically the same.
        final Object this$trxGas = this.getTrxGas();
        final Object other$trxGas = other.getTrxGas();
        if (this$trxGas == null ? other$trxGas != null : !this$trxGas.equals(other$trxGas)) return false;
        final Object this$usdtGasLimit = this.getUsdtGasLimit();
        final Object other$usdtGasLimit = other.getUsdtGasLimit();
        if (this$usdtGasLimit == null ? other$usdtGasLimit != null : !this$usdtGasLimit.equals(other$usdtGasLimit))
            return false;
        // LocalDateTime compares down to the nanosecond, so two instances loaded from the same row
        // are equal only if update_time did not change between the loads.
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$hotPercent = this.getHotPercent();
        final Object other$hotPercent = other.getHotPercent();
        if (this$hotPercent == null ? other$hotPercent != null : !this$hotPercent.equals(other$hotPercent))
            return false;
        final Object this$usdLimit = this.getUsdLimit();
        final Object other$usdLimit = other.getUsdLimit();
        if (this$usdLimit == null ? other$usdLimit != null : !this$usdLimit.equals(other$usdLimit)) return false;
        final Object this$trxLimit = this.getTrxLimit();
        final Object other$trxLimit = other.getTrxLimit();
        if (this$trxLimit == null ? other$trxLimit != null : !this$trxLimit.equals(other$trxLimit)) return false;
        final Object this$trxFee = this.getTrxFee();
        final Object other$trxFee = other.getTrxFee();
        if (this$trxFee == null ? other$trxFee != null : !this$trxFee.equals(other$trxFee)) return false;
        final Object this$minHot = this.getMinHot();
        final Object other$minHot = other.getMinHot();
        if (this$minHot == null ? other$minHot != null : !this$minHot.equals(other$minHot)) return false;
        // Reached only when all fourteen fields matched.
        return true;
    }

    /**
     * Subclasses overriding this must also override equals; here any TTronConfig instance
     * qualifies.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TTronConfig;
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, so equal objects get equal hashes;
        // 59 multiplies the running result and 43 is added for a null field.
        final int PRIME = 59;
        // Worked example with every field null: 1*59+43=102, then 102*59+43=6061, and so on for
        // all fourteen fields, with int overflow simply wrapping.
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $blockHeight = this.getBlockHeight();
        result = result * PRIME + ($blockHeight == null ? 43 : $blockHeight.hashCode());
        final Object $blockSync = this.getBlockSync();
        result = result * PRIME + ($blockSync == null ? 43 : $blockSync.hashCode());
        final Object $initAmount = this.getInitAmount();
        result = result * PRIME + ($initAmount == null ? 43 : $initAmount.hashCode());
        final Object $minUseful = this.getMinUseful();
        result = result * PRIME + ($minUseful == null ? 43 : $minUseful.hashCode());
        final Object $maxPushAmount = this.getMaxPushAmount();
        result = result * PRIME + ($maxPushAmount == null ? 43 : $maxPushAmount.hashCode());
        final Object $trxGas = this.getTrxGas();
        // BigDecimal.hashCode depends on scale as well, matching equals: 1.0 and 1.00 hash
        // differently.
        result = result * PRIME + ($trxGas == null ? 43 : $trxGas.hashCode());
        final Object $usdtGasLimit = this.getUsdtGasLimit();
        result = result * PRIME + ($usdtGasLimit == null ? 43 : $usdtGasLimit.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $hotPercent = this.getHotPercent();
        result = result * PRIME + ($hotPercent == null ? 43 : $hotPercent.hashCode());
        final Object $usdLimit = this.getUsdLimit();
        result = result * PRIME + ($usdLimit == null ? 43 : $usdLimit.hashCode());
        final Object $trxLimit = this.getTrxLimit();
        result = result * PRIME + ($trxLimit == null ? 43 : $trxLimit.hashCode());
        final Object $trxFee = this.getTrxFee();
        result = result * PRIME + ($trxFee == null ? 43 : $trxFee.hashCode());
        final Object $minHot = this.getMinHot();
        result = result * PRIME + ($minHot == null ? 43 : $minHot.hashCode());
        // Because every field is mutable and hashed, changing one after the instance is used as a
        // HashMap key or HashSet element makes it unfindable there.
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and prints null for unset values; concatenation
        // calls toString on each, so BigDecimal values show their stored scale.
        return "TTronConfig(id=" + this.getId() + ", blockHeight=" + this.getBlockHeight() + ", blockSync=" + this.getBlockSync() + ", trxGas=" + this.getTrxGas() + ", usdtGasLimit=" + this.getUsdtGasLimit() + ", updateTime=" + this.getUpdateTime() + ", initAmount=" + this.getInitAmount() + ", hotPercent=" + this.getHotPercent() + ", minUseful=" + this.getMinUseful() + ", maxPushAmount=" + this.getMaxPushAmount() + ", usdLimit=" + this.getUsdLimit() + ", trxLimit=" + this.getTrxLimit() + ", trxFee=" + this.getTrxFee() + ", minHot=" + this.getMinHot() + ")";
    }
}
