/*
 * Reads the headers of an encrypted file, checks the user's key against the header HMAC, then
 * decrypts the clear file name that follows and wraps the name and headers together.
 * getEncHeadersAndClear builds the key from UI fields, shows an error dialog for each failure and
 * returns null. getEncHeadersAndClear_Task takes headers and a CryptSetUp that are already built,
 * and throws VerifyFormatException instead of showing dialogs. Both call verifyHmac before
 * decClearFileName, so a wrong key is caught before any decryption. The name is read from the same
 * stream up to '*', and a six-character marker must follow it.
 */
package model.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import resources.Consts;

import utils.InvokeAndWaitMsg;

import view.userMsg.Msg;

/**
 * Return encrypted file headers and clear (original) file name.
 * If any error occurs display error message and return null.
 */
public class EncHeadersAndClear
{
	public byte[] getSalt()  { return this.encFileClearHeaders.salt(); }
	public byte[] getIv()    { return this.encFileClearHeaders.iv(); }
	public String getName()  { return this.clearName; }
	private final String clearName;
	private final EncHeaders encFileClearHeaders;
	
	// these 2 come from the encrypted file header
	public String getEncTime()  { return encFileClearHeaders.eTime().trim(); } 
	public String getLastMod()  { return encFileClearHeaders.lastModTime().trim(); }
	
	/**
	 * Starts true in the constructor; callers can clear it through setDoIt.
	 */
	public boolean isDoIt() { return doIt; }
	public void setDoIt(boolean doIt) { this.doIt = doIt; } 
	private boolean doIt;
	
	private EncHeadersAndClear(String clearName, EncHeaders encHeaders)
	{
		this.clearName = clearName;
		this.encFileClearHeaders = encHeaders;
		this.doIt = true;
	}

	public static EncHeadersAndClear getEncHeadersAndClear(InputStream fis,  
											                                 MsgAndFileKeys.KeyType keyType, 
											                                 JTextField pbeTf, 
											                                 JTextField skTf, 
											                                 String desORaes)
	{
		EncHeaders encHeaders = null;
		SecretKey sk;
		CryptSetUp csu;
		
		// fis must be the same stream that decClearFileName reads later, which continues after
		// whatever getEncHeaders has consumed.
		try { encHeaders = EncHeaders.getEncHeaders(fis, keyType, desORaes); }
		
		catch (VerifyFormatException e)
		{
		  String msg = " using the <b>" + desORaes + "</b> method "
			    	       + "and a <b>" + keyType.name() + "</b> created key." 
			    	       + Consts.NL + Consts.NL;
			
			Msg.error( 
								    Consts.NL 
								    + "Can't decrypt file " + msg 
								    + "<hr style='margin:5px 50px'>" + Consts.NL 
								    + "Tech reason</p><div style='font-size:14pt'>" 
								    + "<p>Encrypted file is <b>not</b>"
							      + " in expected format using above method &amp; key.</p>" 
								    + "<p>Specifics..." + Consts.NL + e.getMessage()						    
			  				,"Can't Decrypt" 
			  				);
			
		  return null;		// >>>>>>>>>>---------->
		}
	
		try
		{
			if (keyType == MsgAndFileKeys.KeyType.PBE)
		  { 
		 	  byte[] salt = encHeaders.salt();
		 	  // The salt length picks the algorithm: an 8-byte salt builds a DES key, and any
		 	  // other length (for example 16) builds an AES key.
		 	  sk = MsgAndFileKeys.buildPBE(pbeTf, salt, salt.length == 8 ? "DES" : "AES");
		 	  csu = new CryptSetUp(sk);
		  }
			
			else
			{
				String skAlias = skTf.getText().trim();
				// Key-store path: the key is looked up by the trimmed alias typed in skTf.
				csu = new CryptSetUp(skAlias);
        sk = csu.getSecretKey();
      }
			
			// Either path may yield null; turning it into a KeyException sends it to the same
			// incorrect-key dialog as an HMAC mismatch.
			if (sk == null)
			{
			  throw new KeyException("Can't get secret key; it's 'null'");
			}
			
			// Runs before the name is decrypted, so a wrong key gives the key dialog rather than a
			// garbled-name error.
			if ( ! verifyHmac(sk, encHeaders, encHeaders.iv()) )
		  {
		    throw new KeyException();
		  }
			
			String clearName = decClearFileName(csu, encHeaders, fis);
			
			// Null comes from a cipher init failure, which decClearFileName has already reported,
			// or from a wrong marker after '*', which shows no message here.
			if (clearName == null)
				return null;  // >>>>>>>>>>--------->
			
			return new EncHeadersAndClear(clearName, encHeaders);  // >>>>>>>>>>--------->
						
		}
		
		catch (KeyException e)
		{
			// This handler must come before the GeneralSecurityException one, because KeyException
			// is a subclass and Java rejects a catch that an earlier one already covers.
			Msg.error(
								     "<br/>Incorrect secret key<br/><br/>"
									 + "Can't decrypt<br/><br/>"
								     + "<br/><hr style='margin:5px 50px'>Tech reason<br/>"
								     + "<span style='font-size:14pt'>"
										 + "Secret key fails HMAC verfication of file headers<br/>"
								      	+ (e.getMessage() == null ? "" : e.getMessage()) + Consts.NL 
										+ "More See FileCipher LearnMore <i>Fingerprint &amp; File Layout</i>" 
						      ,"Can't Decrypt" 
					        );
			return null;
		}

	  catch (GeneralSecurityException e)
	  {
	    Msg.error(  "Can't decrypt."							                    
								    + "<br/><br/><hr style='margin:5px 50px'>Tech reason<br/>"							  
								    + "Can't setup secret key" + Consts.NL 
								    + (e.getMessage() == null ? "" : e.getMessage()) + Consts.NL
		    				,"Can't Decrypt" 
		    				);
	    
	    return null;
	  }
				  		
 	  catch (VerifyFormatException vfe)
  	{
  		// Here the exception comes from decClearFileName, whose message already holds the details
  		// and the layout hint.
  		Msg.error(  vfe.getMessage() + Consts.NL
  				    ,"Can't Decrypt" 
  				    );
  		
  		return null;
  	}
	}

