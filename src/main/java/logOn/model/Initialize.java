package logOn.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import utils.init.JarReader;

import view.userMsg.Msg;

public abstract class Initialize {
	private static String jarDir;

	/**
   * @return folder that contains the jar
   */
  public static String getJarDir() {  		
  	return Initialize.jarDir;
  }

  /**
   * If pwData dir isn't there or if it is there with MainStore.pwx
   * missing,  recreate MainStore.pwx with an initial record.
   * @return true if Ok, else false after providing 
   * an error msg to the user.
   */
	public static boolean checkDbFilesExist() {
		// jarDir is set only here, so getJarDir returns null until this has run.
		String pathToJar = JarReader.getJarReader().getJarFile().getName();
    File jar = new File(pathToJar);   
  	jarDir = jar.getParent();
  	File mainPw = new File(jarDir, LpsUtils.DATA_DIR+LpsUtils.MAIN_DB+LpsUtils.DB_EXT);
  	if (mainPw.exists()) {
  		return true;
  	} else {				
  		return init();
  	}
	}

	/**
	 * @return true if {@link LpsUtils#MAIN_DB}{@link LpsUtils#DB_EXT} exists
	 * else false ( after giving err msg ) after making it , 
	 * and {@link LpsUtils#DATA_DIR} if necessary.
	 */
	private static boolean init() {
    // Seed record with 8 pipe-separated fields, the store row format.
    final String rec = "hx Sam | www. | appsite.example | aLogOn | aPassword | anOldPw | "+
        "2014-Oct-02 : 13.20 | no pw needed ";
	  File dataDir = new File(jarDir, LpsUtils.DATA_DIR);
	  String errMsg = "";
	  // If mkdir fails, the message is kept but the write is still tried; an IOException then
	  // replaces the message.
	  if (! dataDir.exists() && ! dataDir.mkdir()) { 
	  	errMsg = new StringBuilder(
	  			"Can't make a folder to contain password files.\n\n")
	  		.append("Tried to make: ").append(dataDir.getAbsolutePath())
	  		.append(" but failed.").toString();
	 	} 
    BufferedWriter bw = null;
		File pwFile = new File(dataDir, LpsUtils.MAIN_DB+LpsUtils.DB_EXT);
		try {
			bw = new BufferedWriter(new FileWriter(pwFile));
			bw.write(rec);
			bw.close();	
		} catch (IOException e) {
		  errMsg = new StringBuilder(
		  		"Can't make initial password data file.\n\n")
		    	.append("Tried to make: ").append(pwFile.getAbsolutePath())
		    	.append(" but failed.").toString();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
			}
		}
		// Success is judged by the file on disk, at least 10 characters long, not by whether an
		// exception occurred.
		if (pwFile.exists()&& pwFile.length()>=10) {
			return true;
		}
		Msg.error(errMsg, "Can't Continue Password Program");
		return false;
	}

}
