/*
 * Validates the paths typed into the encrypt and decrypt fields, asks the user about overwrites
 * and special cases, and only then hands the files to MsgAndFileCipher.encryptFile or decryptFile
 * and reports the boolean result. Both methods rewrite backslashes in the output field to '/' and
 * strip spaces around each '/' in the paths they read. encFile also spots input in logon password
 * store format and, if the user agrees, sends the output to a .pwx file in the store's data
 * folder. decFile reads the encrypted file's headers and checks the key through the view before it
 * looks at the output path.
 */
package model.crypt;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JTextField;

import logOn.model.LpsUtils;
import logOn.view.store.FmtTextFileMsgDlg;

import resources.Consts;

import view.FileCipherView;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Enc or Dec validations, display & LPS formatting issues
 */
public abstract class FileEncDec
{
	/**
	 * Upper limit of 1,500,000,000 bytes on the clear file, checked with File.length() before the
	 * folder test.
	 */
	public static final long MAX_FILE_SIZE = 1_500_000_000L;

	/** encrypt with validation and notifications and LPS type file */
	public static void encFile(JTextField clearTf, 
			                       JTextField encTF,
			                       JTextField pbeTf, 
			                       JTextField skAliasTf,
			                       MsgAndFileKeys.KeyType pbeOrKeyStore, 
			                       String desORaes)
	{
		if (encTF.getText().contains("\\"))
		{
			// The regex "\\\\" matches one backslash; the field text itself is rewritten, so the
			// user sees the change.
			encTF.setText(encTF.getText().replaceAll("\\\\", "/"));
			Msg.info(Consts.NL + "Replace file separator '\\' with '/'"
						         + NL2
						         + "Please use '/' to avoid this message" + NL2
						         + "&hellip; optional spaces around '/' are  OK&ensp;"
						         + "&ndash;can make file path easier to read"						
					         ,"Changed File Separator"
					         );
		}
	
		// Example: " docs / a.txt " becomes "docs/a.txt".
		String clearStr = clearTf.getText().replaceAll("\\s*/\\s*", "/").trim();
		File fIn = new File(clearStr);
		String errorMsg = null;
		String titleStr = "Can't Encrypt";
		if (!fIn.exists())
		{
			// An entry shorter than two characters counts as empty; any other missing entry is
			// shown by its absolute path.
			errorMsg = clearStr.length() < 2 ? 
					         "Clear File needs an entry" 
							   : fIn.getAbsolutePath() + NL2 + "doesn't exist";
		}
		
		else if (fIn.length() > MAX_FILE_SIZE)
		{
			errorMsg = "File" + Consts.NL + clearStr + NL2 
					       + "Size: " + fIn.length() + " > than " + " max allowed (" 
					       + String.format("%,d", MAX_FILE_SIZE) + ")";
		}
	
		else if (fIn.isDirectory())
		{
			errorMsg  = 
					    clearStr + " is a folder (directory)" + NL2 
							+ "Cipher a folder's" 																											
							+ " contents with: 'Encrypt Files'";
			titleStr += " a Folder";
		}
	
		if (errorMsg != null)
		{
			Msg.error(errorMsg, titleStr);
			return;
		}
		
		LpsUtils.RowDelimCnt rowDelimCnt = LpsUtils.isLogonPwFormat(fIn);
		File pwDataDir = new File(LpsUtils.pathToDataDir());
		FmtTextFileMsgDlg.ToLPS_or_Enc toLps = null;
		// Any result other than NOT_LPS means the text looks like a password store, so the user
		// chooses between a store and normal encryption.
		if (rowDelimCnt != LpsUtils.RowDelimCnt.NOT_LPS)
		{				
			toLps = FmtTextFileMsgDlg.doesUserWantLPS(fIn, rowDelimCnt);
			if (FmtTextFileMsgDlg.ToLPS_or_Enc.ToLPS ==  toLps)
			{  
	  		// mkdir creates only the last folder; if that folder is absent and can't be made, stop
	  		// before anything is written.
	  		if ( ! pwDataDir.exists() && ! pwDataDir.mkdir() )
	  		{
	  			Msg.error(
	  					                    "Logon Password Store folder " + Consts.NL + Consts.NL
  					                      + pwDataDir.getAbsolutePath() 
  						                  + Consts.NL + Consts.NL
  						                  + "doesn't exist and can't make it" + Consts.NL + Consts.NL
  						                  + "Can't complete."
	  				  					,"Can't Make 'Encrypted Folder'"
	  					  				);
	  			return;  // >>>>>>>>>>>--------->
	  		}
	  		
	  		// The output field is replaced by a .pwx name in the data folder, built with
	  		// LpsUtils.removeExt from the input name; later steps read the output path back from
	  		// the field.
	  		File newout = new File(pwDataDir, LpsUtils.removeExt(fIn.getName()) + ".pwx");
	  		encTF.setText(FileCipherView.resetDelim(newout.getAbsolutePath()));
			}		
				
			else if (FmtTextFileMsgDlg.ToLPS_or_Enc.ENC !=  toLps)
			{
				Msg.info(Consts.NL + "Nothing done." + Consts.NL 
  					     ,"Encryption Aborted"
	  				     );
				return;
			}
			
			else
			{
				Msg.info(Consts.NL 
						+  "Encrypting file with normal encryption" + Consts.NL
	  			  ,"Normal Encryption"
	  				);
			}
		}

		// NO Encrypt yet!!!!
		String encOutName = encTF.getText().trim().replaceAll("\\s*/\\s*", "/");
		File fOut = new File(encOutName);
		// This check runs after the possible .pwx redirect, so it tests the final output path.
		if (fOut.exists())
		{
			String msg =  "<b>" + fOut.getAbsolutePath()
							  						          .replaceAll("\\\\", "/")
								  					        .replaceAll("/","/ ") + "</b>&emsp;already exists!"
						 				      + "<br/><br/>";
				  				    	
			// The extra warning appears only when the existing file is a .pwx directly inside the
			// data folder.
			if (   encOutName.toLowerCase().endsWith(".pwx")
					&& pwDataDir.equals(fOut.getParentFile())
				 )
			{
				msg += "&emsp;<b>Yes</b> will overwrite existing LogonPassword Store named <b>"
						   + LpsUtils.removeExt(fOut.getName()) + "</b>"
						   + "<br/><br/>";
			}
			
			msg += 	"Overwrite existing file with new encrypted file?";
			int option = Msg.yesNo(msg, "Encrypted File Already Exists");
			// A reply of 1 from Msg.yesNo returns without writing.
			if (1 == option)
				return;
		}

		if (fIn.getName().endsWith(".") || encOutName.endsWith("."))
		{
			Msg.error("Input or Output file ends with period <b>'.'</b>"
							 ,"Can't Encrpypt"
							 );
			return;
		}

		// Paths are compared ignoring case, so "A.txt" and "a.txt" in the same folder also count
		// as the same file.
		if (fIn.getAbsolutePath().equalsIgnoreCase(fOut.getAbsolutePath()))
		{
			Msg.error("Input file:&emsp; <b>" + fIn.getAbsolutePath() 
					             + "</b><br/><br/>&emsp; &emsp;=<br/><br/>"
							       + "Ouput file: &emsp; " + fOut.getAbsolutePath()
		               ,"Can't Encrypt"
		               );
			return;								
		}

		boolean didItOk = 
		  MsgAndFileCipher.encryptFile(fIn, fOut, pbeTf, skAliasTf, desORaes, pbeOrKeyStore);
			
		if (didItOk)
		{
			String msg = 
					 "<p style='font-size:16pt'>"
					+ "<b>Encrypted File Saved</b></p>" 
			    + "<p style='font-size:14pt'>" 
					+ fOut.getAbsolutePath().replaceAll("\\\\", "/ ")
					+ "</p>";
			
			// For a password store, the store name is put before the saved-file message.
			if (FmtTextFileMsgDlg.ToLPS_or_Enc.ToLPS ==  toLps)
			{
				msg = "<p style='font-size:18p'>Logon Password Store '"
						   + LpsUtils.removeExt(fOut.getName()) 
						   + "' ready to use.</p>"
			  		+ msg;
			}
			
			Msg.info(msg,"Encryption Done");
		}
	  else
		{
			Msg.info(
					     "<p style='font-size:16pt'>"
						   + "<b>File Not Encrypted:</b></p>"
						   + "<br/><p style='font-size:12pt'>" 
						   + fIn.getAbsolutePath().replaceAll("\\\\", "/ ")
						   + "</p>"
						   ,"Encryption Stopped"
						   );
		 }							
	}
	
