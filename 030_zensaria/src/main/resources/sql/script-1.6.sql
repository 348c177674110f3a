-- Schema changes of this version are part of script-0.1.sql; the script records that it ran.
INSERT INTO db_log (script) VALUES ('script-1.6.sql');
