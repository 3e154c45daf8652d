/*
 * Builds substitution ciphers over the letters A-Z and applies them to text, keeping an encryption
 * map and its exact inverse as shared state. makeShiftCrypt, shuffleCrypt and makePassKey each
 * replace both maps with new ones, so encrypt, decrypt and the two list getters see the cipher
 * built most recently. The constructor builds a shift of one, so a new instance can encrypt at
 * once.
 */
package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;
import java.util.logging.Logger;

import utils.CdecLogger;

import view.userMsg.Msg;

public class Caesar
{
   /**
    * Holds A to Z in order; it supplies the clear side of every cipher and is never reordered.
    */
   private final ArrayList<Character> lstClear = new ArrayList<Character>();

   private HashMap<Character, Character>
      hmEnc,            // clear -> crypt
      hmDec;            // crypt -> clear

   /**
    * Starts at 0 and is advanced before use, so the first cipher built is a shift of 1.
    */
   private int currentShift = 0;

   private static final Logger log = CdecLogger.getLogger(Caesar.class);


   // -------------------------------------------------------------------
   // Fill lstClear with A-Z
   // -------------------------------------------------------------------
   public Caesar()
   {
      for (int i='A'; i<='Z'; ++i)
         lstClear.add((char) i);
      makeShiftCrypt();
   }

   // -----------------------------------------------------------------------
   // Each call shifts the cipher alphabet one place further, wrapping at 26.
   // -----------------------------------------------------------------------

   public void makeShiftCrypt()
   {
      log.finest("Making shift cipher");
      // The shift grows by one per call and wraps: after 25 calls beyond the constructor's it
      // reaches 0, and every letter then maps to itself.
      currentShift = (currentShift + 1) % 26;
      hmEnc = new HashMap<Character, Character>();
      hmDec = new HashMap<Character, Character>();
      for (int i=0; i<26; ++i)
      {
         Character clear = lstClear.get(i);   // start with 'A'
         int enc  = clear + currentShift;
         // Wraps past Z: with a shift of 3, Y is 89 + 3 = 92, which becomes 92 - 90 + 65 - 1 = 66,
         // so Y encrypts to B.
         if (enc > (int) 'Z')
            enc = enc - (int) 'Z' + (int) 'A' -1;
         Character crypt = (char) enc;
         hmEnc.put(clear, crypt);
         hmDec.put(crypt, clear);
      }
   }

   /**
    * Builds a random one-to-one mapping by pairing A-Z with a shuffled copy of it; a letter may
    * map to itself.
    */
   public void shuffleCrypt()
   {
      log.finest("Making shuffle cipher");
      hmEnc = new HashMap<Character, Character>();
      hmDec = new HashMap<Character, Character>();

      final ArrayList<Character> copyClear = new ArrayList<Character>();
      for (Character c : lstClear)
         copyClear.add(c);
      // shuffle copyClear, but _don't_ shuffle lstClear
      Collections.shuffle(copyClear);

      for (int i = 0; i < copyClear.size(); ++i)
      {
         hmEnc.put(lstClear.get(i),      // clear -> crypt
               copyClear.get(i));
         hmDec.put(copyClear.get(i),     // crypt -> clear
               lstClear.get(i));
      }
   }

   // -----------------------------------------------------------------------
   // Keyword cipher: the password's distinct letters come first, followed
   // by the remaining letters of A-Z in order.
   // -----------------------------------------------------------------------
   public void makePassKey(String pw)
   {
      // A null password falls back to the built-in default keyword.
      if (pw == null)
         pw = "DEFAULTPW";

      log.finest("Making password cipher");
      hmEnc = new HashMap<Character, Character>();
      hmDec = new HashMap<Character, Character>();

      if (!pw.matches("[A-Z]+"))
         Msg.terminate("Password must be A-Z letters\n" +
               "Shouldn't be here; please report error", "Fatal Error");

      final LinkedHashSet<Character> lhs = new LinkedHashSet<Character>();

      // Duplicate letters collapse while keeping first-seen order, so BOOK contributes B, O, K.
      for (char c : pw.toCharArray())
         lhs.add(c);

      for (int aChar='A'; aChar<='Z'; ++aChar)
         if (!lhs.contains((char) aChar))
            lhs.add((char) aChar);
      if (lhs.size() != 26)
         Msg.terminate("Password should be 26 lettes.\n" +
               "Shouldn't be here; please report error", "Fatal Error");

      // Pairs the set with A-Z in order: for KEY, A becomes K, B becomes E, C becomes Y, D becomes
      // A and E becomes B.
      Iterator<Character> it = lhs.iterator();
      int i = 0;
      while (it.hasNext())
      {
         Character c = it.next();
         hmEnc.put(lstClear.get(i), c);   // clear -> crypt
         hmDec.put(c, lstClear.get(i));   // crypt -> clear
         ++i;
      }
   }

   // ------------------------------------------------------------------------
   // Shift (0-25) of each cipher letter from its clear letter, in A-Z order
   // ------------------------------------------------------------------------
   public ArrayList<Integer> getShiftList()
   {
      ArrayList<Integer> lst = new ArrayList<Integer>();
      // TreeSet sorts the clear letters, so the list runs A to Z whatever order the HashMap keeps.
      for (Character c : new TreeSet<Character>(hmEnc.keySet()))
      {
         // The shift is a difference of char values, and negatives are wrapped: Z mapped to A
         // gives 65 - 90 = -25, stored as 1.
         int shift = hmEnc.get(c) - c;
         Integer i = shift;
         if (i < 0)
            i = i + 26;
         lst.add(i);
      }
      return lst;
   }

   // ------------------------------------------------------------------------
   // Cipher letters listed in the order of their clear letters
   // ------------------------------------------------------------------------
   public ArrayList<Character> getListCrypt()
   {
      ArrayList<Character> lst = new ArrayList<Character>();
      for (Character c : new TreeSet<Character>(hmEnc.keySet()))
         lst.add(hmEnc.get(c));
      return lst;
   }

   // =====================================================================
   // There is a different hashmap for encryption and decryption.
   // =====================================================================
   public String encrypt(String msg)
   {
      StringBuilder sb = new StringBuilder();
      for (char c : msg.toCharArray())
      {
         // Only uppercase A-Z is substituted; lowercase letters, digits and punctuation pass
         // through unchanged.
         if (c >= 'A' && c <= 'Z')
            sb.append(hmEnc.get(c));
         else
            sb.append(c);
      }
      return sb.toString();
   }

   public String decrypt(String msg)
   {
      StringBuilder sb = new StringBuilder();
      for (char c : msg.toCharArray())
      {
         // Uses the inverse map, so every uppercase letter that encrypt produced is restored under
         // the same cipher.
         if (c >= 'A' && c <= 'Z')
            sb.append(hmDec.get(c));
         else
            sb.append(c);
      }
      log.fine("decrypt: " + sb.toString());
      return sb.toString();
   }
}
