/*
 * Builds the message-encryption screen and handles its buttons. The constructor lays out a title
 * box, the inherited key panel, a panel of clear, encrypted and decrypted text fields, and an
 * Encrypt/Decrypt button row. Encrypt turns the trimmed clear text into a hex string in the
 * encrypted field. Decrypt turns that hex back into bytes and shows the recovered text. Both read
 * the password or key-alias fields and the DES/AES choice at click time, and both stop early with
 * a message when there is nothing to work on. The reduce button switches the frame between a full
 * and a short layout.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import model.crypt.MsgAndFileCipher;
import model.crypt.MsgAndFileKeys;

import resources.Consts;

import utils.ByteUtils;
import utils.RichLbl;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Its layout is fixed in the constructor, and only the titleBox field is added here.
 */
public class MsgCipherView extends AbstractView {
	private final Box titleBox;
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The event source is assumed to be a button, since every listener registration shown here
		// is on a button.
		AbstractButton btn = (AbstractButton)evt.getSource();

		if (qMarkBtn == btn) {
			new MsgHelpListener();
		}
		else if (reduceBtn == evt.getSource()) {
			JFrame jframe = ViewControl.jframe;
			Dimension MsgViewDim = new Dimension(725,750);
			// The icon's identity tells which state the frame is in. The up icon means full size,
			// so this branch collapses to 755x375 without the menu bar and moves the frame to the
			// top-left corner.
			if (Consts.upIcon == reduceBtn.getIcon()) {
				reduceBtn.setIcon(Consts.downIcon);
				jframe.setJMenuBar(null);
				jframe.setSize(new Dimension(MsgViewDim.width + 30, 375));
				ViewControl.jframe.setLocation(20, 20);
			}
			else {
				reduceBtn.setIcon(Consts.upIcon);
				jframe.setJMenuBar(ViewControl.getDocMenuBar());
				jframe.setSize(new Dimension(MsgViewDim.width + 50, MsgViewDim.height));
			    // Centres using the 725 view width rather than the 775 frame width. For example,
			    // on a 1920-pixel screen x is (1920-725)/2 = 597.
			    jframe.setLocation((jframe.getToolkit().getScreenSize().width-MsgViewDim.width)/2, 20);
			}
			super.actionPerformed(evt);
		}
		else if (encBtn == btn) {
			// A null key type means no usable password or key-store choice, so nothing is
			// encrypted.
			MsgAndFileKeys.KeyType kt = pbeOrKeyStore();
			if (kt == null) return;
			if (TF_CLEAR.getMyDocument().getMyText()==null) {
				Msg.info(
						  "Clear text field empty." + Consts.NL + Consts.NL
						+ "Nothing to encrypt.", "Nothing To Encrypt");
				return;
			}

			String clear = TF_CLEAR.getMyDocument().getMyText().trim();
			// The literal word "password", in any letter case, is refused as a passphrase.
			if ("password".equalsIgnoreCase(TF_PBE.getText())) {
				Msg.error(
							  "We don't allow 'password'" + Consts.NL + Consts.NL
							+ "and hope you agree!",
							  "Bad Password", this);
				return;
			}
			byte[] encrypted = MsgAndFileCipher.encryptMsg(clear, TF_PBE, TF_SEC_KEY_ALIAS, getDesORaes(), kt);
			// A null result means the cipher call failed, and the fields are left untouched.
			if (encrypted == null) return;
			TF_ENC.setText(ByteUtils.byteArrayToHexString(encrypted));
			// Clears the old decrypted text so it is never shown beside a ciphertext it did not
			// come from.
			TF_DEC.setText("");
		}
		
