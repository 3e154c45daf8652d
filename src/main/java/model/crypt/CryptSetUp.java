package model.crypt;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.SwingUtilities;

import key.KSDspthr;

import model.task.DecryptTask;
import model.task.EncryptTask;

import utils.CdecLogger;
import utils.InvokeAndWaitMsg;

import view.ViewControl;
import view.userMsg.Msg;

/**File Encrypt/Decrypt set up: from the {@link SecretKey} sets up the SecretKeySpec, Cipher and IV size
 * for the {@link CryptFile} encryption and decryption methods.<BR>
 * The same SecretKeySpec is used for each file {@link CryptSetUp#encrypt(String, File) encrypted},
 * except for the IV, which is made new for each file. <BR>
 * <BR>
 * This api takes the filenames to be encrypted or decrypted.
 * Dir structure for the file to be en/de-crypted is supplied by the user of this API.
 *  */
public final class CryptSetUp { 
    
	/**Not null only for a keystore secret key, in {@link CryptSetUp#CryptSetUp(String) } 
	 * This name is used to look up the secret key in keystore    */
	private final String _skAlias;  

	private final SecretKey secretKey;
	private final SecretKeySpec sks; 
	private final Cipher cipher;

	public static final String TRANSFORMATION = "/CTR/NOPADDING";

	   /** 16 or 8 bytes, set by DES vs AES */
    private final int CIPHER_IV_SIZE;
    
    private static final Logger log = CdecLogger.getLogger(CryptSetUp.class);

	public String get_skAlias() { return _skAlias; }
	public SecretKey getSecretKey() { return secretKey; }
	public SecretKeySpec getSks() { return sks; }
	public Cipher getCipher() { return cipher; }
	public int getCIPHER_IV_SIZE() { return CIPHER_IV_SIZE; }  
	public String getDesOrAes() { return secretKey.getAlgorithm(); }  
	 
	/**Get key from Keystore w. skAlias,
	 * @param skAlias for a key in keystore
	 * @throws KeyException If not available 
	 * @throws GeneralSecurityException if Cipher.... */
	public CryptSetUp(String skAlias) throws KeyException, GeneralSecurityException {
	    this(skAlias, KSDspthr.getKeyFromStore(skAlias));
	}
	/**Start with a secret key already in hand
	 * @param secKey the secret key
	 * @throws KeyException If not available 
	 * @throws GeneralSecurityException if Cipher.... */
	public CryptSetUp(SecretKey secKey) throws KeyException, GeneralSecurityException {
        this(null, secKey);
    }
    /** See {@link KSDspthr#getKeyFromStore(String)} using skAlias
     * @throws KeyException if secKey is null
     * @throws GeneralSecurityException if Cipher.... */
	private CryptSetUp(String skAlias, SecretKey secKey) throws KeyException, GeneralSecurityException {
	    _skAlias = skAlias;   // Could be null, i.e. used only for key-in-hand sets
	    secretKey = secKey;
		if (secretKey == null) throw new KeyException("Secret key not available"); 
		String skAlgoName = secretKey.getAlgorithm();
		sks = new SecretKeySpec(secretKey.getEncoded(), skAlgoName);   
		// Cipher and individual file IV, so set up count
		CIPHER_IV_SIZE = (skAlgoName.startsWith("D")? 8 : 16);
		// With CTR and NOPADDING the ciphertext is as long as the clear text, and a key and IV
		// pair must never be reused, so every file gets its own IV.
		cipher = Cipher.getInstance(skAlgoName + TRANSFORMATION);   // DES or AES
	}
    
