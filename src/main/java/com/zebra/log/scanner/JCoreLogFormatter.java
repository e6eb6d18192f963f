package com.zebra.log.scanner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * This class formats logging messages in the component standard log format 
 * 
 */
public final class JCoreLogFormatter extends Formatter {

	  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	  @Override
	  public String format(LogRecord record) {
	    StringBuilder result = new StringBuilder();
	    // This stamps the time the record is formatted, not the record's own event time.
	    Date date = new Date(); // log the date, not just time
	    // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
	    // output is an eight-digit day, a bar, then the time with milliseconds.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd '|' HH:mm:ss:SSS");
	    result.append(formatter.format(date));
	    result.append(" | ");
	    result.append(formatMessage(record));
	    result.append(LINE_SEPARATOR);
	    
	    if (record.getThrown() != null) {
	      // If printing the stack trace fails, only the trace is lost; the message line is already
	      // in the result.
	      try {
	        StringWriter traceInfo = new StringWriter();
	        PrintWriter writer = new PrintWriter(traceInfo);
	        record.getThrown().printStackTrace(writer);
	        writer.close();
	        result.append(traceInfo.toString());
	      } catch (Exception exception) {
	        // ignore (no log message, but better than crashing)
	      }
	    }
	    return result.toString();
	  }
}
