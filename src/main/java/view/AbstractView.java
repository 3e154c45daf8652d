/*
 * Builds the shared secret-key selection panel for the encrypt and decrypt views. The user either
 * types a password for a password-derived key (choosing DES or AES) or picks an alias from a key
 * store, and two view buttons swap pbeBox and ksPnl inside pbeKeyStorePnl. The class listens to
 * its own buttons, the radio buttons and the password field's focus, and it observes the key-store
 * dispatcher, so all of these events arrive at its handlers. The pbeCrrnt flag is the shared state
 * that pbeOrKeyStore reads to pick the key source, and getDesORaes builds on that result. The
 * constructor must create the buttons and fields before makePBEBox, makeKsPnl and makePbeKsPnl
 * run, because those builders read them.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import key.KSDspthr;

import model.crypt.MsgAndFileKeys;

import resources.Consts;

import utils.init.CertValidator;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Subclasses get the protected buttons and text fields to place; encBtn, decBtn, qMarkBtn and the
 * three MyTextFields are created here without any listener attached in this class.
 */
public abstract class AbstractView extends JPanel implements ActionListener, FocusListener, MouseListener, Observer
{
	/**
	 * The Type and KeyStore toggles; setViewBtn keeps exactly one of them styled and flagged as
	 * selected.
	 */
	private final  JButton           
						  viewTypeBtn, 
						  viewKsBtn;
	protected final JButton
						  reduceBtn, qMarkBtn;
	
	protected final JButton
			              ksBtn, encBtn, decBtn;
	protected final
			  JRadioButton
					      desRbtn, aesRbtn;
	protected final
			  JTextField  TF_PBE, TF_SEC_KEY_ALIAS;
	protected final  
			  MyTextField TF_ENC, TF_CLEAR, TF_DEC;  

	private   final
					  JLabel keySelLbl;
	protected final   Box    pbeBox;
	protected final   JPanel ksPnl, pbeKeyStorePnl;
	
	/**
	 * pbeCrrnt true means the typed password is the active key source; only the KeyStore toggle
	 * sets it false. pbeMsgShown records whether the long notice about AES has been shown once, so
	 * later AES clicks get the short message.
	 */
	public boolean pbeCrrnt = true,
			       pbeMsgShown = false;

	/**
	 * The two icons for ksBtn, cropped from their images and scaled to 58x56; update swaps between
	 * them.
	 */
	private final ImageIcon 
	     keyStoreOpenIcon   = ImageIconMaker.makeImageIcon("keystore-open-shadow.png"  , new Rectangle(0, 70, 485, 433), 58, 56),
		 keyStoreClosedIcon = ImageIconMaker.makeImageIcon("keystore-closed-shadow.png", new Rectangle(0, 20, 485, 458), 58, 56);
  
	/**
	 * Enforced by the document installed on TF_PBE in the constructor.
	 */
	private static final int PBE_MAX_LEN = 30; 