	public static EncHeadersAndClear getEncHeadersAndClear_Task(
			                                          InputStream is, 
			                                          EncHeaders encClearHeaders, 
			                                          CryptSetUp csu)
	  	  throws VerifyFormatException 
	{
		final String pre = "The file's beginning is in <i>DoCrypt</i> format but the<br/>";
		// Nothing is shown to the user here; each failure becomes a VerifyFormatException whose
		// message names the key alias, and the caller reports it.
		String skAlias = csu.get_skAlias();
		String clearName = null;
		if ( ! verifyHmac( csu.getSecretKey(), encClearHeaders, encClearHeaders.iv()) )
		{
			throw new  VerifyFormatException(
					 pre 
				 	 + "HMAC couldn't be verified with secret key alias <b>" + skAlias + "</b>");
		}

		if ( (clearName = decClearFileName(csu, encClearHeaders, is)) == null)
		{
			throw new  VerifyFormatException(
					 pre + "<b>" + skAlias + "</b> can't decrypt (recover)"
					+" original file name</p>");
		}
		return new EncHeadersAndClear(clearName, encClearHeaders);
	}

	private static boolean verifyHmac(SecretKey sk, EncHeaders headers, byte[] iv)
	{
		// recompute the HMAC from the key, the header times and the iv
		// and compare it with the one stored in the file
		String hmacInFile = new String(headers.hmac());
		// The HMAC input is the raw key bytes, the two header times parsed as longs, and the IV.
		String calcHmac = CryptFile.makeHmac(sk.getEncoded(),
				                                     Long.parseLong(headers.lastModTime()), 
				                                     Long.parseLong(headers.eTime()),
				                                     iv);
	
		// A null result from makeHmac counts as a mismatch.
		if (calcHmac == null)
			return false;
		
		// Lowercasing both sides makes hex letter case irrelevant, and MessageDigest.isEqual
		// checks every byte instead of stopping at the first difference.
		byte[] calcBytes = calcHmac.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
		byte[] fileBytes = hmacInFile.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
		return MessageDigest.isEqual(calcBytes, fileBytes);
	}

