/*
 * Creates two sample folder trees in the user's home folder for trying the program out, and builds
 * an HTML report of what it made. The static initializer sets USER_HOME, loads folder and file
 * names from a bundled properties resource, and fills the sample texts before the TDF enum is
 * first used, because each TDF constant reads both when it is built. confirmOrBuildTestCases
 * checks each tree with checkTestFilesExist and builds whichever one is missing. The make* helpers
 * create folders and files, and each appends an HTML fragment to sbReturned. The second tree also
 * gets three .png resources, copied in by copy1Png.
 */
package utils.init;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import resources.Consts;
import resources.Im;

import utils.CdecLogger;

import view.userMsg.Msg;

public abstract class TestFileCreation {

  /** Test folder names */
  final static String TEST1 = "docrypt_T1";
  final static String TEST2 = "docrypt_T2";
  /**
   * Set by the static initializer with backslashes turned into slashes; stays null when no usable
   * home folder is found.
   */
  static String USER_HOME; // rplc \ with /

  /**
   * Test2 folder and file names, read from the test properties
   */
  enum TDF {
    /**
     * Each constant passes its 1-based index, which selects the property keys R1... or R2... and
     * row 0 or 1 of testTxt.
     */
    L(1),
    M(2);

    /** Folder names of Test files */
    String rootd;

    /**
     * File names which are siblings to the subDir(s)
     */
    String rf1, rf2;


    /** subDir names */
    String sd1, sd2;

    /**
     * Names of the two files inside each of the subfolders sd1 and sd2.
     */
    String sd1_f1, sd1_f2,
        sd2_f1, sd2_f2;

    /** Texts written into the test files */
    String[] text;

    TDF(int idx) {
      // PROPS and testTxt are static fields of the outer class, so they must already be filled
      // when the enum is first touched; the static initializer does this in its last step.
      Properties P = PROPS;
      // For L (idx 1) the keys are R1, R1.F1, R1.F2, R1.D1, R1.D1.F1, R1.D1.F2, R1.D2, R1.D2.F1
      // and R1.D2.F2; a missing key leaves its field null.
      this.rootd = P.getProperty("R" + idx);

      this.rf1 = P.getProperty("R" + idx + ".F1");
      this.rf2 = P.getProperty("R" + idx + ".F2");

      this.sd1 = P.getProperty("R" + idx + ".D1");
      this.sd1_f1 = P.getProperty("R" + idx + ".D1.F1");
      this.sd1_f2 = P.getProperty("R" + idx + ".D1.F2");

      this.sd2 = P.getProperty("R" + idx + ".D2");
      this.sd2_f1 = P.getProperty("R" + idx + ".D2.F1");
      this.sd2_f2 = P.getProperty("R" + idx + ".D2.F2");

      // text[0] and text[1] fill the root files, text[2] and text[3] the first subfolder, and
      // text[4] and text[5] the second.
      this.text = testTxt[idx-1];
    }
  }

  /**
   * Declared before the static block, so it already exists when the block loads it.
   */
  final static Properties PROPS = new Properties();
  /**
   * Initial names only; the build methods replace these entries with the files they actually
   * write.
   */
  final static File[] ROOT_FILES = { new File("TestFile-1.txt"),
      new File("TestFile-2.txt"), new File("TestFile-3.doc")
  };

  /**
   * Set when at least one tree was built in confirmOrBuildTestCases.
   */
  public static boolean TestFilesMade = false;
  /**
   * Collects the HTML fragments appended by every make helper across both builds.
   */
  private static StringBuilder sbReturned =  new StringBuilder();

  /** Init "internal" html Strings */
  final static String HR = "<hr style='margin-left:8pt; margin-bottom:8pt'"
      + " width='45%' align='left'>";

  final static Logger log = CdecLogger.getLogger(TestFileCreation.class);

  static String[][] testTxt;
  final static String[] Test2SubDir;

