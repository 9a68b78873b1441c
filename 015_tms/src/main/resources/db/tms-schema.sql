-- TMS database schema (MariaDB dialect), loaded by services.sh into database `tms`
-- after Spring Batch's own tables (schema-mysql.sql of spring-batch-core 3.0.10).
-- Each part appends its own block headed "-- ===== <folder> <PART> =====" under
-- `flock /tmp/schema.flock`; no block rewrites another. CREATE TABLE IF NOT EXISTS only,
-- plain columns, no data unless a job needs a row.

-- ===== 015_tms CORE =====
-- Target (customer) database connections: read by TmsBatchDataSourceManager.getTmsTargetDatabaseInfo
-- (SELECT * ... WHERE DB_ID=?) and AdaptorInfraDao / the engines' TmsTargetDbInfo models.
-- DB_PWD holds the password as ZaltelioEncryptor ciphertext of the tms.security key.
CREATE TABLE IF NOT EXISTS TMS_TARGET_DB_INFO (
    DB_ID           INT           NOT NULL,
    DB_NAME         VARCHAR(100),
    DB_DESC         VARCHAR(500),
    DB_TYPE         VARCHAR(20),
    DB_IP           VARCHAR(100),
    DB_DRV          VARCHAR(200),
    DB_URL          VARCHAR(500),
    DB_USR          VARCHAR(100),
    DB_PWD          VARCHAR(500),
    DB_CHARSET_BASE VARCHAR(20),
    DB_CHARSET_IN   VARCHAR(20),
    DB_CHARSET_OUT  VARCHAR(20),
    DB_TEST_QUERY   VARCHAR(200),
    MAX_POOL_SIZE   INT           DEFAULT 10,
    MIN_IDLE_SIZE   INT           DEFAULT 1,
    REG_ID          VARCHAR(50),
    DEPT_ID         INT,
    REG_DATE        VARCHAR(14),
    UPT_DATE        VARCHAR(14),
    PRIMARY KEY (DB_ID)
);
-- ===== end 015_tms CORE =====
