package ensure;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import view.userMsg.Msg;

/**  Ensure only 1 JVM running any instance, by file lock */
public final class Ensure1JVM {
	/**
	 * A relative path resolves against the JVM's working directory, so the one-instance rule holds
	 * per launch folder, not per machine.
	 */
	private static final File f = new File("Test_Ensure1JVM.lock");
	private static RandomAccessFile raf;
	private static FileChannel channel;
	private static FileLock lock;

	public static synchronized void  setUp() {
		// Setting the system property Test_Ensure1JVM to "no" (any case) skips the lock entirely,
		// and no shutdown hook is registered.
		String e1 = System.getProperty("Test_Ensure1JVM", "");
		if (e1.equalsIgnoreCase("no"))
			return;
		try {
			// The file stays open and locked for the life of the run, since the lock is held only
			// while the channel is open.
			raf = new RandomAccessFile(f, "rw");  // Don't do this in finally-close-practice fashion
			channel = raf.getChannel();    	      // because (if successful) want this file open during entire 1JVM run.
			// Returns null when another process holds the lock. The file is opened and locked
			// before the hook is registered.
			lock = channel.tryLock();
			if (lock == null) {
				// Return null if the lock is held by another program
				channel.close();
				Msg.terminate(new StringBuilder("Only 1 running instance per *folder* installation<br/><br/>If there"+
                        " isn't a currently running Docrypt...<br/>&emsp;delete file:<br/>&emsp;")
						.append(f.getAbsolutePath()).append("&emsp; <br/>").toString(),
						"Couldn't Get File Lock");
			}
			// Registered after a lock attempt so the lock and file are released when the JVM shuts
			// down normally.
			ShutdownHook shutdownHook = new ShutdownHook();	// Add shutdown hook to release lock when application shutdown
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		}
		catch (IOException ioe) {
			Msg.error(new StringBuilder("Couldn't ensure only 1 instance of program running<br/>If ")
			.append(f.getAbsolutePath()).append(" exists, try deleting it and relaunch<br/>")
			.append("Techie reason:<br/>").append(ioe.getMessage()).toString(),
					"I/O Error in Test_Ensure1JVM");
		}
	}
	
	public static void unlockFile() {
		try {
		if (lock != null) {
			// Release and close first, then delete, because some platforms refuse to delete a file
			// that is still open.
			lock.release();
			channel.close();
			raf.close();
			// Falls back to deletion at JVM exit when immediate deletion fails.
			if (!f.delete())	// GC'ing ain't deleting
				f.deleteOnExit(); 
		}
		if (channel.isOpen())
			channel.close();
		}
		catch (IOException ioe) {
			Msg.error("Either\n" +
					"- couldn't release lock\n" +
					"or\n -couldn't close file channel.\n" + 
					"Probably not fatal error.\n", "I/O File Channel Error", ioe);
		}
	}
	
	/** Listener to free lock */
	private static class ShutdownHook extends Thread {
		@Override
		public void run() {
			unlockFile();
    	}
  }
	
}
