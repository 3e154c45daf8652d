package model.crypt;

import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JTextField;

import resources.Consts;

/**
 * This class creates a cipher object from a key made from either a
 * password field or a key from the KeyStore.
 * <p>
 * The argument {@link MsgAndFileKeys.KeyType keyType} helps direct the
 * methods to help build the {@code secKey}.
 *
 */
public class Pbe_KeyStoreCipher {

   /**
    * Null exactly when the key came from the KeyStore, which is how callers tell the two kinds
    * apart.
    */
   private final byte[]     pbeSalt; // will be null for KeyStore type
   private final SecretKey  secKey;
   private final Cipher     cipher;

   /**
    * Returns salt used for a password-based encryption key.
    *
    * @return Salt; if null, secKey is from keyStore.
    */
   public byte[] getSalt()    { return pbeSalt; }

   /**
    * Returns the encoded bytes of the key.
    *
    * @return encoded bytes of the secret key.
    */
   public byte[] getSkEncoded()  { return secKey.getEncoded(); }

   /**
    * Returns the cipher initialized for encryption.
    *
    * @return Cipher
    */
   public Cipher getCipher()
      {  return cipher; }


   /**
    * Calls the most flexible constructor.
    */
   public Pbe_KeyStoreCipher
      (  JTextField pbeField
      ,  JTextField aliasField
      ,  String     desOrAES
      )  throws GeneralSecurityException
   {
      // A null type lets pbeORkeyStore choose from the field contents.
      this(pbeField, aliasField, desOrAES, null);
   }


   /**
    * Ctor that may call either PBE or KeyStore methods based on the
    * type of key material given. If not then exceptions are thrown.
    * <p>
    * Call to:
    * {@link MsgAndFileKeys#pbeORkeyStore(JTextField, JTextField) pbeORkeyStore}
    *
    * @param pbeField   Password Field
    * @param aliasField Alias of the key in the KeyStore.
    * @param desOrAES   "DES" or "AES".
    * @param givenType  The type of the secret key other than
    * from {@code pbeORkeyStore(...)} which is null by default and
    * {@code pbeORkeyStore} is called only if the givenType is null.
    *
    * @throws GeneralSecurityException if there is a PW or Alias
    * error, or PBE and/or KS null, unhandled security, ...
    */
   public Pbe_KeyStoreCipher
      (  JTextField        pbeField
      ,  JTextField        aliasField
      ,  String            desOrAES
      ,  MsgAndFileKeys.KeyType givenType
      )  throws GeneralSecurityException
   {
      /* Make decision about pbe vs. KeyStore */
      MsgAndFileKeys.KeyType keyType = givenType != null ?
         givenType :
            MsgAndFileKeys.pbeORkeyStore(pbeField, aliasField);
      String   cipherAlgo  = "";
      int                   blockSize;
      byte[]                  initVctr = null;
      if (MsgAndFileKeys.KeyType.PBE == keyType) {
         cipherAlgo     = desOrAES;
         blockSize      = cipherAlgo.equals("DES") ?
            MsgAndFileCipher.BLOCK_SIZE[0] : MsgAndFileCipher.BLOCK_SIZE[1];
         // The salt length equals the block size chosen for the algorithm. A fresh random salt per
         // instance makes the same password give a different key each time, so the salt from
         // getSalt is needed to derive it again.
         pbeSalt        = new byte[blockSize];
         new SecureRandom().nextBytes(pbeSalt);
         secKey         = MsgAndFileKeys.buildPBE
                           (  pbeField, pbeSalt, desOrAES // algo name
                           );
      } else if (MsgAndFileKeys.KeyType.KeyStore == keyType) {
         pbeSalt        = null;
         // Null if the store is closed or the alias is missing; cipherAlgo is then "" and the
         // check below throws KeyException.
         secKey         = MsgAndFileKeys.getKeyFromStore(aliasField);
         // Any stored algorithm other than DES uses the second block size.
         cipherAlgo     = secKey != null ? secKey.getAlgorithm() : "";
         /* Use this algo. string to build cipher. */
         blockSize      = cipherAlgo.equals("DES") ?
            MsgAndFileCipher.BLOCK_SIZE[0] : MsgAndFileCipher.BLOCK_SIZE[1];
      } else {
         pbeSalt = null;
         secKey  = null;
         cipher  = null;
         throw new GeneralSecurityException
            (  "Can't initialize cipher."
            +  Consts.NL
            +  "KeyType is not PBE or KeyStore."
            );
      }

      /* Only DES or AES with an existing key can build the cipher. */
      if (   (cipherAlgo.equals("DES") || cipherAlgo.equals("AES"))
         &&  secKey != null
         )
      {
         // CTR with no padding makes ciphertext the same length as plaintext. The IV is block-size
         // bytes of fresh randomness for each instance.
         cipher = Cipher.getInstance(cipherAlgo +"/CTR/NOPADDING");
         initVctr = new byte[blockSize];
         new SecureRandom().nextBytes(initVctr);
      } else {
         throw new KeyException("Can't build encryption key");
      }

      // This cipher only encrypts; decrypting needs its own init with the same key and IV.
      cipher.init(Cipher.ENCRYPT_MODE, secKey, new IvParameterSpec(initVctr));
   }
}
