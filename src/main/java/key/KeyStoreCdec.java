package key;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import resources.Consts;

import view.userMsg.Msg;

/**
 * <pre>
 * Handles stuff directly on the KeyStore during a session after it has been open.  
 * Methods include create, add and delete keys, change password, etc.
 * </pre> 
 *   */
public final class KeyStoreCdec {
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // ? Fields...
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  private final static int AES_KEY_SIZE = 128;

  public final static String[] DOCRYPT_SEC_KEY = {"3rootfiles", "luvandmoney", "ztest-3"};

  private static KeyStoreCdec   keyStoreCdec;
  private  final File       fileKeyStore;
  private  final KeyStore   keyStore;
  private  char[]           password;    // Not final; replaced by changePassword.
  private final String NL2 = String.valueOf(Consts.NL) + Consts.NL;
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // ? Methods
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  
 /**
   *  Constructor is private, this is the way a keyStoreCdec gets made.
   * @param ksu KsUnLocker
   * @return KeyStoreCdec
   */
  static KeyStoreCdec makeKeyStore(KsUnLocker ksu) {
	  // Keeps the newest instance in a static field; each call replaces the one made before.
	  keyStoreCdec = new KeyStoreCdec(ksu);
	  return keyStoreCdec; 
  }
  
  
  /**
   * Constructor
   * @param ksu KsUnLocker
   */
  private KeyStoreCdec(final KsUnLocker ksu) {
  
    this.fileKeyStore = KsUnLocker.getKsFile();
    this.keyStore     = ksu.getKeyStore();
    final char[] pw   = ksu.getPwUsed();
    this.password     = new char[pw.length];
    // Copies then overwrites the caller's array with '0', so the unlocker no longer holds the live
    // password; later reads of getPwUsed see only zeros.
    for (int i = 0; i < pw.length; i++) {  // Zero each index in password that ksFile passed along, 
       this.password[i]= pw[i];            // after copying it.
       pw[i] = '0';
    }
  }
  
  /**
   * Zeros the KeyStore password
   */
  void zeroKsPw() {
     for (int i = 0; i < this.password.length; i++) {  
        this.password[i] = '0';
     } 
  } 
  
  /**
   * @return {@link ArrayList} of key store aliases's (as String) or null if can't find alias's
   */
  ArrayList<String> getAliases() throws KeyStoreException {
	  
     ArrayList<String> lst = new ArrayList<String>();
     Enumeration<String> e = this.keyStore.aliases();
     while (e.hasMoreElements()) {
        lst.add(e.nextElement());
     } 
     if (lst.size() > 0) {
    	 return lst;
     }
     // An empty store yields null, not an empty list, so callers must null-check.
     return null;
     
  }
  
  /**
   * Does key store contain the given alias?
   * @param alias
   * @return {@link Boolean#TRUE} if so.
   * @throws KeyStoreException
   */
  boolean containsAlias(String alias) throws KeyStoreException {
	  return this.keyStore.containsAlias(alias.trim());
  }
  
  
  /**
   * Get The (secret) key Entry's Key.
   * @param alias alias of the key entry
   * @return The key attached to the alias
   * @throws GeneralSecurityException 
   * @see SecretKeySpec#getEncoded()
   */
  Key getSecKey(String alias) throws GeneralSecurityException {
      Key key = null;
      
      // Set before the throw so the finally block rethrows it; every catch also assigns gse, so
      // any failure leaves through the finally block.
      GeneralSecurityException gse = null;
      
      try {
        if (!this.keyStore.containsAlias(alias)) {
           throw gse = new GeneralSecurityException(Consts.NL + "alias (" + alias + ")"
              + " is not in keyStore");
        }
       key = this.keyStore.getKey(alias, this.password);

      } catch (final UnrecoverableKeyException e) {
         gse = new GeneralSecurityException(Consts.NL  
            + "Can't retrieve key from keystore!" + this.NL2
            + "Unrecoverable key for alias (" + alias + ") "
            + "a/c incorrect password" + this.NL2
        );
         key = null;

      } catch (final KeyStoreException e) {
         gse = new GeneralSecurityException(Consts.NL  
            + "KeyStore Exception; Key Store is not accessbile in computer memory"
        );
         key = null;
      } catch (final NoSuchAlgorithmException e) {
         gse = new GeneralSecurityException(Consts.NL  
            + "KeyAlgo bad; Can't get correct key method (e.g AES)."
         );
         key = null;
      } catch (final NullPointerException e) {
         String fault = "";
         if (this.keyStore == null) {
            fault = "keyStore";
         } else if (alias == null) {
           fault = "alias";
         } else if (this.password == null) {
            fault = "password";
         }
         gse = new GeneralSecurityException(Consts.NL  
              + fault + " is a 'null' value"
         );
         key = null;
      } finally {
         if (gse != null) {
            throw gse;
         }
      }
      return key;
   } //  End getSecKey(String alias)...
  
