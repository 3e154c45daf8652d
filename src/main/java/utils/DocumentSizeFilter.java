/*
 * Caps a Swing text document at _maxAllowed characters and turns line breaks into spaces before
 * any length check. An insert that would overflow is cut to the part that fits, with a beep and a
 * message. A replacement that would overflow is refused outright with a message.
 */
package utils;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import resources.Consts;

import view.userMsg.Msg;

public class DocumentSizeFilter extends DocumentFilter { 
	final private int _maxAllowed;

	public DocumentSizeFilter(int maxAllowed) {
		_maxAllowed = maxAllowed;
	}

	@Override
	public void insertString(FilterBypass fb, int offs, String str, AttributeSet 
			attrs) throws BadLocationException {
		str = removeNewLines(str);
		// The check runs on the already cleaned text, so the counted length is the inserted
		// length.
		if ((fb.getDocument().getLength() + str.length()) <= _maxAllowed) {
			super.insertString(fb, offs, str, attrs);
		} 
		else {
			String trunStr = truncate(fb, str);
			super.insertString(fb, offs, trunStr, attrs);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet
			attrs) throws BadLocationException {
		str = removeNewLines(str);
		// Characters removed by the replacement are subtracted. With a 10-character document, a
		// limit of 12, and 3 characters replaced by 5, the total is 10 + 5 - 3 = 12, which is
		// allowed.
		if (((fb.getDocument().getLength() + str.length()) - length) <= _maxAllowed) {
			super.replace(fb, offs, length, str, attrs);
		} 
		else {
			Msg.info("Limited to " + _maxAllowed + " characters.\n\n" + 
					"Can't add characters.", "Exceeded Character Limit");
		}
	}

	private static final String removeNewLines(String str) {
		// Consts.NL is replaced first, then any lone "\n", each with a single space.
		str = str.replaceAll(Consts.NL, " ");
		str = str.replaceAll("\n" ," "); // just in case only newline
		return str;
	}

	private String truncate(FilterBypass fb, String str) throws BadLocationException {
		Toolkit.getDefaultToolkit().beep();
		int len = fb.getDocument().getLength();
		String newStr = (fb.getDocument().getText(0, len)) + str;
		// Called only when the combined length exceeds the limit. With a document of 8, a limit of
		// 10 and "abcd", the 12 combined characters are cut to 10 and "ab" is returned.
		newStr = newStr.substring(0, _maxAllowed);
		Msg.info("Notes is limited to 100 characters.", "Notes Limit");
		// only the part of str that still fits is inserted
		return newStr.substring(Math.min(len, newStr.length()));
	}
}