  static {
    /** Initialize non final/const fields of Static instances */
    String uhome = System.getProperty("user.home");

    // A home path shorter than three characters is treated as unusable.
    if (uhome != null && uhome.length() >= 3) {
      /** Files are added directly to the user's home folder if possible */
      File uhDir = new File(uhome);
      // This only reports the problem; USER_HOME is still set and the rest of the setup goes on.
      if ((!uhDir.exists() && !uhDir.mkdirs()) || !uhDir.canWrite()) {
        Msg.error(Consts.NL + "Couldn't install test data in user home folder"
            + uhome + " test data folders can't be made or not allowed to write",
            "Can't Make TestData Folder");
      }

      USER_HOME = uhome.replaceAll("\\\\", "/");
    } else {
      JOptionPane.showMessageDialog(null, (Consts.NL + "Couldn't get user's home folder so"
          + Consts.NL + Consts.NL + "can't install test data in user home folder"));
    }

    String folderFileNamesProp = "properties/testDirFile.prop";
    // The resource is resolved relative to the Im class's package; a missing resource is turned
    // into an IOException so both failures end in the same message.
    InputStream is = Im.class.getResourceAsStream(folderFileNamesProp);
    try {
      if (is == null) {
        throw new IOException(Consts.NL + "Can't find file: " + folderFileNamesProp);
      }

      PROPS.load(is);
      is.close();
    } catch (IOException e) {
      JOptionPane.showMessageDialog(null, (Consts.NL + "I/O error trying to install test case file "
          + "properties/testDirFile.prop" + Consts.NL + Consts.NL
          + "Dunno why; sorry" + Consts.NL + Consts.NL + Consts.NL + "Techie" + Consts.NL + e.getMessage()));
    }

    // Must be assigned before TDF is initialized in the next step.
    testTxt = new String[][] {
        { "I love you; let's meet soon.",
            "Dear John, I'm sorry; we're just friends.",
            "Oh my, did you see Bob holding hands with Casey?",
            "No way, I thought that was Francis!",
            "Is Eddie's hot or cool ?",
            "Frankie is my dream - I think could be possibly maybe."
        },
        { "Buy or Sell - who knows?",
              "New way mousetraps sound encouraging.",
            "New energy company hooks 2 potatoes together for cold fusion.",
            "Cold fusion, you've got to be kidding.",
            "Is E for energy or entropy?",
            "I'm concerned about the CEO's stock options."
        }
    };

    // First use of TDF: building L and M here reads PROPS and testTxt, which are both ready at
    // this point.
    Test2SubDir = new String[] { TDF.L.rootd, TDF.M.rootd };

  } // end static {} initializer

  /**
   * Builds the test folders that are missing
   */
  static boolean confirmOrBuildTestCases() {
    // Each tree is checked and built independently, so a complete first tree doesn't stop the
    // second from being built.
    try {
      if( !checkTestFilesExist(TEST1) ){
        buildTestCasesTestDir1();
        TestFilesMade = true;
      }
      if (!checkTestFilesExist(TEST2)) {
        buildTestCasesTestDir2();
        TestFilesMade = true;
      }

      // Closes the accumulated HTML report.
      sbReturned.append("</html>");
    } catch (IOException e) {
      Msg.error(Consts.NL + "Error building test cases" + Consts.NL + Consts.NL + e.getMessage(),
          "Error Building TestCases");
      // Any IOException from building, such as a test folder that can't be made, is shown to the
      // user and returned as false.
      return false;
    }
    return true;
  }

  /**
   * Removes files, sub-Dirs and files in subDirs, then the folder itself
   */
  private static void initForTest(File aDir) {
    // Deletes depth first: the files at this level, each subfolder after emptying it, then the
    // folder itself; the delete results are not checked.
    if (!aDir.exists()) {
      return;
    }

    for (File f : aDir.listFiles()) { // reCursive
      if (f.isFile()) {
        f.delete();
      }
      if (f.isDirectory()) {
        initForTest(f); // ..delete subDir + files from initForTest call
        f.delete();
      }
    }

    // delete parent dir cuz nothing is left with it
    aDir.delete();
  }

