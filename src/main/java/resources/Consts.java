package resources;

import java.net.URL;

import javax.swing.ImageIcon;

import view.ImageIconMaker;

/**
 * Constants that are used in various places in the program
 */
public interface Consts {
	/**
	 * use this in creating strings for unique names that are similar between versions.
	 */
	String VERSION = "3.10";
	/**	secret key name that includes the version*/
	String SEC_KEY_ENC = "DoCrypt SecretKey v. "+VERSION;
	/** logon password name that includes the version*/
	String LOG_ON_PW = "Docrypt Logon Password v. "+VERSION;

	/* -------------------- Directories & files*/
	String DATA = "data/";
	
	/**name of folder containing property files*/
	String DATA_PROPS_DIR = DATA + "properties/";
		/**ad hoc property file name*/
		String AdHocProp   = "adHoc.prop";
		/**"general" property file*/
		String GenProp     = "doCrypt.genprop"; 

	/**folder with Java Keystore files*/
	String KEYSTORES = "keystores/";
		/**DoCrypt's Java Key Store filename*/
		String DOC_KEY_STORE = "DoCryptKeyStore.jceks";
		
	/**folder for log files*/
	String DATA_LOGS_DIR = DATA + "logs/";

	/** Where Encr'ed / Dec'ed manifests are written*/
	String DATA_MFT_DIR = DATA + "manifest/";

	/* ------------------ Date and file parts*/
	/**The end-line charactor(s) so that Windows/Linux/Mac computers will all show output properly*/
	String NL = System.getProperty("line.separator", "\n");
	/**Java's user home directory*/
	String USER_HOME = System.getProperty("user.home", "user.dir");
	/**format for the file time-date stamp, omit spaces, : invalid for names in Windows*/
	String DATE_FMT = "yyyy.MM.dd.HH.mm.ss"; 
	
	/* ------------------ Encrypted files*/
	/**delimiter used in encrypted file names*/
	String ENC_DELIM = "@";
	/**Check before Decrypting encrypted name(if substitute naming) that it passes this check*/
	String B64_ENC_NAME_FMT = "[A-Za-z0-9+_]{21}...@\\d{10}";
	/**mac/hmac.key length (40) and characters allowed in key for filenames*/
	String HMAC_FMT = "\\w{40}";
	/**Whatever your extension, encrypted files end in this string*/
	String ENCRYPT_EXT = ".dcrx";

	/** Names marking folders used for encryption*/
	String ENC = "ENC", ENCRYPTED = "Encrypted",
	/** Names marking folders used for decryption*/
		    DEC = "DEC",	    DECRYPTED = "Decrypted";
	
	/** name of folder for putting encrypted files when user is archiving*/
	String ARCHIVE_DIR = "Archive/"; 

	/* -------------------- Group other related parts for easy control*/

	/**program name, zip folder name and zip file name*/
	String DOC = "DoCrypt", DOC_ZIP_DIR = DOC+"Zip/", DOC_ZIP_NAME = DOC+".zip";
	
	/* --- UserInterface inputs ---------*/
	String PBE_DEFAULT_TEXT = "Click to enter";
	 
	
	/** Initial part of each property file name, name style is: config-[something].prop*/
	String PROP_FILE_PREFIX = "config-";
	/**
	 * Every property file name is PROP_FILE_PREFIX, then a set name, then this extension, as in
	 * config-[something].prop.
	 */
	String PROP_FILE_EXT  = ".prop";

	/** This is used as file extension to filter by in file chooser dialogs
	 * so that all files are shown.*/
	String ALL_EXTENSIONS = "*all extensions*";
	
	/* --------------------- Other stuff */
	String NO_EXTENSION = "noFileExt";
	
	/** name of a test property set*/
	String PROP_TEST_1 = "z_Test_a 3 Root Files";
	
	/* --------------------- General good values for DoCrypt*/
	
	/** Dir OR file we never read files from or delete*/	
	String[] EXCLUDE = {ENCRYPT_EXT, ENC,ENCRYPTED, DEC,DECRYPTED};

	
	/**minimum password length*/
	int PBE_MIN_LEN = 6;
	
	/** If a file has a extension (suffix) that's longer than this we don't read it*/
	int MAX_EXTENSION_LEN = 50;
	
	/** up and down arrow icons*/
	ImageIcon upIcon   = ImageIconMaker.makeImageIcon(Im.upArrow, 30,30),
			  downIcon = ImageIconMaker.makeImageIcon(Im.downArrow, 20,20);
	
	/** horizontal rule with side margins for HTML messages*/
	String HR = "<hr style='margin:5px 50px'>";
	/** location of the question-mark spy image*/
	URL qMarkSpyURL = Consts.class.getResource("/resources/images/qMarkSpy.png");

} // Consts
