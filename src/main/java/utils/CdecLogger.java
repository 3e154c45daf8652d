package utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import resources.Consts;

import utils.props.DoCProp;

import view.userMsg.Msg;

/** Sets up the root logger with a console handler and a log file handler.
 */

public abstract class CdecLogger {
	/** Log levels offered to the user, with the names the user sees
	 */
	public static enum MyLevel {
		//          Java level     resource bundle name
		OFF        (Level.OFF, "Off"),
		/**
		 * The second value is the name stored in properties and shown to the user, and
		 * getPropSetLevel matches against it.
		 */
		WARNING    (Level.WARNING, "Minimum"),
		INFO       (Level.INFO, "Normal"),
		ALL        (Level.ALL, "All");
		public final Level  _lvl;
		public final String _rbNm;
		MyLevel(final Level l, String rbName)      { _lvl=l;
													 _rbNm=rbName;}
		}
	
	// ------------------------------------------------------------------------------------- static vars
	private static final java.util.logging.Logger rootLogger = java.util.logging.Logger.getLogger("");
	private static final ConsoleHandler myConsoleHandler = new ConsoleHandler();
	private static       FileHandler fileHandler= null;
	private static final MyLogFormatter logFormatter = new MyLogFormatter();
	/**
	 * JDK classes are skipped unless their class name has Root in it; that check comes first.
	 */
	private static final Filter excludeJdk = new Filter() { 
		@Override
		public boolean isLoggable(LogRecord rec) {
			// getSourceClassName can be null, and contains would then throw.
			String sName = rec.getSourceClassName();
			if (sName.contains("Root"))               return (true); 		    // always log classes with Root in the name
			if (sName.startsWith("java")||sName.startsWith("sun"))return(false); // do not log jdk classes
			return true;
		}
    };
	static {
		 try {
			 // If building this fails, fileHandler stays null, which setLoggerAttrib and
			 // flushLogHandlers both allow for.
			 fileHandler = new MyFileHandler();
			 fileHandler.setFormatter(logFormatter);
			 fileHandler.setFilter(excludeJdk);
        	        	 }
		 catch (Exception e) {
				rootLogger.severe("static CdecLogger failed making MyFileHandler\n\n");
				myConsoleHandler.flush();
				Msg.error("\nFailed to make a Log File\n", "Log File Create Error", e);
            			     }
        }
	/** banner written when logging starts*/
	private static String initMsg="\n\t***************************\n"+
			   "\t DoCrypt Program Launching\n\n"+
		       "\t"+new SimpleDateFormat("yyyy . MMM . dd . hh:mm a").format(new Date())+"\n"+
		       "\t===========================\n\n\n"+"\n\n"+
				" All:shows everything,  Off:nothing,  Min:only noteworthy\n\n"+
		       "Choose logging levels on HomePage click Caveman\n\n"+"________________________________________________________________________\n\n"+
		       "Logging data shows in 3 columns: 'Log Level  :  Program module  :  Time'\n"+
		       "The Program module is the program unit that made log message.\n"+
		       "========================================================================\n\n";

	
	/** Installs the console and file handlers, writes the start banner and removes old log files
	 */ 
	public static void setLoggerAttrib() {
        // --- replace the default console handlers with ours
		for (Handler h : rootLogger.getHandlers())  if (h instanceof ConsoleHandler) rootLogger.removeHandler(h);

		myConsoleHandler.setFormatter(logFormatter);
		myConsoleHandler.setFilter(excludeJdk);
		// Existing ConsoleHandlers come off first so messages are not printed twice.
		rootLogger.addHandler(myConsoleHandler);
		
		if (fileHandler!=null) rootLogger.addHandler(fileHandler);
		// The banner is logged at severe so it still shows at any level except OFF.
		rootLogger.severe(initMsg);

		// The start level is ALL; getPropSetLevel narrows it later from the properties.
		setLogLevel(MyLevel.ALL); // start with all logging
		remove2DayOldLogs(); 
		}
	
	/** reads the log level name from the properties and sets it; an unknown name turns logging off
	 * */
	  public static void getPropSetLevel() {
		  
	    // --- get the log level from properties
	    String levelStr = DoCProp.getProp(DoCProp.DocPropEnum.LOG_LEVEL, MyLevel.WARNING._rbNm);
	    MyLevel myLevel = null;
		for (MyLevel mylvl : MyLevel.values()) {
			if (mylvl._rbNm.equalsIgnoreCase(levelStr)) {	myLevel = mylvl; break;	            } 
			}
		// An unknown or mistyped name turns logging off rather than keeping the current level.
		if (myLevel==null)    myLevel = MyLevel.OFF;
		setLogLevel(myLevel);
		}
	
	/**	Gets the logger named after the given class.
	 */	
	public static Logger getLogger(Class<?> aClass) {
		Logger alog = Logger.getLogger(aClass.getName());
		
		 return alog;
	} // getLogger(Class<?> aClass)


	/** Sets the root logger level and logs the change*/
	public static void setLogLevel(MyLevel l) {
		boolean wroteLog = false;
		// Logs the change under the old level first, so a move to OFF is still written down.
		if (!Level.OFF.equals(rootLogger.getLevel())) {
			rootLogger.severe(new StringBuilder().append("\nLog level set to: ").append(l._rbNm).toString());
			wroteLog=true;
		}
		rootLogger.setLevel(l._lvl);
		// This severe call is written only if the new level is not OFF.
		rootLogger.severe(new StringBuilder().append("\t\tLog level set to: ").append(l._rbNm).toString());
		if (!wroteLog && !Level.OFF.equals(rootLogger.getLevel())) {
			rootLogger.severe(new StringBuilder().append("Log level set to: ").append(l._rbNm).toString());
		}
	}



	/** Deletes log files last modified more than 24 hours ago*/
	private static void remove2DayOldLogs() {
		long now = System.currentTimeMillis(); 
		// 86400000 ms is 24 hours, so files not modified in the last day are removed, whatever the
		// method name says.
		long twentyFourHrsAgo = now-86400000; 
		File logDir = new File(Consts.DATA_LOGS_DIR).getAbsoluteFile();
		File[] listFiles = null;

		if (logDir!=null && logDir.exists() && logDir.isDirectory() &&
			(listFiles = logDir.listFiles())!=null) {
			for (File f : listFiles) {
				// Everything in the log folder is checked, not only this program's log files.
				if (f.lastModified() < twentyFourHrsAgo) {
					if (!f.delete()) Msg.info("File: " + f.getAbsolutePath(), "Couldn't Remove Old Log File");
				} // if remove 
			} // for each log file
		} // if logDir exists
	} // remove2DayOldLogs

	/** Flushes the log file handler */
	public static void flushLogHandlers() {
		if (fileHandler!=null) fileHandler.flush();
	}

} // class CdecLogger
