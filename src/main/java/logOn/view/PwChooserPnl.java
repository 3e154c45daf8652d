/*
 * Builds a Swing panel where the user either types a password for password-based encryption,
 * choosing DES or AES with radio buttons, or picks a secret key alias from a key store through a
 * modal dialog. The constructor stacks a title row, the side-by-side password and key-store boxes,
 * and a cipher/cancel button row, and registers the panel itself as action and focus listener.
 * Focusing the password field clears the alias field, and choosing a key-store key disables the
 * radio buttons, so the two fields act as alternatives. getDesORaes asks pbeORkeyStore which field
 * is in use and reports DES or AES, and setSavedTfs copies the current values into the LastGoodPw
 * holder.
 */
package logOn.view;

import static model.crypt.MsgAndFileKeys.pbeORkeyStore;
import static resources.Consts.NL;
import static resources.Consts.PBE_MIN_LEN;
import static view.ImageIconMaker.makeImageIcon;
import static view.props.PropDisplayer.PEACH_COLOR;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.security.KeyException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import key.KSDspthr;
import key.KSDspthr.KsStatus;

import logOn.view.store.MasterPwChangeDlg;

import model.crypt.MsgAndFileKeys.KeyType;

import utils.init.CertValidator;

import view.Borders;
import view.Boxes;
import view.ChooseSecKeyDialog;
import view.Fonts;
import view.userMsg.Msg;

/**
 * Base class to enter a password or select a secret key from the key store.
 * Holds a title box, the password/key selection boxes and the action button box.
 *
 * The current password/key fields can be saved in LastGoodPw.
 */
public abstract class PwChooserPnl extends JPanel implements ActionListener, FocusListener
{
	/**
	 * Snapshot of the trimmed field texts and cipher method; every getter returns null until
	 * setFields has run once.
	 */
	public static class LastGoodPw  // remembers the saved password/key fields
	{
		private String pbeStr, ksStr;  // PBE password string, key store alias string
		private String desORaes;  // DES or AES
		
		/**
		 * The method comes from getDesORaes, which may show an error dialog and then store null
		 * when the key type cannot be determined.
		 */
		public void setFields(PwChooserPnl mpw) 
		{
			pbeStr = mpw.pbeTf.getText().trim();
			ksStr = mpw.skAliasTf.getText().trim();
			
			desORaes = mpw.getDesORaes();
		}
		public String getPbeStr() { return pbeStr;}
		public String getKsStr() {return ksStr;}
		public String getDesORaes()	{		return desORaes;	}
		
	}  // end inner class LastGoodPw
	/**
	 * One holder per panel, filled only through setSavedTfs.
	 */
	private final LastGoodPw LastGoodPw = new LastGoodPw();
	
	protected final JTextField pbeTf, skAliasTf;
	protected final JRadioButton desRbtn, aesRbtn;

	/**
	 * The two-slot array is allocated in the constructor before makeTitleBox runs, because
	 * makeTitleBox writes its labels into it.
	 */
	protected final JLabel[] titleL; // set in makeTitleBox()
	protected final JButton keyStoreBtn;
	protected final JButton cipherBtn, cancelBtn;
	protected String currentDbName;
	
	/**
	 * The bounds of skChooseBoxes are read by paintComponent to place the image and the '..or..'
	 * text.
	 */
	protected final Box titleBox, pbeBox, skBox, skChooseBoxes, cipherBtnBox;
	
	protected final TitledBorder pbeTitledBorder = 
			new TitledBorder(ETCHEDB, "  Type Password  ", TitledBorder.CENTER, TitledBorder.TOP, Fonts.F_ARIAL_12B, PEACH_COLOR);
	protected final TitledBorder skTitledBorder = 
			new TitledBorder(ETCHEDB, "  Click Selects From  ", TitledBorder.CENTER, TitledBorder.TOP, Fonts.F_ARIAL_12B, PEACH_COLOR);
	
	// ==========================================================================================/
	// ACTION LISTENER -- FOR KEYSTORE BUTTON, CIPHER BUTTON
	// ==========================================================================================/
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any button click, including Cancel, counts as activity.
		LogonCntrl.setLastTimerTime();	// reset time of last activity
		
		final Object btn = e.getSource();	
		
