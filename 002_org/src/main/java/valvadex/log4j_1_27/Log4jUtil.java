/*
 * Helpers for the hooked log4j classes: appendTraceToLog stores the current trace context on a
 * LoggingEvent, and processLogSink turns a formatted line plus that event into a LineLog and sends
 * it through LogTracer. shouldTraceLog decides for each appender name whether its lines are
 * forwarded, caching decisions by name hash in appenderTraceCacheMap, which WeaveConf empties on
 * each reload. Trace fields come from the context stored on the event, with LogTracer.addTraceTag
 * used when none was stored.
 */
package valvadex.log4j_1_27;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.spi.LoggingEvent;

import valvadex.agent.Logger;
import valvadex.agent.conf.ConfLogSink;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;
import valvadex.logsink.LineLog;
import valvadex.logsink.fw.LogTracer;
import valvadex.util.HashUtil;
import valvadex.util.IntKeyLinkedMap;

public class Log4jUtil {

	/**
	 * Maps an appender-name hash to a cached decision; only the stdout rejection, the ignore-set
	 * rejection and the default true are stored here.
	 */
	static public IntKeyLinkedMap<Boolean> appenderTraceCacheMap = new IntKeyLinkedMap();
	/**
	 * Compared with an appender's name hash to recognise an appender named exactly "stdout".
	 */
	private static int hashStdOut = HashUtil.hash("stdout");

	public static void appendTraceToLog(LoggingEvent event) {
		if (event == null)
			return;
		try {
			// If no context comes back, the event is left as it is and attachTraceToLog later
			// falls back to LogTracer.addTraceTag.
			TraceContext ctx = TraceContextManager.getLocalContext();
			if (ctx != null) {
				if (ConfLogSink.log_append_trace_enabled) {
					// A txid of 0 counts as no transaction, so no txid property is set for it.
					if (ctx.txid != 0) {
						event.setProperty("valvadex.txid", String.valueOf(ctx.txid));
					}
				}

				// Stored whatever the append flag is, so attachTraceToLog can read txid, mtid,
				// custid, login and host from the event itself.
				event.ctx = ctx;
			}

		} catch (Throwable t) {
			logError(t);
		}
	}

	/**
	 * Checks run in this order: global log sink switch, empty name, cache, stdout, appender
	 * switch, ignore set. Example: with trace_log4j_stdout_enabled false, an appender named
	 * "stdout" returns false and that false is cached.
	 */
	public static boolean shouldTraceLog(String appenderName, String log, LoggingEvent event) {
		if (!ConfLogSink.logsink_enabled)
			return false;
		if (appenderName == null || appenderName.length() == 0) {
			// 사용자 커스텀 appender 일 경우
			// StdOut 여부 알 수 없음
			return true; 
		}
		if (appenderTraceCacheMap == null) {
			// 초기화 실패 
			appenderTraceCacheMap = new IntKeyLinkedMap();
		}
		if (appenderTraceCacheMap == null) {
			return true;
		}
		// Keyed by hash alone, so two names with the same hash share one cached decision.
		Boolean cachedTraceAppender = appenderTraceCacheMap.get(HashUtil.hash(appenderName));
		if (cachedTraceAppender != null) {
			return cachedTraceAppender.booleanValue();
		}
		
		int appenderHash = HashUtil.hash(appenderName);
		if (WeaveConf.trace_log4j_stdout_enabled == false && appenderHash == hashStdOut) {
			// stdout 체크 - Appender 이름이 stdout
			appenderTraceCacheMap.put(appenderHash, false);
			return false;
		}
		
		// Not cached; this check is only reached for names without a cached decision.
		if (WeaveConf.trace_log4j_appender_enabled == false)
			return false;

		// Ignore Appenders 체크
		if (WeaveConf._empty_ignore_log4j_appender_set == false
				&& WeaveConf.ignore_log4j_appender_set.contains(appenderHash)) {
			// The ignore set is consulted only when its configured value was non-empty, and a name
			// found in it is cached as false.
			appenderTraceCacheMap.put(appenderHash, false);
			return false;
		}

		// 기본 True 
		appenderTraceCacheMap.put(appenderHash, true);
		return true;
	}

