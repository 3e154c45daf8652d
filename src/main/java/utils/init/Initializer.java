/*
 * Creates the program's folders beside the running jar when its class loads, and lays out the
 * first-run files there when doInitializer is called. The static block builds each folder and adds
 * a row to an HTML summary, foldersMade. doInitializer then works in a fixed order: it copies the
 * keystore and signer certificate, creates the general properties and the two test configurations,
 * and writes adHoc.prop. Last it copies the manifest, signature files, icon and password stores
 * out of the jar. The Made* flags, set while folders are created, decide whether the summary
 * dialog is shown at the end.
 */
package utils.init;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import key.KeyStoreCdec;

import resources.Im;

import utils.CdecLogger;
import utils.props.DoCProp;
import utils.props.PropSaver;

import view.InitNotifyDlg;
import view.props.Utils;
import view.userMsg.Msg;

/** Sets up the data folders and copies or builds the initial data files:
  * keystore, certificate, general and test properties, adHoc.prop,
  * manifest files and password stores.
  */
public class Initializer {
	/**
	 * Initialised before the static block runs, so jarDir and every folder below it hang off the
	 * directory that holds the jar that JarReader opened.
	 */
	static public final JarFile jarFile = JarReader.getJarReader().getJarFile();
	static public final File jarDir = new File(jarFile.getName()).getParentFile();

	static public final File dataDir;
	static public final File propsDir;
	static public final File ksDir; 	// data/keystores
	static public final File logDir;
	static public final File mftDir;
	static public final File lpsDir;  // encrypted logon password files

	/**
	 * Set in makeDataPath only: MadeDataDir when the folder named "data" is created, MadeADir when
	 * any folder is created.
	 */
	static public boolean MadeDataDir	  = false;
	static public boolean MadeADir        = false;
	static public boolean MadeAPgrmFile   = false;

	static public  String foldersMade;        // HTML summary of the folders
	static public  String NL = "<br/>";

	static public final String PROP_TEST_FILE_NAME_1 = "config-1.prop";
	static public final String PROP_TEST_FILE_NAME_2 = "config-2.prop";

 	private final static Logger log;

    static {
												// setup folder locations
		dataDir = new File(Initializer.jarDir, "data/");
		foldersMade = "<body style='font-size:16pt'>";
		putFolderHeading();

		// Order matters because File.mkdir makes only one level, so data/ must exist before
		// keystores/, properties/, logs/ and manifest/. pwData/ sits directly under the jar
		// folder, not under data/.
		makeDataPath(dataDir,              "<b>all</b> DoCrypt settings" );
		makeDataPath((ksDir    = new File(Initializer.dataDir, "keystores/")),
																"");
		makeDataPath((propsDir = new File(jarDir, "data/properties/")),
													"user customized file selections");
		makeDataPath((logDir   = new File(jarDir, "data/logs/")),
															"optional program logs" );
		makeDataPath((mftDir   = new File(jarDir, "data/manifest/")),
													"optional learn more data"     );
		makeDataPath((lpsDir   = new File(jarDir, "pwData/")),
											"encrypted logon password files");
		foldersMade += "</table>";

		log = CdecLogger.getLogger(Initializer.class);
    }

    /**
     * Deletes depth-first, because File.delete does not remove a folder that still holds files.
     * The children are emptied and removed first, then aDir itself.
     */
    private static void initForTest(File aDir) {// delete all files and subfolders

        if(!aDir.exists())
            return;

		for(File f : aDir.listFiles()) {
			if(f.isFile())
				f.delete();

			if(f.isDirectory()) {
				initForTest(f);
				f.delete();
			}
		 }
		 aDir.delete();
	}

