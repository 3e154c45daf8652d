/*
 * Shows a modal dialog where the user types a new keystore password in clear text and then either
 * saves it through KSDspthr.changePassword or cancels. Save first checks that the entry is at
 * least five characters long before calling the store. It reports the outcome (changed, same as
 * old, or error) in message boxes. After either button the dialog hides itself; the title-bar
 * close does nothing, so only these two buttons end it.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

import key.KSDspthr;

import view.userMsg.Msg;

public class KeyStoreChngPwDialog extends JDialog implements ActionListener {
	final JPasswordField fldPw = new JPasswordField(25);
		
		/**
		 * Label 0 and label 1 sit above the entry field and label 2 below the buttons; the
		 * constructor makes all three centered, white and Arial 16.
		 */
		final JLabel[] lblMsgs = { new JLabel("<html><b>Changing</b> key store password <b>is permanent</b> and can not be undone.")
														, new JLabel("Enter new keystore password:")
														, new JLabel("<html>After clicking save, your new KeyStore passwod is shown. <b>Remember it</b>.")
														};
		
		final JButton butSave, butCancel;
	
	public KeyStoreChngPwDialog(JButton butChng) {
		super((Frame)null, "Change KeyStore Password", true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); // see actionPerformed

		// An echo char of zero makes JPasswordField show the typed characters instead of masking
		// them.
		fldPw.setEchoChar('\0');
		
		butSave = new JButton("Save New KeyStore Password");
		butSave.addActionListener(this);
		butCancel = new JButton(" Cancel ");
		butCancel.addActionListener(this);
		final Box boxBut = Box.createHorizontalBox();
		boxBut.add(Boxes.cra(15, 5));
		boxBut.add(butSave);
		boxBut.add(Boxes.cra(15, 5));
		boxBut.add(butCancel);
		boxBut.add(Boxes.cra(15, 5));
		
		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(Box.createRigidArea(new Dimension(5, 15)));
		pnl.add(lblMsgs[0]);
		pnl.add(Boxes.cra(5, 15));
		pnl.add(lblMsgs[1]);
		pnl.add(Boxes.cra(5, 15));
		pnl.add(fldPw);
		pnl.add(Boxes.cra(5, 25));
		pnl.add(boxBut);
		pnl.add(Boxes.cra(5, 15));
		pnl.add(lblMsgs[2]);
		
		pnl.setBackground(Color.black);
		pnl.setBorder(Borders.EMPTY_10_10);
		add(pnl);
		
		//----------
		fldPw.setMinimumSize(new Dimension(100, 25));
		fldPw.setPreferredSize(new Dimension(150, 30));
		fldPw.setMaximumSize(new Dimension(175, 35));
		fldPw.setFont(new Font(Font.DIALOG, Font.PLAIN, 18));
		
		for (JLabel l : lblMsgs) {
			l.setAlignmentX(0.5f);
			l.setFont(new Font("Arial", Font.PLAIN, 16));
			l.setForeground(Color.white);
		}
		lblMsgs[0].setFont(new Font("Arial", Font.PLAIN, 16));
		
		fldPw.setAlignmentX(0.5f);
		boxBut.setAlignmentX(0.5f);
		setLocationRelativeTo(butChng);
		pack();
	}

	/**
	 * Hides the dialog after either button; since it is modal, this returns control to the code
	 * that showed it.
	 */
	@Override public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == butSave)
			doSaveNewPW();
		
		else if (source == butCancel) {
			Msg.info("KeyStore password was NOT changed", "Canceled KeyStore Change Password", this);
		}
		setVisible(false);
	}

	/**
	 * An empty msg means the input passed, and any error text longer than three characters stops
	 * the save. Example: entering "abcd" gives length 4, which fails the five-character minimum,
	 * and the message shows the entered text followed by the rule; "abcde" passes on to
	 * changePassword.
	 */
	private void doSaveNewPW() {
		char[] passwordNew = null;
		String msg = "";
		
		if (fldPw.getDocument() == null)
			msg = "Unexpected error; password field can't hold new pass";
		else {
			passwordNew = fldPw.getPassword();
			if (passwordNew.length < 5)
				msg = new String(passwordNew) + "\n\nPassword must be at least 5 characters.\n\n";
		}
		
		if (msg.length() > 3) {
			Msg.info(msg + " not acceptable.", "Password NOT Changed", this);
			return;
		}

		// Each result gets its own message; the OK text repeats the new password and notes that
		// the old store and its password are kept, timestamped, in the keystore folder.
		KSDspthr.CHNG_PW chngPW = KSDspthr.changePassword(passwordNew);
			if (chngPW == KSDspthr.CHNG_PW.OK) {
				Msg.info(
								  "KeyStore password changed to: '<b>"
								+ new String(passwordNew) + "</b>'\n\n"
								+ "You can not open keystore without this password!"
								+ "\n\n<hr>"
								+ "* * Important Note * *\n\nThe old keystore & its password "
									+ "is saved & timestamped in keystore folder.\n\n"
									+ "When sure of your new password and backup not needed &ndash;<br>"
									+ " &nbsp; strongly consider deleting most or all backup keystores."
								, "KeyStore Password Changed", this);
			} else if (chngPW == KSDspthr.CHNG_PW.SAME)
				Msg.info("Old password is same as new password", "KeyStore Password NOT Changed", this);
			else if (chngPW == KSDspthr.CHNG_PW.ERR) 
				Msg.info(
					  "KeyStore password was NOT changed to: " + new String(passwordNew) + "\n"
	        	+ "This may be\n"
	        	+ "\ta programming error\n"
	        	+ "\tor\n"
	        	+ "\tsomething particular to your computer\n\n"
	        	+ "Try to load keystore with your old password\n"
	        	+ "or recover an old key store from the keystore directory"
        	, "KeyStore Password NOT Changed");
	}
}