	/**
	 * Builds one LineLog: the event time, the level as a tag, the appender, thread and logger
	 * names as fields, and content made of the formatted line followed by optional stack lines.
	 * Null values are left out.
	 */
	public static void processLogSink(String appenderName, String log, LoggingEvent event) {
		boolean shouldTrace = shouldTraceLog(appenderName, log, event);

		if (shouldTrace == false)
			return;
		LineLog lineLog = new LineLog();
		Map<String, String> tags = new HashMap<String, String>();
		Map<String, String> fields = new HashMap<String, String>();

		lineLog.time = event.timeStamp;

		if (event.getLevel() != null) {
			tags.put("level", event.getLevel().toString());
		}
		if (appenderName != null) {
			fields.put("appender", appenderName);
		}

		if (event.getThreadName() != null) {
			fields.put("threadName", event.getThreadName());
		}

		if (event.getLoggerName() != null) {
			fields.put("loggerName", event.getLoggerName());
		}

		// message log
		StringBuilder sb = new StringBuilder();

		String content = null;
		int orgContentLength = 0;
		if (event != null && log != null) {
			orgContentLength = log.length();

			// Example: with limiting on, a limit of 1000 and a 1500-character line, content
			// becomes the first 1000 characters plus " ...(truncated)", truncated is true and
			// orgContentLength is 1500; a line of exactly 1000 is kept whole.
			if (ConfLogSink.logsink_limit_content_enabled && orgContentLength > WeaveConf.trace_log4j_limit_content_length) {
				content = log.substring(0, WeaveConf.trace_log4j_limit_content_length) + " ...(truncated)";
				lineLog.truncated = true;
				lineLog.orgContentLength = orgContentLength;
			} else {
				content = log;
			}
			// An empty line adds nothing, so content may hold only the stack lines below.
			if (content != null && content.length() > 0)
				sb.append(content);
		}

		if (event.getThrowableInformation() != null) {

			Throwable thr = event.getThrowableInformation().getThrowable();
			if (thr != null) {

				// The exception class is tagged even when stack capture is off.
				tags.put("exception", thr.getClass().getName());

				if (WeaveConf.trace_log4j_stack_enabled) {

					String[] extendedStackTraceElements = event.getThrowableStrRep();

					if (WeaveConf.trace_log4j_stack_depth > 0) {
						int len = Math.min(WeaveConf.trace_log4j_stack_depth, extendedStackTraceElements.length);
						sb.append("\n");
						for (int i = 0; i < len; i++) {
							sb.append(extendedStackTraceElements[i]).append("\n");
						}
					}
				}
			}

		}

		lineLog.category = "AppLog";
		lineLog.content = sb.toString();
		lineLog.fields.putStringMapAll(fields);
		lineLog.tags.putStringMapAll(tags);

		// append trace to log
		attachTraceToLog(lineLog, event);
		// Trace fields are added after the gathered fields and tags are copied in, so they go onto
		// the LineLog directly just before it is sent.
		LogTracer.send(lineLog);

	}

	/**
	 * Each value is added only when its ConfLogSink switch is on and it is set: txid and mtid
	 * non-zero, custid non-empty, login and http_host non-null. Context values go into
	 * "@"-prefixed fields, while httphost goes into tags.
	 */
	private static void attachTraceToLog(LineLog lineLog, LoggingEvent event) {
		if (event == null || lineLog == null) {
			return;
		}
		
		if (event.ctx != null) {
			if (ConfLogSink.logsink_trace_txid_enabled && event.ctx.txid != 0) {
				// add txid
				lineLog.fields.put("@txid", event.ctx.txid);
			}
			if (ConfLogSink.logsink_trace_mtid_enabled && event.ctx.mtid != 0) {
				// add mtid
				lineLog.fields.put("@mtid", event.ctx.mtid);
			}
			if (ConfLogSink.logsink_trace_custid_enabled && event.ctx.custid != null && event.ctx.custid.length() > 0) {
				// add custid
				lineLog.fields.put("@custid", event.ctx.custid);
			}

			// Login and httphost also need the general logsink_trace_enabled switch, unlike txid,
			// mtid and custid.
			if (ConfLogSink.logsink_trace_enabled) {
				if (ConfLogSink.logsink_trace_login_enabled && event.ctx.login != null) {
					// add login
					lineLog.fields.put("@login", event.ctx.login);
				}
				if (ConfLogSink.logsink_trace_httphost_enabled && event.ctx.http_host != null) {
					// add httphost
					lineLog.tags.put("httphost", event.ctx.http_host);
				}
			}

		} else if (event.ctx == null) {
			// no context on the event: let the log tracer attach trace tags
			LogTracer.addTraceTag(lineLog);
		}
	}

	/**
	 * Static, so all helper calls share one countdown from 10: five full reports, five
	 * message-only, then silence.
	 */
	static int errorCount = 10;

	private static void logError(Throwable t) {
		try {
			if (errorCount > 5) {
				Logger.println("log4j-1.2.17", t);
			} else if (errorCount > 0) {
				Logger.println("log4j-1.2.17", t.getMessage());
			}
			errorCount--;
		} catch (Throwable ignore) {
		}
	}

}
