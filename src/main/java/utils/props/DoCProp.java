package utils.props;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import resources.Consts;

import utils.init.JarReader;

import view.userMsg.Msg;

/**
 * Static holder for the program-wide settings file doCrypt.genprop beside the jar, separate from
 * the per-configuration files.
 */
public abstract class DoCProp {    
    public enum DocPropEnum {        
        ALL_MENU_VISIBLE ("AllMenuVisible", "all"),         
        LAST_PNL         ("LastPnl"),
        CLEAR_DIR        ("ClearDir"),          	        // last full tree, basis for kid jTable        		
        ENC_DIR 		 ("EncDir"),            	        // encrypted output
        DEC_DIR 	     ("DecDir"),            	        // decrypted output
        LAST_CONFIG_KEY  ("LastConfig", "config-1.prop"),	// last property file used       
        LOG_LEVEL 		("LogLevel", "Minimum"),		        
        TERMS_SVC		 ("TermsSvc", "yes");               
        
        public final String key;
        public final String def;
        
        /**
         * Keys without an explicit default get a single space, so initialize never stores an empty
         * value for them.
         */
        DocPropEnum(String k) {
            this(k, " ");            
        }
        
        DocPropEnum(String keyName, String d) { key = keyName; def = d; }
    }
	
    private static final Properties doCryptProps = new Properties();	
    /**
     * Resolved once at class load; the settings file is always looked for under data/properties
     * next to the jar's folder.
     */
    private static File jarDir = new File(JarReader.getJarReader().getJarFile().getName()).getParentFile();
    private static File propsDir = new File(jarDir, "data/properties/");
    private static File propFile = new File(propsDir, "doCrypt.genprop");
		
	/**
	 * A read failure only informs the user; the properties stay empty and getProp will retry
	 * loading on its next call.
	 */
	public static final void loadDoCryptPgrmProps() {
		try {
		    FileReader fr = new FileReader(propFile); 
			doCryptProps.load(fr);
			fr.close();            
		} catch (IOException e) {
		    Msg.info(Consts.NL + "IO Error trying to load last configuration name from " + propFile.getAbsolutePath(), "Error Loading General Properties File");   
	    }
		// presume all good...
	}
    
	//	========================================    getProp   ==========================================
	
	public static String getProp(DocPropEnum dp, String defaultStr) { 
	    // Lazy load keyed on emptiness, so a file with no entries is reread on every call.
	    if (doCryptProps.isEmpty()) { loadDoCryptPgrmProps(); }
	    String prop = doCryptProps.getProperty(dp.key);
		// An empty stored value counts as absent and yields the caller's default, not the enum
		// default.
		if (prop != null && prop.length() > 0) { return prop; }
		else { 
			return defaultStr; 
        }
	}
	
	// =================================      setProp     ====================================================
	
	public static void setProp(DocPropEnum dp, String value) { doCryptProps.setProperty(dp.key, value); }
	
	//	========================================   writeProp   ==========================================
	
	public static void writeProp(DocPropEnum dp, String value) {
		
	    // The in-memory value changes even if the file write below fails.
	    doCryptProps.setProperty(dp.key, value); 
		
		try {
		    // Never creates the file; a missing file is reported like any other write error, so
		    // initialize must run first.
		    if (! propFile.exists()) { throw new FileNotFoundException(); }
			// Runs before every store, so a directory value written by any caller can be blanked
			// here if it fails the pattern.
			normalizeProps();
            FileWriter fw = new FileWriter(propFile);
			doCryptProps.store(fw, "Last: " + dp.key + "  :" + value);    
			fw.close();
		} catch (IOException e) {
			Msg.error("Can't save DoCrypt configuration: " + 
				propFile.getAbsolutePath() + Consts.NL + Consts.NL +
				"Not fatal, just inconvenient.", 
								"DoCrypt Config");
			// Failure is reported and swallowed; the caller gets no signal.
			return; 
		}

	}
	
	/**
	 * Changes '\' to '/' in the directory properties and blanks any value that
	 * doesn't look like a path. Doc says use '/' only.
	 */
	private static void normalizeProps() { // need to be careful what fields are listed below
		// Only the clear and encryption folders are normalized; DecDir is stored as given.
		for (String key : new String[] {DocPropEnum.CLEAR_DIR.key, DocPropEnum.ENC_DIR.key}) {
			String apath = doCryptProps.getProperty(key, "");
			apath = apath.replaceAll("\\\\", "/").replaceAll("/ ", "/").trim();
			// Accepts an optional drive letter and colon followed by folders of any characters,
			// e.g. "C:/my data/in-1/" or "/home/x.y"; a value with an empty inner folder becomes empty.
			if (!apath.matches("(\\w:)?/*([^/]+/)*[^/]*")) { apath = ""; } // not perfect, but...
			doCryptProps.setProperty(key, apath);
		}
	}
	
	// ================================  initialize docrypt.program.props to default values =======================
	
	public static void initialize() {		
		// Overwrites every key in memory with its enum default before writing a new file.
		for (DocPropEnum dp : DocPropEnum.values()) {
			doCryptProps.setProperty(dp.key, dp.def);
		}
		
		try { FileWriter fw = new FileWriter(propFile);
			  doCryptProps.store(fw, "Initial Docrypt Program Properties");
			  fw.close();
		} catch (IOException e) { Msg.error("Can't make FileCipher properties file", "Configuration File Failure"); }
	}

} // closed class
