#!/bin/sh
# 启动本机 MariaDB（Debian 的 mariadb-server），载入 003_dbio 的 schema，并建立程序使用的账号 tron/tron
set -e
cd "$(dirname "$0")/.."
if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start
fi
mariadb < 003_dbio/src/main/resources/db/tron.sql
mariadb -e "CREATE USER IF NOT EXISTS 'tron'@'localhost' IDENTIFIED BY 'tron';
CREATE USER IF NOT EXISTS 'tron'@'127.0.0.1' IDENTIFIED BY 'tron';
GRANT ALL ON tron.* TO 'tron'@'localhost';
GRANT ALL ON tron.* TO 'tron'@'127.0.0.1';"
