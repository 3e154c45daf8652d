/*
 * Builds the clear, encrypted and decrypted message row panel and moves text between those fields,
 * the system clipboard and a mail client. The panel builder makes the Paste, Copy and Email
 * buttons and hands them, with the three fields, to one CopyBtnListener that handles every click.
 * Copying ciphertext breaks it into 60-character lines. Pasting ciphertext strips those line
 * breaks again, so text that goes through the clipboard comes back as one line. A failed mail
 * launch sets a static flag that turns off later mail attempts in every panel.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import resources.Consts;

import view.userMsg.Msg;

/* Utilities for the user msg screen
 */
public abstract class MsgViewUtils {

	public static final ImageIcon sendMail = ImageIconMaker.makeImageIcon("SendMail24.gif", 24, 24);

	public static JLabel makeTitle(String aTitle) {
		JLabel title = new JLabel(aTitle);
		title.setFont(Fonts.F_ARIAL_32);
		title.setForeground(Color.black);
		return title;
	}

	/* returns a panel with the clear, encrypted and decrypted text fields
	 *  and their paste, copy and email buttons.
	 */
	public static JPanel layoutMsgJTfsPnl(JTextField clear, JTextField enc, JTextField dec) {
		// One listener instance serves all five buttons; its constructor registers itself on each
		// of them.
		JButton clearPb, encEmailb, encCb, encPb, decCb;
		clearPb = new JButton("Paste");
		encEmailb = new JButton("Email");
		encCb = new JButton("Copy");
		encPb = new JButton("Paste");
		decCb = new JButton("Copy");
		new CopyBtnListener(clearPb, encCb, encEmailb, encPb, decCb, clear, enc, dec);

		encEmailb.setIcon(sendMail);
		
		clear.setFont(Fonts.TYPE16);
		enc.setFont(Fonts.TYPE16);
		dec.setFont(Fonts.TYPE16);
		// The decrypted field is output only.
		dec.setEditable(false);
		
		JLabel lClear = new JLabel("Clear Text");
		JLabel lEnc   = new JLabel("Encrypted");
		JLabel lDec   = new JLabel("Decrypted");

		for (JLabel l : new JLabel[]{lClear,lEnc,lDec}) {
			l.setFont(Fonts.F_ARIAL_14B);
		}
		
		enc.setForeground(Color.yellow);
		enc.setBackground(Color.black);
		JScrollPane paneClear = Borders.tfToScroll(clear);
		JScrollPane paneEnc   = Borders.tfToScroll(enc);
		JScrollPane paneDec   = Borders.tfToScroll(dec);

		paneClear.setViewportBorder(BorderFactory.createLineBorder(Color.gray, 1));
		paneEnc.setViewportBorder(BorderFactory.createLineBorder(Color.yellow, 1));
		paneDec.setViewportBorder(BorderFactory.createLineBorder(Color.gray, 1));

		JPanel pnl = new JPanel();
		
		GroupLayout gl = new GroupLayout(pnl);
		pnl.setLayout(gl);
		
		gl.setAutoCreateContainerGaps(true);
		
		GroupLayout.SequentialGroup hg = gl.createSequentialGroup();
		// Columns from left to right are a 10-15 pixel gap, the labels, a 15 pixel gap, then each
		// text pane followed by its buttons. The panes can range from 100 to 1200 pixels wide.
		hg.addGap(10, 10, 15);
		hg.addGroup(
				gl.createParallelGroup()
						.addComponent(lClear, 30, 80, 80)
						.addComponent(lEnc)
						.addComponent(lDec)
			);
		hg.addGap(15);
		hg.addGroup(
				gl.createParallelGroup()
					.addGroup(gl.createSequentialGroup()
						.addComponent(paneClear,100,450,1200)
						.addComponent(clearPb))
					.addGroup(gl.createSequentialGroup()
						.addComponent(paneEnc,100,350,1200)
						.addComponent(encPb) // paste first
						.addGap(4)
						.addComponent(encEmailb)
						.addGap(4)
						.addComponent(encCb))
					.addGroup(gl.createSequentialGroup()
						.addComponent(paneDec,100,450,1200)
						.addComponent(decCb))
		);
		hg.addGap(15);
		gl.setHorizontalGroup(hg);
		// Gives the three labels the same size, so the text panes line up.
		gl.linkSize(new Component[] {lClear, lEnc, lDec});  // labels same size
		
		GroupLayout.SequentialGroup vg = gl.createSequentialGroup();
		vg.addGroup

				(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(lClear)
						.addComponent(paneClear, 45, 45, 45) // 45 ht for multiline
						.addComponent(clearPb, 35, 35, 35)
						);
		vg.addGap(12,20,20);

		vg.addGroup
				(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(lEnc)
						.addComponent(paneEnc, 45, 45, 45)
						.addComponent(encEmailb, 35, 35, 35)
						.addComponent(encCb, 35, 35, 35)
						.addComponent(encPb, 35, 35, 35)
						);
		vg.addGap(12,20,20);

		vg.addGroup
				(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(lDec)
						.addComponent(paneDec)
						.addComponent(decCb, 35, 35, 35)
						);
		vg.addGap(0,20,20);
		gl.setVerticalGroup(vg);
		// Makes all three panes the same height. The decrypted pane, which has no size of its own,
		// takes the 45 pixels of the other two.
		gl.linkSize(SwingConstants.VERTICAL, new Component[] {paneClear, paneEnc, paneDec});  // panes same height

		pnl.setOpaque(false);
		pnl.setBorder(
				BorderFactory.createTitledBorder(
						Borders.EMPTY, // no visible border
						"" + "           " // to move the msg text to the right a bit
						+ "Messages",
						TitledBorder.CENTER,
						TitledBorder.BELOW_TOP, 
						Fonts.F_ARIAL_14B)
				);

		return pnl;
		
	}

