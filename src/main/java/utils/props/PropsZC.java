package utils.props;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;
import java.util.logging.Logger;

import resources.Consts;

import utils.Archiver;
import utils.CdecLogger;

import view.userMsg.Msg;

/**
 * Manages all interaction with the properties file, which is kept
 * in the data/properties directory.
 */
public class PropsZC {
	static PropsZC propsZC;			// The only PropsZC in use.
	static File propertyFile;		// The prop file selected for use
	private static Properties doCryptProps;		// Shared defaults for every PropsZC
	private final Properties props;		// This PropsZC's properties

	/*
	 * There are many properties supported.  This is a list of them with their custom keyword
	 */
	public enum PrpNm {
		// Property keys which must be in any property file to be read
		Name("name"),
		SecKey("secKeyAlias"),
		Method("method"),
		// The next four entries are directories and listfiles
		RootClear("dirInputRoot"),
		FF("dirsIncluded"),
		FExt("extensionsIncluded"),
		EncLoc("dirEncOutput"),
		// Zip keys
		ZipEncLoc("dirZipOutput"),
		ZipName("zipName"),
		// Archive keys
		ArchPolicy("policy"),
		ArchLoc("dirArchive"),
		// Decryption keys
		DecLoc("dirDecOutput"),
		ZipToDecPath("zipToDec");

		public final String key;	// The key the user writes in the properties file
		
		private PrpNm(String propKey) {
			key = propKey;
		}
	}

	private static final String NL2 = Consts.NL + Consts.NL;
	private static final Logger log = CdecLogger.getLogger(PropsZC.class);
	

