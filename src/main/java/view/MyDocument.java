package view;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** this sub-class of PlainDoc is to track the text inserted and removed, including LF's.*/
   class MyDocument extends PlainDocument implements DocumentListener {

      /**
       * A copy of the text, including line feeds. It is changed by insertString and remove and
       * stays null until the first insert.
       */
      private String myText;

      String getMyText() {
        return myText; 
      }

      @Override 
      public void insertString(int offs, String text, AttributeSet attrs)
                                               throws BadLocationException {
        // On an empty document the insert replaces the copy. Otherwise the text is spliced in at
        // offs, which must be within the copy's length.
        String crrntText = getText(0, getLength());
        if (crrntText.length() == 0) {
          myText = text;
        }
        else {
          String newText = myText.substring(0, offs) + text + myText.substring(offs, myText.length());
          myText = newText;
        }
        super.insertString(offs, text, attrs);
      }

      @Override
      public void remove(int offs, int len) throws BadLocationException {
        myText = myText.substring(0, offs) + myText.substring(offs + len);
        super.remove(offs, len);
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
      }
    }