	private static void putFolderHeading() {
		String HR = "<hr style='margin:8pt 0pt 0pt 8pt;' width='68%' align='left'>";
		// Backslashes become forward slashes, then each slash gets a trailing space, e.g.
		// C:\app\bin becomes C:/ app/ bin.
		String jarDirStr = jarDir.getAbsolutePath().replaceAll("\\\\", "/");
		jarDirStr = jarDirStr.replaceAll("/", "/ ");
		foldersMade += "<p style='font:18pt Arial'>Folders made under</p>" +
			"<p style='font:bold 15pt arial; margin:8pt 0pt 0pt 8pt'>" + jarDirStr + "</p>";
		foldersMade += HR +	"<table>";
	}
												// adds a table row for the folder
	private static void makeDataPath(File dir, String txt) {
		boolean mkd = false;
		if(!dir.exists()) {
			if(!dir.mkdir()) { // don't log cause no folder for log yet.
				Msg.terminate(NL + "Can't make folder: " + dir.getAbsolutePath() +
					NL + NL + "for configuration files" + NL + NL +
					"SecurityManager exceptions", "Fatal Error");
			}
			mkd = true;
			MadeADir = true;

			if("data/".equals(dir.getName() + "/"))
				MadeDataDir = true;
		}
												// HTML table here.
		String[] heading = {
							"<tr><td style='margin:12pt 0pt 0pt; font:16pt arial; width:100pt'>",
			"<tr><td style='margin:12pt 0pt 0pt 8pt; font:14pt arial; width:100pt; "+
			" color: rgb(99,97,31)'>"};
  		String newRow = "";

  		// data and pwData are top-level folders and get the larger heading style; every other
  		// folder gets the indented, coloured style.
  		if("data/".equals(dir.getName() + "/") ||
             "pwData/".equals(dir.getName() + "/")) {
  			newRow =  heading[0] +
  			(mkd ? "<b>" + dir.getName() + "</b>" : dir.getName());
  			}
  		else { // nested folders have dull reddish gold col
  			newRow =  heading[1] +
  			(mkd ? "<b>" + dir.getName() + "</b>" : dir.getName());
  		}
  		String endRow   = "</td> <td style='margin:12pt 0pt 0pt; font:14pt arial'>" + txt
  						+ "</td></tr>";
        foldersMade += newRow  + endRow;
	}
														  // data/properties/* files
	public static final void doInitializer() {
		log.fine("Begin data/config files Initializer");
		ensureKeyStoreExists();

		String[] jarEntryPair = {
				"resources/keystores/dcSigner.cer",
				jarDir + "/" + "data/" + "keystores/"};
		ensureJarEntry(jarEntryPair);
		makeDoCryptGenProps();

		if(false == TestFileCreation.confirmOrBuildTestCases()) {
			Msg.error(NL +"Can't build test data or Configuration 1, 2 files",
				"Error Building Test Data");
		}
		else { // two config prop files for testing program
			if(!new File(jarDir, "data/properties/" + PROP_TEST_FILE_NAME_1).exists())
			    makePropFile1();

			if(!new File(jarDir, "data/properties/" + PROP_TEST_FILE_NAME_2).exists())
			    makePropFile2();
		}
		ensureAdHocExist();
						// the "/" for 'in the jar' separators
		String[][] jarEntries = {
				{"META-INF/MANIFEST.MF", 	jarDir + "/" + "data/manifest/"},
			    {"META-INF/CODE_SIG.SF", 	jarDir + "/" + "data/manifest/"},
			    {"META-INF/CODE_SIG.RSA", 	jarDir + "/" + "data/manifest/"},
			    {"resources/launchers/docryptIcon.ico", jarDir + "/" + "data/"}};
		// Each pair is a jar entry name and a destination folder; ensureJarEntry keeps only the
		// entry's last path segment as the file name.
		for(String[] jEntryAndDir : jarEntries)
			ensureJarEntry(jEntryAndDir);

		// The destination "pwData/" is placed under jarDir, like the folders above.
		String mainStorePath = "pwData/MainStore.pwx";
		ensureJarEntry(new String[] {"resources/" + mainStorePath, jarDir + "/" + "pwData/"});
		String otherDefStore = "pwData/Money.pwx";
		ensureJarEntry(new String[] {"resources/" + otherDefStore, jarDir + "/" + "pwData/"});

		log.info("End initialization");
		if(MadeADir || MadeAPgrmFile) {
			InitNotifyDlg ind = new InitNotifyDlg(foldersMade);
			ind.setVisible(true);
			ind.dispose();
		}
	}