    /**Set up and dispatch to {@link CryptFile#encryptFile(String, File, Cipher, byte...)} 
     * Each time encrypt() is called, make a new IV, to go into the encrypted file for Dec to use.
     * @throws IOException from the file encryption.
     */
	public final EncryptTask.EncTaskEnum encrypt(String fileInPath, File cryptFile) throws IOException {
		log.fine("Begin encrypt of: "+fileInPath);
	    final File clearIn = new File(fileInPath);
	    // Missing or zero-length files are reported to the user and return SKIP, never FAIL.
	    if (clearIn.exists() && clearIn.length() >= 1) { 
    		try { 
    		    // A fresh random IV is set on every call; reusing the shared cipher without
    		    // re-init would repeat the counter stream across files.
    		    cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(makeIvBytes(CIPHER_IV_SIZE)));
    		} catch (GeneralSecurityException e) {  
    			InvokeAndWaitMsg.error("Couldn't set up or initialize cipher:\nCipher: "+TRANSFORMATION, "Setup Error");
    			return EncryptTask.EncTaskEnum.FAIL;
    		}   
    		// The raw key bytes are passed along with the initialised cipher.
    		return CryptFile.encryptFile(fileInPath, cryptFile, cipher, sks.getEncoded()); // The method that does the job
	    }
	    final String msg = clearIn+(clearIn.exists()? " is empty." : " doesn't exist.");
	    InvokeAndWaitMsg.error(msg,"Nothing to Encrypt");
	    return EncryptTask.EncTaskEnum.SKIP;	    
	}
	
	/**If the clear file already exists, check it against {@link EncHeadersAndClear#getLastMod()}<br/>
	 * - Ask user to write over or skip, unless an earlier "always choose newest" answer decides it.<br/>
	 * - Then initialize the cipher, and call {@link CryptFile#decryptFile} 
	 * @param encryptedFile 
	 * @throws IOException 
	 * @throws InvocationTargetException 
	 * @throws InterruptedException 
	 * */
	public final DecryptTask.DecOutComes initAndDec(File encryptedFile, File clearOutFile, EncHeadersAndClear ehcn) 
			throws IOException, GeneralSecurityException, InterruptedException, InvocationTargetException {

	    log.fine("Begin decrypt of: "+encryptedFile.getName());

	    FileInputStream fis = null;
	    try {    // NB check the lastModified stuff against ehcn
	        if (clearOutFile.exists()) { 
	            // Backslashes become slashes, and each slash gets a trailing space so the dialog
	            // can wrap a long path, e.g. "C:\a\b" becomes "C:/ a/ b".
	            final String existPath = clearOutFile.getAbsolutePath().replaceAll("\\\\", "/").replaceAll("/", "/ "); // allow for word splits
	            final long existMod = clearOutFile.lastModified();
	            final long encMod  = Long.parseLong(ehcn.getLastMod());
	            // After "always choose newest" the dialog is not shown again; the existing file is
	            // kept only when it is newer than the time stored in the header.
	            if (Msg.YNRenum.YES_R == ynrWriteOver) {  
	                if (existMod > encMod) return DecryptTask.DecOutComes.X_SKIP;
	            } else if (null == ynrWriteOver || ynrWriteOver == Msg.YNRenum.YES 
	                    || ynrWriteOver == Msg.YNRenum.NO)
	                SwingUtilities.invokeAndWait(new WriteOverDlg(existPath,existMod,encMod));
	        }  
	    // ynrWriteOver is a field, so a "stop decryption" answer given for an earlier file still
	    // applies here; a "skip" answer applies only when this clear file exists.
	    if ((ynrWriteOver == Msg.YNRenum.NO && clearOutFile.exists()) || ynrWriteOver == Msg.YNRenum.NO_R)  
	        return DecryptTask.DecOutComes.X_SKIP;
	    final byte[] iv = ehcn.getIv();  
	    // Each encrypted file carries its own IV in its header, so the cipher must be
	    // re-initialised before every decrypt.
	    cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv));   // reset IV
        fis = new FileInputStream(encryptedFile);   
        if (CryptFile.decryptFile(fis, MsgAndFileKeys.KeyType.KeyStore, cipher, clearOutFile)) {
            // The restored file takes the last-modified time recorded before encryption, so later
            // newest-wins comparisons use the original time.
            clearOutFile.setLastModified(Long.parseLong(ehcn.getLastMod()));
	        log.info("Decrypt/nDecrypt in: "+encryptedFile.getName()+"\n        out: "+clearOutFile.getAbsolutePath());
	        return DecryptTask.DecOutComes.OK;
	    }
	        log.info("Decrypt Failed  * * * "+encryptedFile.getName()+" *  * *");
	        return DecryptTask.DecOutComes.XOTH;	         
	    } finally {
	        // The stream is opened only after the skip checks, so it may still be null here.
	        if (fis != null) try { fis.close();	} catch (IOException e) {}
	    }
	}
	/** One Sk, but many files, so a new random IV for each. */
	private final static byte[] makeIvBytes(int ivSize)
	{
		byte[] b = new byte[ivSize];
		SecureRandom sr = new SecureRandom();
        sr.nextBytes(b);
		return b;
	}
	/**
	 * Shared across all decryptions by this instance; null means the user has not yet been asked.
	 */
	private Msg.YNRenum ynrWriteOver = null;
	class WriteOverDlg implements Runnable {
        final String _existPath;
        final long _existMod, _encMod;
        private final Point _showPt;
        
        WriteOverDlg(String existPath, long existModified, long encModified) {
            _existPath = existPath;
            _existMod = existModified;
            _encMod = encModified;

            Rectangle jR = ViewControl.jframe.getBounds();
            // Places the dialog a tenth of the frame width in from its left edge, at a fixed
            // height of 255.
            _showPt = new Point( (jR.x + jR.width/10) , 255);
        }

        @Override
        public void run() {
            String[] btns = {"No<br/>skip to next decryption",
                    "Yes<br/>write over existing file",
                    "Yes<br/>don't ask again&ndash;always choose newest",
                    "No<br/> stop decryption" };
            // The html prefix lets Swing render the break tags inside the button labels.
            for (int i=0; i<btns.length;i++)  btns[i]="<html><div><center>" + btns[i]; 

            ynrWriteOver = Msg.yesNoRemember (
                    "<div style='font-size:14pt'><p><span style='font-size:16pt'><b>" + new File(_existPath).getName() + "</b></span>" 
                    + " already exists in "+new File(_existPath).getParent()+"</p>"
                    + "<p> &nbsp; and was <span style='background-color:yellow'>last modified:</span> " + dateFmt(_existMod) + "<br/><br/></p>"
                    + "<p style='padding-bottom:3pt'><b>Before it was encrypted</b>, the file about to be decrypted</p>" 
                    + "<p> &nbsp; was <span style='background-color:yellow'>last modified:</span> " + dateFmt(_encMod) + "</p>" 
                    + "<p style='font-size:16pt'><br/>&emsp;&emsp;Want to decrypt & write over the existing file?<br/>"
                    , btns,  "A Clear File Already Exists - Want to Write Over It?", _showPt);
        } 

        private final String dateFmt(long dateTime) {
            // A new formatter per call, since SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMMMM.dd hh:mm:ss aaa");
            Date d = new Date(dateTime);
            return sdf.format(d);
        }
    }

}