	/**
	 * Dispatches by comparing the event source with each known button by reference; a source that
	 * matches no branch is ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{	final AbstractButton btn = (AbstractButton) evt.getSource();
 
		if(viewTypeBtn == btn) {
			pbeCrrnt = true;
			// The container is changed after it has been laid out, so revalidate is needed for the
			// swap to appear.
			pbeKeyStorePnl.add(pbeBox);
			pbeKeyStorePnl.remove(ksPnl);
			pbeKeyStorePnl.revalidate();
			setViewBtn(viewTypeBtn);
		}
		else if(viewKsBtn == btn) {
			pbeCrrnt = false;
			pbeKeyStorePnl.remove(pbeBox);
			pbeKeyStorePnl.add(ksPnl);
			pbeKeyStorePnl.revalidate();
			setViewBtn(viewKsBtn);
		}
		else if(ksBtn == btn) {
			// A locked store gets one attempt to open it; if that attempt fails, the dialog is
			// never shown.
			if(KSDspthr.KsStatus.LOCKED == KSDspthr.getKsStatus() 
					&& 
			   ! KSDspthr.tryToOpenKeyStore() ) {
				return;
			}
			 
			// The dialog receives both fields; the alias check below reads whatever
			// TF_SEC_KEY_ALIAS holds once setVisible returns.
			JDialog dlg =  new ChooseSecKeyDialog(TF_PBE, TF_SEC_KEY_ALIAS);
			Point point = btn.getLocationOnScreen();
			// Places the dialog 230 px left of and 95 px above the button, e.g. a button at
			// (600,400) puts the dialog at (370,305).
			point.x -= 230;
			point.y -= 95;
			dlg.setLocation( point );
			dlg.setVisible(true);
			// An alias shorter than 3 characters counts as no choice, matching the length above 2
			// that pbeOrKeyStore requires.
			if(TF_SEC_KEY_ALIAS.getText().length() < 3) 
				Msg.info("No key store key chosen.", "No Secret Key Alias Chosen");
			ksPnl.revalidate();
			repaint();
		}
		else if(aesRbtn == btn) { 
			// A null from getCPVR means AES is not available, so both branches below put the
			// selection back on DES.
			if(CertValidator.getCPVR() == null) {
				if(pbeMsgShown == false) {
					Msg.info("<p>" +
							 "Using Free Docrypt (AES not included).  " +
							 "Paid unlocks AES Encryption." +
							 "</p>" +
							 "<p>" +
							 "If inside <span style='font:bold 13pt arial'>USA</span> and" +
							 " you'd like to support us, get <i>paid</i> version at " +
							 "<a href='http://www.vendor.example'>" +
							 "<i>vendor.example</i></a>" +
							 "</p>" +
							 "<p style='font:14pt arial'>" +
							 "(outside <span style='font:bold 13pt arial'>USA</span> ?&ndash;&ensp;" +
							 "sorry we don't have necessary lawyers)" +
							 "</p>" +
							"<p style='margin:24pt 0pt 0pt'>" +
							 "But Free DoCrypt has all tutorials & puzzles, video & book chapter links..." +
							 "</p>" +
							 "<p>" +
							 "&ensp;...&amp; " +
							 "DES is likely enough to stop big data from harvesting your little data." +
							 "</p>" +
							 "<p>" +
							 "&ensp;See our <a href='http://www.vendor.example/videosPuzzles.html'>" +
							 "Secret encryption methods and keys" +
							 "</a> video",
							 "You're Using Free Version" );
					pbeMsgShown = true;
					// The ButtonGroup has already moved the selection to AES on this click, so
					// setRdBtn must move it back.
					setRdBtn(desRbtn, aesRbtn);
				}
				else {
					Msg.info( Consts.NL + "Sorry... AES requires <b>paid</b> version", 
							  "Can't Select AES" );
					setRdBtn(desRbtn, aesRbtn);
				}
			}
			else setRdBtn(aesRbtn, desRbtn);
		}
		else if(desRbtn == btn) {
			 setRdBtn(desRbtn, aesRbtn);
		}
	} // end actionPerformed

	@Override public void mouseClicked (MouseEvent e) {}
	@Override public void mousePressed (MouseEvent e) {}
	@Override public void mouseReleased(MouseEvent e) {}

	/**
	 * Hover highlight for the view toggles, the only components registered for mouse events; a
	 * selected toggle keeps its selected style.
	 */
	@Override
	public void mouseEntered (MouseEvent e){	final JButton btn = (JButton) e.getSource();
	   	if(btn.isSelected()) return;
	   	btn.setForeground(Color.black);
	   	btn.setBackground(peach);
   		repaint();
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
	   	final JButton btn = (JButton) e.getSource();
	   	// Restores the unselected colours that setViewBtn gives the other toggle.
	   	if(btn.isSelected()) return; 
	   	btn.setForeground(Color.lightGray);
	   	btn.setBackground(Color.darkGray);
   		repaint();     
	}