	/** decrypt with validation and notifications */
	public static void decFile(JTextField encTF, 
			                       JTextField decTf, 
			                       FileCipherView fcvThis,
			                       JTextField pbeTf, 
			                       JTextField skAliasTf)
	{
	  if (decTf.getText().contains("\\"))
		{
			decTf.setText(decTf.getText().replaceAll("\\\\", "/"));
			
			Msg.info(Consts.NL + "Replace file separator '\\' with '/'"
						         + NL2
						         + "Please use '/' to avoid this message" + NL2
						         + "&hellip; optional spaces around '/' are  OK&ensp;"
						         + "&ndash;can make file path easier to read"						
					         ,"Changed File Separator"
					         );
		}
		
		String enc = encTF.getText().trim().replaceAll("\\s*/\\s*", "/");
	  File fIn = null;
		// An entry shorter than two characters counts as empty.
		if (enc.length() < 2)
		{
			Msg.error(Consts.NL + "Encrypted File needs an entry", 
					      "Can't Decrypt", fcvThis
					      );
			return;
		}
		
		fIn = new File(enc);

		FileInputStream fis = null;
		EncHeadersAndClear ehAndClear = null;
		try
		{
			fis = new FileInputStream(fIn);
			// Headers are read and the key is checked before any output checks, so a wrong key
			// stops here; a null result returns with no further message from this method.
			ehAndClear = fcvThis.getEncHeaders(fis, fcvThis.pbeOrKeyStore());
			if (ehAndClear == null)
			{
				return;  // >>>>>>>>>>>>---------->
			}   
		}
				
		catch (FileNotFoundException e1)
		{
			Msg.error(
					     Consts.NL 
				     + "Can't find encrypted file"
					   + Consts.NL
					   + Consts.NL + enc
				    ,"Can't Decrypt", fcvThis
					  );
			return;  // >>>>>>>>>>>>---------->
		}
		
		finally
		{
				// The stream is needed only for the header check; decryptFile later receives fIn
				// itself.
				try { if (fis != null) fis.close();} catch (IOException e){}
		}
		

		String decOut = decTf.getText().trim().replaceAll("\\s*/\\s*", "/");
		File fOut = null;
		
		// An output path shorter than three characters is treated as missing.
		if (decOut.length() < 3)
		{
			Msg.error(
		            "No decryption done!"
		      	    + "<br/><br/>Need an output folder.",

		          "No Decryption Done"
		           );
			return;
		}
	
		fOut = new File(decOut);
		
		if ( fOut.exists() )
		{
			Point tfLoc = encTF.getLocationOnScreen();
			Point frameLoc = ViewControl.jframe.getLocationOnScreen();
			// Places the dialog 20 px left of the frame and 40 px below the encrypted-file field.
			Point ynLoc = new Point(frameLoc.x - 20, tfLoc.y + 40);
			// The header's last-modified time is parsed so the dialog can show it next to the
			// existing file's date.
			Long encFileLastMod = Long.parseLong(ehAndClear.getLastMod());
		  int option = Msg.yesNo(
					   "<span style='font-size:18pt'><b>Decryption will write over existing file.</b></span>"
				  +  NL2
		      + "That is the clear file: " 
			    + fOut.getAbsolutePath().replaceAll("\\\\", "/ ")
					+ Consts.NL
		      + " already exists; it was last modified: &nbsp; &nbsp; &nbsp; " 
		      + Msg.dateFmt(fOut.lastModified())
					+ NL2
		      + " before encrypted, the"
		      + Consts.NL
		      + " file to be decrypted was last modified: &nbsp; " 
		      + Msg.dateFmt(encFileLastMod.longValue())  
					+ NL2
		      + Consts.NL
		      + " &emsp; &emsp; &emsp; Continue decryption and <b>write over the existing file?</b><br/>"
		      ,"File Already Exists"
		      ,ynLoc
		      );										
		  
		  // A reply of 1 keeps the existing file and skips decryption.
		  if (1 == option)
		  {
		    return;  // >>>>>>>>>>>>----------->
		  }
		}  // end of file exists...

		boolean didItOk = 
		  MsgAndFileCipher
		    .decryptFile(fIn, fOut, 
					               pbeTf, skAliasTf, 
					               fcvThis.getDesORaes(), 
					               fcvThis.pbeOrKeyStore(), 
					               fcvThis
					              );
			
	  if (didItOk)
		{
		  Msg.info(
	         "<span style='font-size:16pt'><b>Decrypted File Saved</b></span><br/>"
		 +  "<p style='font-size:14pt'>"
		 +  fOut.getAbsolutePath().replaceAll("\\\\", "/ ")
		 +  "</p>"
		 ,"Decryption Done"
			);
		}
	  else
	  {
		  Msg.info(
			  "<span style='font-size:16pt'><b>File Not Decrypted:</b></span>"
		   + "<br/><p style='font-size:12pt'>" 
		   + fIn.getAbsolutePath().replaceAll("\\\\", "/ ")
		   + "</p>"
		   ,"Decryption Stopped"
			);
	  }							
	}
	
	/**
	 * A static field set when the class loads, before any of its static methods can use it.
	 */
	static final String NL2 = Consts.NL + Consts.NL;
}
