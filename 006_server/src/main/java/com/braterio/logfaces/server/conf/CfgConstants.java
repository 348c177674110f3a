/*
 * Holds the shared string keys, file and directory names, database dialects and two date formats
 * that the server reads. As interface fields each one is implicitly public, static and final, so
 * any class can use them by name or by implementing the interface. LfsWrapper and Environment use
 * the home and install keys, the directory and file names and the log file name to build paths and
 * set system properties.
 */
package com.braterio.logfaces.server.conf;

import java.text.SimpleDateFormat;

public interface CfgConstants {

    String COPYRIGHT = "Copyright 2009-2012 Northwind Labs Inc. All Rights Reserved.";
    /**
     * Name of the operating-system environment variable that Environment.load queries when no home
     * directory is passed in. It differs from LFS_HOME below, which is the Java system property
     * that the resolved path is stored under.
     */
    String ENV_LFS_HOME = "LFS_HOME";
    String LFS_HOME = "lfs.home";
    /**
     * System property holding the installation directory. LfsWrapper sets it to the canonical
     * parent of the working directory.
     */
    String LFS_INST = "lfs.inst";
    String INTERNAL_DOMAIN = "LFS";
    String EMBEDDED_DB_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * Environment joins these directory names onto the home directory with the platform separator,
     * e.g. home /opt/lfs and DIR_CONF give /opt/lfs/conf. DIR_ADMIN is the one resolved under the
     * installation directory instead.
     */
    String DIR_ADMIN = "admin";
    String DIR_DB = "db";
    String DIR_CONF = "conf";
    String DIR_LOG = "log";
    String DIR_OVERFLOW = "overflow";
    String DIR_TEMP = "temp";
    String DIR_WORKSPACES = "workspaces";
    /**
     * Plain file names rather than paths. Those that Environment resolves sit in the conf
     * directory, except FILE_LOG, which makeLoger places in the log directory and points the
     * LOG_FILE appender at.
     */
    String FILE_ENVIRONMENT = "environment.properties";
    String FILE_SERVER = "lfs.xml";
    String FILE_LOG4J_PROPS = "log4j.properties";
    String FILE_CACHE_CONFIG = "lfs-cache.xml";
    String FILE_MONGO_CONFIG = "mongodb.properties";
    String FILE_SSL_STORE = "lfs-ssl-store";
    String FILE_REALM_PROPS = "realm.properties";
    String FILE_LIC = "lfs.lic";
    String FILE_LOG = "lfs_server.log";
    String ANYADDR = "any-address";
    String PROP_DOMAIN = "application";
    String PROP_DOMAIN_DNET = "log4japp";
    String PROP_HOST = "hostname";
    String PROP_HOST_DNET = "log4jmachinename";
    String PROP_SOURCE = "log4j.remoteSourceInfo";
    String PROP_SSL_KEYSTORE = "com.braterio.logfaces.security.keyStore";
    String PROP_SSL_TRUSTSTORE = "com.braterio.logfaces.security.trustStore";
    String PROP_SSL_KEYPASS = "com.braterio.logfaces.security.keyPass";
    String PROP_SSL_TRUSTPASS = "com.braterio.logfaces.security.trustPass";
    String PROP_MONGO_DATES = "com.logfaces.mongo.dates";
    String PROP_TEST = "com.logfaces.test";
    String DB_LFS_TABLE_NAME = "lfs_log";
    String DB_LFS_TABLE_REPO = "lfs_repo";
    String DB_LFS_ACCOUNT_NAME = "lfsdb";
    /**
     * Fully qualified Hibernate dialect class names. DIALECT_MONGO alone is a plain word rather
     * than a class name.
     */
    String DIALECT_POSTGREE = "org.hibernate.dialect.PostgreSQLDialect";
    String DIALECT_DERBY = "org.hibernate.dialect.DerbyDialect";
    String DIALECT_HSQLDB = "org.hibernate.dialect.HSQLDialect";
    String DIALECT_ORACLE = "org.hibernate.dialect.OracleDialect";
    String DIALECT_MYSQL = "org.hibernate.dialect.MySQLDialect";
    String DIALECT_SQLSERVER = "org.hibernate.dialect.SQLServerDialect";
    String DIALECT_DB2 = "org.hibernate.dialect.DB2Dialect";
    String DIALECT_MONGO = "mongodb";
    /**
     * Keys naming mapping resources. The two _DEFAULT values are classpath: locations of Hibernate
     * mapping files, the same prefix form that Environment loads through DefaultResourceLoader.
     */
    String RC_EVENT = "com.braterio.logfaces.resources.eventMapping";
    String RC_REPO = "com.braterio.logfaces.resources.repoMapping";
    String RC_MONGO_OIDG = "com.braterio.logfaces.resources.mongoIdGenerator";
    String RC_EVENT_DEFAULT = "classpath:/com/braterio/logfaces/server/database/Event.hbm.xml";
    String RC_REPO_DEFAULT = "classpath:/com/braterio/logfaces/server/database/Repository.hbm.xml";
    /**
     * Day-first pattern: two-digit day, two-digit month and four-digit year, then 24-hour time.
     * For example, 9:03:02 on the fifth day of the seventh month formats as 05-07-yyyy 09:03:02,
     * with the year filled in.
     */
    SimpleDateFormat dtf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Time of day alone, in the same 24-hour form.
     */
    SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
    int MAX_MDCS = 5;
    String MDC_SID = "sid";
    String JOB_GROUP_LFS = "lfs";
    String JOB_GROUP_REPORTS = "reports";
    String JOB_NAME_DBMAINT = "DatabaseMaintenance";
    String JOB_NAME_MEM_MON = "MemoryMonitor";
    String JOB_NAME_SES_MON = "SessionMonitor";
    String JOB_NAME_DB_COMMIT = "DatabaseCommit";
    String JOB_NAME_DB_RECOVERY = "DatabaseRecovery";
    String JOB_NAME_DELETE_FILE = "DeleteFile";
    String JOB_NAME_NOTIFICATION_MAIL = "NotificationMail";
    /**
     * Capacity labels ordered from the shortest span to the longest, bracketed by None and Not
     * managed. Each is a distinct string, and spans of two or more units take the plural form.
     */
    String CAPACITY_NONE = "None";
    String CAPACITY_1_DAY = "1 Day";
    String CAPACITY_2_DAY = "2 Days";
    String CAPACITY_3_DAY = "3 Days";
    String CAPACITY_4_DAY = "4 Days";
    String CAPACITY_5_DAY = "5 Days";
    String CAPACITY_6_DAY = "6 Days";
    String CAPACITY_1_WEEK = "1 Week";
    String CAPACITY_2_WEEK = "2 Weeks";
    String CAPACITY_3_WEEK = "3 Weeks";
    String CAPACITY_1_MONTH = "1 Month";
    String CAPACITY_2_MONTH = "2 Months";
    String CAPACITY_3_MONTH = "3 Months";
    String CAPACITY_6_MONTH = "6 Months";
    String CAPACITY_1_YEAR = "1 Year";
    String CAPACITY_NOT_MANAGED = "Not managed";
    /**
     * Dotted property-name keys for the LDAP connection and search settings. Like any key in
     * environment.properties, a value stored under one of them reaches system properties through
     * Environment.load.
     */
    String LDAP_SERVER_HOST = "com.logfaces.ldap.serverHost";
    String LDAP_ENCRYPTION = "com.logfaces.ldap.encryption";
    String LDAP_PROTOCOL = "com.logfaces.ldap.protocol";
    String LDAP_SERVER_PORT = "com.logfaces.ldap.serverPort";
    String LDAP_SERVER_MANAGERDN = "com.logfaces.ldap.managerDn";
    String LDAP_SERVER_MANAGERPW = "com.logfaces.ldap.managerPw";
    String LDAP_USER_SEARCH_BASE = "com.logfaces.ldap.userSearchBase";
    String LDAP_USER_SEARCH_FILTER = "com.logfaces.ldap.userSearchFilter";
    String LDAP_GROUP_SEARCH_BASE = "com.logfaces.ldap.groupSearchBase";
    String LDAP_GROUP_SEARCH_FILTER = "com.logfaces.ldap.groupSearchFilter";
    String LDAP_GROUP_ROLE_ATTR = "com.logfaces.ldap.groupRoleAttribute";
    /**
     * Property keys for the Mongo store, all under one common prefix. FILE_MONGO_CONFIG names the
     * separate properties file for it in the conf directory.
     */
    String MONGO_DO = "com.braterio.logfaces.config.mongodb";
    String MONGO_CONNECTION = "com.braterio.logfaces.config.mongodb.connection";
    String MONGO_HOST = "com.braterio.logfaces.config.mongodb.host";
    String MONGO_PORT = "com.braterio.logfaces.config.mongodb.port";
    String MONGO_NAME = "com.braterio.logfaces.config.mongodb.dbname";
    String MONGO_INDEXES = "com.braterio.logfaces.config.mongodb.indexes";
    String MONGO_MAINT_INDEXES = "com.braterio.logfaces.config.mongodb.maint.indexes";
    String MONGO_MAINT_REPAIR = "com.braterio.logfaces.config.mongodb.maint.repair";
    String MONGO_WRITE_CONCERN = "com.braterio.logfaces.config.mongodb.writeConcern";
    String MONGO_READ_PREF = "com.braterio.logfaces.config.mongodb.readPref";
    String MONGO_LAST_ERROR_RATE = "com.braterio.logfaces.config.mongodb.getLastErrorRate";
    String MONGO_SLAVE_OK = "com.braterio.logfaces.config.mongodb.slaveOK";
    String MONGO_CAPPED = "com.braterio.logfaces.config.mongodb.capped";
    String MONGO_CAPPED_SIZE = "com.braterio.logfaces.config.mongodb.cappedSize";
    String MONGO_TTL = "com.braterio.logfaces.config.mongodb.ttl";
    String MONGO_TTL_DAYS = "com.braterio.logfaces.config.mongodb.ttlDays";
    String MONGO_USER = "com.braterio.logfaces.config.mongodb.user";
    String MONGO_PWD = "com.braterio.logfaces.config.mongodb.password";
    String MONGO_MANAGE_INDEXES = "com.braterio.logfaces.config.mongodb.manageIndexes";
    String MONGO_FORCE_SORTIGN = "com.braterio.logfaces.config.mongodb.forceSorting";
    /**
     * The monitoring thresholds and the URL entries after them are property names too, not the
     * values themselves.
     */
    String MON_LOWMEM = "com.braterio.logfaces.monitoring.lowMemoryThreshold";
    String MON_LOWMEM_COUNT = "com.braterio.logfaces.monitoring.lowMemoryCount";
    String MON_THREADS = "com.braterio.logfaces.monitoring.highThreadCount";
    String MON_OVERLOAD = "com.braterio.logfaces.monitoring.overloadThreshold";
    String MON_MAX_OVERFLOW = "com.braterio.logfaces.monitoring.overflowSize";
    String URL_REVISION = "com.braterio.logfaces.url.revision";
    String URL_DOWNLOADS = "com.braterio.logfaces.url.downloads";
    String URL_UPDATES = "com.braterio.logfaces.url.updates";
    String URL_NOTES = "com.braterio.logfaces.url.notes";
    String URL_SUPPORT = "com.braterio.logfaces.url.support";
}
