/*
 * Applies a Vigenere cipher to text over the letters A-Z, taking the key from each encrypt or
 * decrypt call and storing it in the shared fields that getCryptInt reads. Only letters advance
 * the key position, so spaces and punctuation are copied unchanged and use up no key letters.
 */
package model;

import java.util.logging.Logger;

import utils.CdecLogger;

import view.userMsg.Msg;

public class Vigenere
{
   private String key;
   private int keyLen;

   public static final Logger log = CdecLogger.getLogger(Vigenere.class);

   public Vigenere(String k)
   {
      if (!(k.matches("[A-Z]+")))
         Msg.terminate("Text must be A-Z letters\n" +
               "Shouldn't be here; please report error", "Fatal Error");

      key = k;
      keyLen = key.length();
   }

   public String encrypt(String msg, String akey)
   {
      StringBuilder sb = new StringBuilder();

      // The call's key replaces the one given to the constructor; an empty key would make
      // getCryptInt divide by zero at the first letter.
      this.key = akey.trim().toUpperCase();
      keyLen = this.key.length();
      // Uppercasing the message lets lowercase letters be enciphered too.
      msg = msg.toUpperCase();

      log.fine("msg:   " + msg);

      int crypt;

      int keyPos = 0;
      int intc, intKeyChar;

      for (char ch : msg.toCharArray())
      {
         if (ch >= 'A' && ch <= 'Z')
         {
            intKeyChar = getCryptInt(keyPos);
            intc = (int) ch - 65;    // 0 - 25
            // Adds the key letter's offset modulo 26: H (7) with key B (1) gives 8, so HI under
            // key B becomes IJ.
            crypt = (intc + intKeyChar) % 26;
            sb.append((char) (crypt + 65));
            ++keyPos;
         }
         else
            sb.append(ch);
      }
      log.fine("crypt: " + sb.toString() + "\n");

      return sb.toString();
   }

   public String decrypt(String msg, String akey)
   {
      StringBuilder sb = new StringBuilder();

      this.key = akey.trim().toUpperCase();
      keyLen = this.key.length();

      log.fine("\ncrypt: " + msg);

      int keyPos = 0;
      int intc, intKeyChar, decrypt;

      // The message is not uppercased here, so lowercase letters are copied through undeciphered.
      for (char ch : msg.toCharArray())
      {
         if (ch >= 'A' && ch <= 'Z')
         {
            intKeyChar = getCryptInt(keyPos);
            intc = (int) ch - 65;
            decrypt = intc - intKeyChar;
            // The subtraction can go negative: A (0) with key C (2) gives -2, wrapped to 24, so A
            // decrypts to Y.
            if (decrypt < 0)
               decrypt += 26;
            sb.append((char) (decrypt + 65));
            ++keyPos;
         }
         else
            sb.append(ch);
      }

      log.fine("decrypt: " + sb.toString());
      return sb.toString();
   }


   // =========================================================================
   // Called from encrypt() and decrypt()
   // =========================================================================
   private int getCryptInt(int keyPos)
   {
      // The key repeats cyclically: with key KEY, the fourth letter uses K again.
      keyPos = keyPos % keyLen;
      char keyChar = key.charAt(keyPos);
      return keyChar - 65;                    // A -> 0;  Z -> 25
   }
}