  /**
   * Returns null both when the folder already exists and when mkdir fails; the callers treat null
   * as an error.
   */
  private static File makeTestRootDir(String dir) {
    File f = new File(USER_HOME, dir);
    if (f.exists()) {
      return null;
    }

    if (f.mkdir()) {
      // The path is shown with a space after each slash, e.g. /home/u/docrypt_T1 becomes / home/
      // u/ docrypt_T1.
      sbReturned.append(
          new StringBuilder("<p style='font:18pt Arial'>"
              + "<br/>Test data folder:&emsp;<span style='font:bold 15pt Arial'>")
          .append(f.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ ")).append("</span></p>").toString())
          .append(HR);
      return f;
    }
    return null;
  }

  private static File makeLoveOrMoneyDir(File luvMoneyDir, String dir) {
    File f = new File(luvMoneyDir, dir);
    if (f.mkdir()) {
      // Opens a paragraph that the last root file of this folder closes, through makeFile with
      // addEndPara set.
      sbReturned.append(
          "<p style='font:14pt Arial'>..docrypt_T2<span style='font:15pt Arial'>/ " + f.getName() + ":&emsp; </span>");
      return f;
    }

    return null;
  }

  private static File makeTest2Dir(File luvOrMoneyDir, String dir) {
    File f = new File(luvOrMoneyDir, dir);
    if (f.mkdir()) {
      // Unlike makeLoveOrMoneyDir, the label shows both the parent folder's name and this folder's
      // name.
      sbReturned.append("<p style='font:14pt Arial'>"
          + "<span style='font:14pt Arial'>..docrypt_T2/ "
          + f.getParentFile().getName() + "/ " + f.getName() + ":&emsp; </span>");
      return f;
    }
    return null;
  }

  private static File makeFile(File parent, String filename, String text) throws IOException {
    return makeFile(parent, filename, text, false);

  }

  private static File makeFile(File parent, String filename, String text, boolean addEndPara) throws IOException {

    File f = new File(parent, filename);
    // FileWriter creates or overwrites the file using the default charset; an IOException passes
    // up to the build method.
    FileWriter fw = new FileWriter(f);
    fw.write(text);
    fw.close();

    // Each written file name is added to the report, followed by a separator.
    sbReturned.append(f.getName() + ",&ensp;");
    if (addEndPara) { sbReturned.append("</p>"); }

    return f;
  }

  /**
   * Check Test1 and 2 (dirs etc) exist with enough files and sub folders.
   */
  private static boolean checkTestFilesExist(String testDirName) {
    // listFiles returns null when the folder is missing or is not a folder, which counts as not
    // built.
    File testDataDir = new File(USER_HOME + "/" + testDirName);
    int numFiles = 0;
    int numDirs = 0;
    File[] testDirFiles = null;

    if ((testDirFiles = testDataDir.listFiles()) == null) {
      return false;
    }

    for (File aFile : testDirFiles) {
      if (aFile.isFile()) {
        ++numFiles;
      } else {
        ++numDirs;
      }
    }

    // Both trees need at least three plain files at the top level.
    if (numFiles < 3) {
      return false;
    }

    // A name ending in 1 marks the first tree, which needs only the files.
    if (testDataDir.getName().endsWith("1")) {
      return true;
    }

    if (numDirs < 2) {
      return false;
    }

    /**
     * Every subDir, except ENC/DEC ones, must hold at least 1 entry
     */
    for (final File fileOrDir : testDirFiles) {
      String[] list = null;
      // Folders whose names end in ENC or DEC, such as xENC, may be empty; any other folder with
      // no entries fails the check, while a null listing is not counted as empty.
      if (fileOrDir.isDirectory() && !fileOrDir.getName().matches(".+(EN|DE)C$")
          && (list = fileOrDir.list()) != null && list.length < 1) {
        return false;
      }
    }

    return true;
  }

  /**
   * Build 3 files into the Test1 root folder.
   *
   * @throws IOException
   */
  private static void buildTestCasesTestDir1() throws IOException {

    // Returns without building whenever the folder exists, so an existing tree is left as it is.
    if (new File(USER_HOME, "docrypt_T1").exists()) {
      return;
    }

    File testDir = makeTestRootDir("docrypt_T1");
    if (testDir == null) {
      throw new IOException("Can't make test folder: " + USER_HOME + "/" + TEST1);
    }

    // Replaces the array entries with the files just created.
    ROOT_FILES[0] = makeFile(testDir, "TestFile-1.txt", "Test File 1 text");
    ROOT_FILES[1] = makeFile(testDir, "TestFile-2.txt", "Test File2 text");
    ROOT_FILES[2] = makeFile(testDir, "TestFile-3.doc", "Test make believe 'doc' File3 text");

  }

  /**
   * 3 root files and 2 dirs each with 2 files and 2 subDirs <br>
   * * each subDir has 2 files<br>
   * * plus the .png files
   *
   * @throws IOException
   */
  private static void buildTestCasesTestDir2() throws IOException {

    if (new File(USER_HOME, "docrypt_T2").exists()) {
      return;
    }

    File testDir = makeTestRootDir("docrypt_T2");
    if (testDir == null) {
      throw new IOException("Can't make test folder: " + USER_HOME + "/" + TEST2);
    }

    // ROOT FILES
    ROOT_FILES[0] = makeFile(testDir, "TestFile-1.txt", "Hello World");
    ROOT_FILES[1] = makeFile(testDir, "TestFile-2.txt", "Test File2 text");
    ROOT_FILES[2] = makeFile(testDir, "TestFile-3.doc", "Test File3 text");

    // Sub dirs (L and M for Love... and Money...)
    for (TDF tdf : EnumSet.allOf(TDF.class)) {
      // An existing subfolder ends the whole method, which skips the remaining constants and the
      // image copies.
      if (new File(testDir, tdf.rootd).exists()) { return; }

      File loveOrMoneyDir = null;
      // makeLoveOrMoneyDir returns null when mkdir fails, which aborts the build with an
      // IOException.
      if ((loveOrMoneyDir = makeLoveOrMoneyDir(testDir, tdf.rootd)) == null) {
        throw new IOException("Can't make: " + testDir + tdf.rootd);
      }

      makeFile(loveOrMoneyDir, tdf.rf1, tdf.text[0]);

      // last Root file: closes the paragraph
      makeFile(loveOrMoneyDir, tdf.rf2, tdf.text[1], true);

      // Love/Money subDirs with subDir/text files
      File subSubDir=null ;

      // sd1 gets texts 2 and 3, and sd2 gets texts 4 and 5.
      subSubDir = makeTest2Dir(loveOrMoneyDir, tdf.sd1);
      makeFile(subSubDir, tdf.sd1_f1, tdf.text[2]);
      makeFile(subSubDir, tdf.sd1_f2, tdf.text[3]);

      subSubDir = makeTest2Dir(loveOrMoneyDir, tdf.sd2);
      makeFile(subSubDir, tdf.sd2_f1, tdf.text[4]);
      makeFile(subSubDir, tdf.sd2_f2, tdf.text[5]);

    }

    // A null destDir puts root.png directly in docrypt_T2; the other two images go into its
    // LoveLetters subfolder.
    copy1Png("root.png", null);
    copy1Png("alice.png", "LoveLetters");
    copy1Png("bob.png", "LoveLetters");
  }

  /**
   * Copies a single .png resource into the Test2 folder or one of its subDirs
   * @param fileName
   * @param destDir
   */
  private static void copy1Png(String fileName, String destDir) {
    // Copies byte by byte through buffered streams; the streams are closed only when the copy
    // succeeds, and an IOException is reported instead of thrown, so the build goes on.
    BufferedInputStream bis = new BufferedInputStream(Im.class.getResourceAsStream("images/" + fileName));
    File f = new File(USER_HOME + "/" + TEST2, fileName);
    if( destDir!=null ) {
    	f = new File(USER_HOME + "/" + TEST2 + "/" + destDir, fileName);
    }

    BufferedOutputStream bos=null;

    try {
      bos = new BufferedOutputStream(new FileOutputStream(f));
      int c = -1;
      while ((c = bis.read()) != -1) {
        bos.write(c);
      }
      bis.close();
      bos.close();
    } catch (IOException e) {
      Msg.error(Consts.NL + "Couldn't copy graphic file" + Consts.NL
          +"'" + fileName + "' to " + f.getAbsolutePath()
          + Consts.NL + Consts.NL + "or error closing file streams",
          "Initialization Error", e);
    }
  }

}
