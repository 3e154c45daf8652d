/*
 * Holds the labels, titles, folder paths and button texts for the four cipher dialogs (encrypting
 * a store, encrypting a record, importing a store, decrypting a record), with each set bundled
 * into one ENCorIMPORT constant. The enum constants read the string constants declared below them.
 * getRecordAttrib maps a mode label back to one of the two record constants.
 */
package logOn.model;

public abstract class CipherStoreOrRecord {
	
   /**
    * One constant per dialog mode, each carrying its mode label, title, folder or note text, and
    * HTML button text.
    */
   public static enum ENCorIMPORT {
   	ENC_STORE("Encrypt", Enc_Store_Title, Enc_Dir_Path, 
   			HTML+"Additionally Encrypt"+AND+"Save in Folder"),
   	ENC_RECORD("Encrypt Record", Enc_Rec_Title, Enc_Rec_Dir_Path, Enc_Rec_Btn_Txt),
   	IMPORT_STORE(IMPORT, Import_Store_Title, Import_Note, Import_Btn_Txt),
   	DEC_RECORD(Dec_Rec, "-not used-", Enc_Rec_Dir_Path, Dec_Rec_Btn_Txt);

   	/**
   	 * True for the two "Encrypt..." modes and false for the two import modes.
   	 */
   	public final boolean isEnc;
   	public final String eORd;
   	public final String title;
   	public final String textFieldTxt;
   	public final String cipherBtnTxt;   		
   		
   	ENCorIMPORT(String encORdec, String ttl, String text1, String btnTxt) {
   		// Decided by the label's prefix: "Encrypt" and "Encrypt Record" start with ENC, while
   		// "Import" and "Import Record" do not.
   		isEnc = encORdec.startsWith(ENC);
   		eORd = encORdec;
   		title = ttl;
   		textFieldTxt = text1;
   		// Wraps the given text in an HTML div so the button shows larger, padded text.
   		cipherBtnTxt = new StringBuilder("<html><div style='font-size:1.1em; padding:4pt'>").append(btnTxt).toString();   		
   	}
   }
   
	/** To use html for Enc Store button, starting html needs to be here */
	public static final String HTML = "<html><p style='font-size:1.1em; padding:2pt'>";
	
	public static final String AND = "<span style='font-size:.9em'>&ensp;&amp;&ensp;</span>";

	
	public static final String ENC = "Encrypt";
	public static final String Enc_Store_Title = "Add Additional Encryption To";
	
	/** Under current data dir */
	public static final String Enc_Dir = "additionallyEncrypted";
	/** path + name */
	public static final String Enc_Dir_Path = LpsUtils.pathToJarDir()+
			LpsUtils.DATA_DIR+Enc_Dir;
	public static final String Enc_Store_Btn_Txt = HTML+"Additionally Encrypt"+AND+"Save in Folder";

	
	
	
	public static final String IMPORT = "Import";
	public static final String Import_Store_Title = "Import a Logon Password Store";
	public static final String Import_Note = " a file to make a Logon Passoword Store";
	public static final String Import_Btn_Txt = "Install as LogonPassword Store";
	
	
	
	
	
	
	public static final String Enc_Rec = "Encrypt Record";
	public static final String Enc_Rec_Title = "Encrypt & Export Record";
	/**
	 * Worked out when the class initialises, from the jar's folder, giving the jar folder then
	 * "pwData/ExportedRecords".
	 */
	public static final String Enc_Rec_Dir_Path = LpsUtils.pathToDataDir()+"ExportedRecords";
	public static final String Enc_Rec_Btn_Txt = "Encrypt Record & Save in Folder";

	
	public static final String Dec_Rec = "Import Record";
	public static final String Dec_Rec_Btn_Txt = "Decrypt Record & Install in Store";

	/** ENC_RECORD when encORdec names it, else DEC_RECORD. */
	public static ENCorIMPORT getRecordAttrib(String encORdec) {
		// Only an exact "Encrypt Record" selects ENC_RECORD. Any other value, null included, gives
		// DEC_RECORD, because equals returns false for null.
		if (ENCorIMPORT.ENC_RECORD.eORd.equals(encORdec)) {
			return ENCorIMPORT.ENC_RECORD;
		} else {
			return ENCorIMPORT.DEC_RECORD;
		}
	}
}