	protected static void setClipboardEncrypted(String str) {
		// Breaks long ciphertext into 60-character lines before it goes to the clipboard.
		str = MsgViewUtils.addSpaceNL(str, Consts.NL);
		 StringSelection ss = new StringSelection(str);
	     Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
	}

	/*
	 * Returns the trimmed clipboard text; for encrypted text the line breaks
	 * are removed. If the clipboard holds no text,
	 * returns null and puts up an error message.
	 */
	private static String getClipboard(String clearORencrypted) {
		try {
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			// Any clipboard content that is not plain text falls through to the error message.
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			    String result = (String)t.getTransferData(DataFlavor.stringFlavor);
			    result = result.trim();
			    // Any argument other than "clear", in any letter case, is treated as encrypted
			    // text.
			    if (clearORencrypted.equalsIgnoreCase("clear")) return result;
			    return remNL(result); // get rid of any line breaks in the clipboard text
			}
		} catch (IllegalStateException e) {
		} catch (UnsupportedFlavorException e) {
		} catch (IOException e) {
		}
		Msg.info("Can't Copy or Paste", "Clipboard Not Available");
		return null;
	}

	/** Add newLineChars every 60 chars so we don't have to scroll as much
	 */
	static final String addSpaceNL(String str, String newLineChars) {
		final int LEN = 60;
		
		// Strings of 60 characters or fewer come back unchanged. For example, 130 characters
		// become 60 + separator + 60 + separator + 10.
		if (str.length() < LEN+1) return str;
		String result = "";
		String remaining = str;
		while (remaining.length() > LEN) {
			result += remaining.substring(0,LEN) + newLineChars;
			remaining = remaining.substring(LEN);
		}
		return result + remaining;
	}
	
	// removes line breaks
	private static final String remNL(String str) {
		String result = "";
		// Only one separator is removed per call, checked in this order. The "\n" split also
		// removes a '\r' before each '\n'.
		if (str.contains(Consts.NL)) {
			for (String s : str.split(Consts.NL)) result+=s;
			return result;
		}
		if (str.contains("\n")) {
			for (String s : str.split("\r?\n")) result+=s;
			return result;
		}
		if (str.contains("\r\n")) {
			for (String s : str.split("\r\n")) result+=s;
			return result;
		}
		return str;
	}
	
	private static class CopyBtnListener implements ActionListener {
		/**
		 * The buttons and fields to act on. Clicks are told apart by comparing the event source
		 * with these buttons.
		 */
		JButton clearPb, encCb, encEmailb, encPb, decCb;
		JTextField clearTf, encTf, decTf;
		/**
		 * Static, so a mail failure in one panel turns off mail in every panel.
		 */
		static boolean turnOffEmail; // after email problems, don't keep trying
		CopyBtnListener(JButton cPb, JButton eCb, JButton eEmailb, JButton ePb, JButton dCb,
				          JTextField cTf,        JTextField eTf, JTextField dTf) {
			clearPb = cPb;
			encCb = eCb;
			encEmailb = eEmailb;
			encPb = ePb;
			decCb = dCb;
			clearTf = cTf;
			encTf = eTf;
			decTf = dTf;
			// Shared HTML prefix for every tooltip below.
			String Style = "<html><center><p style='font-size:12pt; margin:4pt 8pt'>Use To<br/><span style=font-size:16pt'>";
			clearPb.setToolTipText(Style + "Paste <b>Clear</b> Text<br/>From ClipBoard<br/>To Clear Text");
			encCb.setToolTipText(Style + "Copy <b>Encrypted</b> Text<br/>To ClipBoard");
			encPb.setToolTipText(Style + "Paste <b>Encrypted</b> Text<br/>From ClipBoard<br/>To Encrypted");
			decCb.setToolTipText(Style + "Copy <b>Clear</b> Text<br/>To ClipBoard");
			encEmailb.setToolTipText(Style + "Put encrypted text in email");

			setBtnAttrib(Arrays.asList(clearPb, encCb, encEmailb, encPb, decCb));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Tells the user how to mail the text by hand; it is appended to each mail failure
			// message.
			String msg = Consts.NL + "Use: 'Copy' button and then paste into email.";  // msg attached to messages in this code block
			String encText;
			JButton btn = (JButton)evt.getSource();
			if (btn == clearPb) {
				clearTf.setText( MsgViewUtils.getClipboard("clear"));
			}
			else if (btn == encCb) {
				MsgViewUtils.setClipboardEncrypted(encTf.getText());
			}
			else if (btn == encEmailb) {
				// A mail failure from an earlier click disables the button here instead of trying
				// again.
				if (turnOffEmail) {
					Msg.info("Previous automatic email problems disabled this feature" + msg,
							"Automatic Email Not Available");
					encEmailb.setEnabled(false);
					return;
				}
				// Without desktop mail support, the button is turned off at once and for all
				// panels.
				if ( ! (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) ) {
					Msg.info("Can't make automatic email." + msg + "<hr style='margin:5px 50px'>"
							+ "tech info" + Consts.NL
							+ "couldn't make a 'Desktop' object which makes email",
							"Automatic Email Failed");
					encEmailb.setEnabled(false);
					turnOffEmail = true;
					return;
				}
				encText = encTf.getText();
				// Encodes spaces for the mail link. The 60-character breaks are counted after this
				// step, so each %20 uses three of the 60.
				encText = encText.replaceAll(" ", "%20");  // encode spaces
				encText = MsgViewUtils.addSpaceNL(encText, "%0D%0A"); // put in %0D%0A for NL's every X chars
				MailTask mt = new MailTask(encText);
				mt.execute();
				try {

					// Waits at most 10 seconds for the mail client to start. Only a timeout sets
					// the flag that turns mail off; other errors just show a message.
					mt.get(10, TimeUnit.SECONDS);
				} catch (ExecutionException e) {
					msg = "Can't make an email";
					Throwable t = e.getCause();
					if (t instanceof URISyntaxException)
						msg += " a/c got URISyntax Error meaning the 'mailto: syntax failed.";
					else if (t instanceof IOException)
						msg += " a/c got IO Error trying to make it ";
					else msg += ". Unexpected error " + e.getMessage();

					Msg.info(msg + "<hr style='margin:5px 50px'>"
							+ "tech info" + e.getMessage(),
							"Can't Make Email");
				}
				catch (InterruptedException e) {
					Msg.info(Consts.NL + "Email interrupted." + msg,
							"No Automatic Email");
				}
				catch (TimeoutException e) {
					Msg.info(Consts.NL + "Email couldn't launch." + msg + "\n\n" +
								"There might be a message from your computer about not having\n" +
								"a reachable email (from Java). Just delete it.",
								"No Automatic Email");
					turnOffEmail = true;
				}
			} else if (btn == encPb) {
				encTf.setText( MsgViewUtils.getClipboard("encrypted"));
			} else if (btn == decCb) {
				String decText = decTf.getText();
				// For the custom field, copies the document's own text instead of getText().
				if (decTf instanceof MyTextField) decText = ((MyTextField)decTf).getMyDocument().getMyText();
				StringSelection ss = new StringSelection(decText);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
			}
		}
		private void setBtnAttrib(List<JButton> btns) {
			for (JButton btn : btns) {
				btn.setFont(Fonts.F_ARIAL_10);
				btn.setBorder(new EmptyBorder(4,8,4,8));
				// Also registers this listener, so the constructor's single call wires every
				// button.
				btn.addActionListener(this);
			}
		}
		
	}
	
}
