/*
 * Shows a modal Terms of Service dialog and records whether it should appear again on later
 * launches. showTerms checks the properties folder, the property file and the TERMS_SVC property
 * to decide whether to call showDialog. showDialog loads the terms text from a bundled resource,
 * lays out the text, buttons and checkbox, positions the dialog and blocks until the dialog is
 * hidden. actionPerformed handles both buttons: accepting saves the checkbox choice, hides the
 * dialog, calls back a PersonalPgrmInfo owner and disposes the dialog; declining warns once and,
 * on the second click, hands off to Msg.terminate.
 */
package utils.init;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import resources.Consts;
import resources.Im;

import utils.props.DoCProp;

import view.Borders;
import view.Boxes;
import view.userMsg.Msg;

public class TermsOfService implements ActionListener {

	/**
	 * Folder that holds the jar, taken as the parent of the jar file's name; the property paths
	 * below are resolved against it.
	 */
	private static final File jarDir = new File(JarReader.getJarReader().getJarFile().getName())
																																								.getParentFile();

	/** Dir and file paths are set relative to the jar's folder: data/... */
	private static final File propDir = new File(jarDir, "data/properties/");
	private static final File propFileName = new File(propDir, "doCrypt.genprop");

	private final JButton agreeBtn;
	private final JButton notBtn;

	/**
	 * Created anew on each showDialog call and read by actionPerformed when the accept button is
	 * pressed.
	 */
	private JCheckBox chkBox;
	private final JDialog tosDlg;
	/**
	 * Stays false until the first decline; the first click on notBtn only warns and sets it, and
	 * the second click goes to Msg.terminate.
	 */
	private boolean termWarning = false;

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Only the two buttons register this listener in the constructor, so the source is one of
		// them.
		final AbstractButton btn = (AbstractButton) e.getSource();

		if (btn == agreeBtn) {
			// The choice is saved only when the property file already exists; a checked box stores
			// "no" (don't show again) and an unchecked one stores "yes", which is the value
			// showTerms tests for.
			if (propFileName.exists()) {
				DoCProp.writeProp(DoCProp.DocPropEnum.TERMS_SVC, (chkBox.isSelected())
																														? "no"
																														: "yes");
			}

			// Hiding the modal dialog returns control from the setVisible(true) call in showDialog
			// before the owner is called back.
			tosDlg.setVisible(false);

			// The owner callback runs only when this dialog was built with a PersonalPgrmInfo
			// owner.
			if (tosDlg.getParent() != null && tosDlg.getParent() instanceof PersonalPgrmInfo) {
				((PersonalPgrmInfo) tosDlg.getParent()).prsnalDataBtnClick();
			}

			tosDlg.dispose();
		}

