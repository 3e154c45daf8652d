/*
 * Shared helpers for Logon Password Stores: building paths from the jar's location, trimming file
 * names, checking whether a clear-text file holds store rows, rewriting such a file into the
 * eight-field pipe-delimited .pwx layout, and listing the .pwx files in the data folder.
 * isLogonPwFormat classifies a file by how many fields each row has. addDelimitToFile reads the
 * file whole, converts each row through addPipeDelimToLine and overwrites it. The path helpers
 * build on each other: pathToDbPwx calls pathToDataDir, which calls pathToJarDir.
 */
package logOn.model;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import resources.Consts;

import utils.init.JarReader;

import view.Borders;
import view.ImageIconMaker;
import view.userMsg.Msg;

public abstract class LpsUtils {

	/**
	 * The result of isLogonPwFormat: which pipe-delimited row widths were found, or NOT_LPS.
	 */
	public static enum RowDelimCnt {
  	THREEorFOUR, 
  	EIGHT, 
  	THREEorFOUR_andEIGHT,
  	NOT_LPS
	}
		
	public static final String DATA_DIR = "pwData/";
  public static final String MAIN_DB = "MainStore";
  public static final String DB_EXT = ".pwx";
  /** Keep simple - anything that is not {@link #MAIN_DB} */
  public static final String OTHER_DEF_STORE = "Money";
  /**
   * A .pwx row holds this many pipe-separated fields, which means seven pipes.
   */
  public static final int NUM_DB_FIELDS = 8;

  /**
   * Five column headings, so NUM_MODEL_FIELDS is 5.
   */
  public static final String[] COLUMN_NAMES = { "Alias ID", "",  "URL", "Logon Name", 
        "Password" };
  
  public static final int NUM_MODEL_FIELDS = COLUMN_NAMES.length;
  
 

	public static final Dimension TF_DIM = new Dimension(200, 35);
	
  
	public static final Border NOT_BORD = new LineBorder(Color.gray, 3);
	
	public static final Border SEL_BORD = 
			new CompoundBorder(
					Borders.BRD_2_BEVEL,
					new LineBorder(Color.black, 6));

	/**
	 * Where to show some panels  (always their top left corner shows there)
	 */
	public static final Point LOC_POINT = new Point(200, 100);


	/**
	 * @return path of the folder holding the app jar, ending in "/"
	 */
	public static final String pathToJarDir() {
		// The jar file's name is its path, so its parent is the folder that holds the jar.
		String jarPath = JarReader.getJarReader().getJarFile().getName();
  	return new StringBuilder(new File(jarPath).getParent().replaceAll("\\\\", "/"))
    .append("/")
    .toString(); 
	}
	
	/** path to pwData dir */
	public static final String pathToDataDir() {
		// Gives the jar folder followed by "pwData/", ending in a slash so a file name can be
		// appended.
		return new StringBuilder(pathToJarDir()).append(DATA_DIR).toString();
	}
	
	public static final String pathToDbPwx(String dbFilename) {		
		return new StringBuilder(pathToDataDir())
		.append(dbFilename).toString();
	}
		
	public static String removePwxExt(String dbName) {
		int idx = -1;
		// Cuts at the last ".pwx" found anywhere in the name, so "bank.pwx" gives "bank". A name
		// that begins with ".pwx" (index 0) is returned unchanged.
		if ((idx = dbName.lastIndexOf(LpsUtils.DB_EXT)) > 0) {
			dbName = dbName.substring(0, idx);
		}
		return dbName; 
	}

	public static String removeExt(String filename) {
		// "notes.txt" gives "notes". A name with no dot, or whose only dot comes first as in
		// ".hidden", is returned unchanged.
		int idx = filename.lastIndexOf(".");
		if (idx > 0) {
			filename = filename.substring(0, idx); 
		}
		return filename;
	}
	
	/**
	 * Main point is making this consistent
	 * @param aDir path to a dir or file
	 * @return with no backslashes and a space after each "/"
	 */
	public static String addDelimSpace(String aDir) {
		// For example, "C:\dir\file" becomes "C:/ dir/ file".
		return aDir.replaceAll("\\\\", "/").replaceAll("/", "/ ");
	}


