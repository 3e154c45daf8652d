/*
 * Modal, undecorated dialog that lists the keystore's secret keys so one can be copied into a
 * caller-supplied text field, or a new key can be made. The constructor fills the list from
 * KSDspthr entries, turning each entry's first character into a type prefix. valueChanged strips
 * that prefix into newAlias, and Select writes newAlias into the key field and resets the password
 * field. Make New Key opens a creation dialog from a KSListener that is handed this dialog;
 * addNewCreatedSecKeyToList appends and selects a created key. The constructor only packs, so
 * callers must position and show the dialog.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.cert.PKIXCertPathValidatorResult;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import key.KSDspthr;
import key.KSListener;
import key.KSListenerCaesar;
import key.KSListenerHx;

import utils.init.CertValidator;

import view.userMsg.Msg;

@SuppressWarnings("serial")
public final class ChooseSecKeyDialog extends JDialog implements ListSelectionListener, ActionListener, KeyListener {
	private final JTextField _pbeTf;
	private final JTextField _skTF;
	private final JList lstKeys;
	private final DefaultListModel defListModel;
	private final JScrollPane pane;
	private final JButton selectBtn;
	private final JButton cancelBtn;
	private final JButton makeNewSecKey;
	private final Box btnBox;
	/**
	 * Holds the selected alias without its type prefix. It starts empty, so Select does nothing
	 * until a row is chosen.
	 */
	private String newAlias;
	
	/**
	 * Static, so shared by every instance. The panel fill and the corner lines in paintBorder both
	 * use this colour.
	 */
	static Color backColor = new Color( 52,51,47 );
	static Color borderColor = new Color( 148,141,116 );
	
	@Override
	public void actionPerformed(final ActionEvent evt) {
		final JButton button = (JButton)evt.getSource();
		if( button == selectBtn ) {
			if( newAlias == null || newAlias.isEmpty() ) return;

			_skTF.setText( newAlias );
			// Reset the password field, if there is one
			if( _pbeTf != null ) {
				// Picking a new key puts the password field back to its placeholder state.
				_pbeTf.setText( "Click to enter" );
				_pbeTf.setForeground( Color.WHITE );
				_pbeTf.setBackground( Color.LIGHT_GRAY );
			}
			setVisible(false);		dispose();
		} else if( makeNewSecKey == button ) {
			KSListener ksListener = null;
			
			final PKIXCertPathValidatorResult pkixCpvr = 
								(PKIXCertPathValidatorResult)CertValidator.getCPVR();
			
			// KSListenerHx is used only when a validation result exists and its trust-anchor
			// certificate equals CertValidator.getCA(). A null result or any other anchor falls
			// back to KSListenerCaesar.
			if( pkixCpvr != null 
				&& pkixCpvr.getTrustAnchor().getTrustedCert().equals( CertValidator.getCA()) ) {
				ksListener = new KSListenerHx( this );
			} else {
				ksListener = new KSListenerCaesar( this );
			}
			
			final Box box = ksListener.makeChooseNewSkBox();
			final JDialog dlg = ksListener.makeNewSkDlg( box, null );
			// Places the new-key dialog at this dialog's top-left corner on screen.
			final Point btn = this.getLocationOnScreen();
			dlg.setLocation( btn );
			dlg.setVisible(true);
			// Returning keeps the chooser open, so a newly created key can appear in its list.
			return;
		}
		
		if( cancelBtn == button || selectBtn == button ) {
			this.setVisible(false);		this.dispose();
		}
	}
	// Hides every component of the button row except the Select button
	public void setMakeNewSecKeyInvisible() {
		// Index 1 is the Select button, because index 0 is a strut. The other six components are
		// hidden: the struts, the "- or -" label and Make New Key.
		for( int i=0; i < btnBox.getComponentCount(); i++ ) {
			if( 1 != i ) btnBox.getComponent(i).setVisible( false );
		}
	}

	@Override
	public void valueChanged( final ListSelectionEvent evt ) {
		newAlias = (String)lstKeys.getSelectedValue();
		newAlias = newAlias.trim();
		
		// Strips a prefix of A or D followed by a colon. For example, "D:  k1" becomes "k1". A
		// prefix starting with any other letter is left in place.
		if( newAlias.matches( "[AD]:.+" ) ) {
			newAlias = newAlias.substring( newAlias.indexOf(":")+1 ).trim();
		}
	}
	
	public void addNewCreatedSecKeyToList( final String alias, final String desORaes ) {
		// Uses one space after the colon where the constructor uses two; valueChanged trims either
		// form. Selecting the new row with scrolling fires valueChanged, which updates newAlias.
		defListModel.addElement( desORaes.substring(0,1) + ": " + alias );
		lstKeys.setSelectedValue( desORaes.substring(0,1) + ": " + alias, true );
		pane.revalidate();
		pane.repaint();
	}
	
	/**
	 * Builds a fresh label for each cell. Unselected cells stay transparent, so the list
	 * background shows through.
	 */
	private static class MyCellRenderer implements ListCellRenderer {
		public MyCellRenderer() {}

		@Override
		public Component getListCellRendererComponent(
							final JList list, final Object value,
							final int index, final boolean isSelected, 
							final boolean cellHasFocus ) {
			final JLabel lbl = new JLabel( value.toString() );
			if( isSelected ) {
				lbl.setBackground( Color.black );
				lbl.setForeground( Color.white );
				lbl.setOpaque(true);
			}
			return lbl;
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Works only while the list has focus, because the list is the only component with this
		// key listener.
		if( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			Msg.info("<br><br/>&emsp;Escape presssed<br/><br/>", "Escape Pressed");
			this.setVisible(false);		this.dispose();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		System.out.println("r "+e.getKeyCode());
	}

	public ChooseSecKeyDialog( final JTextField pbeTf, final JTextField skTF ) {
		// Modal and owned by the main frame, so the caller blocks while the dialog is shown.
		super( ViewControl.jframe, " ", true );
		_pbeTf = pbeTf;
		_skTF = skTF;
		
		String lastAlias = "";

		final List<String> lst = new ArrayList<String>();
		
		for (final String s : KSDspthr.getKeyLstAndType()) {
			// An entry such as "Aname" becomes "A:  name".
			final String addToList = s.substring(0, 1) + ":  " + s.substring(1);
			lst.add(addToList);
		}
		
		newAlias = lastAlias;
		defListModel = new DefaultListModel<String>();
		for( final String s : lst.toArray( new String[ lst.size() ] ) ) {
			defListModel.addElement( s );
		}
		lstKeys = new JList<String>( defListModel );
		
		// Every entry has at least three characters, so the empty alias matches no row and the
		// list starts with nothing selected.
		lstKeys.setSelectedValue( lastAlias, true );
		// Added after the initial selection so that the setup does not trigger valueChanged.
		lstKeys.addListSelectionListener( this );
		lstKeys.setFont( Fonts.F_ARIAL_16 );
		lstKeys.setSelectionBackground( Color.black );
		lstKeys.setSelectionForeground( Color.white );
		lstKeys.setFixedCellHeight( 32 );
		lstKeys.setCellRenderer( new MyCellRenderer() );

		pane = new JScrollPane( lstKeys );
		
		lstKeys.addKeyListener(this);
		// Tab and Shift-Tab then reach the key listener as key events instead of moving focus.
		lstKeys.setFocusTraversalKeysEnabled(false);
		
		final Dimension d = pane.getPreferredSize();
		pane.setPreferredSize( new Dimension( d.width, d.height - 50 ) );
		pane.setViewportBorder( new CompoundBorder(
										Borders.ETCHED_LOWERED,
										new MatteBorder( 0, 4, 0, 0, Color.white ) ) );

		final Box paneBox = Box.createHorizontalBox();
		paneBox.add( Boxes.cra(15,5));
		paneBox.add( pane );
		paneBox.add( Boxes.cra(15,5));

		selectBtn = new JButton("  Select  ");
		selectBtn.addActionListener( this );
		makeNewSecKey = new JButton("  Make New Key  ");
		makeNewSecKey.addActionListener( this );
		makeNewSecKey.setToolTipText(
				"<html><center>&nbsp; Automatically saved&nbsp; <br/>in KeyStore" );
		final JLabel orLbl = new JLabel(" - or - ");
		orLbl.setFont( Fonts.F_ARIAL_12 );
		orLbl.setForeground( Color.yellow );

		btnBox = Box.createHorizontalBox();
		btnBox.add( Boxes.cra(15,5));
		btnBox.add( selectBtn );
		btnBox.add( Boxes.cra( 7,5));
		btnBox.add( orLbl );
		btnBox.add( Boxes.cra( 7,5));
		btnBox.add( makeNewSecKey );
		btnBox.add( Boxes.cra(15,5));
		
		cancelBtn = new JButton("      Cancel      ");
		cancelBtn.addActionListener( this );

		final Box cancelBox = Box.createHorizontalBox();
		cancelBox.add(cancelBtn);

		final ImageIcon skYi = ImageIconMaker.makeImageIcon( "secretKeyYellow.png", 40, 25 );
		final JLabel inst1 = new JLabel( "Select ", skYi, SwingConstants.CENTER );
		inst1.setForeground( Color.yellow );
		inst1.setFont( Fonts.F_ARIAL_14B );
		inst1.setHorizontalTextPosition( SwingConstants.LEFT );
		inst1.setVerticalTextPosition( SwingConstants.CENTER );
		inst1.setIconTextGap(4);

		final JLabel inst2 = new JLabel(
				"from", ImageIconMaker.makeImageIcon( "keystore-open-shadow.png", 75, 60 ), SwingConstants.RIGHT );
		inst2.setForeground( Color.yellow );
		inst2.setFont( Fonts.F_ARIAL_12 );
		inst2.setHorizontalTextPosition( SwingConstants.LEFT );
		inst2.setVerticalTextPosition( SwingConstants.CENTER );
		inst2.setIconTextGap(0);

		final Box titleBox = Box.createHorizontalBox();
		titleBox.add(inst1);
		titleBox.add( Boxes.cra(15,5));
		titleBox.add(inst2);

		// Draws 15-pixel diagonals in the background colour across each corner of the 12-pixel
		// border, giving it a bevelled look.
		final JPanel pnl = new JPanel() {
			@Override public void paintBorder( final Graphics g ) {
				super.paintBorder(g);
				final int x = 15;
				g.setColor(backColor);
				g.drawLine(0, 0, x, x);
				g.drawLine(0, this.getHeight(), x, this.getHeight() - x );
				g.drawLine( this.getWidth() - x, x, this.getWidth(), 0 );
				g.drawLine( this.getWidth() - x, this.getHeight() - x, this.getWidth(), this.getHeight() );
			}
		};
		pnl.setLayout( new BoxLayout( pnl, BoxLayout.Y_AXIS ) );
		pnl.setBackground( backColor );
		pnl.setBorder( new LineBorder( borderColor, 12 ) );

		pnl.add( Boxes.cra(5,15));
		pnl.add( titleBox );
		pnl.add( Boxes.cra(5,15));
		pnl.add( paneBox );
		pnl.add( Boxes.cra(5,25));
		pnl.add( btnBox );
		pnl.add( Boxes.cra(5,20));
		pnl.add( cancelBox );
		pnl.add( Boxes.cra(5,15));

		// Centre alignment lines up the rows in the vertical BoxLayout.
		for( final Component c : pnl.getComponents() ) {
			( (JComponent)c ).setAlignmentX( 0.5f );
		}
		this.getContentPane().add(pnl);
		this.setUndecorated(true);
		// Only packs; the caller still has to set the location and call setVisible.
		this.pack();
	} // end constructor
	
} // end class ChooseSecKeyDialog