	/**
	 * Styles the chosen toggle in bold with the OnB border and the other one with NrmlB. The
	 * constructor calls this before its body builds anything else; the border fields are instance
	 * initializers, so they are already set.
	 */
	private void setViewBtn(JButton sel) {
		final JButton oth = (viewTypeBtn == sel) ? viewKsBtn : viewTypeBtn;   
		sel.setFont(Fonts.F_ARIAL_16B);
		sel.setForeground(Color.black);
		sel.setBackground(Color.white);
		sel.setBorder(OnB);
		sel.setSelected(true);

		oth.setFont(Fonts.F_ARIAL_14);
		oth.setForeground(Color.lightGray);
		oth.setBackground(Color.darkGray);
		oth.setBorder(NrmlB);
		oth.setSelected(false);
		repaint();
	}

	/**
	 * Selects sel and enlarges it, then shrinks oth. It also sets pbeCrrnt true, so every call,
	 * including those from the constructor and focusGained, makes pbeOrKeyStore use the password.
	 * The sizeVariant property only takes effect in look and feels that support it.
	 */
	private void setRdBtn(JRadioButton sel, JRadioButton oth) {
		pbeCrrnt = true;
		sel.setSelected(true); 
		sel.setFont(Fonts.F_ARIAL_16B);
		sel.setForeground(Color.black);
		sel.putClientProperty("JComponent.sizeVariant", "large");           
		oth.setFont(Fonts.F_ARIAL_14);
		oth.setForeground(Color.gray);
		oth.putClientProperty("JComponent.sizeVariant", "small");           
		repaint();
	}

	/**
	 * Only TF_PBE is registered, but the guard keeps other sources out. Focusing the field clears
	 * the placeholder, restores the algorithm default and empties the alias, so an earlier
	 * key-store choice is not left behind.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		if (e.getSource() != TF_PBE)
			return;
		pbeCrrnt = true;
		if (TF_PBE.getText().equals("Click to enter"))
			TF_PBE.setText("");
		TF_PBE.setForeground(Color.BLACK);
		TF_PBE.setBackground(Color.WHITE);
		if (CertValidator.getCPVR() != null)
			setRdBtn(aesRbtn, desRbtn);
		else
			setRdBtn(desRbtn, aesRbtn);
		TF_SEC_KEY_ALIAS.setText("");
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		// Moving focus to the key-store button skips the check. An empty field is also not warned
		// about; only lengths from 1 to PBE_MIN_LEN-1 are.
		if(e.getOppositeComponent() == ksBtn) return;
		final String pw = TF_PBE.getText();
		if(pw.length() > 0 && pw.length() < Consts.PBE_MIN_LEN) 
			Msg.info( "The minimum password length is 6 characters." + Consts.NL + Consts.NL + 
				      "Entered password (" + pw + ") is only " + pw.length() + " characters", 
					  "Bad Password"
			);
	}

	/**
	 * The dispatcher's argument is read as a Boolean, where true means the store is closed; any
	 * other type would fail the cast.
	 */
	@Override
	public void update(Observable ksd, Object ksClosedBool) {
		final Boolean b = (Boolean) ksClosedBool;
		ksBtn.setIcon(b ? keyStoreClosedIcon : keyStoreOpenIcon);  // closed : open
	}
	
	/**
	 * Returns PBE or KeyStore, or shows a message and returns null. Both texts are trimmed first,
	 * so "  abc  " counts as 3 characters.
	 */
	public MsgAndFileKeys.KeyType pbeOrKeyStore() {
		final String 
			   pbeText = TF_PBE.getText().trim(),
			   aliasText = TF_SEC_KEY_ALIAS.getText().trim();

		if(pbeCrrnt) {
			if(pbeText.length() >= Consts.PBE_MIN_LEN) 
				return MsgAndFileKeys.KeyType.PBE;
			else Msg.info( Consts.NL + "Key length must be at least " + Consts.PBE_MIN_LEN + " characters.",  
					       "Can't Make Secret Key"
			             );
		}
		else if(aliasText.length() > 2) 
			return MsgAndFileKeys.KeyType.KeyStore;
		else Msg.info( 
				  Consts.NL + "Pick a key from the KeyStore" + Consts.NL + Consts.NL + "or click <b>Type</b>", 
						 " Need KeyStore Entry "
				 );
		return null;
	}