	Properties getProperties() {
		return props;
	}
	/**
	 * Creates a new PropsZC instance from the newPropFileName.
	 * <br>Names starting with "config-" are remembered as the last configuration used.
	 * @param newPropFileName
	 */
	public static PropsZC reSetProps(String newPropFileName) {
		// Clearing the singleton makes getProps() build a fresh instance from the new file instead
		// of returning the one loaded from the previous file.
		propsZC = null;	// invalidate current Props object
		propertyFile = new File("data/properties/", newPropFileName);		
		// Only names beginning with "config-" are recorded as the last configuration. Other files,
		// such as adHoc.prop, load without changing that setting.
		if(newPropFileName.startsWith("config-")) {
			DoCProp.setProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, newPropFileName);			
		}
		return getProps();
	}
	
	public static boolean isAdhoc() { 
		return propertyFile.getName().equalsIgnoreCase("adHoc.prop");
	}

	/**
	 * Returns the singleton PropsZC, loading it from propertyFile if
	 * there isn't one yet.
	 */
	public static PropsZC getProps() {
		if(propsZC==null) {
			log.fine("Using config file: "+
					(propertyFile!=null?propertyFile.getAbsolutePath():"none assigned"));
			propsZC = new PropsZC(); 
		}
		return propsZC;
	}
	
	/**
	 * Private constructor. Use {@link #reSetProps(String)} to create the instance
	 * and {@link #getProps()} to retrieve the singleton.
	 */
	private PropsZC() {
		// Missing keys fall back to the shared doCryptProps defaults. A key absent from the file
		// can still resolve, and getProp(key) reports it missing only when neither table has it.
		props = new Properties(doCryptProps);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(propertyFile);
			props.load(fis);
			fis.close();
		}
		catch(IOException e) {
			// Report the problem and carry on with whatever was loaded
			Msg.error("Couldn't read configuration file:"+Consts.NL
					+propertyFile.getAbsolutePath()+Consts.NL+Consts.NL
					+"Trying to recover and use a test configuration", "Couldn't Find Configuration File");
		}
		finally {
			// Closes the stream when load() failed before the close in the try block. Close errors
			// here are ignored.
			try {
				if(fis!=null) { fis.close(); }
			} catch (IOException e) {	}
		}
	}
	
	/**
	 * Returns property file name
	 * @return
	 */
	public static final String getPropertyFileName() {return propertyFile.getName(); }

	public final String getName() { return getProp(PrpNm.Name.key, "Configuration Name Missing").trim(); }
	public final String getSecKeyAlias() { return getProp(PrpNm.SecKey.key, " ").trim(); }
	public final String getMethod() { return getProp(PrpNm.Method.key, " ").trim(); }
	public final String getDirInputRoot() {
		String dirInput = getProp(PrpNm.RootClear.key);

		// A value shorter than 4 characters, or a path that doesn't exist, is treated the same as
		// a missing entry.
		if(dirInput==null || dirInput.length() < 4 || !(new File(dirInput)).exists()) {
			if(isAdhoc()) {	// Adhoc mode uses empty string
				dirInput = new String("");
			} else {
				String msgBeg =		// Sets up html message
					  "<br/><div style='font-size:18pt'><b>"
					+	getName()
					+	"</b>&thinsp;'s<br/><br/>"
					+ "Root Folder:&emsp;"
					+	dirInput
					+			"<br/><br/>";
				
				String msgEnd = "";
				if(dirInput == null || dirInput.length() < 1) {
					msgEnd = "doesn't have an entry in configuration file.";
				} else
				if(dirInput.length() < 4) {
					msgEnd = "is less than 4 characters, this isn't a valid Root Folder.";
				} else
				if(!(new File(dirInput)).exists()) {
					msgEnd = "doesn't exist.";
				}
				String tempClear = Consts.USER_HOME.replaceAll("\\\\", "/")+"/docTest1";

				msgEnd +=
					 "<br/><br/><hr>"
					+"<br/><p style='margin-top:10pt'>DoCrypt configurations must have a root folder.<br/>"
					+"<br/> So we're temporarily changing this config's Root Folder to"
					+"<br/>"+tempClear+ "</p>"
					+"<p>'temporarily' means this 'changing' is <b>not</b> saved to config file.</p>"
					+"</div>"
				;

				Msg.info(msgBeg+msgEnd,getName()+" Configuration Problem");

				// The fallback root is stored only in memory. Later calls find an existing path
				// and return it without showing the message again, and nothing is written back to
				// the file.
				props.setProperty(PrpNm.RootClear.key, tempClear);
				// Copies the name into this instance's own table, or "Error" if it is absent. The
				// value stays put even if the defaults change.
				props.setProperty(PrpNm.Name.key, props.getProperty(PrpNm.Name.key, "Error"));
				
				return tempClear;
			}
		}
		
		// Backslashes become forward slashes. For example, "C:\docs " becomes "C:/docs".
		dirInput = dirInput.replaceAll("\\\\", "/").trim();
		
		return dirInput;
	}
	
	public final String getDirsIncluded() {
		String props = getProp(PrpNm.FF.key, "");
		// Drops one trailing colon, so "src:lib:" becomes "src:lib". A lone ":" is kept, because
		// ".+" needs at least one character before it.
		if(props.matches(".+:$")) {
			props = props.substring(0,props.length()-1);
		}
		return props;
	}
	public final String getExtensionsIncluded() {
		String props = getProp(PrpNm.FExt.key, "");
		// Same trailing-colon rule as getDirsIncluded. For example, "txt:doc:" becomes "txt:doc".
		if(props.matches(".+:$")) {
			props = props.substring(0, props.length()-1);
		}
		return props;
	}
	public final String getEncOutputDir() {	return getProp(PrpNm.EncLoc.key, ""); }
	public final String getDecOutputDir() {	return getProp(PrpNm.DecLoc.key, ""); 	}

	/**
	 * @return the configured zip output location, or by default a DoCryptZip
	 * folder under the encryption output location.
	 */
	public final String getZipOutputDir() {
		String defValue = getProp(PrpNm.EncLoc.key, " ");
		
		// The DoCryptZip default is added only when the encryption location is longer than 3
		// characters. For example, "C:/enc" gives "C:/enc/DoCryptZip/". Otherwise the default
		// stays " ".
		if(defValue.length() > 3)
			defValue += "/" + "DoCryptZip/";
		
		return getProp(PrpNm.ZipEncLoc.key, defValue);
	}

	public final String getZipName() { return getProp(PrpNm.ZipName.key, "DoCrypt.zip"); }
	public final String getZipToDecrypt() { 
		String ret = getProp(PrpNm.ZipToDecPath.key, " ");
		
		// A value under 3 characters counts as no zip named. The user is told, and null is
		// returned.
		if(ret.length() < 3) {
			Msg.error("No zip file named for decrypting"+NL2+"<hr>That is configuration file <b>"
					+getProp(PrpNm.Name.key)+"</b> doesn't have a DoCrypt-Zip entry."+NL2,
					"Configuration File Error");
			return null;
		} else {
			// This second lookup returns the value untrimmed, exactly as getProp(key, default)
			// gives it.
			return getProp(PrpNm.ZipToDecPath.key, null);
		}
	}
	final String getArchPropertySavedStr() {
		Archiver.Policy policy = getArc_DelPolicy();
		return policy.name();
	}
	public Archiver.Policy getArc_DelPolicy() { 
		String policy = getProp(PrpNm.ArchPolicy.key, "k");
		
		// Values starting with "k" or "K" (e.g. "KEEP" or "keep") mean KEEP. Anything else, such as
		// "delete", gives DELETE.
		if(policy.toLowerCase().startsWith("k")) {
			return Archiver.Policy.KEEP;
		}
		return Archiver.Policy.DELETE;
	}
	
	public final String getDirArchive() {	
		// The encryption directory is joined directly to "Archive/", so it needs its own trailing
		// slash. For example, "C:/enc/" gives "C:/enc/Archive/", and an empty value gives just
		// "Archive/".
		String def = getEncOutputDir()+"Archive/";
		String dirArchive = getProp(PrpNm.ArchLoc.key, def);
		return dirArchive.trim(); 
	}

	/**
	 * Return the desired property, trimmed.
	 * <br>If it's missing, tells the user (except in adhoc mode) and returns null.
	 */
	private final String getProp(String key) {
		String property = props.getProperty(key);
		if(property == null) {
			// Adhoc mode expects missing keys, so it gets no error dialog, only the null.
			if(!propertyFile.getName().equalsIgnoreCase("adHoc.prop")) {
				Msg.error(Consts.NL+"Can't find configuration property: "+key+Consts.NL+Consts.NL
						+"This means config file "+propertyFile.getAbsolutePath()
						+Consts.NL + Consts.NL
						+	"is messed up. Dunno how it happened; sorry."
						, "Configuaration File Corrupt");
			}
			return null;
		}
		return property.trim();
	}
	/**
	 * Return the desired property or the default if it doesn't exist
	 * or is empty.
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public final String getProp(String key, String defaultValue) {
		String property = props.getProperty(key, defaultValue);
		// An empty value in the file is treated like a missing one and replaced by defaultValue.
		if(property.length() < 1) {
			property = defaultValue;
		}
		return property;
	}
	
	
	/**
	 * @return a readable summary of this configuration: name, file,
	 * key store, and the encryption, decryption, zip, archive and
	 * logging settings.
	 */
	public final ByteArrayOutputStream writeProperties(File propFile) {
	
		final String ksdir = "data/keystores/DoCryptKeyStore.jceks";
		String keyStore = new File(ksdir).getAbsolutePath().replaceAll("\\\\", "/");
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(baos);
		
		// The labels are padded to 10 columns so the name and file values line up.
		out.print(String.format("%-10s%s", "Name", getName()));
		out.print(String.format("%n%-10s%s", "File",
				propFile.getAbsolutePath().replaceAll("\\\\", "/").trim()
				));
		out.printf("%n%n%n%-25s%n===================%n","KeyStore");
		out.printf("%s %s%n", "KeyStore", keyStore);
		out.print(fmtPr("Secret key alias", PrpNm.SecKey));
		out.print(fmtPr("Encryption method",PrpNm.Method));
		out.printf("%n%n%-25s%n===================%n","Encryption Properties");
		out.print(fmtPr("Clear folder root", PrpNm.RootClear));
		out.print(fmtPr("Files/folders included", PrpNm.FF));
		out.print(fmtPr("Extensions included", PrpNm.FExt));
		out.printf("%n%n");
		out.print(fmtPr("Encrypted files", PrpNm.EncLoc));
		out.printf("%n%n%-25s%n===================%n","Decryption Properties");
		out.print(fmtPr("Decrypted files", PrpNm.DecLoc));
		out.printf("%n%n%-25s%n===================%n","Zip Properties");
		out.print(fmtPr("DoCrypt zip file", PrpNm.ZipEncLoc));
		out.print(fmtPr("Zipfile name", PrpNm.ZipName));
		out.printf("%n%n%-25s%n===================%n","Archive Properties");
		out.print(fmtPr("Old encrypted files", PrpNm.ArchPolicy));
		out.print(fmtPr("Archived files", PrpNm.ArchLoc));
		out.printf("%n%n%-25s%n=================%n","Logging");
		out.printf("%-28s%s%n","Log file", new File("data/logs/").getAbsolutePath().replaceAll("\\\\", "/"));
		out.println("\n\n");

		return baos;
	}
	
	/*
	 * Formats and returns the title-value line in a properties record.
	 */
	private String fmtPr(String title, PrpNm pn) {
		String property = getProp(pn.key, "");
		// Values shorter than 2 characters, including the " " defaults, are shown as "-".
		if(property.length()<2) { property = "-"; }
		return String.format("%-28s%s"+Consts.NL, title, property);
	}
	
}