	/**
	 * Only the first line is trimmed and size-checked, and it may be a bare one- or two-digit
	 * number, which counts toward no width. Every later line must split into 3, 4 or 8 fields; the
	 * first line that does not ends the scan and makes the result NOT_LPS.
	 */
	public static RowDelimCnt isLogonPwFormat(File clearFile) {
		BufferedReader br = null;
		int got3=0, got4=0, got8=0;
		try {
			br = new BufferedReader(new FileReader(clearFile));
			String aLine = br.readLine();
			if (aLine != null) {
				aLine = aLine.trim();
			}
			// just to limit any silliness, limit size
			if (aLine == null || aLine.length() > 5000) {
				// An empty file gives NOT_LPS at once.
				return RowDelimCnt.NOT_LPS;
			}
			// -1 causes trailing "|" to count as its own component 
			int numFlds = aLine.split("\\|", -1).length;
			// "site | bob | pw" splits into 3 fields, while "site|bob|pw|" splits into 4 because
			// the -1 limit keeps the trailing empty field.
			if (aLine.matches("\\d{1,2}") || numFlds==NUM_DB_FIELDS || numFlds==3 || numFlds==4) {
				// it's ok so far		
			} else {
				return RowDelimCnt.NOT_LPS;
			}
			if (numFlds == 3) {
				got3 = 1;
			} else if (numFlds == 4) {
				got4 = 1;
			} else if (numFlds == NUM_DB_FIELDS) {
				got8 = 1;
			}
			// Later lines are not trimmed, and a blank line splits into a single field, so a blank
			// line stops the scan.
			while ((aLine = br.readLine()) != null) {
				numFlds = aLine.split("\\|", -1).length;
				if (numFlds == 3) {
					++got3;
				}			else if (numFlds == 4) {
					++got4;
				} else if (numFlds == NUM_DB_FIELDS) {
					++got8;
				} else {
					break;
				}
			}
			// a row that isn't in the format was found
			if (aLine != null) {
				// Three good rows followed by a bad one give n = 3, and the user is told. With two
				// or fewer good rows, NOT_LPS is returned without a message.
				if ((got3 + got4 + got8) > 2) {
					// Tell user the file won't become a Logon Password Store.
					int n = got3 + got4 + got8;
					Msg.info(new StringBuilder(Consts.NL) 
							.append("Previously found ").append(n)
							.append(" rows in Logon Password Format.")
							.append(Consts.NL)
							.append(Consts.NL)
							.append("But this row (").append(aLine.substring(0,Math.min(aLine.length(),200))).append(") isn't." )
							.append(Consts.NL)
							.append(Consts.NL)
							.append("Encryption of ").append(clearFile.getName()).append(" continuing normally")
							.append(Consts.NL)
							.append(Consts.NL)
							.append("but a Logon Password Store is <b>not</b> made." )
							.toString(),
							"Logon Password Store Not Made");

					return RowDelimCnt.NOT_LPS;
				} else {
					return RowDelimCnt.NOT_LPS;
				}
			}
		} catch (IOException e) {
			Msg.error(
					new StringBuilder(Consts.NL)
					.append("Sorry, Unaccounted I/O Error")
					.append(Consts.NL).append(Consts.NL)
					.append("Here's what we missed<br/>").append(e.getMessage())
					.append(Consts.NL).append(Consts.NL).toString(), 
					"I/O Error");
			return RowDelimCnt.NOT_LPS;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		// One 3-field row and one 4-field row give THREEorFOUR. A file holding only a digit line
		// counts nothing and gives NOT_LPS.
		if ((got3>0 || got4>0) && got8==0) {
			return RowDelimCnt.THREEorFOUR;
		} else if (got3==0 && got4==0 && got8>0) {
			return RowDelimCnt.EIGHT;
		} else if ((got3>0 || got4>0) && got8>0) {
			return RowDelimCnt.THREEorFOUR_andEIGHT;
		} else {
			return RowDelimCnt.NOT_LPS;
		}
	}
	
	
/**
 * Rewrites a clear text file so each row has the .pwx pipe delimited format.
 *
 * @param afile clear text file of logon / password rows
 */
public static void addDelimitToFile(File afile) {
	BufferedReader br;
	int rowNum = 0; 
	String aLine = "";
	try {
		br = new BufferedReader(new FileReader(afile));
		String formattedLine="";
		// All output is buffered in memory because the same file is rewritten; the reader is
		// closed before FileWriter truncates the file.
		CharArrayWriter caw = new CharArrayWriter();
		while ((aLine = br.readLine()) != null) {
			aLine = aLine.trim();
			if (rowNum==0) {
				// A first line with no pipe is copied unchanged; a first line with pipes is
				// converted as row 1.
				if (aLine.indexOf('|') < 0) { 
					caw.append(aLine).append(Consts.NL);
				} else if ((formattedLine = LpsUtils.addPipeDelimToLine(1, aLine)) != null) {
					caw.append(formattedLine); 	
				} 	
				++rowNum;	
			} else if (( formattedLine = LpsUtils.addPipeDelimToLine(rowNum++, aLine)) != null) {
				caw.append(formattedLine);
			} 
		}
		br.close();
		FileWriter out = new FileWriter(afile);
		caw.writeTo(out);
		out.close();		
	} catch (IOException e) {
		// Reports the row counter and the line being handled. A read error leaves the file
		// untouched, because the writer is opened only after reading ends.
		Msg.error(
				new StringBuilder(Consts.NL)
					.append("Can't change ")
					.append(afile.getName())
					.append(Consts.NL).append(Consts.NL)
					.append("to comply with .pwx file format.")
					.append(Consts.NL).append(Consts.NL)
					.append("Current line number : contents('...')  : ")
					.append(rowNum).append(" : '").append(aLine)
					.append("'").append(Consts.NL).append(Consts.NL)
					.append("Java err msg to me (& apologize to you): ")
					.append(e.getMessage())
					.toString(), 
				"Can't Add Delimiters");
	}
}

private static final Pattern pat = Pattern.compile("^(.+://)?(www[.])?(.+)$");
/**
 * Returns the line as an eight-field row ending in a newline, or returns null after telling the
 * user when the rest of the line has neither 3 nor 4 parts.
 */
private static String addPipeDelimToLine(int rowNum, String aline) {


	// already has the 8 fields
	if ((aline.length() - aline.replaceAll("\\|","").length()) == 7) {
		return new StringBuilder(aline)
			.append(Consts.NL).toString();
	}
	// Field 1 is the row number, for example "  2 |".
	String ret = new StringBuilder("  ").append(rowNum).append(" |").toString();
	Matcher m = pat.matcher(aline);
	if (m.matches()) {
		String pCol = " ", domain = " ";
		if (m.group(1) !=null) {
			pCol += m.group(1);
		}
		if (m.group(2) !=null) {
			domain += m.group(2);
		}
		// This split drops trailing empty parts, so "site|bob|pw|" counts as 3 parts.
		String[] rol = m.group(3).split("\\|");
		if (rol.length == 3) {
			ret = new StringBuilder(ret)
				.append(pCol).append("| ").append(domain ).append(m.group(3))
				.append(" | | | ").append(Consts.NL).toString();
		} else if (rol.length == 4) {
			// The fourth part moves to the last field, after two empty ones, so the row still has
			// eight fields.
			ret = new StringBuilder(ret)
				.append(pCol).append("| ").append(domain ).append(rol[0])
				.append(" | ").append(rol[1]).append(" | ").append(rol[2])
				.append(" |  | | ").append(rol[3])
				.append(Consts.NL).toString();
		} else {
			Msg.info(
					new StringBuilder(Consts.NL)
						.append("Row is <b>not</b> correctly formatted.")
						.append(Consts.NL).append(Consts.NL)
						.append("Need: <b>web site | logon name | password</b> ")
						.append(Consts.NL).append(Consts.NL)
						.append("Found: ").append(aline)
						.append(Consts.NL).append(Consts.NL)
						.toString(), 
					"Skipping Record");
			ret = null;
		}
	}
	return ret;				
}
		
    public static final ImageIcon upBtn = ImageIconMaker.makeImageIcon("Up24.gif", 20, 10);

    public static final ImageIcon downBtn = ImageIconMaker.makeImageIcon("Down24.gif", 20, 10);

    public static final ImageIcon secKey = ImageIconMaker.makeImageIcon("secret-key.png", 30, 15); 
 
    /**
     * @return names of the .pwx files in the pw data folder, or null
     * after an error msg if the folder is missing
     */
    public static String[] getDbPwxNames() {
  		// The jar file's name is the decoded path that JarReader opened it by.
  		String path = JarReader.getJarReader().getJarFile().getName();
    	// The same jar-folder lookup as pathToJarDir, kept as a File rather than a string.
    	File parent = new File(path).getParentFile();
    	File pwDir = new File(parent, LpsUtils.DATA_DIR);
    	if (pwDir.exists() && pwDir.isDirectory()) {
    		// Only regular files ending in ".pwx" pass the filter. File.list returns null if the
    		// folder cannot be read.
    		String[] fileNames = pwDir.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						if (name.endsWith(LpsUtils.DB_EXT) && new File(dir,name).isFile()) {

							return true;
						} else {
							return false;
						}
					}
    		});
    		return fileNames;
    	} else {
    		
    		// Shown when the data folder is missing or is not a directory.
    		Msg.error(
    			new StringBuilder(
    				"Expected &ensp;&ndash;but couldn't find&ensp;&ndash; Logon / Password data in folder")
    			  .append(Consts.NL)
    			  .append(Consts.NL).append(LpsUtils.addDelimSpace(pwDir.getAbsolutePath()))
    			  .append(Consts.NL).append(Consts.NL)
    			  .append("<hr style='margin:5px 50px'>")
    			  .append("<p>Logon / Password data ")
    			  .append("files end with <i>")
    			  .append(LpsUtils.DB_EXT)
    			  .append("</i> extension")
    			.toString(), 
    			"Can't Show Logon/Password Store"
    		);
    		return null;
    	}
    	
    }

    

}
