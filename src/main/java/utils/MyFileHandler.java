/*
 * Log handler writing to data/logs/ in a file named by the minute it was opened, capped at
 * 10,000,000 bytes in one file, appended to rather than overwritten, and accepting every level.
 */
package utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;

final class MyFileHandler extends FileHandler {
	
	final static DateFormat LOG_DF = new SimpleDateFormat("yyyy_MMM_dd@hh_mm");

	MyFileHandler( )
			throws SecurityException, IOException {
		super("data/logs/" + LOG_DF.format(new Date(System.currentTimeMillis())) + ".txt", 10000000, 1, true);
		setLevel(Level.ALL);

	
	}
}