  /**
   * Create {@link KeyStore.SecretKeyEntry} from the algorithm type entered, and store it in the keyStore
   * under the alias given.
   * @param alias {@code -> String} Alias to use to store the key's entry
   * @param dORa {@code -> String} Such as AES or DES
   * @return {@link KeyStore.SecretKeyEntry}
   * @throws IOException
   * @throws GeneralSecurityException
   */
   KeyStore.SecretKeyEntry createSK_inStore(String alias, String dORa) 
         throws IOException, GeneralSecurityException {
	   KeyStore.SecretKeyEntry ske = makeSKEntry(dORa);
	   setKeyEntry_addToStore(ske, alias);
	   return ske;
  }
  
  /**
   * A <i>secret</i> key is added to a <i>key</i> entry.
   * 
   * @param sks {@code -> SecretKeySpec}
   * @param alias {@code -> String}
   * @throws IOException
   * @throws GeneralSecurityException
   * 
   */
  KeyStore.SecretKeyEntry addSK_toStore(SecretKeySpec sks, String alias) 
			throws IOException, GeneralSecurityException {	  
	   KeyStore.SecretKeyEntry ske = new KeyStore.SecretKeyEntry(sks);
	   setKeyEntry_addToStore(ske, alias);
	   return ske;
  } 
   /**
    * Deletes a key from the key store.
    * @param alias
    * @return - <code><b>true</b></code> if success.
    * @throws IOException
    * @throws GeneralSecurityException
    */
  boolean deleteKey(String alias) throws IOException, GeneralSecurityException {
     // Can't delete default alias.
     if (alias.equals(DOCRYPT_SEC_KEY[0])) {
        Msg.error("Can't delete: " + alias, "Key Delete Stopped" );
        return false;
     }
     this.keyStore.deleteEntry(alias);
     // The file is saved only when the alias is really gone from the store.
     if (this.keyStore.containsAlias(alias)) {
        return false;
     } 
     saveKeyStore(this.fileKeyStore, this.keyStore, this.password);
     return true;
  } // End deleteKey(String alias)
  
  
  /**
   * Replaces current password with the one entered by the user, 
   * makes a backup of key store, then saves to disc.
   * 
   * @param NEW_PW
   * @return {@link KSDspthr.CHNG_PW}; <code>OK</code>> if successful, 
   *         {@link KSDspthr.CHNG_PW#ERR ERR} if error.
   * @throws IOException
   * @throws GeneralSecurityException
   * 
   */
  KSDspthr.CHNG_PW changePassword(char[] NEW_PW) 
        throws IOException, GeneralSecurityException {

	  // Same password is a no-op: no backup is made, no entry is rewritten and the file is not
	  // saved.
	  if (Arrays.equals(this.password, NEW_PW)) 
	  {
		  return KSDspthr.CHNG_PW.SAME; // no real change
	  }

	  // if backup fails, then don't change password.
	  if (!this.makeBackup()) {
		  return KSDspthr.CHNG_PW.ERR; 
	  }
	  
	  KeyStore.ProtectionParameter ppOld = new KeyStore.PasswordProtection(this.password);
	  KeyStore.ProtectionParameter ppNew = new KeyStore.PasswordProtection(NEW_PW);
      // Each entry is read with the old protection and stored again under the new one; if any
      // getEntry throws, the loop stops partway and the in-memory password stays the old one.
      Enumeration<String> e = this.keyStore.aliases();
      String alias;
      while (e.hasMoreElements()) {
    	  alias =  e.nextElement();  
    	  KeyStore.Entry ksE = this.keyStore.getEntry(alias, ppOld);     	   
    	  this.keyStore.setEntry(alias, ksE, ppNew);
      }
      // If we made it to here, it was successfull.
      this.password =  NEW_PW;     
      saveKeyStore(this.fileKeyStore, this.keyStore, this.password);
      return KSDspthr.CHNG_PW.OK;
   }
  
