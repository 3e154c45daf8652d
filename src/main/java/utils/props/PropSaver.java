/*
 * Saves configuration values in two ways. Ad hoc changes go through saveAdHoc: it switches PropsZC
 * to adHoc.prop if needed, sets the given key/value pairs on the current Properties and stores the
 * whole set. Named configurations go through savePropFile: setProps updates the in-memory
 * properties, then writePropFile writes a hand-formatted file under Initializer.jarDir. The public
 * update methods (ffFExt, changedOutput, newArchiver) check PropsZC.isAdhoc() to pick between the
 * two, so a named file is always fully rewritten from the current PropsZC values plus the changed
 * ones.
 */
package utils.props;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import key.KSDspthr;

import utils.Archiver;
import utils.init.Initializer;
import utils.props.PropsZC.PrpNm;

import view.userMsg.Msg;

/**
 * Encapsulates static methods for writing both adHoc.prop and a property file.
 */
public final class PropSaver {
	static final String NL = "\n";
	static final String NL2 = NL + NL;
	static final String NL3 = NL + NL + NL;
	
	/**
	 * Holds one property key and value for saveAdHoc, which reads the private fields directly
	 * because this nested class is inside PropSaver.
	 */
	public static class KeyValue {
		private final String k;
		private final String v;
		
		public KeyValue(String key, String value) { k = key; v = value; }
	}

    /** 
     * Clears all ad hoc encryption properties. 
     */
    public static void clearEncPropBtnHit() {
    	// Passes eleven empty strings, one per saveAdHocEnc parameter, so every encryption key in
    	// the ad hoc file ends up stored as "".
    	saveAdHocEnc("", "", "" ,"", "", "", "", "", "", "", "");
    }
    
    public static void adHocNewEncRoot(String root) {
        // Collects the root's direct entries, each followed by ':', so entries "a" and "b" give
        // "a:b:".
        StringBuilder ffSel = new StringBuilder();
        String [] rootList = new File(root).list();
        // File.list returns null when root is not a readable directory; nothing is saved in that
        // case.
        if (rootList == null) {
        	Msg.error("Can't make list of files and folder under root\n\n" + root, "Can't Make List of Root Folder Contents");
        	return;
        }
        for (String aForD : rootList) {
    	    // Skips DoCrypt output folders and names matching the pattern below, so they are never
    	    // included in a new selection.
    	    if (aForD.startsWith("DoCrypt"))  continue;   // don't add enc stuff ever to new enc folders
    	    if (aForD.matches("[A-Za-z0-9+_]{21}...@\\d{10}"))  continue;   // Testing very needed to nail this expression DoCryptZip or Key X
        	ffSel.append(aForD + ":");
        }
        
        // The trailing slash lets the derived folders be appended directly, e.g. "/data/x" gives
        // "/data/x/ENC/" and "/data/x/Archive/".
        if (!root.endsWith("/")) root += "/";
        // The current key alias and method are kept; all other encryption settings are replaced by
        // defaults derived from root.
        PropsZC p = PropsZC.getProps();
        // default zip settings saved until changed as shown below: DoCyptZip/DocCryptZip.zip/archive child of enc
        saveAdHocEnc(p.getSecKeyAlias(), p.getMethod(), root, ffSel.toString(), "*all extensions*:", root + "ENC" + "/", 
                                          root + "DEC" + "/", root +  "DoCryptZip/", "DoCrypt.zip", Archiver.Policy.KEEP.name(), root + "Archive/");
        }
    
    /**
     * Maps positional arguments to PrpNm keys, so callers must pass them in exactly this order.
     */
    private static void saveAdHocEnc(String skAlias, String method, String dirClear, String dirsInc, String extensions, String dirEnc, String dirDec,
    		String dirZipUp, String zipName, String arcPolicy, String dirArchive) {
    	saveAdHoc(new KeyValue(PrpNm.SecKey.key, skAlias), new KeyValue(PrpNm.Method.key, method),
    			  new KeyValue(PrpNm.RootClear.key, dirClear), new KeyValue(PrpNm.FF.key, dirsInc),
    			  new KeyValue(PrpNm.FExt.key, extensions), new KeyValue(PrpNm.EncLoc.key, dirEnc),
    			  new KeyValue(PrpNm.DecLoc.key, dirDec), new KeyValue(PrpNm.ZipEncLoc.key, dirZipUp),
    			  new KeyValue(PrpNm.ZipName.key, zipName), new KeyValue(PrpNm.ArchPolicy.key, arcPolicy),
    			  new KeyValue(PrpNm.ArchLoc.key, dirArchive));
    }
    
