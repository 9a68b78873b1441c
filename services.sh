#!/usr/bin/env bash
# Installs (from Debian's packages) what is missing and starts, on this machine, the services that the
# programs and their tests use: MariaDB (database tms, user tms/tms) on 127.0.0.1:3306, Redis on
# 127.0.0.1:6379 with Redis Sentinel on 127.0.0.1:26379 (master name mymaster) and ActiveMQ on
# tcp://127.0.0.1:61616. Then it loads Spring Batch's MySQL tables and 015_tms's schema file.
# Running it twice does no harm.
set -eu
cd "$(dirname "$0")"
run=/var/lib/tms-services
pkgs=""
command -v mariadbd >/dev/null 2>&1 || command -v mysqld >/dev/null 2>&1 || pkgs="$pkgs mariadb-server"
command -v redis-server >/dev/null 2>&1 || pkgs="$pkgs redis-server"
command -v redis-sentinel >/dev/null 2>&1 || pkgs="$pkgs redis-sentinel"
[ -x /usr/bin/activemq ] || pkgs="$pkgs activemq"
if [ -n "$pkgs" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $pkgs
fi
mkdir -p "$run"

# MariaDB: table names as the code spells them, in either case
if [ ! -f /etc/mysql/mariadb.conf.d/99-tms.cnf ]; then
  printf '[mysqld]\nbind-address = 127.0.0.1\nlower_case_table_names = 1\n' > /etc/mysql/mariadb.conf.d/99-tms.cnf
fi
mysqladmin ping >/dev/null 2>&1 || /etc/init.d/mariadb start >/dev/null
for i in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS tms CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'tms'@'localhost' IDENTIFIED BY 'tms';
CREATE USER IF NOT EXISTS 'tms'@'127.0.0.1' IDENTIFIED BY 'tms';
GRANT ALL ON tms.* TO 'tms'@'localhost';
GRANT ALL ON tms.* TO 'tms'@'127.0.0.1';
SQL

# Redis and Redis Sentinel
redis-cli -p 6379 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --daemonize yes \
  --dir "$run" --logfile "$run/redis.log"
if ! redis-cli -p 26379 ping >/dev/null 2>&1; then
  printf 'bind 127.0.0.1\nport 26379\ndir %s\nlogfile %s/sentinel.log\ndaemonize yes\nsentinel monitor mymaster 127.0.0.1 6379 1\n' \
    "$run" "$run" > "$run/sentinel.conf"
  redis-sentinel "$run/sentinel.conf"
fi

# ActiveMQ (Debian's instance "main", openwire on 127.0.0.1:61616)
[ -e /etc/activemq/instances-enabled/main ] || ln -s ../instances-available/main /etc/activemq/instances-enabled/main
(exec 3<>/dev/tcp/127.0.0.1/61616) 2>/dev/null || /etc/init.d/activemq start >/dev/null || true
for i in $(seq 60); do (exec 3<>/dev/tcp/127.0.0.1/61616) 2>/dev/null && break; sleep 1; done
(exec 3<>/dev/tcp/127.0.0.1/61616) 2>/dev/null || { echo "ActiveMQ did not start" >&2; exit 1; }
for i in $(seq 30); do redis-cli -p 26379 sentinel get-master-addr-by-name mymaster | grep -q 6379 && break; sleep 1; done

# Tables: Spring Batch's own (once), then the TMS schema file
if [ -z "$(mysql -uroot -N tms -e "SHOW TABLES LIKE 'batch_job_instance'")" ]; then
  jar=$(ls ~/.m2/repository/org/springframework/batch/spring-batch-core/3.0.10.RELEASE/spring-batch-core-3.0.10.RELEASE.jar 2>/dev/null || true)
  if [ -z "$jar" ]; then
    mvn -q dependency:get -Dartifact=org.springframework.batch:spring-batch-core:3.0.10.RELEASE -Dtransitive=false
    jar=~/.m2/repository/org/springframework/batch/spring-batch-core/3.0.10.RELEASE/spring-batch-core-3.0.10.RELEASE.jar
  fi
  unzip -p "$jar" org/springframework/batch/core/schema-mysql.sql | mysql -uroot tms
fi
[ -f 015_tms/src/main/resources/db/tms-schema.sql ] && mysql -uroot tms < 015_tms/src/main/resources/db/tms-schema.sql
echo "services up: mariadb 3306 (tms/tms), redis 6379, sentinel 26379 (mymaster), activemq 61616"