    /**
     * Takes {entry name, destination folder}. The folder is created if missing, with a single
     * mkdir, and a failure ends the program. The entry is then copied byte by byte to the file of
     * the same simple name. A null folder leaves the file relative to the working directory.
     */
    private static void ensureJarEntry(String[] jEntry_and_desDir) {

		JarEntry je = jarFile.getJarEntry(jEntry_and_desDir[0]);
		// Keeps the text after the last '/', e.g. "resources/keystores/dcSigner.cer" gives
		// "dcSigner.cer".
		String jeName = je.getName().substring(
						je.getName().lastIndexOf('/') + 1);

		File jarEntryDestinDir = null;          // destination may be null
		if(jEntry_and_desDir[1] != null) {
			jarEntryDestinDir = new File(jEntry_and_desDir[1]);
			if(!jarEntryDestinDir.exists() &&
				!jarEntryDestinDir.mkdir()) {
			Msg.terminate(NL +
			"Can't complete initialization and make folder for "
			+ jeName  + NL + NL, "Fatal Error");
			}
		}

		File pathToFile = new File(jarEntryDestinDir, jeName);
		if(pathToFile.exists()) {
								// existing file is kept unless the version check allows overwriting
			if(new Float("3.10") > 3.1f) {
				Msg.info("\n\nWriting over old " + je.getName() + "\n",
	        		"Writing Over Old " + je.getName());
			}
			else {
				return;
			}
		}

		try{
			InputStream is = jarFile.getInputStream(je);
			FileOutputStream fos = new FileOutputStream(pathToFile);

			int ch = 0;
			while ((ch = is.read()) != -1)
		          fos.write(ch);

			is.close();
       		fos.close();
		}
		catch(Exception e) {
			Msg.terminate("Can't copy '" + je.getName() + "' from jar",
					"Fatal Error", e);
		}
    }

	/**
	 * DoCProp.initialize runs only when doCrypt.genprop is absent, so settings saved from an
	 * earlier run stay as they are.
	 */
	private static final void makeDoCryptGenProps() {

		File pFile = new File(jarDir, "data/properties/doCrypt.genprop");
		if(pFile.exists())
			return;

		DoCProp.initialize();
	}

	private static final void ensureKeyStoreExists() {
		log.fine("Ensuring initial key store exists");

		String keyStoreName = "DoCryptKeyStore.jceks";
		File keyStoreFile = new File(ksDir, "DoCryptKeyStore.jceks");
		if(keyStoreFile.exists())
			return; 								 // not first run

		log.fine("Creating default keystore\n");

		try {
			// The path resolves relative to the package of Im, so the keystore is read from the
			// program's own resources next to that class.
			InputStream is = Im.class.getResourceAsStream("keystores/" + keyStoreName);
			FileOutputStream fos = new FileOutputStream(keyStoreFile);
			int i = 0;
			while ((i = is.read()) != -1)
				fos.write(i);

			is.close();
			fos.close();
			log.fine("Keystore saved in: " + keyStoreName);
		}
		catch(IOException ioe) {
			Msg.terminate(NL + "Can't make/find keystore" + NL + NL +
			keyStoreFile.getAbsolutePath() + NL, "Fatal Error", ioe);
		}
		// Checks the file again after the copy, so a run that raised no IOException but left no
		// file still stops here.
		if(!keyStoreFile.exists()) {
			Msg.terminate("Can't make/find keystore\n" + keyStoreFile.getAbsolutePath(),
				"Fatal Error");
		}
	}