	/**
	 * A null from pbeOrKeyStore passes straight through. For a key-store key, the dispatcher
	 * reports the method stored for that alias instead of reading the radio buttons.
	 */
	public String getDesORaes() { 
		final MsgAndFileKeys.KeyType kt = pbeOrKeyStore();
		if(kt == null)
			return null;
		return (kt == MsgAndFileKeys.KeyType.PBE) ? 
				desRbtn.isSelected() ? "DES" : "AES"  
			    :
				KSDspthr.getKeyMethod( TF_SEC_KEY_ALIAS.getText().trim() );
	}

	protected AbstractView() {
		keySelLbl = new JLabel("<html>" +
				               "<p>" +  
				               "<span style='font-size:1.1em'><i>S</i></span>" +
				               "election", 
				               ImageIconMaker.makeImageIcon("secKeyShadow.png", 40, 23), 
				               SwingConstants.LEADING
				              );
		keySelLbl.setVerticalTextPosition(SwingConstants.BOTTOM);

		viewTypeBtn = new JButton("  Type   ");
		viewKsBtn   = new JButton("KeyStore");
		setViewBtn(viewTypeBtn);

		// hides or shows the secret key selection
		reduceBtn = new JButton(Consts.upIcon);
		reduceBtn.setBorder(Borders.EMPTY);
		reduceBtn.addActionListener(this);
		reduceBtn.setToolTipText( "<html>" +
		                          "<p style='font-size:16pt; margin:12pt 5pt 0pt'>" + 
		                          "Hides&thinsp;Shows" +
		                          "</p>" + 
		                          "<p style='font-size:14pt; margin:8pt 5pt 12pt'>" + 
		                          "Secret Key Selection" +
		                          "</p>" +
		                          "</html>" );

		// algorithm choice for the key created from the typed password (password based encryption)
		desRbtn = new JRadioButton("DES");
		aesRbtn = new JRadioButton("AES");
		
		qMarkBtn = new JButton();

		ksBtn = new JButton(keyStoreClosedIcon);
		// Sets the starting icon from the current store status; update keeps it in step after
		// that.
		if(KSDspthr.KsStatus.OPEN == KSDspthr.getKsStatus() || KSDspthr.KsStatus.HIDDEN == KSDspthr.getKsStatus())
			ksBtn.setIcon(keyStoreOpenIcon);
		ksBtn.setContentAreaFilled(false); 
		ksBtn.addActionListener(this);
		encBtn = new JButton("<html><p style='padding:11pt 32pt 10pt'>Encrypt");
		encBtn.setBackground(Color.black);
		encBtn.setForeground(Color.yellow);

		decBtn = new JButton("<html><div style='padding:8pt 32pt'>Decrypt");
		encBtn.setFont(Fonts.F_ARIAL_16);
		decBtn.setFont(Fonts.F_ARIAL_16);

		// truncates the typed password to PBE_MAX_LEN characters
		final PlainDocument pd = new PlainDocument() {
			@Override
			public void insertString(int off, String str, AttributeSet attrs) throws BadLocationException {
				if (str == null) return;
				final int tot_len = getLength() + str.length(); 
				if(tot_len > PBE_MAX_LEN) {
					// The document belongs to TF_PBE, so this is the text before the insertion;
					// the off==0 branch gives the same result as the general one.
					final String text = TF_PBE.getText();
					String pw = "";
					if(off == 0) {
						pw = str + text ;
					}
					else { 
						pw = text.substring(0, off) + str + text.substring(off);  
					}
					pw = pw.substring(0, PBE_MAX_LEN);
					Msg.info("DoCrypt PBE password max length is " + PBE_MAX_LEN + " characters" + Consts.NL + Consts.NL + 
							 "Truncating your entry to: " + pw,
							 "Adjusting Password Entered");
					remove(0, getLength());
					super.insertString(0, pw, attrs);
				} else
					super.insertString(off, str, attrs);
			}
		};

		// TF_PBE is assigned after the document is created, but the document only reads it inside
		// insertString, which cannot run before setDocument.
		TF_PBE = new JTextField(40);
		TF_PBE.setDocument(pd);
		TF_PBE.setBackground(Color.white);
		TF_PBE.addFocusListener(this);
		TF_SEC_KEY_ALIAS = new JTextField(30);
		TF_SEC_KEY_ALIAS.setEditable(false);

		// Registers this view so that the dispatcher's notifications reach update.
		KSDspthr.getKSDspthr().addObserver(this);

		// The order matters: makePbeKsPnl adds pbeBox, so pbeBox must already exist.
		pbeBox = makePBEBox();
		ksPnl = makeKsPnl();
		pbeKeyStorePnl = makePbeKsPnl();
		TF_CLEAR = new MyTextField();
		TF_ENC = new MyTextField();
		TF_ENC.setForeground(Color.yellow);
		TF_ENC.setBackground(Color.black);
		TF_DEC = new MyTextField();
	}

