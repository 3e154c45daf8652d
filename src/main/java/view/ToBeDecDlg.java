/*
 * Shows a modal dialog, owned by a DecCnfrmDlg, that lists encrypted files in a checkable table
 * backed by a Dec_TblModel. The user picks which files to decrypt and may choose another output
 * folder. One actionPerformed handles all nine buttons by comparing the event source. Changing the
 * folder opens a nested modal dialog whose text field is filled by a file chooser or by drag and
 * drop. Saving copies that path into outToDirLbl, which getOutToDirLblText reads back. Decrypt
 * hands the checked rows to the owner dialog and, when there are any, clicks its cipher button.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import model.crypt.Dec_TblModel;
import model.crypt.EncHeadersAndClear;
import model.crypt.FileOrFolderTrnsfrHand;

import resources.Consts;

import utils.NotesWind_MouseListener;
import utils.props.PropsZC;

import view.props.PropDisplayer;

public class ToBeDecDlg extends JDialog implements ActionListener
{
	/**
	 * The owner receives the selected list and has its cipher button clicked. The model is the
	 * same one the table is built on.
	 */
	private final DecCnfrmDlg 		 _decCnfrmDlg;
	private final Dec_TblModel  	 _decCnfrmTblModel;
	private final JTable 	  			 table;
		
	private final JButton selAllBtn        = new JButton("Select All");
	private final JButton clearBtn         = new JButton("Clear All");
	private final JButton changeBtn        = new JButton("Change Output Folder");

	private final JButton decBtn           = new JButton("<html><p style='font-size:15pt; padding:8pt 5pt'>Decrypt");
	private final JButton cancelBtn        = new JButton("<html><p style='font-size:12pt; padding:8pt 5pt'>Cancel");
	private final JButton selectNewOutputBtn = new JButton(" Select ");
	private final JButton saveNewOutBtn    = new JButton(" Save New Output Folder ");
	private final JButton cancelNewOutBtn  = new JButton(" Cancel ");

	private final JButton infoBtn       = new JButton(ImageIconMaker.makeImageIcon("infoIconShadow.png", 25, 25)); 
	
	/**
	 * Holds the output path with a space after each slash. getOutToDirLblText strips those spaces
	 * again.
	 */
	private final JLabel  outToDirLbl;
	
	/**
	 * Both are rebuilt by makeChangeDlg each time Change Output Folder is pressed and stay null
	 * until then. The select, save and cancel branches for that dialog therefore assume it has
	 * been opened.
	 */
	private JDialog 		 changeOutDlg;
	private JTextField  	newDecDirTf;
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		final Object btn = evt.getSource();
		
		// The cast relies on the table's model being a Dec_TblModel. selectAll(true) checks every
		// row and selectAll(false) clears them.
		if      (selAllBtn         == btn)
		{
			Dec_TblModel tm 		= (Dec_TblModel)table.getModel();
			tm.selectAll(true);
		}
		else if (clearBtn          == btn)
		{
			Dec_TblModel tm 		= (Dec_TblModel)table.getModel();
			tm.selectAll(false);
		}
		else if (changeBtn         == btn)
		{
			// A fresh dialog is placed 25 pixels in from this dialog's left edge, at the height of
			// changeBtn. The notes are queued with invokeLater because setVisible(true) on the
			// modal dialog blocks here. The queued task then runs from that dialog's event loop
			// once it is on screen.
			changeOutDlg = makeChangeDlg();
			final Point btnPt = changeBtn.getLocationOnScreen();
			final Point thisPt= getLocationOnScreen();
			changeOutDlg.setLocation(thisPt.x+25, btnPt.y);
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setChangeOutputNotes();
				}
			});
			changeOutDlg.setVisible(true);
		}
		else if (cancelNewOutBtn   == btn)
		{
			changeOutDlg.setVisible(false);
			changeOutDlg.dispose();
		}
		else if (selectNewOutputBtn== btn)
		{
			// The chooser writes its result into sb. A result shorter than 3 characters, or the
			// literal "Cancel", leaves the field unchanged; for example an empty builder gives
			// length 0 and returns.
			final StringBuilder sb = new StringBuilder();
			final File aFile = new File(System.getProperty("user.home", " "));
			final CdecFileChooser cdecFileC = new CdecFileChooser(aFile, CdecFileChooser.Choices.DecDir, ViewControl.jframe, sb);
			cdecFileC.setLocation(ViewControl.jframe.getX(), ViewControl.jframe.getY()+50);
			cdecFileC.setVisible(true);
			final String newOutDir = sb.toString();
			if(newOutDir==null || newOutDir.length() < 3 || newOutDir.equals("Cancel")) return;
			newDecDirTf.setText(newOutDir);
		}
		else if (saveNewOutBtn     == btn)
		{
			// Paths under 4 characters are ignored and the dialog stays open, so "/tmp" is
			// accepted but "C:/" is not. On save, "/home/u/out" is shown as "/ home/ u/ out".
			if(newDecDirTf.getText().length() < 4) return;
			outToDirLbl.setText(newDecDirTf.getText().replaceAll("/", "/ "));  // spaces let long paths wrap in the label
			outToDirLbl.revalidate();
			outToDirLbl.repaint();
			changeOutDlg.setVisible(false);
			changeOutDlg.dispose();
		}
		else if (decBtn            == btn)
		{
			// The selected list is always passed to the confirm dialog, even when empty. Its
			// cipher button is clicked only when at least one row was checked, and that click is
			// deferred until after this handler returns.
			TreeMap<?, EncHeadersAndClear> scheduledList =_decCnfrmTblModel.getSelectedList();
			_decCnfrmDlg.setNewScheduledList(scheduledList);
			if(scheduledList.size()> 0) SwingUtilities.invokeLater(new Runnable()
																					 {
																							public void run()
																							{
																								_decCnfrmDlg.cipherBtnDoClick();
																							}
																					 });
		}
		else if (cancelBtn         == btn)
		{
			this.setVisible(false);
			this.dispose();
		}
		else if (infoBtn           == btn)
		{
			// Both icons are resolved as classpath URLs and embedded as img tags in the HTML
			// notes.
			final URL fpURL = Consts.class.getResource("/resources/images/fingerprintHalf.png");
			final String fpImg	= "<img src='"+fpURL+"' width='40' height='30' style='vertical-align: middle; valign:bottom'></img>";

			final URL archURL = Consts.class.getResource("/resources/images/archiveSmall.png");
			final String archImg	   = "<img src='"+archURL+"' width='40' height='32'style='vertical-align: middle; vertical-align:center'></img>";

			final String notes = new StringBuilder()
			.append("<div style='font-size:16pt; color:black; background-color:F5EBEB; padding-left:18pt; padding-right:18pt; padding-bottom:10pt'>")
			.append("<p style='padding-top:16px; padding-bottom:8pt'>Only <b>checked files</b> will be <b>decrypted</b>.</p>")
			.append("<p>Table shows orignal file name (before DoCrypt assigned its disguised disk name*).</p>")
			.append("<p style='padding-bottom:0; margin-bottom:0'>More than 1 file with same name means same file encrypted again and archive policy keeps</p>")
			.append("<p style='vertical-align: middle; padding-bottom:12pt; text-align:top; '>previously encrypted files in same folder. Set arcHive policy&ensp;"+archImg+"&ensp; on encrpyt screen.</p>")
			.append("<p><i>Last modified</i> is date/time file modified <b>before encrypted</b>.</p>")
			.append("<br/><br/><br/><hr>")
			.append("<p style='padding-top:8pt'> * Clicking file <b>name</b> shows its disk name (i.e. DoCrypt's disguised disk name).</p>")
			.append("<p>Disguised disk name is crypto fingerprint (aka digest or hash) of original file name.</p>")
			.append("<p style='vertical-align: middle;'>More on fingerprints?&ensp;Click the 'FingerPrint &ensp;"+fpImg+"&emsp;tool on the home page</p>")
			.append("<p>&emsp;or see our book's FingerPrint chapters at www.bookhost.example.</p>")
			.append("</div>")
			.toString();        
		
			// The notes window opens 225 pixels right of this dialog's left edge and 25 pixels
			// below the info button.
			final Point ptX = getLocationOnScreen();
			final Point ptY = infoBtn.getLocationOnScreen();
			final Point ptLoc = new Point(ptX.x+225, ptY.y+25);
			new NotesWind_MouseListener(this, null, notes, ptLoc).setVisible(true);
		}
	}
	
	/**
	 * All three sizes take their width from the superclass preferred size and fix the height. For
	 * a preferred width of 500, the minimum is 600x150, the preferred 650x550 and the maximum
	 * 800x850. Calling super.getPreferredSize in each keeps them from calling one another through
	 * the overrides.
	 */
	@Override
	public Dimension getMinimumSize(){Dimension d = super.getPreferredSize(); return new Dimension(d.width+100, 150);}
	@Override
	public Dimension getPreferredSize(){Dimension d = super.getPreferredSize(); return new Dimension(d.width+150, 550);}
	@Override
	public Dimension getMaximumSize(){Dimension d = super.getPreferredSize(); return new Dimension(d.width+300, 850);}
	
	/**
	 * Undoes the display spacing: "/ home/ u/ out" becomes "/home/u/out".
	 */
	public String getOutToDirLblText()
	{
		return outToDirLbl.getText().replaceAll("/ ", "/");
	}
	
	/**
	 * Builds an undecorated modal dialog owned by this one, with a select button, a path field and
	 * Save/Cancel buttons. Cancel is the default button, so Enter closes it without saving. The
	 * field's width is this dialog's current width minus 70, so this dialog must already be sized.
	 */
	private JDialog makeChangeDlg()
	{
		selectNewOutputBtn.setFont(Fonts.F_ARIAL_10);
		final JLabel title  = new JLabel("<html><p>&ensp;&ndash;or&ensp; Drag & Drop a New <b>Output to</b> Folder");
		title.setFont(Fonts.F_ARIAL_12);

		final Box selDragBox = Box.createHorizontalBox(); 
		selDragBox.add(Box.createHorizontalGlue());
		selDragBox.add(Boxes.cra(50, 5));
		selDragBox.add(selectNewOutputBtn);
		selDragBox.add(Boxes.cra(5, 5));
		selDragBox.add(title);
		
		newDecDirTf =  new JTextField();
		newDecDirTf.setFont(Fonts.F_ARIAL_14);
		newDecDirTf.setBackground(Color.white);
		newDecDirTf.setHorizontalAlignment(JTextField.CENTER);
		// The field cannot be typed into, so only the chooser or a drop through the transfer
		// handler and document can fill it.
		newDecDirTf.setTransferHandler(new FileOrFolderTrnsfrHand(newDecDirTf, false));
		newDecDirTf.setEditable(false);
		newDecDirTf.setDocument(new view.props.Utils.DragDropDocument(newDecDirTf));
		
		final Rectangle r = getBounds();
		newDecDirTf.setPreferredSize(new Dimension(r.width-70, 40));
		
		final Box saveBox = Box.createHorizontalBox(); 
		saveBox.add(saveNewOutBtn);
		saveBox.add(Boxes.cra(25, 5));
		saveBox.add(cancelNewOutBtn);
		saveBox.setBorder(new CompoundBorder(Borders.LOWERED_BEVEL, new EmptyBorder(10, 10, 10, 10)));
		
		final Box box = Box.createVerticalBox();
		box.add(selDragBox);
		box.add(Boxes.cra(5, 10));
		box.add(newDecDirTf);
		box.add(Boxes.cra(5, 25));
		box.add(saveBox);

		box.setBackground(new Color(245, 235, 235));
		box.setOpaque(true);
		box.setBorder(new CompoundBorder(new MatteBorder(1, 2, 2, 2,  Color.gray), new EmptyBorder(20, 10, 20, 10)));
		for(Component c : box.getComponents()) ((JComponent) c).setAlignmentX(CENTER_ALIGNMENT); 
		
		final JDialog dlg  = new JDialog(this, "Change Output Folder", true); // modal
		dlg.setUndecorated(true);
		dlg.add(box);
		dlg.getRootPane().setDefaultButton(cancelNewOutBtn);
		// Focus is requested later because this dialog is not yet displayable when the request is
		// queued.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				cancelNewOutBtn.requestFocusInWindow();
			}
		});
		dlg.pack();
		return dlg;
	}
	/**
	 * The dialog is modal over the confirm dialog. Its table is built on the given model, and the
	 * output label starts from the saved decrypt output folder, spaced like any later choice.
	 */
	public ToBeDecDlg(DecCnfrmDlg decCnfrmDlg, Dec_TblModel dctm)
	{
		super(decCnfrmDlg, "File To Be Decrypted", true);
		_decCnfrmDlg 		= decCnfrmDlg;
		_decCnfrmTblModel = dctm; 
		table             = new MyDecCnfrmTable(_decCnfrmTblModel, this);
		final JLabel titleLbl = new JLabel("Files To Be Decrypted", ImageIconMaker.makeImageIcon("checkClear.gif", 25, 25), JLabel.CENTER);
		titleLbl.setFont(Fonts.F_ARIAL_24B);
		titleLbl.setHorizontalTextPosition(JLabel.RIGHT);
		
		infoBtn.setContentAreaFilled(false); // transparent
		infoBtn.setBorder(Borders.EMPTY); // transparent

		final Box titleBox = Box.createHorizontalBox();
		titleBox.add(Boxes.cra(50, 5));
		titleBox.add(titleLbl);
		titleBox.add(Box.createHorizontalGlue());
		titleBox.add(infoBtn);
		titleBox.add(Boxes.cra(15, 5));
		
		final JLabel outTo       = new JLabel("Output to");
		outTo.setForeground(Color.gray);
		outTo.setFont(Fonts.F_ARIAL_14);

		outToDirLbl = new JLabel(PropsZC.getProps().getDecOutputDir().replaceAll("/", "/ "));
		outToDirLbl.setHorizontalAlignment(JLabel.CENTER);
		outToDirLbl.setFont(Fonts.F_ARIAL_18);
				
		table.setDefaultRenderer(String.class, new DecFileNameTblRenderer());
		// Columns 2 and 3 get date renderers, so the model must have at least four columns.
		table.getColumnModel().getColumn(2).setCellRenderer(new DateCellRenderer());  
		table.getColumnModel().getColumn(3).setCellRenderer(new DateCellRenderer());  

		final JScrollPane pane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.getViewport().setBackground(Color.white);
		pane.setViewportBorder(new EmptyBorder(5, 5, 5, 5));
		pane.setBorder(new MatteBorder(2, 2, 2, 2,  Color.LIGHT_GRAY));

		
		// Every button, including the three in the change-folder dialog, is registered once here.
		// Each rebuilt change dialog reuses these same button instances and their listener.
		for(final JButton btn : new JButton[]{selAllBtn, clearBtn, changeBtn, decBtn, cancelBtn, selectNewOutputBtn, saveNewOutBtn, cancelNewOutBtn, infoBtn})btn.addActionListener(this);
		
		final Box selBox = Box.createHorizontalBox();
		selBox.add(selAllBtn);
		selBox.add(Boxes.cra(20, 5));
		selBox.add(clearBtn);

		final Box decBox = Box.createHorizontalBox();
		decBox.add(Box.createHorizontalGlue());
		decBox.add(decBtn);
		decBox.add(Boxes.cra(30, 5));
		decBox.add(cancelBtn);
		decBox.add(Box.createHorizontalGlue());
		decBox.setBorder(new CompoundBorder(Borders.LOWERED_BEVEL, new EmptyBorder(10, 25, 10, 25)));

		final Box doItBox = Box.createHorizontalBox();
		doItBox.add(Box.createHorizontalGlue());
		doItBox.add(decBox);
		doItBox.add(Box.createHorizontalGlue());
		doItBox.setBorder(new EmptyBorder(10,50,10,50));
		
		final Box box = Box.createVerticalBox();
		add(box);
		box.add(Boxes.cra(5, 25));
		box.add(titleBox);
		box.add(Boxes.cra(5, 20));
		box.add(outTo);
		box.add(Boxes.cra(5, 4));
		box.add(outToDirLbl);
		box.add(Boxes.cra(5, 8));
		box.add(changeBtn);
		box.add(Boxes.cra(5, 25));
		box.add(pane);
		box.add(Boxes.cra(5, 8));
		box.add(selBox);
		box.add(Boxes.cra(5, 20));
		box.add(doItBox);

		box.setOpaque(true);
		box.setBackground(PropDisplayer.PEACH_COLOR);
		// Each child is centre-aligned, so narrower rows such as the buttons centre within the
		// widest row.
		for(Component c : box.getComponents()) ((JComponent) c).setAlignmentX(CENTER_ALIGNMENT); 
		box.setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY,5), new EmptyBorder(0, 20, 20, 20)));

		// Focus and the default button are set through invokeLater, so they run from the event
		// queue rather than during construction, before the caller shows this dialog.
		this.pack();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				cancelBtn.requestFocusInWindow();
				getRootPane().setDefaultButton(cancelBtn);
			}
		});
	}

	/**
	 * Reached only through invokeLater from the change-folder branch, while changeOutDlg is
	 * showing. The notes window, owned by that dialog, opens 50 pixels right of and 100 pixels
	 * below the table's top-left corner. getLocationOnScreen throws if the table is not showing.
	 */
	void setChangeOutputNotes() 
	{
		final String notes = "<html>"
			+"<div style='color:black; background-color:fafad2; padding:14pt; font-size:16pt'>"
			+"<p>&emsp;New output folder is used only for <b>this</b> decryption.</p>"
			+"<p style='font-size:14pt'>&emsp;That is, new output folder choice is <b>not saved</b> to configuration file</p>"
			+"<br/>"
			+"</div>";
		final Point loc = new Point(table.getLocationOnScreen().x+50, table.getLocationOnScreen().y+100);
		new NotesWind_MouseListener(changeOutDlg, null, notes, loc).setVisible(true);
	}
}