	/**
	 * Builds the first test configuration under the user's home in docrypt_T1, using secret key
	 * entry 0. The three root file names are joined with ':', e.g. "a:b:c". The encrypt, decrypt
	 * and zip folders are derived from the configuration name, and failing to write the file ends
	 * the program.
	 */
	private static void makePropFile1() {
		String propName = "z_Test_a 3 Root Files";
		String clearDir = TestFileCreation.USER_HOME +
											"/" + "docrypt_T1";
		String cipherDir = Utils.makeCipherDir(propName);
		// With clearDir "/home/u/docrypt_T1" and cipherDir "X", enc becomes
		// "/home/u/docrypt_T1/XENC/", and the zip folder below becomes ".../XENC/DoCryptZip/".
		String enc = clearDir + "/" + cipherDir + "ENC" + "/";
		String dec = clearDir + "/" + cipherDir + "DEC" + "/";

		StringBuilder rootFiles = new StringBuilder();
		for(int i = 0; i < 2; ++i) {
			rootFiles.append(
					TestFileCreation.ROOT_FILES[i].getName() + ":");
		}
		rootFiles.append(
				TestFileCreation.ROOT_FILES[2].getName());

		File propTestFile =
				PropSaver.writeTestSetup(PROP_TEST_FILE_NAME_1,
				propName,
				KeyStoreCdec.DOCRYPT_SEC_KEY[0],
				clearDir,
				rootFiles.toString(),
				enc,
				dec,
				enc + "DoCryptZip/",
				Utils.makeZipNameFromRootDir(clearDir));

		if(propTestFile == null)
			{Msg.terminate("Can't make\n" + PROP_TEST_FILE_NAME_1, "Fatal Error");}
		else if(!propTestFile.exists())
			{Msg.terminate("Can't make\n" + propTestFile.getAbsolutePath(), "Fatal Error");}
		else
			log.fine("Test configuration file-1: " + propTestFile.getAbsolutePath() + " saved");

		// XML copy of the test configuration, for display only
		FileInputStream fis = null;
		FileOutputStream fos = null;
		Properties prop = new Properties();

		try {
			fis = new FileInputStream(new File("data/properties/", PROP_TEST_FILE_NAME_1));
			prop.load(fis);

			File xmlProps = new File(jarDir, "data/properties/" +
										PROP_TEST_FILE_NAME_1.split("\\.")[0] + ".xml");
			fos = new FileOutputStream(xmlProps);
			String comment = "XML file for display only - not used";
			prop.storeToXML(fos, comment);

			fis.close();
			fos.close();
		}
		catch(IOException e) {
			Msg.error("Can't make XML property file", "Make XML Prop File Failure");
		}
		finally {
			try {
				if(fis != null) fis.close();
				if(fos != null) fos.close();
			}
			catch(IOException e) {
			}
		}
	}

	/**
	 * Like the first test configuration, but in docrypt_T2 with secret key entry 1. The selection
	 * adds the two Test2SubDir names after the root files, e.g. "a:b:c:s0:s1:", with a trailing
	 * ':'. No XML copy is made.
	 */
	private static void makePropFile2() {
		String propName = "z_Test_b Money & Love SubFolders";
		String clearDir = TestFileCreation.USER_HOME + "/"
							+ "docrypt_T2";
		String cipherDir = Utils.makeCipherDir(propName);
		String enc = clearDir + "/" + cipherDir + "ENC" + "/";
		String dec = clearDir + "/" + cipherDir + "DEC" + "/";

		StringBuilder subFilesDirs = new StringBuilder();
        for(int i = 0; i < 2; ++i)
			subFilesDirs.append(TestFileCreation.ROOT_FILES[i].getName() + ":");

		subFilesDirs.append(TestFileCreation.ROOT_FILES[2].getName());
		subFilesDirs.append(":");
		subFilesDirs.append(TestFileCreation.Test2SubDir[0] + ":" + TestFileCreation.Test2SubDir[1] +
				":");

        File propTestFile = PropSaver.writeTestSetup(PROP_TEST_FILE_NAME_2,
			propName,
			KeyStoreCdec.DOCRYPT_SEC_KEY[1],
			clearDir,
			subFilesDirs.toString(),
			enc,
			dec,
			enc + "DoCryptZip/",
			Utils.makeZipNameFromRootDir(clearDir));

		if(propTestFile == null)
			{Msg.terminate("Can't make\n" + PROP_TEST_FILE_NAME_2, "Fatal Error");}
		else if(!propTestFile.exists())
			{Msg.terminate("Can't make\n" + propTestFile.getAbsolutePath(), "Fatal Error");}
		else
			log.fine("Test configuration file-2: " + propTestFile.getAbsolutePath() + " saved");
    }

	/**
	 * Writes the single property line name=AdHoc in the platform's default encoding, only when
	 * adHoc.prop is absent. A write failure is shown as information and initialisation goes on.
	 */
	private static void ensureAdHocExist() {
		log.fine("Ensuring adHoc property files exist");

		File adhocFile = new File(jarDir, "data/properties/adHoc.prop");
		if(adhocFile.exists()) return;

		try {
			FileOutputStream fis = new FileOutputStream(adhocFile);
			String dirNameProperty = "name=AdHoc";
			fis.write(dirNameProperty.getBytes());
			fis.close();
		}
		catch(IOException e) {
			Msg.info("Failed to create adHoc file: adHoc.prop",
					"File Create Error");
		}
	}
}