    public static void saveNewAlias(String alias, String method) {
    	saveAdHoc(new KeyValue(PrpNm.SecKey.key, alias), new KeyValue(PrpNm.Method.key, method));
    }
    
    /**
     * Pairs are applied in order, so a later pair with the same key overwrites an earlier one.
     */
    private static void saveAdHoc(KeyValue...kvs) {
        if ( !PropsZC.isAdhoc()) {   // switch to adHoc.prop before saving
            Msg.info("Unexpected config file '" + 
                     PropsZC.getPropertyFileName() + 
                     "' changing config to 'adHoc'" + 
                     NL2 + 
                     "(administrative notice only)", "Changing to AdHocDec");
            // After reSetProps, getProps below returns the adHoc.prop configuration, so the pairs
            // never land in a named configuration file.
            PropsZC.reSetProps("adHoc.prop");
        }
        Properties adHocProp = PropsZC.getProps().getProperties();
        
        for (KeyValue kv : kvs) adHocProp.setProperty(kv.k, kv.v);
       
        FileOutputStream fos = null;
        // Stores every property of the current configuration, not only the changed keys, to
        // data/properties/ relative to the working directory.
        try { fos = new FileOutputStream(new File("data/properties/", PropsZC.getPropertyFileName()));
                   adHocProp.store(fos, "Saved: " + new Date(System.currentTimeMillis()));
                   fos.close();
                   
        } catch (IOException e) { if (fos == null) Msg.info("\nCouldn't write 'adHoc' properties to file", "Write Failed"); 
        } finally { if (fos != null) try { fos.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * In ad hoc mode only the two filter keys change; otherwise the named file is rewritten with
     * current values and the new filters, without touching the combo box.
     */
    public static void ffFExt(String included, String extensions) { 
    	if (PropsZC.isAdhoc()) {
    		saveAdHoc(new KeyValue(PrpNm.FF.key, included),
    				  new KeyValue(PrpNm.FExt.key, extensions));
    	} else {
    		PropsZC p = PropsZC.getProps();
    		savePropFile(false, PropsZC.getPropertyFileName(), p.getName(), p.getSecKeyAlias(), p.getMethod(), 
    			p.getDirInputRoot(), included, extensions, 
    			p.getEncOutputDir(), p.getDecOutputDir(), p.getZipOutputDir(), 
    			p.getZipName(), p.getArchPropertySavedStr(), p.getDirArchive());    	
    	}
    }
    
    public static void changedOutput(String encDir, String decDir, String zipDir, String zipName) {
    	PropsZC p = PropsZC.getProps();
    	// A null argument keeps the current value, e.g. changedOutput(null, "/d/", null, null)
    	// changes only the decryption folder.
    	encDir  = (encDir  == null)  ? p.getEncOutputDir() : encDir;   
    	decDir  = (decDir  == null)  ? p.getDecOutputDir() : decDir;
    	zipDir  = (zipDir  == null)  ? p.getZipOutputDir() : zipDir;
    	zipName = (zipName == null)  ? p.getZipName()      : zipName ;
    	
    	if (PropsZC.isAdhoc()) {
    		saveAdHoc(new KeyValue(PrpNm.EncLoc.key, encDir), 
    				  new KeyValue(PrpNm.DecLoc.key, decDir),
                      new KeyValue(PrpNm.ZipEncLoc.key, zipDir),
                      new KeyValue(PrpNm.ZipName.key, zipName));
    	} else {
    		savePropFile(
    			false, PropsZC.getPropertyFileName(), p.getName(), p.getSecKeyAlias(), p.getMethod(), 
    			p.getDirInputRoot(), p.getDirsIncluded(), p.getExtensionsIncluded(), 
    			encDir, decDir, zipDir, zipName, p.getArchPropertySavedStr(), p.getDirArchive());
    	}
    }
    
    public static void newArchiver(Archiver.Policy arcPolicy, String archiveDir) {
    	// The policy is stored lowercased, e.g. KEEP becomes "keep".
    	String arcPolicyStr = arcPolicy.name().toLowerCase();
    	if (PropsZC.isAdhoc()) {
    		saveAdHoc(new KeyValue(PrpNm.ArchPolicy.key, arcPolicyStr),
    				  new KeyValue(PrpNm.ArchLoc.key, archiveDir));
    	} else {
    		PropsZC p = PropsZC.getProps();
    		savePropFile(false, PropsZC.getPropertyFileName(), p.getName(), p.getSecKeyAlias(), p.getMethod(), 
    			p.getDirInputRoot(), p.getDirsIncluded(), p.getExtensionsIncluded(), 
    			p.getEncOutputDir(), p.getDecOutputDir(), p.getZipOutputDir(), 
    			p.getZipName(), arcPolicyStr, archiveDir);
    	}
    }
    
    public static boolean savePropFile(boolean installPropInDataModel, 
                                       String fileName, String propName, String skAlias, String method, 
                                       String dirClear, String dirsInc, String extensions, 
                                       String dirEnc, String dirDec,
                                       String dirZipUp, String zipName, String arcPolicy, String dirArchive) {
        // The in-memory properties are updated before writing, so they keep the new values even
        // when the write fails and false is returned.
        setProps(skAlias, method, dirClear, dirsInc, extensions, dirEnc, dirDec, dirZipUp, zipName, arcPolicy, dirArchive);
    	if (writePropFile(fileName, propName, skAlias, method, dirClear, dirsInc, extensions, 
    			dirEnc , dirDec, dirZipUp, zipName, arcPolicy, dirArchive) == null) { return false; }
    	// The name is added at the top of the combo box only after a successful write and only
    	// when requested.
    	if (installPropInDataModel) PropComboBoxModel.getPropDefCbModel().addElementCdec(propName, fileName);
    	
    	return true;     // write okay, file writer sets user msg when not okay      	
    }
    
    /**
     * Writes a test configuration file using DES, all extensions and a KEEP archive
     * under the encryption folder.
     * @param fileName  disk name of the file
     * @param propName  written to file, display name User sees
     * @param skAlias   key to use
     * @param dirRootIn enc root
     * @param subDirs   folders to take files from
     * @param dirEnc    encryption output folder
     * @param dirDec    decryption output folder
     * @param dirZipUp  zip output folder
     * @param zipName   zip file name
     * @return the written file, or null if it couldn't be written
     */
    public static File writeTestSetup(String fileName, String propName, String skAlias, 
    		                          String dirRootIn, String subDirs, String dirEnc, 
    		                          String dirDec, String dirZipUp, String zipName) {
    	// Fixes the method to DES and sets the archive folder to dirEnc + "Archive", which
    	// writePropFile ends with '/', e.g. "/x/ENC/" gives "/x/ENC/Archive/". The in-memory
    	// properties and combo box are not changed.
    	return writePropFile(fileName, propName, skAlias, "DES", dirRootIn, subDirs, 
    			  "*all extensions*", dirEnc, dirDec,
    			  dirZipUp, zipName, Archiver.Policy.KEEP.toString(), dirEnc + "Archive");  // but allow later mod	
    }
    
    private static File writePropFile(String fileName, String propName, String skAlias, String method,
		String dirRootIn,	String subDirs,	String extensions, String dirEncOut, String dirDecOut, 	
		String dirZipUp, String zipName, String archivePolicy, String archiveDir) {
    	// Indexes 0 to 4 are written below as the clear root, enc, dec, zip and archive folders.
    	String[] dirs = new String[] {dirRootIn, dirEncOut, dirDecOut, dirZipUp, archiveDir};
    	
    	for (int i = 0; i < dirs.length; i++) 
    		if (dirs[i] != null) { 
    			// Converts separators and adds a trailing slash, e.g. "C:\a\b " becomes "C:/a/b/".
    			dirs[i] = dirs[i].replaceAll("\\\\", "/").trim();
	    	    if (!dirs[i].endsWith("/")) dirs[i] += "/";
    		} else { 
    			// A null folder is written as an empty value; the error is shown but writing
    			// continues.
    			dirs[i] = "";
    			Msg.error("Error formatting a folder entry to configuration file", "Conf File Write Error");
    		} // NPE with destination most likely if you get here
    	
    	File propFile = new File(Initializer.jarDir, "data/properties/" + fileName);
    	// Written line by line instead of with Properties.store so the '!' comment lines and
    	// grouping survive; Properties.load treats lines starting with '!' as comments.
    	try { BufferedWriter bw = new BufferedWriter(new FileWriter(propFile));
    	      bw.write("! Cipher Many Files Config Properties" + NL3);
    	      bw.write("\t! Property name displayed" + NL);
    	      bw.write(PropsZC.PrpNm.Name.key + " = " + propName + NL3);
    	      bw.write("\t! Secret Key Alias/Cipher Method" + NL);
    	      bw.write(PropsZC.PrpNm.SecKey.key + " = " + skAlias + NL);
    	      bw.write(PropsZC.PrpNm.Method.key + " = " + method + NL3);
    	      bw.write("\t! Clear directory" + NL);								             
    	      bw.write(PropsZC.PrpNm.RootClear.key + " = " + dirs[0] + NL3);
    	      bw.write("\t! Filters" + NL);				       
    	      bw.write(PropsZC.PrpNm.FF.key + " = " + subDirs + NL + NL);
    	      bw.write(PropsZC.PrpNm.FExt.key + " = " + extensions + NL3);
    	      bw.write("\t! Encryption output directory" + NL);			       
    	      bw.write(PropsZC.PrpNm.EncLoc.key + " = " + dirs[1] + NL3);
    	      bw.write("\t! Decryption output directory" + NL);			       
    	      bw.write(PropsZC.PrpNm.DecLoc.key + " = " + dirs[2] + NL3);
    	      bw.write("\t! Zip Up directory" + NL);			       
    	      bw.write(PropsZC.PrpNm.ZipEncLoc.key + " = " + dirs[3] + NL);
    	      bw.write(PropsZC.PrpNm.ZipName.key + "  = " + zipName + NL2);
    	      bw.write("\t! Archive" + NL);
    	      bw.write(PropsZC.PrpNm.ArchPolicy.key + " = " + archivePolicy + NL);
    	      bw.write(PropsZC.PrpNm.ArchLoc.key + " = " + dirs[4] + NL2);               
	      bw.write("\n\n\n\n! Notes\n" +
                 "! -----\n" + 
				 "! Hand modifications to this file must use " + "'/'" + 
				 " as file separator.\n! Using '\\' might lead to undefined results.");
    	      bw.close();
    	} catch (IOException e) { 
    		Msg.error("Config name: " + propName + NL + 
    				  "File name:   " + fileName + NL + 
    				  "File locatn: " + propFile.getAbsolutePath() + NL2 + 
    				  "Tech reason: ", "Error Writing Config File", e);
    		return null;
		}
    	return propFile;
    }
    
	/**
	 * Like setSk and setDecLoc, always goes through saveAdHoc, so a named configuration is
	 * switched to adHoc.prop first.
	 */
	public static void setEncLoc(String newLoc) {
		saveAdHoc( new KeyValue(PrpNm.EncLoc.key, newLoc));	
	}
    
	/**
	 * Stores the alias together with the method KSDspthr reports for it, so key and method stay
	 * paired.
	 */
	public static void setSk(String skAlias) {
		String method = KSDspthr.getKeyMethod(skAlias);
		saveAdHoc(new KeyValue(PrpNm.SecKey.key, skAlias),
				  new KeyValue(PrpNm.Method.key, KSDspthr.getKeyMethod(skAlias)));	
	}
	
	public static void setDecLoc(String newLoc) {
		saveAdHoc( new KeyValue(PrpNm.DecLoc.key, newLoc));	
	}

	/**
	 * Sets eleven keys on the current configuration; the display name key is not set here.
	 */
	private static void setProps(String skAlias, String method, 
								 String dirClear, String dirsInc, String extensions, 
								 String dirEnc, String dirDec, String dirZipUp, 
								 String zipName, String arcPolicy, String dirArchive) {
		Properties p = PropsZC.getProps().getProperties();
		p.setProperty(PrpNm.SecKey.key, skAlias);
		p.setProperty(PrpNm.Method.key, method);
		p.setProperty(PrpNm.RootClear.key, dirClear);
		p.setProperty(PrpNm.FF.key, dirsInc);
		p.setProperty(PrpNm.FExt.key, extensions);
        p.setProperty(PrpNm.EncLoc.key, dirEnc);
        p.setProperty(PrpNm.DecLoc.key, dirDec);
        p.setProperty(PrpNm.ZipEncLoc.key, dirZipUp);
        p.setProperty(PrpNm.ZipName.key, zipName);
        p.setProperty(PrpNm.ArchPolicy.key, arcPolicy);
        p.setProperty(PrpNm.ArchLoc.key, dirArchive);
	}
	
} // closed class
