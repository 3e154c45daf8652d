package model.crypt;

import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JTextField;

import key.KSDspthr;

import resources.Consts;

import view.userMsg.Msg;

/**
 * This class has methods to help decide on and then provide a key
 * for ciphering or deciphering.
 *
 */
public final class MsgAndFileKeys
{
   /**
    * Values assigned when {@link #pbeORkeyStore(JTextField, JTextField)}
    * is called.
    */
   public static enum KeyType
   {
      /** Key material is from a PBE. */  PBE   ("Typed-in"),

      /** Key is in the KeyStore.     */  KeyStore ("KeyStore made");

      /**
       * Short label for how the key was made, e.g. "Typed-in" for PBE.
       */
      public final String made;

      private KeyType(String str)   { made = str; }
   }


   /**
    * Determines if user wants to use a pass-phrase or an existing
    * "alias" in the keyStore.
    *
    * @return PBE or KeyStore.
    *
    * @throws KeyException if fields null or both have values, or
    * neither has a value or value == 'Click...'
    */
   public static KeyType pbeORkeyStore(JTextField pbeTF, JTextField aliasTF)
   throws KeyException
   {
      // Null fields are rejected before any getText call.
      if (pbeTF == null || aliasTF == null) {
         throw new KeyException
            (  Consts.NL
            +  "Password and/or Alias incorrectly initialized"
            +  Consts.NL
            +  Consts.NL
            +  "(fields are null)"
            );
      }
      String pbeText = pbeTF.getText().trim();
      int plen = pbeText.length();
      int alen = aliasTF.getText().trim().length();
      String prePendMsg
         = Consts.NL
         + "Can't decide on a secret key."
         + Consts.NL
         + Consts.NL
         + "Both 'Create from PW' and 'Select from KeyStore'"
         + Consts.NL
         ;
      // The "Click to enter" placeholder counts as no password, so the placeholder plus an alias
      // is not a conflict.
      if (plen > 0 && !pbeText.equals("Click to enter") && alen > 0)
      {
         throw new KeyException
            (  prePendMsg
            +  Consts.NL
            +  " have values."
            +  Consts.NL + Consts.NL
            +  "PBE: '"   + pbeText          + "'"
            +  "   KeyStore Alias: '"
            +                aliasTF.getText() + "'"
            );
      }
      if (plen == 0 && alen == 0) {
         throw new KeyException(prePendMsg + Consts.NL + " are blank.");
      }
      /* Check for PW length correctness */
      if (plen > 0 && plen < 6) {
         throw new KeyException
            ("Key length needs to be at least 6 characters.");
      }
      /* Decide which secret key technique to use */
      if (plen > 0 && !pbeText.equals("Click to enter")) {
         return KeyType.PBE;
      }
      // Also reached when the password field holds only the placeholder and an alias is given.
      if (alen > 0) {
         return KeyType.KeyStore;
      }
      // Reached only when the password field holds just the placeholder and the alias is blank.
      throw new KeyException("Can't make secret key from Password or Alias");
   }


   /**
    * Returns a SecretKey made from the password field.
    * Also see {@link Pbe_KeyStoreCipher}
    *
    * @param pbeField - Password field contents
    * @param salt     - PBE salt
    * @param desORaes - is an encryption algo string: "DES" or "AES"
    * @return Secret key
    *
    * @throws GeneralSecurityException if the secret key factory
    * can't be generated, or can't generate the secret key.
    */
   public static SecretKey buildPBE
      (  JTextField pbeField, byte[] salt, String desORaes
      )  throws GeneralSecurityException
   {
      SecretKey pbeKey = null;
      SecretKeyFactory factory;
      // A key length of 64 bits gives 8 bytes for DES and 128 bits gives 16 bytes for AES; any
      // string other than "DES" gets the AES length.
      factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
      KeySpec spec = new PBEKeySpec
         (  pbeField.getText().trim().toCharArray()
         ,  salt
         ,  1024                                // iterations
         ,  desORaes.equals("DES") ? 64 : 128   // key len bits
         );
      // The derived key carries the PBKDF2 algorithm name; its bytes are rewrapped below under
      // desORaes so a DES or AES cipher accepts them.
      pbeKey = factory.generateSecret(spec);
      if (pbeKey == null) { throw new KeyException(); }

      /* Build secret key from PBE just made */
      return new SecretKeySpec
         (  pbeKey.getEncoded()
         ,  desORaes
         );
   }


   /**
    * Gets the secret key from the KeyStore and returns it.
    *
    * @return SecretKey from the KeyStore, or null if the store is
    * closed or the alias isn't found.
    */
   public static final SecretKey getKeyFromStore(JTextField skTF)
   {
      SecretKey secKey = null;
      // False means the store could not be opened; the user is told and callers must handle the
      // null return.
      if (!KSDspthr.tryToOpenKeyStore()) {
         /* Attempt to open KeyStore in case it's not opened already. */
         Msg.info("Store closed.", "KeyStore Closed");
         return null;
      }
      String alias = skTF.getText().trim();
      // An unknown alias also shows an error and returns null.
      if (KSDspthr.containsAlias(alias)) {
         secKey = KSDspthr.getKeyFromStore(alias);
      } else {
         Msg.error
            (  "Can't find: '" + alias + "' in keystore"
            ,  "Can't Cipher"
            );
      }
      return secKey;
   }
}