		else if (btn == notBtn) {
			/** User must accept and can't work with program without T's and C's */
			if (termWarning) {
				Msg.terminate("<br/>" +
											"Sorry, you must accept 'Terms of Service' for program to work."
											+ Consts.NL + Consts.NL,
											"Can't Continue Without Accepting Terms of Service");
			} else {
				Msg.info(Consts.NL
									+ "Please accept 'Terms of Service" + Consts.NL + Consts.NL
									+ "Docrypt will end if you can't",
								"Need Terms of Service Acceotance");

				termWarning = true;
			}
		}

	}

	/**
	 * Creates a JDialog window with Terms of Service in it.
	 */
	public void showTerms() {
		// A properties folder without the property file is treated as a first run, so the terms
		// are shown without consulting the property.
		if (propDir.exists() && !propFileName.exists()) {
			showDialog();
			return;
		}

		// This branch is reached only when the folder is missing, so the message always includes
		// the folder line.
		if (!propDir.exists()) {

			JOptionPane.showMessageDialog(null,
							"Unexplained Error !\n\n" +
										"Can't show 'Terms of Service' because not all folders \n\n" +
										"files are correctly set up.  In particular the following don't exist \n\n" +
										"file: " + propFileName.getAbsolutePath()
										+ ((propDir.exists())
																	? " "
																	: "\n\nfolder: " + propDir.getAbsolutePath()) + "\n\n" +
										"Strongly suggest closing and reopening our program to rebuild program folders.",
							"Unanticipated Error",
							JOptionPane.ERROR_MESSAGE);

			return;
		}

		/**
		 * User may have turned off showing of terms; only show if 'yes';
		 */
		if (DoCProp.getProp(DoCProp.DocPropEnum.TERMS_SVC, " ").equalsIgnoreCase("yes")) {
			// The default " " never equals "yes", so a missing property means the dialog is not
			// shown.
			showDialog();
		}
	}

	/**
	 * Shows the dialog content ... this method IS public
	 */
	public void showDialog() {

		final JTextArea ta = new JTextArea(40, 80);
		ta.setLineWrap(true);
		final JScrollPane scrollPane = new JScrollPane(ta);

		// The terms text is looked up relative to the Im class's package and read with the
		// platform default charset.
		final InputStream is = Im.class.getResourceAsStream("tos/tos.txt");
		final InputStreamReader isr = new InputStreamReader(is);
		try {
			ta.read(isr, null);
		} catch (final IOException e) {
			Msg.error("Can not show 'DOCRYPT SOFTWARE LICENSE TERMS'" + Consts.NL
								+ "You MUST either" + Consts.NL
								+ "- read the terms from our web site: 'ourproduct.example'" + Consts.NL
								+ "or " + Consts.NL
								+ "NOT use the program",
							"Can't Display Terms of Use");
		} finally {
			// Closing in finally runs whether or not reading failed; a failure to close is
			// ignored.
			try {
				is.close();
			} catch (final IOException e) {
			}
		}
		ta.setEditable(false);

		final Box btnBox = Boxes.makeButtonBox("Terms of Service", new JComponent[] { agreeBtn, notBtn });

		/** Can change here if not want |"Show terms of service .." checkBox| */
		chkBox = new JCheckBox("Check this box "
								+ " if you don't want to see'Terms of Service Agreement' every DoCrypt program launch");

		final Box textBox = Box.createVerticalBox();
		textBox.add(scrollPane);
		textBox.add(Box.createRigidArea(new Dimension(5, 20)));
		textBox.add(btnBox);
		textBox.add(Box.createRigidArea(new Dimension(5, 10)));
		textBox.add(chkBox);

		// Every child (scroll pane, rigid areas, button box, checkbox) is a JComponent, so the
		// cast holds; centring them keeps the vertical box aligned.
		for (final Component c : textBox.getComponents()) {
			((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);
		}

		textBox.setBorder(Borders.EMPTY_10_10);
		// A fixed 750 by 600 preferred and maximum size, so pack sizes the dialog from this box
		// rather than from the 40 by 80 text area.
		final Dimension d = new Dimension(750, 600);
		textBox.setPreferredSize(d);
		textBox.setMaximumSize(d);
		tosDlg.add(textBox);
		tosDlg.pack();

		// With no owner the dialog is centred, e.g. a 770x640 dialog on a 1920x1080 screen goes to
		// (575, 220); otherwise it is placed at the owner's scroll pane location.
		if (tosDlg.getParent() == null) {
			final Dimension dSize = tosDlg.getSize();
			final Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
			final int x = (sSize.width - dSize.width) / 2;
			final int y = (sSize.height - dSize.height) / 2;
			tosDlg.setLocation(x, y);
		} else {
			final Point scrlPaneLoc = ((PersonalPgrmInfo) tosDlg.getParent()).getScrlPaneLoc();
			tosDlg.setLocation(scrlPaneLoc);
		}

		// The dialog is modal, so this call blocks until actionPerformed hides it.
		tosDlg.setVisible(true);
	}

	/**
	 * Constructor with a parent dialog
	 */
	public TermsOfService(final JDialog prsnlPgrmInfo) {

		agreeBtn = new JButton("<html><p style='padding:4pt 8pt'>Accept Terms of Service");
		agreeBtn.addActionListener(this);

		notBtn = new JButton("<html><p style='margin:4pt 8pt'>Not Accept");
		notBtn.addActionListener(this);

		final Dialog parent = prsnlPgrmInfo;

		// The dialog is modal and ignores the window close button, so the user has to choose one
		// of the two buttons.
		tosDlg = new JDialog(parent, "Terms of Service Agreement", true);
		tosDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Constructor with NO parent dialog
	 */
	public TermsOfService() {

		// A null owner makes showDialog centre the dialog on screen and skips the owner callback
		// on accept.
		this(null);
	}

}
