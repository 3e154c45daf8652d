/*
 * Base confirm dialog for decryption: subclasses supply the title and folder boxes and fill
 * toBeDecMap, and this class lays out the dialog, routes the Decrypt and Cancel buttons and starts
 * the background work. A subclass constructor must set its own fields first and then call
 * setupDecCnfrmDlg, which calls the two abstract box makers. Clicking Decrypt runs doDecrypt,
 * which picks the output folder, builds an unzip task or a decrypt task over toBeDecMap, starts
 * it, hides this dialog and shows a progress dialog. The static helpers build the shared title row
 * and button row, and the list of entries that couldn't be decrypted.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.security.GeneralSecurityException;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import model.crypt.CryptControl;
import model.crypt.CryptSetUp;
import model.crypt.Dec_TblModel;
import model.crypt.EncHeadersAndClear;
import model.task.CryptProgressDlg;
import model.task.DecryptTask;
import model.zip.UnZipTask;

import resources.Consts;

import utils.RichLbl;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public abstract class DecCnfrmDlg extends CryptCnfrmDlg {
	
	/**
	 * Default output folder, shown by makeDirsBox; doDecrypt uses it unless the file list dialog
	 * is open.
	 */
	private final File _decOutDir;
	protected final CryptSetUp _csu;
	
	protected JButton infoEncDirBtn; // JButton showFilesBtn declared in superclass CryptCnfrmDlg.

	/**
	 * Maps each scheduled item to its EncHeadersAndClear; doDecrypt treats null or empty as
	 * nothing to decrypt, while setNewScheduledList needs it to be non-null.
	 */
	protected TreeMap toBeDecMap; // subclasses must set this variable!
	
	/**
	 * Last file list dialog opened, kept so doDecrypt can read the output folder shown in it.
	 */
	private ToBeDecDlg toBeDecDlg;
	
	private final JButton cipherBtn = new JButton("<html><p style='margin:15pt'>Decrypt");
	
	protected abstract Box makeImgIconAndTitleBox();
	protected abstract Box makeJLblsAndDirsBox();
	
	
	/**
	 * Shows the dialog, then reports whether the Decrypt button is in the selected state once
	 * setVisible returns.
	 */
	public boolean getCryptCnfrm() {
		setVisible(true);
		return cipherBtn.isSelected();
	}
	
	/**
	 * Replaces the map's contents with the new schedule; a null or empty argument only shows a
	 * message and leaves the current map as it was.
	 */
	public void setNewScheduledList( TreeMap<?, EncHeadersAndClear> newScheduledMap) {
		if( newScheduledMap == null || newScheduledMap.size() < 1) {
			Msg.info( 
			"No files chosen to decrypt" + Consts.NL + Consts.NL + "Nothing done.", "No Files Found to Decrypt"
			); 
			return;
		}
		
		toBeDecMap.clear();
		toBeDecMap.putAll( newScheduledMap);
	}
	
	
	public void cipherBtnDoClick() { cipherBtn.doClick(); }
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The cast assumes every registered source is a JButton; sources other than Decrypt and
		// Cancel are ignored here and left to subclasses.
		JButton btn = (JButton) evt.getSource();
		
		if( cipherBtn == btn) {
			doDecrypt();
			return;
		}
		
		if( btn == cancelBtn) {
			setVisible(false);
			dispose();
			return;
		}
	}


	/**
	 * Opens the file list dialog over this one for a non-empty model; otherwise it only tells the
	 * user there is nothing to show.
	 */
	protected void showToBeDecDlg(Dec_TblModel dctm) {
		if( dctm == null || dctm.getRowCount() == 0) { 
			Msg.info( 
			Consts.NL + "No files to decrypt." + Consts.NL + Consts.NL, "Nothing to Show"
			); 
			return;
		}
		
		toBeDecDlg = new ToBeDecDlg( DecCnfrmDlg.this, dctm);
		toBeDecDlg.setLocationRelativeTo( DecCnfrmDlg.this);
		toBeDecDlg.setVisible( true);
	}

	
	protected void doDecrypt() {
		// An empty schedule closes the dialog by clicking Cancel, so the normal cancel path runs.
		if( toBeDecMap == null || toBeDecMap.size() < 1) {
			Msg.info(Consts.NL + "Nothing to decrypt with secret key alias <b>" + _csu.get_skAlias() + "</b>" + Consts.NL, "Nothing To Decrypt");
			cancelBtn.doClick();
			return;
		}
		
		// Output directory: the default one, or the one shown in the file list dialog
		String decOutDirStr = _decOutDir.getAbsolutePath();
		// While the file list dialog is open, its output label overrides the default folder.
		if( toBeDecDlg != null && toBeDecDlg.isVisible() ) {
				decOutDirStr = toBeDecDlg.getOutToDirLblText();
		}
		
		// Paths of three characters or fewer leave decOutDir null, and the task then receives
		// null; a longer path that is missing is created with mkdirs, and if that fails nothing is
		// started.
		File decOutDir = null;
		if( decOutDirStr.length() > 3) { // length 3 has to be letter colon slash
			decOutDir = new File( decOutDirStr);
			if( ! decOutDir.exists()) {
				if( ! decOutDir.mkdirs() ) {
					Msg.error(
					decOutDir.getAbsolutePath() + Consts.NL + "\tdoesn't exist and program can't make it." + Consts.NL + Consts.NL +
					"Decryption not done.", "Can't Write to Output Directory"
					);
					return;
				}
			}
		}
								
		CryptProgressDlg cpDlg = null; SwingWorker<? extends Object,String> decryptSw = null;
		try
		{
			// The task type follows the runtime class: zip dialogs unpack from their ZipFile, and
			// other dialogs decrypt through the CryptControl. If building a task throws
			// GeneralSecurityException, nothing starts and this dialog stays open.
			if( this instanceof DecZipCnfrmDlg)
			{
				cpDlg = new CryptProgressDlg("Unzip / Decrypt");
				decryptSw = new UnZipTask( ((DecZipCnfrmDlg) this)._zipFile, toBeDecMap, cpDlg, decOutDir);
			} else {
				cpDlg = new CryptProgressDlg("Decryption");
				decryptSw = new DecryptTask( _cryptControl, toBeDecMap, cpDlg, decOutDir);
			} 
		}
		catch( GeneralSecurityException e) {
			return;
		}
		
		// The worker starts before the progress dialog is shown; that dialog is centered
		// horizontally and placed 250 pixels from the top.
		decryptSw.execute();
		
		setVisible(false);
		
		Point ptx = Utils.xForContainerCenterInJframe( cpDlg);
		cpDlg.setLocation( ptx.x, 250);
		cpDlg.setVisible( true);
	} // end doDecrypt()
	
	
	/**
	 * Stores only the fields; the UI is built later by setupDecCnfrmDlg, because subclass fields
	 * that the box makers read are not yet assigned while this constructor runs.
	 */
	protected DecCnfrmDlg( CryptControl cc, File decOutDir, CryptSetUp csu) {
		super(cc, 'D');
		_decOutDir = decOutDir;
		_csu = csu;
	}
	
	protected void setupDecCnfrmDlg() {
		// The window's close control does nothing, so the dialog closes only through Cancel or
		// after Decrypt.
		setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE);
		
		cipherBtn.addActionListener( this);
		cancelBtn.addActionListener( this);
		showFilesBtn.addActionListener( this);
		showFilesBtn.setAlignmentX( 0.5f);
		
		JPanel pnl = new JPanel();
		pnl.setLayout( new BoxLayout( pnl, BoxLayout.Y_AXIS));
		
		pnl.add( Boxes.cra( 5, 20));
		pnl.add( makeImgIconAndTitleBox());
		
		pnl.add( Boxes.cra( 5, 50));
		pnl.add( makeJLblsAndDirsBox() ); // implemented by subclasses
		
		pnl.add( Boxes.cra( 5, 65));
		pnl.add( makeButtonBox( showFilesBtn, cipherBtn, cancelBtn) );
		pnl.add( Boxes.cra( 5, 25));
		
		pnl.setBackground( PropDisplayer.PEACH_COLOR);
		pnl.setBorder( new EmptyBorder( 10, 50, 10, 50));
		
		this.setContentPane( pnl);

		// BoxLayout lines children up only when their X alignments agree, so every child is set to
		// left alignment.
		for( Component c : pnl.getComponents()) 
			( (JComponent) c).setAlignmentX( JComponent.LEFT_ALIGNMENT);

		pack();
		
		showFilesBtn.getRootPane().requestFocusInWindow();
	}
	
	
	/**
	 * Builds one row with the icon and a large title given two shadows; bottom alignment lines up
	 * the bottoms of the icon and the text.
	 */
	static Box makeTitleBox( ImageIcon imageIcon) {
		RichLbl title = new RichLbl("Decrypt", Fonts.F_ARIAL_32.deriveFont(Font.BOLD,42), SwingConstants.LEFT);
		title.setLeftShadow( 2, 1, Color.white);
		title.setRightShadow( 1, 2, Color.gray);
		title.setForeground( Color.black);

		JLabel iconL = new JLabel( imageIcon);
		
		Box box = Box.createHorizontalBox();
		box.add( iconL);
		box.add( Boxes.cra( 35, 5));
		box.add( title);
		
		box.add( Box.createHorizontalGlue());
		
		for( Component c : box.getComponents() ) ( ( JComponent) c).setAlignmentY( Component.BOTTOM_ALIGNMENT);
		return box;
	}
	
	
	/**
	 * Stacks the source label and path above the output heading and output path, with 50 pixels
	 * between the two groups.
	 */
	protected Box makeDirsBox( JLabel filesOrZipLbl, JLabel dcrxOrZipPathLbl) {
		filesOrZipLbl.setFont( Fonts.F_ARIAL_16);

		dcrxOrZipPathLbl.setFont( Fonts.F_ARIAL_18);
		dcrxOrZipPathLbl.setBorder( new EmptyBorder( 0, 12, 0, 0));

		Box inbox = Box.createVerticalBox();
		inbox.add( filesOrZipLbl);
		inbox.add( Boxes.cra( 5, 12));
		inbox.add( dcrxOrZipPathLbl);
		
		JLabel decHdrLbl = new JLabel("<html><b>Decrypted</b> output saved in");
		decHdrLbl.setFont( Fonts.F_ARIAL_16);
		
		String decDir = _decOutDir.getAbsolutePath();
		decDir = decDir.trim().substring( 0, decDir.length());
		// Backslashes become slashes and each slash is followed by a space, so C:\a\b shows as C:/
		// a/ b.
		JLabel decPathLbl = new JLabel( decDir.replaceAll("\\\\", "/").replaceAll("/", "/ "));
		decPathLbl.setFont( Fonts.F_ARIAL_18);
		decPathLbl.setBorder( new EmptyBorder( 0, 12, 0, 0));
		
		Box outbox = Box.createVerticalBox();
		outbox.add( decHdrLbl);
		outbox.add( Boxes.cra( 5, 12));
		outbox.add( decPathLbl);
		
		Box dirsBox = Box.createVerticalBox();
		dirsBox.add( inbox);
		dirsBox.add( Boxes.cra( 5, 50) );
		dirsBox.add( outbox);
		
		return dirsBox;
	}

		
	/**
	 * Gives all three buttons the same font and a white background and lays them out as show,
	 * Decrypt, Cancel on a grey bevelled strip; show is left out of the row when it is null.
	 */
	static final Box makeButtonBox( JButton show, JButton dec, JButton cancel) {
		cancel.setText( "<html><p style='margin:15pt'>Cancel");
		
		for( JButton btn : new JButton[] { show, dec, cancel} ) {
			btn.setFont( Fonts.F_ARIAL_16);
			btn.setBackground( Color.white);
			btn.repaint();
		}
		
		Box boxh = Box.createHorizontalBox();
		
		boxh.add( Boxes.cra( 25, 5));
		if( show != null) {
			boxh.add( show);
			boxh.add( Boxes.cra( 45, 5));
		}
			boxh.add( dec);
		boxh.add( Boxes.cra( 45, 5));
			boxh.add( cancel);
		boxh.add( Boxes.cra( 25, 5));
		
		// A Box is not opaque by default, so without this its grey background would not be
		// painted.
		boxh.setOpaque( true);
		boxh.setBackground( Color.LIGHT_GRAY);
		
		Border border = BorderFactory.createCompoundBorder(
			BorderFactory.createLoweredBevelBorder(), 
			BorderFactory.createEmptyBorder( 8, 15, 8, 15)
        );
        
		boxh.setBorder( border);
		
		return boxh;
	}
		
	
	/**
	 * First asks whether to list the failed names; on yes it shows them in a scrolling list inside
	 * a modal dialog owned by the main frame at errMsgPt, and returns once that dialog is closed.
	 */
	protected static void showFailedEntries( Vector<String> failedMapEntries, String dirORzip, Point errMsgPt) {
		
		int yn = Msg.yesNo( 
			Consts.NL + "Want to see " + failedMapEntries.size() + " " + dirORzip + " file names " +
			"(at location above) that can't be decrypted?<br/><br/>",
			"Can't Decrypt These", errMsgPt
		);
		if( yn != 0) return; // 0 is "yes"
		
		JList list = new JList( failedMapEntries);
		list.setFixedCellHeight( 18);
		
		JScrollPane pane = new JScrollPane( list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
											      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setBorder( new EmptyBorder( 0, 8, 0, 0));
		
		JLabel title1 = new JLabel( failedMapEntries.size() + " UnDecryptable");
		JLabel title2 = new JLabel( dirORzip);
		title1.setFont( Fonts.F_ARIAL_24);
		title2.setFont( Fonts.F_ARIAL_18);
		title1.setHorizontalAlignment( SwingConstants.CENTER);
		
		Box box = Box.createVerticalBox(); 
		box.add( Boxes.cra( 5, 15));
		box.add( title1);
		box.add( Boxes.cra( 5, 18));
		box.add( title2);
		box.add( Boxes.cra( 5, 15));
		box.add( pane);
		box.add( Boxes.cra( 5, 15));
		box.setBorder( new EmptyBorder( 0, 8, 0, 8));
		
		for( Component c : box.getComponents()) 
			( (JComponent) c).setAlignmentX( JComponent.CENTER_ALIGNMENT);
		
		JDialog dlg = new JDialog( ViewControl.jframe, "Couldn't Decrypt", true);
		dlg.add( box);
		// Makes the dialog 150 pixels wider than its preferred width, giving room to long names.
		dlg.setMinimumSize( new Dimension( dlg.getPreferredSize().width + 150, dlg.getPreferredSize().height) );
		dlg.pack();
		
		dlg.setLocation( errMsgPt);
		dlg.setVisible( true);
	}
	
} // end class DecCnfrmDlg