	private static String decClearFileName(CryptSetUp csu, EncHeaders headers, InputStream fis)
			       throws VerifyFormatException
	{
		StringBuilder clearNameSb = new StringBuilder();
		int charCnt = 0;
		CipherInputStream cis;
		int ch;
		try
		{
			// The shared cipher is re-initialized with this file's header IV on every call.
			csu.getCipher().init(Cipher.DECRYPT_MODE, csu.getSks(), 
					                 new IvParameterSpec(headers.iv()));
			// The catch below always returns, so assigning cis here makes it definitely assigned
			// for the null test in the later finally.
			cis = null;
			ch = -1;
		}
		
		catch (GeneralSecurityException gse)
		{
			String msg = "Can't initialize decryption cipher";
			String title = "Can't Decrypt";
			// Swing dialogs belong on the event dispatch thread, so off that thread the message is
			// posted there and this thread waits.
			if ( SwingUtilities.isEventDispatchThread() )
				Msg.error(msg, title);
			else
				InvokeAndWaitMsg.error(msg, title);
			
			return null;		// >>>>>>>>>>--------------->
		}

		try
		{
			cis = new CipherInputStream(fis, csu.getCipher());
			// the clear file name ends at '*'
			while ((ch = cis.read()) != -1 && charCnt++ != 500)
			{
				// Each decrypted byte becomes one char, so any byte of 128 or more fails the ASCII
				// check below.
				if (ch != '*')
					clearNameSb.append((char)ch);
	  		else 
	  		{
	  			// After '*', the next six decrypted bytes must be the marker, or null is returned
	  			// without a message.
	  			if ( ! getDecrypt6Chars(cis) )
	  				return null;  // >>>>>>>>>>>----------->
	  			
	  			break;  // >>>>>>>>>>------------->
	  		}
			}
			
			// Closed here on the normal path; the finally also closes the stream after an early
			// return or an exception.
			cis.close();
			
			String errMsg = "";
			// \p{ASCII}+ needs at least one character, so an empty name is also reported as
			// invalid. If the stream ends without '*', the text read so far is checked and can be
			// returned.
			if ( ! clearNameSb.toString().matches("\\p{ASCII}+") )
			{
				String fileName = clearNameSb.toString();
				// Names longer than 175 characters are cut to their first 100 characters plus an
				// ellipsis in the message.
				fileName = fileName.length() > 175  
						 	  ? fileName.substring(0, 100) + " &hellip;"
						 	  : fileName;
			  errMsg = "File name " + fileName + " contains invalid characters";
			}		
			else if (++charCnt > 500)
			{
        // charCnt is incremented on each loop test that follows a successful read, and once more
        // here. A 10-character name plus '*' leaves 11 and tests 12; reading 501 bytes with no '*'
        // leaves 501 and tests 502.
        errMsg = "File name is > than 500 characters";
			}
			
	    if (errMsg.length() > 1)
			{
				// Both checks become an IOException, so the catch wraps them into
				// VerifyFormatException just like real read errors.
				throw new IOException(errMsg);
			}

      return clearNameSb.toString();
		}
		
		catch (IOException e)
		{
      throw new VerifyFormatException(
      		    "Couldn't decrypt original file name a/c IO Error"
			        + "<br/><hr style='margin:5px 50px'>techie reason"  
			        + "<br/>" + e.getMessage());  
		}
		
		finally 
		{
			if (cis != null)
			{
				try { cis.close(); } 
					
				catch (IOException e) { }
			}
		}
	}

	/**
	 * Reads until six bytes are filled or the stream ends; any unfilled zero bytes then make the
	 * comparison fail.
	 */
	static boolean getDecrypt6Chars(CipherInputStream cis) 
			   throws IOException
	{
		byte[] c6 = new byte[6];
    int n = 0, r;
    while (n < 6 && (r = cis.read(c6, n, 6 - n)) != -1)
      n += r;
    return ":||:||".equals(new String(c6));
	}
	
	static public class VerifyFormatException extends Exception 
	{
		/**
		 * Every message built from a string gets this hint and a newline appended; the Throwable
		 * constructor adds neither.
		 */
		private static String lm = "<br/>Encrypted file layout is found in File Cipher's <i>Learn More</i>.";
		VerifyFormatException(String errMsg)
		{
			super(errMsg + lm + Consts.NL);
		}
		
		VerifyFormatException(Throwable throwable)
		{
			super(throwable);
		}
	}
}
