package utils.props;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;

import resources.Consts;

import view.props.PropEncDisplayer;
import view.userMsg.Msg;

/**
 * For configurations, a listing of configs with configuraton names done in a way
 * that prevents having duplicate configuration names used. 
 */
public class PropComboBoxModel extends DefaultComboBoxModel {    
	private static  PropComboBoxModel propChooserDM = null;
	
	/**
	 * Lazily created single shared model; not synchronized, so it should be first used from one
	 * thread.
	 */
	public static final PropComboBoxModel getPropDefCbModel() { 
		if (propChooserDM == null) propChooserDM = new PropComboBoxModel(); 
		return propChooserDM;
	}
	
	/**
	 * Display name to file name; keys are trimmed names, which keeps names unique in the list.
	 */
	private final HashMap<String, String> hmPnameFile = new HashMap<String, String>();

	public boolean isPropNameAlreadyUsed(String propName) {
		// Throws on a null name.
		if (hmPnameFile.containsKey(propName.trim())) return true;
		return false;
	}
	/**
	 * Design: 
	 *  a. Add property name/filename pair to hashmap
	 *  b. Write name as first element in combo box
	 */
	public final void addElementCdec(String newPropName, String newPropFileName) {
		newPropName = newPropName.trim(); // precondition is still valid-- not null and valid
		// New entries go to the top of the list rather than in sorted order.
		insertElementAt(newPropName, 0);
		hmPnameFile.put(newPropName, newPropFileName);
	}
	
	/** 
	 * Returns the configuration name for a file name, or the test configuration
	 * name "z_Test_a 3 Root Files" when no file matches.
	 */
	public String getCnfgName(String filename) {
		String cfgName = "z_Test_a 3 Root Files";
		Set<Map.Entry<String, String>> set = hmPnameFile.entrySet();
		Iterator<Map.Entry<String, String>>  iterator = set.iterator();
		while (iterator.hasNext()) {  // linear search works for small hash in this application 
			Map.Entry<String, String> me = iterator.next();
			// File names compare without case; the first match in hash order wins.
			if (me.getValue().equalsIgnoreCase(filename)) return 
						cfgName = me.getKey();
		}
		return cfgName;   // test config, initial use probably
	}
	
	public final String getPropFile(String propName) {
		return hmPnameFile.get(propName);
	}
	
	public final boolean deletePropertyFile(String propName, PropEncDisplayer propEncDisplayer) {
		String propFilename = hmPnameFile.get(propName);
		String currentPropFilename = PropsZC.getPropertyFileName();		
	    // Only the configuration currently loaded may be deleted; an unknown name throws here
	    // because the map lookup returns null.
	    if (! propFilename.equalsIgnoreCase(currentPropFilename)) {
	    	Msg.error("Can't remove requested configuration: '" + propName + "'" + Consts.NL + Consts.NL + 
	    			"Because it doesn't equal the current configuration: '" + 
	    			PropsZC.getProps().getName() + "'" + Consts.NL, "Can't Remove Requested Config File");
	    	return false;
        }
		// do elements, data map and prop zero-d out and DoCrypt tab zeroed out in correct order
		removeElement(propName);
		hmPnameFile.remove(propName);
		// The current configuration is switched to config-1.prop before the file is removed so
		// nothing still points at it.
		PropsZC.reSetProps("config-1.prop");  // first prop file-name
		propEncDisplayer.populateJTfs(true);                 // init puts in props for config-1.prop displayed

		setSelectedItem("z_Test_a 3 Root Files");

		// Relative to the working directory, unlike the jar-relative path used when writing.
		File deleteFile = new File("data/properties/", propFilename);
		if (!deleteFile.delete()) {
			Msg.error("Couldn't delete " + deleteFile.getAbsolutePath() + " right now." + Consts.NL 
					+ "Will try again when program terminates", "Error Deleting Config File");
			deleteFile.deleteOnExit();
			// A failed delete leaves the entry already gone from the list and map.
			return false;
		}
		Msg.info("Deleted: " + propName, "Configuration File Deleted");       
		return true;  
	}
	
	/**
	 * The dot is unescaped, so any single character matches there; up to four digits are captured.
	 */
	static final  Pattern pat = Pattern.compile("config-(\\d{1,4}).prop");
	public final int lastPropNumberUsed() {
		Matcher mtch = null;
		TreeSet<Integer> ts = new TreeSet<Integer>();
		Collection<String> col = hmPnameFile.values();
		for (String str : col) {
				mtch = pat.matcher( str);
				if (mtch.matches()) ts.add(Integer.parseInt(mtch.group(1)));
		}
		// Never below 2: with config-1.prop and config-5.prop it returns 5, with only
		// config-1.prop or none it returns 2.
		return ts.isEmpty() ? 2 : Math.max(ts.last(), 2);  // if none
	}
	
	private PropComboBoxModel() {    
	    List<String> propNamesList = getPropNamesInPropDir();
	    
	    for (String name : propNamesList) {  addElement(name);  }
	}
	
	private final List<String> getPropNamesInPropDir() {
		List<String> list = new ArrayList<String>();
		File dirProps = new File("data/properties/");
		File [] fileList = null;
		if (dirProps.isDirectory()) { 
					  	     fileList = dirProps.listFiles(); 
					  	     	  		  if (fileList == null) return list;
			String name;
			for (File f : fileList) {    //  This tight for loop might need protections...
				name = f.getName().toLowerCase().trim();
				// The name test is done on the lowercased name, so "Config-3.PROP" is listed too.
				if (f.isFile() && name.startsWith("config-") && name.endsWith(".prop")) {
						String propName = putPropNameFileToMap(f);
						if (propName != null) list.add(propName); // null when already reported to user
				}
			}
			// Sorted case-insensitively for display; the map has no order.
			Collections.sort(list, new Comparator<String>(){
				public int compare(String first, String second) {
					return first.toUpperCase().compareTo(second.toUpperCase());
				}
			} );
			return list;
		} 
		/**  NOTE: satisfies null return   **/ 	return list; 
	}
	
	private final String putPropNameFileToMap(File propFile) {
		Properties prop = new Properties();
		try {  FileInputStream fis = new FileInputStream(propFile);
				prop.load(fis);                                           
				fis.close();
		} catch (IOException ioe) {  Msg.error("Error reading configuration file: " +  propFile.getAbsolutePath(), "Configuration File Error");
		  return null;  
		}
		String fileName = propFile.getName();
		// Files without a name entry all share "no name", so only one such file is listed.
		String name = prop.getProperty("name", "no name").trim();  
		// The first file read keeps a duplicated name; listFiles order decides which one that is.
		if (hmPnameFile.containsKey(name)) {
			Msg.info(Consts.NL + "Uh oh &mdash; there's already a configuration named: " + name + Consts.NL + Consts.NL + 
					"Since " + hmPnameFile.get(name) +
					" is already using it, the contents of " + fileName + " will <b>not</b> be on list!" + Consts.NL + Consts.NL +
					"You can 1. Delete one or " + Consts.NL + Consts.NL +
					"2. Open <b>either</b> file and change '<b>name</b>' field ('adding 'x' is enough) " +
					"if you want both to appear on list.", "Duplicates Found");
			return null;   // no harm, no foul 
		}
		hmPnameFile.put(name, fileName);
		return name;		
	}

	public static final long serialVersionUID = 1635716743205366218L;
}
