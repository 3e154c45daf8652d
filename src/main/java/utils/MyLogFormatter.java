/*
 * Formats each log record as 'level : logger.method : time', then the message and a blank line,
 * plus the exception's message when one is attached.
 */
package utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

final class MyLogFormatter extends SimpleFormatter {

	private final DateFormat df = new SimpleDateFormat("hh:mm:ss a");
	
	public String format(LogRecord lr) {	
 
		String levelStr = lr.getLevel().getName();
		int logReclvlInt = lr.getLevel().intValue();
		// The first MyLevel whose threshold the record reaches supplies the label, so the result
		// depends on that enum's declaration order. With no match, the record's own level name
		// stays.
		for(CdecLogger.MyLevel ml : CdecLogger.MyLevel.values()) {
			 if(logReclvlInt >= ml._lvl.intValue()){
				levelStr = ml._rbNm;
				break;
			}
		}
		String loggerName = lr.getLoggerName();
		if(loggerName.equals(".log"))
			loggerName = "GenLogger";
	
		
		StringBuilder sb = new StringBuilder();				
		sb.append(levelStr + " : ").
		   append(loggerName + "." + lr.getSourceMethodName() +
				" : ").
		   append(df.format(new Date(lr.getMillis()))).append("\n").
		   append(formatMessage(lr)).append("\n\n");
		if(lr.getThrown() != null)
			sb.append("Exception! ! " + lr.getThrown().getMessage());
		
		return sb.toString();
	}
}
