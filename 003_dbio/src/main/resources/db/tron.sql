-- 数据库 tron：五张表与 PropertyHandler 启动时读取的配置行 id 1
CREATE DATABASE IF NOT EXISTS tron DEFAULT CHARACTER SET utf8mb4;
USE tron;

CREATE TABLE IF NOT EXISTS T_TRON_CONFIG (
    id              BIGINT AUTO_INCREMENT PRIMARY KEY,
    block_height    BIGINT,
    block_sync      BIGINT,
    trx_gas         DECIMAL(36, 18),
    usdt_gas_limit  DECIMAL(36, 18),
    update_time     DATETIME,
    init_amount     INT,
    hot_percent     DECIMAL(10, 4),
    min_useful      INT,
    max_push_amount INT,
    usd_limit       DECIMAL(36, 18),
    trx_limit       DECIMAL(36, 18),
    trx_fee         DECIMAL(36, 18),
    min_hot         DECIMAL(36, 18)
) ENGINE = InnoDB;

-- type：0 普通账户 1 冷钱包 2 热钱包 3 归集钱包；private_key 反转存储
CREATE TABLE IF NOT EXISTS T_TRON_ACCOUNT (
    id          BIGINT AUTO_INCREMENT PRIMARY KEY,
    address     VARCHAR(64) NOT NULL,
    private_key VARCHAR(128),
    username    VARCHAR(64),
    tag         VARCHAR(64),
    type        INT NOT NULL DEFAULT 0,
    use_flag    INT NOT NULL DEFAULT 0,
    sum_send    DECIMAL(36, 18) NOT NULL DEFAULT 0,
    sum_recv    DECIMAL(36, 18) NOT NULL DEFAULT 0,
    available   DECIMAL(36, 18) NOT NULL DEFAULT 0,
    UNIQUE KEY uk_address (address),
    KEY idx_username (username),
    KEY idx_tag (tag)
) ENGINE = InnoDB;

-- 商户：private_key 为请求与回调的 HMAC 密钥
CREATE TABLE IF NOT EXISTS T_TRON_TAG_ACCOUNT (
    id          BIGINT AUTO_INCREMENT PRIMARY KEY,
    tag         VARCHAR(64) NOT NULL,
    private_key VARCHAR(128) NOT NULL,
    notify_url  VARCHAR(255),
    UNIQUE KEY uk_tag (tag)
) ENGINE = InnoDB;

CREATE TABLE IF NOT EXISTS T_TRON_NOTIFY_LOG (
    id     BIGINT AUTO_INCREMENT PRIMARY KEY,
    url    VARCHAR(255),
    time   DATETIME,
    params TEXT,
    result TEXT
) ENGINE = InnoDB;

CREATE TABLE IF NOT EXISTS T_TRON_TRANS (
    id           BIGINT AUTO_INCREMENT PRIMARY KEY,
    txid         VARCHAR(128),
    ref_txid     BIGINT NOT NULL DEFAULT 0,
    type         VARCHAR(8),
    type_msg     VARCHAR(64),
    block_num    BIGINT,
    from_address VARCHAR(64),
    to_address   VARCHAR(64),
    status       VARCHAR(8),
    status_msg   VARCHAR(255),
    trans_time   DATETIME,
    token_amount DECIMAL(36, 18),
    token_type   VARCHAR(16),
    contract     VARCHAR(64),
    trans_origin VARCHAR(64),
    KEY idx_txid (txid),
    KEY idx_trans_time (trans_time)
) ENGINE = InnoDB;

INSERT IGNORE INTO T_TRON_CONFIG (id, block_height, block_sync, trx_gas, usdt_gas_limit, update_time, init_amount,
                                  hot_percent, min_useful, max_push_amount, usd_limit, trx_limit, trx_fee, min_hot)
VALUES (1, 0, 0, 15, 10, NOW(), 100, 0.3, 100, 3, 10, 10, 15, 10);