	/**
	 * Attaches the action and hover listeners to the toggles and lays out the label, the toggle
	 * column and the initial pbeBox.
	 */
	protected final JPanel makePbeKsPnl() {
		for(JButton btn: new JButton[] { viewTypeBtn, viewKsBtn }) {
			btn.addActionListener(this);
			btn.addMouseListener(this);
		}

		keySelLbl.setFont(Fonts.F_ARIAL_16B);
		keySelLbl.setIconTextGap(8);
		keySelLbl.setMaximumSize(new Dimension(150, 40));

		JLabel or = new JLabel(" -or- ");
		or.setFont(Fonts.F_ARIAL_14B);
		or.setForeground( new Color( 64, 64, 64 ) );
		or.setBorder(new EmptyBorder(0, 15, 0, 0));
		
		final Box btnBox = Box.createVerticalBox();

		btnBox.add(Boxes.cra(5, 15));
		btnBox.add(viewTypeBtn);
		btnBox.add(Boxes.cra(5, 4));
		btnBox.add(or);
		btnBox.add(Boxes.cra(5, 4));
		btnBox.add(viewKsBtn);
		for(Component c: btnBox.getComponents()) 
			((JComponent) c).setAlignmentX( Component.LEFT_ALIGNMENT );
		btnBox.setBorder(new EmptyBorder(0, 25, 0, 0));
		
		final JPanel pnl = new JPanel(new BorderLayout(25, 0));
		pnl.add(keySelLbl, BorderLayout.NORTH);
		pnl.add(btnBox, BorderLayout.WEST);
		// Added without a constraint, so pbeBox goes to CENTER; actionPerformed swaps pbeBox and
		// ksPnl into that same slot.
		pnl.add(pbeBox);
		pnl.setBorder(new EmptyBorder(0, 10, 0, 0));
		pnl.setOpaque(false);
		return pnl;
	}