		else if (decBtn == btn) {
			MsgAndFileKeys.KeyType kt = pbeOrKeyStore();
			if (kt == null) return;
			String encStr = TF_ENC.getText().trim();
			if (encStr.length()< 1) {
				Msg.info("<br/>Nothing here to decrypt.",
						"Nothing to Decrypt");
				return;
			}
			// convert encStr back to byte[]
			encStr = encStr.replaceAll(" ", "");  // remove spaces
			byte[] encMsg = ByteUtils.hexStringToByteArray(encStr);
			// A null array means the text could not be read as hex.
			if (encMsg == null) {
				Msg.error("Not a DoCrypt encrypted message", "Can't Decrypt", this);
				return;
			}
			
			String decStr =
				MsgAndFileCipher.decryptMsg(encMsg, TF_PBE, TF_SEC_KEY_ALIAS, this, getDesORaes(), pbeOrKeyStore());
			if (decStr == null) return;
			TF_DEC.setText(decStr);
		}
		else super.actionPerformed(evt);
	}
	
	@Override
	protected void paintComponent( Graphics g ) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		// The top three quarters fade from a brighter to a darker background colour, and the
		// bottom quarter fades on to dark grey. All fills are inset 3 pixels from the edges. With
		// h=750 the first band is 562 pixels high and the second starts at 562 and is 184 high.
		int w = getBounds().width, h = getBounds().height;
		Color backColor = this.getBackground();
		int x = 3;

		// create a gradient top-to-bottom
		GradientPaint gp =
			new GradientPaint( 0, 0, backColor.brighter(),
			                   0, h*3/4f, backColor.darker() );
		g2.setPaint( gp );
		g2.fillRect( x, x, w-2*x, h*3/4 );

		// create a gradient top-to-bottom
		gp = new GradientPaint( 0, h*3/4f, backColor.darker(),
		                        0, h/1f, new Color(64,64,64) );
		g2.setPaint( gp );
		g2.fillRect( x, h*3/4, w-2*x, h/4-x );

		// line under the key panel
		gp = new GradientPaint( 0, 0, peach,
		                   w*3/4f, 0, backColor.brighter() );
		Rectangle rect = pbeKeyStorePnl.getBounds();
		// Draws a rule 10 pixels above the key panel's bottom edge, from 75 pixels right of its
		// left edge to 150 pixels short of the view's right edge.
		int blinex = rect.x + 75;
		int liney  = rect.y + rect.height - 10;
		g2.drawLine( blinex, liney, w-150, liney );

	}

	public MsgCipherView() {
		// Sample clear text, so Encrypt works as soon as the view opens.
		TF_CLEAR.setText("ABCD EFGH IJKL MNOP QRST UVWX YZ");
		
		TF_DEC.setEditable(true);

		RichLbl title = new RichLbl("DES or AES a Message", Fonts.F_ARIAL_32,
				   2);
		title.setLeftShadow(1, 1, PropDisplayer.PEACH_COLOR);
		title.setRightShadow(1, 1, PropDisplayer.PEACH_COLOR.darker());
		
		titleBox = Boxes.makeTitleBox(title, qMarkBtn, reduceBtn, this);
		
		// text boxes

		JPanel jTxtFldsPnl = MsgViewUtils.layoutMsgJTfsPnl(TF_CLEAR, TF_ENC, TF_DEC);
		jTxtFldsPnl.setBorder(new EmptyBorder(0, 15, 0, 15));

		// buttons
		Box btnBox = makeEncButtons_in_Box();
		

		/* 
		 * GroupLayout allows two horizontal and vertical groups of layout,
		 * all elements are in both.
		 * 
		 *    H1
		 *    H2
		 *    		V1
		 *    		V2
		 */
		GroupLayout gl = new GroupLayout(this);
		setLayout( gl );

		GroupLayout.ParallelGroup hg = gl.createParallelGroup( GroupLayout.Alignment.LEADING );

		int jwidth = jTxtFldsPnl.getPreferredSize().width;
		hg.addComponent(titleBox);
		// The key panel can shrink to nothing, prefers 80% of the text panel's width and never
		// grows past it. For example, a 700-pixel text panel gives a preferred width of 560.
		hg.addComponent(pbeKeyStorePnl, 0, jwidth*8/10, jwidth);
		hg.addComponent(jTxtFldsPnl);
		hg.addComponent(btnBox); 

		gl.setHorizontalGroup(hg);

		GroupLayout.SequentialGroup vg = gl.createSequentialGroup();

		int pbeH = pbeKeyStorePnl.getPreferredSize().height;
		vg.addGap(15, 25, 25);
		vg.addComponent(titleBox, 40, 50, 50);

		vg.addGap(20, 30, 30);
		// Takes the key panel's own preferred height plus 50 pixels of room.
		vg.addComponent(pbeKeyStorePnl, 0, pbeH+50, pbeH+50);

		vg.addGap(0, 30, 30);
		vg.addComponent(jTxtFldsPnl);

		vg.addGap(20, 40, 40);
		vg.addComponent(btnBox);

		vg.addGap(15, 40, 40);
		gl.setVerticalGroup(vg);

		setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20)); // insets all arnd
	}

	private Box makeEncButtons_in_Box() {
		encBtn.setBackground(Color.black);
		encBtn.setForeground(Color.yellow);
		
		// Routes both buttons to this view's actionPerformed.
		encBtn.addActionListener(this);
		decBtn.addActionListener(this);
		Box bbtn = Boxes.makeButtonBox("", new JButton[]{encBtn, decBtn});
		bbtn.setBorder(null);
		Box box = Box.createHorizontalBox();
		box.add(Boxes.cra(30, 5)); // button drop down a bit, and right.
		box.add(bbtn);
		box.add(Boxes.cra(30, 5)); // button drop down a bit, and right.
		return box;
	}


	/**
	 * A standalone launcher that shows the view in a modal dialog under the Nimbus look and feel.
	 * It exits the JVM once the dialog is closed.
	 */
	public static void mainXXX(String []args) throws Exception {
		
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		
		MsgCipherView msw = null;
		JDialog frame = new JDialog();
		frame.setModal(true);
		frame.add(msw = new MsgCipherView());
		frame.pack();
		frame.setSize(msw.getPreferredSize());
		frame.setLocation(1760, 100);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override public void run() { frame.setVisible(true); }
		});
		System.exit(-1);
	}



}
