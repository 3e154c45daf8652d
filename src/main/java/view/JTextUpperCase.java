/*
 * Text field whose document keeps only up-to-upper-case text of at most 300 characters. Lower-case
 * letters are converted on insert and any other character is kept as is; each kind triggers an
 * informational message only the first time per run, since the flags are static and shared by
 * every field. Text over the limit is cut to fit after an error message.
 */
package view;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import resources.Consts;

import utils.CdecLogger;

import view.userMsg.Msg;

/**
 * Converts all text to upper case
 */
public final class JTextUpperCase extends MyTextField {

	public static final long serialVersionUID = 9035716743205366218L;
	private static final Logger log =
		CdecLogger.getLogger(JTextUpperCase.class);

	/**
	 * Static, so the promotion notice appears once for all instances together, not once per field.
	 */
	static boolean msgPromoteShown = false;
	static boolean msgShown = false;
	
	public JTextUpperCase() {
		log.finest("Made ctor text uppercase");
	}
	
	public JTextUpperCase(String s) {
		super(s);
		log.finest("Made ctor text: " + s + " uppercase");
	}
	
	private JTextUpperCase(int cols) {super(cols);}

	/**
	 * Called by the text field's construction, so every instance, whichever constructor is used,
	 * edits an UpperCaseDocument.
	 */
	@Override
	protected Document createDefaultModel() {
		return new UpperCaseDocument();
	}
	
	/**
	 * Converts all text to upper case, limits length to 300
	 * Embedded class
	 */
	static class UpperCaseDocument extends MyDocument
	{
		static final int LIMIT = 300;
		static final String VERSATILITY =
			"Need more versatility &ndash;or&ndash; protection?  " +
			"use <b>DES & AES</b> Ciphers";
		
		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			if (str == null) {
				return;
			}
			// Trims the insert to the room left; with 295 characters present and 10 being
			// inserted, allow is 5 and only the first 5 are kept.
			if ((getLength() + str.length()) > LIMIT) {
				Msg.error("Text length limited to " + LIMIT,
				"Text Length Adjustment");
				int allow = LIMIT - getLength();
				str = str.substring(0, Math.min(LIMIT, allow));
			}
			StringBuilder  sb = new StringBuilder();
			for(Character c: str.toCharArray())	{
				if(c>= 'A' && c <='Z') {
					sb.append(c);
				}
				else if(c>= 'a' && c <='z') {
					if (! msgPromoteShown) {
						Msg.info(
							"Lower case letters are promoted to upper case." +
							VERSATILITY,
							"Convert to UpperCase");
					}
					msgPromoteShown = true;
					sb.append(Character.toUpperCase(c));
				}
				else {
					// The flag is set before scheduling, so repeated non-letters in one insert
					// post the message once.
					if (! msgShown) {
						msgShown = true;
						final String sp = ",&thinsp;";
						Runnable msgRunnable = new Runnable() {
							public void run() {
								Msg.info(
									Consts.NL + 
									" Although most PreComputer methods are " +
									"breakable, they may provide all the " +
									"security needed!" +
				
									Consts.NL + Consts.NL +
									"&emsp;<b>Really</b> depends on resources " +
									"your opponent can/will use " +
									"against you.&emsp;" +
									"See <i>Threat Landscapes</i> video." +
									Consts.NL + Consts.NL +
									"&emsp;MultiShift provided a foundation " +
									"for computer encryption; it can be made " +
									"provably secure." +
				
									Consts.NL + Consts.NL + Consts.NL +
									"DoCrypt's <i>PreComputer</i> Ciphers " +
									"don't encrypt non-alphabet characters " +
									 "like: " +
									"<i>1" + sp + "2" + sp + "!" + sp + "#</i>&thinsp;." +
									Consts.NL + Consts.NL +
									VERSATILITY + Consts.NL,
									"Characters Not Encrypted");
									
							}
						};
						// Posted to the event queue so the dialog appears after this insert has
						// finished, rather than in the middle of document mutation.
						SwingUtilities.invokeLater(msgRunnable);
					}
					sb.append(c);						  
				}
			}
			// Nothing is inserted when the filtered text is empty.
			if(sb.length()>0) {
				super.insertString(offs, sb.toString(), a);
			}
		}
	}
}