	/**
	 * DES and AES share a ButtonGroup, so only one can be selected. DES is the default, and AES is
	 * chosen when getCPVR is non-null.
	 */
	Box makePBEBox() {
		final JLabel pbel1 = new JLabel("Create a", SwingConstants.LEADING);
		final JLabel pbel2 = new JLabel("from Typed Password");
		pbel1.setFont(Fonts.F_ARIAL_18B);
		pbel2.setFont(Fonts.F_ARIAL_18);
		pbel1.setForeground(Color.black);
		pbel2.setForeground(Color.black);
		TF_PBE.setFont(Fonts.TYPE16);
		final ButtonGroup buttonGroup = new ButtonGroup();
		for(JRadioButton rb: new JRadioButton[] {desRbtn, aesRbtn}) {
			rb.setOpaque(false);
			rb.addActionListener(this);
			rb.putClientProperty("JComponent.sizeVariant", "large");         
			buttonGroup.add(rb);
		}
		setRdBtn(desRbtn, aesRbtn);
		if(CertValidator.getCPVR() != null) setRdBtn(aesRbtn, desRbtn);
		
		final Box rbBx = Box.createHorizontalBox();
		rbBx.add(pbel1);
		rbBx.add(Boxes.cra(18, 5));
		rbBx.add(desRbtn);
		rbBx.add(Boxes.cra(16, 5));
		rbBx.add(aesRbtn);
		rbBx.add(Boxes.cra(18, 5)); 
		rbBx.setAlignmentY(0.0f);
		
		TF_PBE.setPreferredSize(new Dimension(250, 35));
		TF_PBE.setMaximumSize(new Dimension(250, 35));
		final Box txtFldBx = Box.createHorizontalBox();
		txtFldBx.add(Boxes.cra(15, 5));
		txtFldBx.add(pbel2);
		txtFldBx.add(Boxes.cra(8, 5));
		txtFldBx.add(TF_PBE);
		txtFldBx.add(Boxes.cra(10, 5));

		final Box bx = new Box(BoxLayout.Y_AXIS);
		bx.add(rbBx);
		bx.add(Boxes.cra(5, 16));
		bx.add(txtFldBx);

		for(Component c: bx.getComponents()) 
			((JComponent) c).setAlignmentX( Component.LEFT_ALIGNMENT );
		bx.setBorder(new EmptyBorder(25,0,0,0));
		return bx;
	}

	/**
	 * Lays out the Click label, the key-store button and the read-only alias field, with the alias
	 * box fixed at 250x35 in every size setting so BoxLayout cannot stretch it.
	 */
	private JPanel makeKsPnl() {
		final JLabel ksl = new JLabel("Click");
		ksl.setForeground(new Color( 64, 64, 64 ));
		ksl.setFont(Fonts.F_ARIAL_16B);
		ksl.setAlignmentY(Component.TOP_ALIGNMENT);
		ksBtn.setMaximumSize(new Dimension( 80, 80 ));
		TF_SEC_KEY_ALIAS.setFont(Fonts.F_ARIAL_16B);
		TF_SEC_KEY_ALIAS.setBorder(new EmptyBorder(0, 5, 0, 0));

		final Box box = Box.createHorizontalBox();
		box.add(TF_SEC_KEY_ALIAS);
		final Dimension DIM = new Dimension( 250, 35 );
		box.setMinimumSize(DIM);
		box.setPreferredSize(DIM);
		box.setMaximumSize(DIM);
		box.setSize(DIM); 
		
		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));
		pnl.add(ksl);
		pnl.add(ksBtn);
		pnl.add(box);
		pnl.add(Box.createHorizontalGlue());
		pnl.setOpaque(false);
		pnl.setBorder(new EmptyBorder(10, 14, 0, 0));
		return pnl;
	}

	/**
	 * Peach is used for the hover colour and the bevel borders. OnB stacks three lowered bevels to
	 * mark the selected toggle, and NrmlB stacks two raised bevels; their different paddings
	 * offset the bevel widths.
	 */
	final   static  Color peach = PropDisplayer.PEACH_COLOR;
	static  Border 
		loweredB = new BevelBorder (BevelBorder.LOWERED,peach,peach,peach.darker(),peach.darker());
	Border
		OnB = new CompoundBorder( Borders.BRD_LINE_GRAY, 
								 new CompoundBorder(loweredB, 
										 new CompoundBorder(loweredB, 
										 new CompoundBorder(loweredB, new EmptyBorder(8,24,8,24)))));
	Border raisedB = new BevelBorder (BevelBorder.RAISED,peach,peach,peach.darker(),peach.darker());
	Border NrmlB = new CompoundBorder(raisedB, new CompoundBorder(raisedB, new EmptyBorder(5,26,5,26)));

}// end class AbstractView