  /**
   * If folder doesn't exist, make it.
   * Copy current key store to backup folder before saving the modified key store.
   * @return false if the user chose not to continue without a backup
   * 
   */
  	private boolean makeBackup() {
  		File backDir = new File("data/keystores/backup");
		if (!backDir.exists()) {
			if (!backDir.mkdirs()) {
				int yn = Msg.yesNo(
						 "Can't make KeyStore backup" + Consts.NL + Consts.NL
				     + "Because can't make folder for KeyStore backup" + Consts.NL + Consts.NL
				     + "Continue changing password anyway?", "No Backup KeyStore");
				// Answer 1 stops the password change; any other answer goes on without a backup.
				if (1 == yn) 
					return false;
				
				return true; 
				
			}
		}
  		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.dd@HH.mm.ss");
		String sdfDt = sdf.format(new Date());
		File fileOutput = new File(backDir,"KS-" + sdfDt + ".jceks");
			
          try {
     	   FileOutputStream fos = new FileOutputStream(fileOutput);
     	   FileInputStream  fis = new FileInputStream(this.fileKeyStore);
            int b;
            // Copies one byte per read call; an IOException here skips the close calls below.
            while ((b=fis.read()) != -1) {
          	  fos.write(b);
            }
            fis.close();fos.close();          
          } catch (final IOException e) {
       		int yn = Msg.yesNo(
  						 "Can't make KeyStore backup" + Consts.NL + Consts.NL
  				     + "Because couldn't complete copying KeyStore backup" + Consts.NL + Consts.NL
  				     + "Continue changing password anyway?", "No Backup KeyStore");
  				if (1 == yn) 
  					return false;
  				
  				return true; // Keep password change going anyway?	
          }
          
  		return true;
  	}

  
  /**
   * Creates a secret key entry based on the key algo type string (typically AES or DES)
   * @param dORa {@link String} key algorithm
   * @return {@link KeyStore.SecretKeyEntry}
   * @throws GeneralSecurityException
   */
  private final static KeyStore.SecretKeyEntry makeSKEntry(String dORa) 
		  throws GeneralSecurityException {
		        
	    final KeyGenerator  keyGen = KeyGenerator.getInstance(dORa);
        
        // Only AES gets an explicit 128-bit size; other algorithms use the generator's default
        // size.
        if (dORa.equals("AES")) {
           keyGen.init(AES_KEY_SIZE);
        }
        final SecretKey sk = keyGen.generateKey();
        final KeyStore.SecretKeyEntry ske = new KeyStore.SecretKeyEntry(sk); 
        return ske;
  }
  /**
   * Sets the secret key entry in the key store under the alias, then saves the key store.
   * @param ske {@link KeyStore.SecretKeyEntry}
   * @param alias {@link String}
   * @throws IOException
   * @throws GeneralSecurityException
   */
  private void setKeyEntry_addToStore(KeyStore.SecretKeyEntry ske, String alias) 
		  throws IOException, GeneralSecurityException {
	  
        // Every entry is protected by the store password itself, which changePassword relies on
        // when it reads entries back with the old one.
        this.keyStore.setEntry(alias, ske, new KeyStore.PasswordProtection(this.password));  
        saveKeyStore(this.fileKeyStore, this.keyStore, this.password);
  }  


  private final static void saveKeyStore(final File ksFile, 
                                         final KeyStore ks, 
                                         final char[] pw)
                                          throws IOException, GeneralSecurityException {
     // Opening the stream truncates the existing file, so a failure in store leaves it empty or
     // partial.
     final FileOutputStream fos = new FileOutputStream(ksFile);
     try {
        ks.store(fos, pw);
     } finally {
        fos.close();
     }
   }
} // End KeyStoreCdec