		if (keyStoreBtn == btn)
		{
			// A locked store must be opened first; if opening fails the click does nothing further
			// and the icon and radio buttons stay as they were.
			if (KsStatus.LOCKED == KSDspthr.getKsStatus() 
					&& !KSDspthr.tryToOpenKeyStore())
				return;

			// The radio buttons are disabled because a key store key's method is read from the
			// store in getDesORaes, not from the buttons.
			keyStoreBtn.setIcon(keyStoreOpen);
			desRbtn.setEnabled(false); 
			aesRbtn.setEnabled(false);

			// MODAL SECKEYCHOOSER DIALOG 
			final ChooseSecKeyDialog skDlg = new ChooseSecKeyDialog(pbeTf, skAliasTf);
			// When the event's action command equals the class name of PwPwxFilePnl or
			// MasterPwChangeDlg, the dialog's option to make a new secret key is hidden.
			if (PwPwxFilePnl.class.getName().equals( e.getActionCommand()))
				skDlg.setMakeNewSecKeyInvisible();
			else if (MasterPwChangeDlg.class.getName().equals( e.getActionCommand()))
				skDlg.setMakeNewSecKeyInvisible(); 
			
			// Places the dialog 100 pixels right of and 200 pixels above the button's screen
			// position.
			final Point point = keyStoreBtn.getLocationOnScreen();
			skDlg.setLocation(point.x + 100, point.y - 200);
			// The dialog is modal, so this blocks until it closes and the check below sees
			// whatever alias it left in skAliasTf.
			skDlg.setVisible(true);
			
			// An alias under 3 characters is treated as no key chosen.
			if (skAliasTf.getText().length() < 3)
				Msg.info("No key store key chosen.", "No Secret Key Alias Chosen");
			return;
		}
		// CIPHER BUTTON -- RETURNS IF NEITHER PASSWORD NOR KEY ALIAS IS LONG ENOUGH
		if (cipherBtn == btn)			
			if (pbeTf.getText().length() < PBE_MIN_LEN && skAliasTf.getText().length() < 5)
				return;
	}
	@Override
	public void focusGained(final FocusEvent e)
	{
		// Only the password field is registered with this listener in makePBEBox, so other sources
		// are ignored.
		if (e.getSource() != pbeTf)  // has both pbe and ks Tfs...
			return;
		if (pbeTf.getText().equals("Click to enter"))
			pbeTf.setText("");

		pbeTf.setForeground(Color.BLACK);
		pbeTf.setBackground(Color.WHITE);
		desRbtn.setEnabled(true);	aesRbtn.setEnabled(true);
		// Same default as makePBEBox: DES first, then AES when CertValidator.getCPVR() is
		// non-null.
		desRbtn.setSelected(true);	// default to DES
		
		if (CertValidator.getCPVR()!= null)
			aesRbtn.setSelected(true);
		// Clearing the alias makes the typed password the active choice for pbeORkeyStore.
		skAliasTf.setText("");
	}

	/*		Warn if password < 6 characters...
	 * 
	 */
	@Override
	public void focusLost(final FocusEvent e)
	{
		// Moving focus to the key store button suppresses the warning, since the user is switching
		// to a key instead.
		if (e.getOppositeComponent() == keyStoreBtn)  // don't warn if selecting key store key
			return;
		
		String pw = pbeTf.getText();
		// An empty field never warns; 1 up to PBE_MIN_LEN - 1 characters warns and echoes the
		// typed password in the message.
		if (pw.length() > 0 && pw.length() < PBE_MIN_LEN)
			Msg.info("Password length should be at least 6 characters." + NL + NL 
								+ "Entered password (" + pw + ") is only " + pw.length() + " characters", "Password Warning");
	}

	/*		Draw the image and the '..or..' text between the choose boxes...
	 * 
	 */
	@Override
	protected void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		// Worked example: bounds width 500 and height 200 give imgWidth 250, imgHeight 250 and
		// posX = r.x + 160; the text is drawn at posX + 78, r.y + 75.
		final Rectangle r = skChooseBoxes.getBounds();
		final int widthBorder = 35;
		
		final int	imgWidth = r.width / 2,
							imgHeight = (r.height * 5) / 4,
							posX = widthBorder + r.x + r.width / 2 - imgWidth / 2;
		g.drawImage(MyBufferedIm.aliceLogImg, posX, r.y, imgWidth, imgHeight, this);
		
		g.setColor(PEACH_COLOR);
		g.drawString("..or..", posX + (imgWidth / 3) - 5, r.y + 75);
	}

	////////////////////////////////////////////////////////////////
	//	getPbeTf(), getSkAliasTf() -- the password and key alias fields
	//////////////////////////////////////////////////////////////////
	public JTextField getPbeTf() {		return pbeTf;	}
	public JTextField getSkAliasTf() {		return skAliasTf;	}

	////////////////////////////////////////////////////////////////
	//	getDesORaes() -- if password, returns DES or AES for the RBTN selected
	//										-- if key, looks up alias in ks, returns DES or AES
	//////////////////////////////////////////////////////////////////
	public String getDesORaes()
	{
		KeyType kt;
		
		try
		{
			// A KeyException shows an error dialog and returns null, so callers such as
			// LastGoodPw.setFields may receive null.
			kt = pbeORkeyStore(pbeTf, skAliasTf);
		}
		catch(KeyException e)
		{
			Msg.error("Can't determine if DES or AES key" + NL + NL 
					+ "Select a secret key", "Can't Cipher");
			return null;
		}
		
		// For a password, the selected radio button decides; if neither is selected an error is
		// shown and DES is returned.
		if (kt == KeyType.PBE)
		{
			if (desRbtn.isSelected()) return "DES";
			if (aesRbtn.isSelected()) return "AES";
			
			Msg.error("Can't tell which method (DES or AES) selected"
					 + NL + NL 
					 + "Returning 'DES'", "Error Setting Method");
			return "DES";
		}
		if (kt == KeyType.KeyStore)
		{
			// For a key store key, the store reports the method for the trimmed alias.
			return KSDspthr.getKeyMethod(skAliasTf.getText().trim());
		}
		// Any other key type falls back to DES after an error dialog.
		Msg.error(NL + "Can't determine if using DES or AES" + NL + NL + "Returnig DES" + NL,
				"Returning DES");
		return "DES";
	}  // end getDesORaes()

	public LastGoodPw getLastGoodPw() {		return LastGoodPw;	}
	////////////////////////////////////////////////////////////////
	//	setSavedTfs() -- save the current password/key fields
	//////////////////////////////////////////////////////////////////
	public void setSavedTfs()
	{
		LastGoodPw.setFields(this);	
	}
	/**
	 * Order matters: pbeBox and skBox are built before makeChooseBoxes, which sizes them from
	 * their preferred sizes, and titleL is allocated before makeTitleBox fills it.
	 */
	protected PwChooserPnl()
	{
		// ===============   POSSIBLE PASSWORD/SECRET KEY CHOOSER ====================
		titleL = new JLabel[2];  // NOT yet set in makeTitleBox()
			
		pbeTf			= new JTextField("password");
		pbeTf.setBackground(Color.white);
		desRbtn		= new JRadioButton("DES");
		aesRbtn		= new JRadioButton("AES");
		pbeBox = makePBEBox();  // pbeBox can line up with skBox in makeChooseBoxes()
	
		skAliasTf		= new JTextField();
		keyStoreBtn	= new JButton(keyStoreClose);

		// The open-store icon is shown when the status is OPEN or HIDDEN; any other status keeps
		// the closed icon.
		if (KsStatus.OPEN == KSDspthr.getKsStatus()
				|| KsStatus.HIDDEN == KSDspthr.getKsStatus())
			keyStoreBtn.setIcon(keyStoreOpen);
		skBox = makeKsSelBox();
		
		cipherBtn	= new JButton();
		cancelBtn	= new JButton("<html><p style='padding:4pt'>Cancel");

		setOpaque(false);
		// Sets centre alignment and transparency on the direct children already in the panel and
		// on their children.
		for (Component c : getComponents())  
		{
			final JComponent jc = (JComponent) c;
			jc.setAlignmentX(Component.CENTER_ALIGNMENT);
			jc.setOpaque(false);
			if (jc.getComponents().length > 0)
				for (Component c2 : jc.getComponents())
					((JComponent) c2).setOpaque(false);
		}
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(titleBox = makeTitleBox());
		add(Boxes.cra(5, 35));

		add(skChooseBoxes = makeChooseBoxes(pbeBox, skBox));
		add(Boxes.cra(5, 40));
		add(cipherBtnBox = makeBtnBox());		
		// Outer padding of 35 pixels on top and 30 on the other sides.
		setBorder(new EmptyBorder(35, 30, 30, 30));
	}
	/*		Makes the title lines...
	 * 
	 */
	protected Box makeTitleBox()
	{
		// Both labels start empty, white and bottom-aligned; the trailing glue pushes them to the
		// left of the row.
		for (int i=0; i< 2; i++)
		{
			titleL[i] = new JLabel("");
			titleL[i].setVerticalAlignment(SwingConstants.BOTTOM);
			titleL[i].setForeground(Color.white);
		}
		titleL[0].setFont(Fonts.F_ARIAL_20);
		titleL[1].setFont(Fonts.F_ARIAL_18);
		final Box box = Box.createHorizontalBox();
		box.add(titleL[0]);
		box.add(Boxes.cra(18, 5));
		box.add(titleL[1]);
		box.add(Boxes.cra(30, 5));
		box.add(Box.createHorizontalGlue());
		return box;
	}
	/*		Password Tf, 2 radio buttons Box
	 * 
	 */
	Box makePBEBox()   // pbeBox can line up with skBox in makeChooseBoxes()
	{
		desRbtn.setForeground(Color.white);
		aesRbtn.setForeground(Color.white);
		desRbtn.setOpaque(false);
		aesRbtn.setOpaque(false);
		pbeTf.setFont(Fonts.F_ARIAL_16);

		// The panel listens to focus on the password field only, driving focusGained and
		// focusLost.
		pbeTf.addFocusListener(this);
		// The group keeps the two buttons mutually exclusive.
		final ButtonGroup bg = new ButtonGroup();
		bg.add(desRbtn);  bg.add(aesRbtn);
		desRbtn.setSelected(true);
		if (CertValidator.getCPVR() != null)
			aesRbtn.setSelected(true);

		// Giving the same 200 by 35 size as preferred and maximum stops BoxLayout from stretching
		// the field.
		pbeTf.setPreferredSize(keyTfLblDim);
		pbeTf.setMaximumSize(keyTfLblDim);
		final Box tfBox = Box.createHorizontalBox();
		tfBox.add(Box.createHorizontalGlue());
		tfBox.add(pbeTf);
		tfBox.add(Box.createHorizontalGlue());
		
		final Box rbBox = Box.createHorizontalBox();
		rbBox.add(desRbtn);  
		rbBox.add(Boxes.cra(15, 5));
		rbBox.add(aesRbtn);

		final Box box = Box.createVerticalBox();
		box.add(Box.createVerticalGlue());
		box.add(tfBox);
		box.add(Box.createVerticalGlue());
		box.add(rbBox);
		box.add(Box.createVerticalGlue());
		for (Component c : box.getComponents())
			((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);
		
		box.setBorder(new CompoundBorder(pbeTitledBorder, new EmptyBorder(0, 8, 4, 8)));
		return box;
	}
	/*		Key Store Vertical Box
	 * 
	 */
	Box makeKsSelBox()
	{
		// Border, opacity and content fill are removed so only the key store icon is drawn.
		keyStoreBtn.setBorder(null);
		keyStoreBtn.setOpaque(false);
		keyStoreBtn.setContentAreaFilled(false);
		// The alias field is not editable; it is filled by ChooseSecKeyDialog or cleared by
		// focusGained.
		skAliasTf.setEditable(false);
		skAliasTf.setPreferredSize(keyTfLblDim);
		skAliasTf.setMaximumSize(keyTfLblDim);
		skAliasTf.setFont(Fonts.F_ARIAL_16);
		
		keyStoreBtn.addActionListener(this);
		final Box box = Box.createVerticalBox();
		box.add(keyStoreBtn);
		box.add(Boxes.cra(5, 10));		
		box.add(skAliasTf);
		box.add(Boxes.cra(5, 5));
		box.add(Box.createVerticalGlue());

		for (Component c : box.getComponents())
			((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);
		
		box.validate();
		box.setBorder(new CompoundBorder(skTitledBorder, Borders.EMPTY_2_5));
		return box;
	}
	/*		Box holding both password, secret key Boxes, sizes both alike...
	 * 
	 */
	private static  Box makeChooseBoxes(final Box pBox, final Box ksBox)
	{
		// Width comes from the password box and height from the key store box; for example 230x120
		// and 210x160 give both boxes 230x160, and only the password box also gets a minimum size.
		final int	w = pBox.getPreferredSize().width,
					h = ksBox.getPreferredSize().height;
		final Dimension d = new Dimension(w, h);
		pBox.setMinimumSize(d);
		pBox.setPreferredSize(d);
		pBox.setMaximumSize(d);
		
		ksBox.setPreferredSize(d);
		ksBox.setMaximumSize(d);
		
		final Box box = new Box(BoxLayout.X_AXIS);
		box.add(pBox);
		box.add(Boxes.cra(45, 5));
		box.add(ksBox);
		
		return box;
	}
	/*		Cipher btn panel
	 * 
	 */
	private Box makeBtnBox()
	{
		// Both buttons report to actionPerformed.
		cipherBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
		final Box box = Box.createHorizontalBox();
		box.add(cipherBtn);
		box.add(Boxes.cra(25, 45));
		box.add(cancelBtn);

		box.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), Borders.EMPTY_2_10));
		return box;
	}

	/**
	 * Static, so it exists before the instance field initializers of pbeTitledBorder and
	 * skTitledBorder use it.
	 */
	private static final Border ETCHEDB = new EtchedBorder(EtchedBorder.LOWERED, PEACH_COLOR, Color.darkGray);
	/**
	 * Both icons are made at 90 by 70 and swapped on keyStoreBtn as the store opens.
	 */
	private final static ImageIcon
	keyStoreClose = makeImageIcon("keystore-closed-shadow.png", 90, 70),
	keyStoreOpen = makeImageIcon("keystore-open-shadow.png", 90, 70);

	private final static Dimension keyTfLblDim = new Dimension(200, 35);
	
	public static void mainXXX(final String[] args)
	{
	}
}  // end class PwChooserPnl
