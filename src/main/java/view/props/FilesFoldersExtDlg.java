/*
 * Shows a modal dialog where the user checks top-level files and folders in one table and file
 * extensions in another, sees live counts of the chosen files and bytes, and saves both choices.
 * The two tables share one scroll pane, and two toggle buttons swap which table is in its
 * viewport. Every change to either table model reaches tableChanged. That recomputes the totals by
 * summing, for each checked top-level node, only the per-extension amounts whose extension is
 * checked, and then rebuilds the three message lines. Clicking a folder name opens a tree dialog
 * owned by this one; Save hands both included strings to PropSaver, and Save or Cancel hides and
 * then disposes the dialog.
 */
package view.props;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import model.crypt.FileChoicesTblMdl;

import resources.Consts;

import utils.DirNode;
import utils.ForDNode;
import utils.NodeListerWrkr;
import utils.NodeUtils;
import utils.NotesWind_MouseListener;
import utils.NumAmt;
import utils.TopLevel;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.MyFileFolderExtTable;
import view.PropFF_EncCntrHelplDlg;
import view.ViewControl;

public class FilesFoldersExtDlg        extends JDialog     implements ActionListener, TableModelListener {
	
	/**
	 * Grand totals for every file found, taken from the "TotalAllFiles" entry of the aggregate
	 * map; only the fixed Total lines of the stats panel read it.
	 */
	private       final NumAmt           aggregateSumNumAmt;
	/**
	 * Supplies the top-level nodes for the files-and-folders table, the aggregate map for the
	 * extensions table, and the node looked up by name when a folder's tree is opened.
	 */
	private       final NodeUtils        nodeUtils;
	
	/**
	 * Both tables live as long as the dialog, so checks made in the hidden one still count toward
	 * the totals and are saved.
	 */
	private       final MyFileFolderExtTable ffTbl, fExtTbl;        // only one displayed at a time
	private       final JScrollPane      scrlPane;
	private       NotesWind_MouseListener notesWinM;                // msg re: subFolder activation for clicking on files
	/**
	 * Kept on the dialog, not per tree, so the subfolder help window appears at most once however
	 * many tree dialogs are opened.
	 */
	private       boolean                subFolderHelpShown = false;
	
	/**
	 * ttlStatPnl is recoloured by setBytesNumTotal, and statAndMsgPnl is revalidated there after
	 * the label texts change.
	 */
	private       final JPanel           ttlStatPnl,
				                         statAndMsgPnl,
				                         contentPnl;
	
	/**
	 * Chosen-bytes and chosen-files values, rewritten on every table change; the matching Total
	 * labels are built once in makeTtlStatPnl.
	 */
	private       final JLabel           bChosenTtlLbl   = new JLabel(),
                                         numChosenTtlLbl = new JLabel();
	
	private       final JLabel []        msgLbls         = new JLabel[3];        // under boxesChecked... info msgs

	private       final MyToggleButton   ffRbtn          = new MyToggleButton("<html><p style='margin:4pt'>Files & Folders"),
                                         extRbtn         = new MyToggleButton("<html><p style='margin:4pt'>File Extensions");
		
	/**
	 * Created inside the view builders rather than here, so they exist only after the constructor
	 * has built the title and the left-hand box.
	 */
	private       JButton                qMarkBtn,
			                             selAllBtn,      selNoneBtn;
    private final JButton                saveBtn,        cancelBtn;
    
    PropFF_EncCntrHelplDlg               ffOrEncCntrlHelpDlg  			= null;
    
    /**
     * A red frame and yellow fill mark the totals panel when nothing is chosen; selectBorder
     * removes the frame again.
     */
    private static final Border          notifyBorder 					= new CompoundBorder(new LineBorder(Color.red, 3), Borders.EMPTY_10_10);
	private static final Border          selectBorder         			= new EmptyBorder(0,0,0,0);             // nothing
    
                      // ---------- ActionListener Implemented ----------

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Every source registered with this listener is a button, so the cast holds; the chain
		// picks one action, then the close check below runs for any button.
		AbstractButton btn = (AbstractButton) e.getSource();
		
		if (selAllBtn == btn) {
			// Choose All and Clear All act only on the table currently shown in the viewport, not
			// on both.
			if (scrlPane.getViewport().getView() == ffTbl) {
				ffTbl.getMyTblMdl().selectAll(true); 
			} else {
				fExtTbl.getMyTblMdl().selectAll(true); 
			}
			scrlPane.getViewport().repaint();
		}
		else if (selNoneBtn == btn) {
			if (scrlPane.getViewport().getView() == ffTbl) {
				ffTbl.getMyTblMdl().selectAll(false); 
			} else {
				fExtTbl.getMyTblMdl().selectAll(false); 
			}
			scrlPane.getViewport().repaint();
		}
		else if (ffRbtn == btn) { 
			scrlPane.getViewport().setView(ffTbl);  
			ffRbtn.setSelectFontColorBorder(true);
			extRbtn.setForeground(Color.gray);
			repaint();
		} 
		else if (extRbtn == btn) {
			removeAnyFFDlgs();   											// cancel the file tree in MouseListener ffTbl
			scrlPane.getViewport().setView(fExtTbl);
			extRbtn.setSelectFontColorBorder(true);
			ffRbtn.setForeground(Color.gray);
			repaint();
		}
		else if (saveBtn == btn) {
			// Both strings are read even when only one table is shown, so the saved settings carry
			// the current state of each table.
			String included   = ffTbl.getMyTblMdl().getIncludedFfs_or_Exts();
			String extensions = fExtTbl.getMyTblMdl().getIncludedFfs_or_Exts();
			PropSaver.ffFExt(included, extensions.toString());
		}
		else if (qMarkBtn == btn) {
			if (null == ffOrEncCntrlHelpDlg)                              // created once, reused
				ffOrEncCntrlHelpDlg = new PropFF_EncCntrHelplDlg(this, true);
			ffOrEncCntrlHelpDlg.setVisible(true);
		}
		
		if (btn == saveBtn || btn == cancelBtn) {                         // close on save or cancel
			// Hiding first returns control from the modal show call; disposing through invokeLater
			// lets the current event finish before the window is released.
			setVisible(false);
			// dispose later on the event queue
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
			    	FilesFoldersExtDlg.this.dispose();
			    }
			});
		}
		
	}  // ---------- end actionPerformed() ----------
	
	/**
	 * Closes and disposes each owned JDialog whose whole title matches the regex "Files.+", since
	 * String.matches must match the entire title, not just a prefix.
	 */
	private void removeAnyFFDlgs() {
		for (Window window : this.getOwnedWindows())
			if (window instanceof JDialog)
				if (((JDialog)window).getTitle().matches("Files.+")) {
					window.setVisible(false);
					window.dispose();
				}
	}

                      // ---------- TableModelListener Implemented ----------
	
	@Override
	public void tableChanged(TableModelEvent e) {

		// Both tables' models report here, so any check or uncheck in either table refreshes the
		// totals and messages.
		setBytesNumTotal();
	}

                       // ---------- Instance Methods ---------- 

	private void setBytesNumTotal() {
		
		// Two display states: with zero files both values read 0 and the stats panel turns yellow
		// with the red border; otherwise the values are shown and the panel goes transparent
		// again.
		NumAmt numAmtChosen = currentNA();
		
		numChosenTtlLbl.setOpaque(false);
		if (numAmtChosen.numFiles==0) {
			bChosenTtlLbl.  setText("0");
			numChosenTtlLbl.setText("0");
			numChosenTtlLbl.setOpaque(true);
			ttlStatPnl.     setBackground(Color.yellow);
			ttlStatPnl.     setOpaque(true);
			ttlStatPnl.     setBorder(notifyBorder);
			
		} else {
			// Bytes are shown in whole millions with grouping, padded to nine characters:
			// 2,500,000 bytes gives 2 and "        2 M". Under a million, the text is replaced by
			// "< 1 M".
			bChosenTtlLbl.setText(
					String.format( "%,9d M", numAmtChosen.amtBytes/1000000));
			
			if ( numAmtChosen.amtBytes < 1000000) 
				bChosenTtlLbl.setText("< 1 M" );
			
			numChosenTtlLbl.setText(
					String.format( "%,9d",    numAmtChosen.numFiles) );
			ttlStatPnl.setOpaque(false);
			ttlStatPnl.setBorder(selectBorder);
		}
		
		// The message depends on how many boxes are checked in each table and on whether any file
		// survived the extension filter.
		String msg   = makeMsg(ffORextSelected(), numAmtChosen.numFiles>0);
		setMsgLbls(msg);
		
		statAndMsgPnl.revalidate();      // ttl Lbls seem to need time
		repaint();
	}
	
	private NumAmt currentNA() {         // totals of chosen files with selected extensions
		
		// For example, a checked folder holding jpg with 3 files and 4,000,000 bytes and txt with
		// 2 files and 900 bytes, with only jpg checked, adds 3 files and 4,000,000 bytes;
		// unchecked folders add nothing.
		NumAmt      na = new NumAmt(0,0);
		FileChoicesTblMdl ffmdl   = ffTbl.getMyTblMdl();
		for(int i=0; i<ffmdl.booleans().length; i++) {
			
			if (ffmdl.booleans()[i]) {                           // only look at included TopLevel nodes
				// In this model the object column holds TopLevel nodes, each with its own map from
				// extension to file count and bytes.
				TopLevel  tl     = (TopLevel) ffmdl.topLevel_or_ext()[i];
				for(Map.Entry<String, NumAmt> me : tl.getTreeMap().entrySet())
					if (extenSelected(me.getKey()))
						na.add(me.getValue());
			}
		}
		return na; 
	}

	private boolean extenSelected(String exten) {
		
		// Linear, case-insensitive search of the extension table; the first matching row's
		// checkbox decides, and an extension not in the table counts as not selected.
		FileChoicesTblMdl mdl = fExtTbl.getMyTblMdl();
		for (int i=0; i<mdl.getRowCount(); i++)
			if (exten.equalsIgnoreCase((String)mdl.topLevel_or_ext()[i]))
				return mdl.booleans()[i];
		return false;
	}

	private void setMsgLbls(String ffFemsgs) {
		
		// Each message must split into three pieces, one per label: "Boxes checked: Files &
		// Folders  =  3: File Extensions  =  5" fills all three.
		String [] msgs = ffFemsgs.split(":");
		
		for (int i=0; i<3; i++) msgLbls[i].setText(msgs[i]);
		
		// Only the zero-result messages contain "Because", so the translucent blue highlight marks
		// the first line when nothing is chosen.
		if (msgLbls[0].getText().contains("Because")) {
			msgLbls[0].setBackground( PropDisplayer.BLUE_TRANS );
			msgLbls[0].setOpaque( true );                              // this Lbl
		}
		else msgLbls[0].setOpaque( false );
		
		// Runs on every update, so it overrides the 18 point font set on this label in
		// makeboxesCheckedPnl.
		msgLbls[0].setFont(Fonts.F_ARIAL_16);
	}
	
	private static String makeMsg(int [] sel, boolean numChosenGT0) {
		
		String msg = "";
		
		int f = sel[0];        // files and folders checked
		int e = sel[1];        // extensions

		// The four branches cover every pair of non-negative counts: nothing checked, no files or
		// folders, no extensions, or both checked; only the last can give a non-zero total.
		if ( ( f == 0 )
		   &&
		   ( e == 0 ) ) {
			msg = "Files Chosen = 0 Because: Nothing selected:" ;
		}	
		else if ( ( f == 0)
				  &&
				  ( e  > 0) ) 
			msg = "Files Chosen = 0 Because: No Checked Files & Folders:";
		
		else if ( ( f > 0 )
				  &&
				  ( e == 0 ) )
			msg = "Files Chosen = 0 Because: No Checked File Extensions:";
		
		else if  ( ( f > 0 )
				   &&
				   ( e > 0 ) ) {
			// Separates a real selection from the case where every checked file or folder lacks
			// all the checked extensions.
			if (numChosenGT0)
				msg = "Boxes checked: Files & Folders  =  " + f + ": File Extensions  =  " + e;	
			else
				msg = "Nothing Chosen Because: No Selected Files have: Selected Extensions";
		}
		
		if (msg.endsWith(":")) msg += " ";        // keeps a third part for the split in setMsgLbls
		
		return msg;
	}
	
	private int [] ffORextSelected() {
		
		int ff = 0; int fext = 0;
		// Counts checked rows in each model whichever table is visible; the result is
		// {files-and-folders count, extensions count}.
		for (Boolean b : this.ffTbl.getMyTblMdl().booleans()) if (b) ff++;
		for (Boolean b : this.fExtTbl.getMyTblMdl().booleans()) if (b) fext++;
		return new int [] {ff,fext};
	}
	
                        // ---------- MouseListener ---------- 
	
	void show1RootFolderTreeDlg(TopLevel tlNode) {
		
		// The tree is rooted at the given top-level node, so it shows only that one folder's
		// contents.
		JTree jTree = new JTree( tlNode );
		jTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				// Only the primary button counts; a press off any row falls back to the nearest
				// row, so the check below still has a node.
				if ( 1 == evt.getButton() ) {
					TreePath selPath = jTree.getPathForLocation
							                                 (evt.getX(),
															  evt.getY());
					if (selPath==null)
						selPath = jTree.getClosestPathForLocation
						                                 (evt.getX(), 
														  evt.getY());
					Object o = selPath.getLastPathComponent();
					// Pressing any non-directory node shows the subfolder help once; after that
					// the flag suppresses it for the rest of this dialog's life.
					if ( (!(o instanceof DirNode))
						 &&
						 ( !subFolderHelpShown ) ) {
						notesWinM = subFolderFileChooseHelp();    // notes + image
						notesWinM.setVisible(true);
						subFolderHelpShown = true;
					}
				}
			}
		});
		
			jTree.setRowHeight(30);
			// The renderer bolds files whose extension is included, matching the legend text
			// below.
			jTree.setCellRenderer(new TopLevelTreeCellRenderer());
		
		JScrollPane scrl  = new JScrollPane(jTree,
											JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
											JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
			// Tree, viewport and scroll pane are made transparent so the box's pale background
			// shows through.
			jTree.setOpaque(false);
			scrl.getViewport().setOpaque(false);
			scrl.setOpaque(false);
			jTree.setBorder( new EmptyBorder(0,8,0,0));
			scrl.setViewportBorder(null);
			scrl.setBorder(null);
			
		JLabel legendLbl = new JLabel("<html><b>Bolded</b> files have chosen <b>and</b> saved file extensions" );
		
			legendLbl.setFont(Fonts.F_ARIAL_12);
			legendLbl.setForeground(Color.gray);
		
		Box box  = Box.createVerticalBox();             // align both jTree upper left ...
		
			box.add( Boxes.cra(5,16) );
			box.add(scrl);
			box.add( Boxes.cra(5,8) );
			box.add( legendLbl );
			box.add( Boxes.cra(5,8) );
			box.setPreferredSize(new Dimension(350,450));
			box.setMaximumSize(new Dimension(600,1000));
			box.setBackground(new Color(250,254,254));
			box.setOpaque(true);
		
		// Owned by this dialog, so it appears in getOwnedWindows; each click on a folder opens a
		// new one.
		JDialog tlDlg = new JDialog( this,"   Files  &  Folders  Tree");
		
			tlDlg.add(box);
			tlDlg.pack();
			// Placed 225 px right of this dialog's left edge and 75 px above the table's top; both
			// lookups need this dialog and the scroll pane to be showing on screen.
			tlDlg.setLocation(getLocationOnScreen().x+225, scrlPane.getLocationOnScreen().y-75);
			tlDlg.setVisible(true);	
	}
	
	private NotesWind_MouseListener subFolderFileChooseHelp() {
	
		// The image is loaded from the classpath, and its URL goes into an HTML img tag so the
		// help window shows it at 616 by 508.
		URL  help = this.getClass().getResource( "/resources/propEnc/ffExt/clickSubFileMsg.png");  
		String note = 
			"<html><img src='" + help + "' width='616' height='508'></p></html>";
		return new NotesWind_MouseListener( this, 
				"Can be Choosen for Scheduled Encryption Filter", 
				note, 
				scrlPane.getLocationOnScreen());
	}
	
	                             // ---------- Constructor ---------- 
	
	public FilesFoldersExtDlg(PropEncDisplayer ped, NodeUtils nu) throws Exception {
		
		// Application-modal on the main frame, so showing it blocks its caller until Save or
		// Cancel hides it.
		super( ViewControl.jframe, "Filter then Save...  Files & Folders  -and-  File Extensions",
			   Dialog.ModalityType.APPLICATION_MODAL);
		// The window's close control does nothing; closing happens only through the Save and
		// Cancel buttons in actionPerformed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// The passed displayer receives this dialog's move, resize, show and hide events.
		addComponentListener( ped );
		
		this.nodeUtils   = nu;
		// Must be set before makeTtlStatPnl runs, which reads it to fill the Total labels.
		this.aggregateSumNumAmt = nodeUtils.getAggregateFileTreeMap().get("TotalAllFiles");  
		
		ffTbl                = new MyFileFolderExtTable( FileChoicesTblMdl.makeModel( nodeUtils.getAllTopLevelNodes() )  );   //  Files & Folders Table
		ffTbl.getModel()    .addTableModelListener(this);
		// A click in column 1 of a folder row opens that folder's tree; file rows and other
		// columns do nothing.
		ffTbl.addMouseListener(new MouseAdapter() {                          // show jtree 
			@Override
            public void mouseClicked(MouseEvent evt) {
                
            	if ( 1 != ffTbl.columnAtPoint(evt.getPoint()) )                // col 1 only (-1 on header)
               		return; 
                // The view row is converted to the model row so the right node is read even when
                // the table is sorted or filtered.
                int     row    = ffTbl.rowAtPoint(evt.getPoint()),
                        mdlRow = ffTbl.convertRowIndexToModel(row);
                
                File aFile =  ((TopLevel)ffTbl.getMyTblMdl().getValueAt(mdlRow,1)).fORd();
                // The node passed on is looked up again by the file's name rather than taken from
                // the row's object.
                if (aFile.isDirectory())
        			show1RootFolderTreeDlg( nodeUtils.getATopLevelNode( aFile.getName() )  );
            }
        });
		
		// An empty aggregate map means nothing eligible was found; the constructor then throws
		// before building the extensions table or any view, so no dialog is shown.
		TreeMap<String, NumAmt> tm = nu.getAggregateFileTreeMap();
		if (tm.size() == 0)
			throw new FileNotFoundException(
					Consts.NL + 
					"Nothing found in this folder tree to encrypt." + Consts.NL + Consts.NL +
					"Folder effectively empty.*" + Consts.NL + Consts.NL +
					"* DoCrypt doesn't encrypt files ending in .crypt, or folders ending in ENC." 
						+ Consts.NL + Consts.NL + 
					"There's not much utility gained" +
					" from 2 encryptions - especially so for any AES variant.");
		else {
			// Built from the same aggregate map whose entry supplied the grand totals.
			fExtTbl   = new MyFileFolderExtTable( FileChoicesTblMdl.makeModel( tm )  );              //  extensions  Table
			fExtTbl.getModel().addTableModelListener(this);
		}
		
		// The files-and-folders table is shown first, matching the toggle button marked selected
		// in makeFfExtBtnBox.
		scrlPane = new JScrollPane( ffTbl,     	                            // initial view
                                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrlPane.setBackground(Color.white);
		scrlPane.getViewport().setBackground(Color.white);
		scrlPane.setViewportBorder( new LineBorder( Color.white, 4) );
		scrlPane.setBorder( new LineBorder( Color.darkGray, 1) );
		
		msgLbls  [0] = new JLabel();
		msgLbls  [1] = new JLabel();
		msgLbls  [2] = new JLabel();
		bChosenTtlLbl.setFont(Fonts.F_ARIAL_22);
		numChosenTtlLbl.setFont(Fonts.F_ARIAL_22);
		saveBtn      = new JButton("<html><p style='margin:5pt 6pt'> Save & Close ");
		cancelBtn    = new JButton("<html><p style='margin:2pt 2pt'> Cancel" );
		// Order matters: the stats panel must exist before the right-side panel that holds it, and
		// setBytesNumTotal at the end needs both.
		ttlStatPnl   = makeTtlStatPnl();
		statAndMsgPnl= makeRightSidePnl(makeboxesCheckedPnl(), ttlStatPnl, makeButtonBox());
		  statAndMsgPnl.setAlignmentY(Component.TOP_ALIGNMENT);
		// Also creates the Choose All and Clear All buttons as a side effect.
		Box scrlPaneBtnBox   = makeScrlPane_And_BtnBox();
			scrlPaneBtnBox.setAlignmentY(Component.TOP_ALIGNMENT);
		
		Box    leftAndRight = Box.createHorizontalBox();
			leftAndRight.add(scrlPaneBtnBox);
			leftAndRight.add( Boxes.cra(50,5) ); 
			leftAndRight.add( statAndMsgPnl  );
		
		/////////////////////////////////////////////////////////////////////////////
		contentPnl           = new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintBackground(g);
			}
		};
		/////////////////////////////////////////////////////////////////////////////
		
		contentPnl.setLayout(new BorderLayout(0,0));
		// The title box must be the panel's first component, since paintBackground takes the
		// gradient height from component 0.
		contentPnl.add(makeTitle(), BorderLayout.NORTH);
		contentPnl.add(leftAndRight);
		 
		contentPnl.setBorder(new EmptyBorder(10,15,30,35));
		contentPnl.setOpaque(true);                                                 // paints the gradient background
		add(contentPnl);

		// First fill of the chosen totals and messages, once every label and panel it touches
		// exists.
		setBytesNumTotal();                                                         // pump files and bytes totals  
		pack();                                                                     // shrink from BorderLayout default
	}
	
	private void paintBackground(Graphics g) {
		
		Graphics2D g2 = (Graphics2D) g;
		// Saved and restored at the end so the strokes set here do not carry into later painting
		// with the same Graphics.
		Stroke crrntStroke = g2.getStroke();                               // style of passed in graphics
		g2.setStroke(new BasicStroke(1));
		Rectangle rect = contentPnl.getBounds();
		int titleHeight = contentPnl.getComponent(0).getBounds().height;   // title is top component
		
		// Title band: white at the top, fading to peach at the title's bottom edge.
		GradientPaint gp = new GradientPaint(0, 0,                  // gradient top descending
                										 Color.white,
                										 0,  titleHeight,
                										 PropDisplayer.PEACH_COLOR);
		g2.setPaint(gp);
		g2.fillRect(0, 0, getWidth(), titleHeight);                   // full width; begins above 

		// Body: peach at the title's bottom, fading to light gray at the panel's bottom.
		gp = new GradientPaint(0, titleHeight,                // gradient bottom assending
							   PropDisplayer.PEACH_COLOR,
							   0, rect.height,
							   Color.lightGray);
		g2.setPaint(gp);
		g2.fillRect( 0, titleHeight,
                     getWidth(), rect.height-titleHeight);

		g2.setStroke(new BasicStroke(2,0,0,1));             // thickness, butt cap, miter join, miter limit
		
		// The edges reuse the title gradient; GradientPaint is acyclic by default, so below the
		// title height the edges stay solid peach.
		gp = new GradientPaint(0, 0, Color.white,
				               0, titleHeight,  
				               PropDisplayer.PEACH_COLOR);
		g2.setPaint(gp);
		g2.drawRect(0, 0, 2, rect.height);                       // left edge
		g2.drawRect(rect.width-2, 0, 2, rect.height);            // right edge
		g2.drawRect(0, rect.height-2, rect.width, 2);            // bottom edge

		g2.setStroke(crrntStroke);	
	}
	
	                // ---------- Run Me ---------- 
	                
	public static void main(String[] args) throws Exception {
		
		// Runs the dialog on its own: it loads a saved configuration, lists the input root's nodes
		// in a worker with its progress dialog, then opens this dialog on the result.
		PropsZC      props = PropsZC.reSetProps("config-2.prop");   // using serialized config-2
		NodeListerWrkr        nlw = new NodeListerWrkr(props.getDirInputRoot()); 
		NodeListerWrkr.NodeListerPrgrssDlg    pd = nlw.getPrgrssDlg();
		nlw.execute();
		pd.setVisible(true);
		NodeUtils                 nu    = nlw.getNodeUtils();
		// A null displayer is passed; AWT ignores a null component listener.
		FilesFoldersExtDlg          dlg = new FilesFoldersExtDlg( null, nu );
		
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Switches to the Nimbus look and feel when one is installed, printing a line when it
		// does.
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {    // metal, motif, windows, mac....
                UIManager.setLookAndFeel(info.getClassName());
                System.out.println("Nimbus look and feel");
            }
         }
		
		dlg.setLocation(1800, 30);
		dlg.setModal(true);
		// Blocks here until the dialog is closed; the process then exits with status -1.
		dlg.setVisible(true);
	
		System.exit(-1);
	}

	                           // ------------ View ---------- 
	
	/*
	 * Title Box View
	 */
	
	private Box  makeTitle() {
			
		JLabel        fromLbl = new JLabel( "under", SwingConstants.LEFT );
		
			fromLbl.setFont( Fonts.F_ARIAL_16 );
			fromLbl.setVerticalAlignment( SwingConstants.BOTTOM );
		
		// Drops the last character of the configured input root and puts a space after each slash:
		// "/data/docs/" becomes "/ data/ docs".
		String r = PropsZC.getProps().getDirInputRoot();                    // crop for space root path 
			   r = r.substring(0,r.length()-1).replaceAll("/", "/ ");       // wrap option too expensive
		JLabel rootDir = new JLabel(  r, SwingConstants.LEFT  );
	
			rootDir.setFont( Fonts.F_ARIAL_22 );
			rootDir.setVerticalAlignment( SwingConstants.BOTTOM );

			// Paths longer than 35 characters after that change get smaller fonts for both labels.
			if (r.length() > 35 ) {
					fromLbl.setFont( Fonts.F_ARIAL_10 );
					rootDir.setFont( Fonts.F_ARIAL_18 );
			}
		
		Box  hBox    = Box.createHorizontalBox();
			
		    hBox.add(Boxes.cra(25, 5));
			hBox.add( fromLbl );
			hBox.add( Boxes.cra(20, 5) );
			hBox.add( rootDir  );
			hBox.add( Box.createHorizontalGlue() );
			
		// Bottom-aligns every strut and label so the small "under" text lines up with the bottom
		// of the path text.
		for (Component c : hBox.getComponents()) {
				((JComponent) c).setAlignmentY(Component.BOTTOM_ALIGNMENT); 
				if (c instanceof JLabel) 
					((JLabel) c).setHorizontalAlignment( SwingConstants.LEFT );
		}
			
		Box          box     = Box.createVerticalBox();
		
			// The toggle buttons sit above the root path, separated by a 36 px strut.
			box.add(makeFfExtBtnBox());
			box.add( Boxes.cra(5, 36) );
			box.add( hBox   );
			box.setBorder( new EmptyBorder(0,0,0,0) );
		return box;
	}
	
	private final JPanel makeFfExtBtnBox() {                 // toggle buttons -and-
		
		                ffRbtn.setOther(extRbtn);
		                extRbtn.setOther(ffRbtn);
		
		for (JToggleButton but : new JToggleButton [] {ffRbtn, extRbtn}) {
				     but.addActionListener(this);          // control tables back and forth
				     but.setVerticalTextPosition(SwingConstants.TOP);
				     but.setHorizontalTextPosition(SwingConstants.CENTER);
			         but.setOpaque(false);
			// A fixed 270 by 50 size is set as preferred, maximum and current size, so BoxLayout
			// does not stretch the buttons.
			Dimension dim = new Dimension(270,50);
				   but.setPreferredSize(dim);
	               but.setMaximumSize(dim);
	               but.setSize(dim);
		}
		ffRbtn.setSelectFontColorBorder(true);
		
		// Opens the help dialog through actionPerformed.
		qMarkBtn = new JButton(ImageIconMaker.IMG_Q_MARK);
		qMarkBtn.setBorder(Borders.EMPTY);
		qMarkBtn.setContentAreaFilled(false);
		qMarkBtn.addActionListener( this );
		qMarkBtn.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		
		JLabel andLbl = new JLabel("-and-");
		 	   andLbl.setFont(Fonts.F_ARIAL_12I);
		 	   andLbl.setForeground( Color.gray );
		
		 JPanel pnl = new JPanel();
		        pnl.setLayout( new BoxLayout( pnl, BoxLayout.X_AXIS ) );
	             pnl.add(Boxes.cra(25,5));
	             pnl.add(ffRbtn);
	             pnl.add(Boxes.cra(25,5));
	             pnl.add(andLbl);
	             pnl.add(Boxes.cra(25,5));
	             pnl.add(extRbtn);
	            pnl.add(Boxes.cra(25,5));
	          pnl.add(Box.createHorizontalGlue());
	        pnl.add( qMarkBtn );
	      pnl.setOpaque(false);                                          // whatever pnls for paint area to appear
		return pnl;
	}
	
	                       // ---------- Left-Side Table ---------- 
	
	private final Box makeScrlPane_And_BtnBox() {
		
		Box box = Box.createVerticalBox();
		
			box.add( scrlPane ); 
			box.add( Boxes.cra( 5,10 ) ); 
			box.add( makeAllClearBtnBox() );
			box.setBorder( new EmptyBorder(16,25,0,0) );
		return box;
	}
	
	                     // ---------- Right-Side View ---------- 
	
	private final static JPanel makeRightSidePnl
		                        (JPanel boxesChecked, JPanel ttlStatPnl, Box btnBox) 
	{    
	    JPanel pnl = new JPanel();
	           GroupLayout gl = new GroupLayout(pnl);
	           pnl.setLayout(gl);
	           
	    // A single parallel group on the horizontal axis puts all three parts in one column, with
	    // only the button box centred.
	    SequentialGroup hg = gl.createSequentialGroup();
	       hg.addGroup(gl.createParallelGroup()
	    		           .addComponent(ttlStatPnl)
	    		           .addComponent(boxesChecked)
	    		           .addComponent(btnBox, Alignment.CENTER));
	       gl.setHorizontalGroup( hg );                                       // relative to buttons
	       
	    // Vertical order: a 35 px gap, totals, 50 px, messages, a gap of at least 50 that can
	    // stretch to 250, then the buttons.
	    SequentialGroup vg = gl.createSequentialGroup();
 	       vg.addGap(35);
	       vg.addComponent(ttlStatPnl);
	       vg.addGap(50);
	       vg.addComponent(boxesChecked);
	       vg.addGap(50, 50, 250);
	       vg.addComponent(btnBox);
	   gl.setVerticalGroup( vg );  
	   
	   pnl.setOpaque(false);
	   return pnl;
	}

	private JPanel makeTtlStatPnl()  {                            // totals for all, worst case
		
		// These totals cover every file found and are fixed when the dialog is built. For example,
		// 1,234,567,890 bytes gives 1,234 and "    1,234M"; less than a million shows " <1M"
		// padded to nine.
		long        numBytes = (aggregateSumNumAmt.amtBytes/1_000_000);
                  
		JLabel    bTtlLbl = new JLabel( String.format( "%,9d", numBytes));
			  bTtlLbl.setText( bTtlLbl.getText() + "M");                              // add "M" @ M = 1,000,000 
			  if (numBytes < 1)  
				 bTtlLbl.setText(String.format( "%9s", " <1M"));
		JLabel numTtlLbl = new JLabel( String.format("%,9d", 
				aggregateSumNumAmt.numFiles) ); 
	
		JPanel pnl = layoutTtlStatPnl(numTtlLbl, bTtlLbl);
		return pnl;
	}
	
	private JPanel makeboxesCheckedPnl() {
		
		// All three message lines get 14 point, then the first line gets 18 point.
		for (JLabel l : msgLbls) l.setFont(Fonts.F_ARIAL_14);
		msgLbls[0]                          .setFont(Fonts.F_ARIAL_18);
		
		JPanel pnl = new JPanel();
			pnl.setLayout( new BoxLayout( pnl, BoxLayout.Y_AXIS ) );      // left justified
			pnl.add( msgLbls[0] );
			pnl.add( Boxes.cra( 5,10 ) );
			pnl.add( msgLbls[1] );
			pnl.add( Boxes.cra( 5,10 ) );
			pnl.add( msgLbls[2] ); 
		for (Component c : pnl.getComponents())
			 ((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
		pnl.setOpaque(false);                                             // paint pnl contentPnl bckground (peach)
		return pnl;
	}
	
	private Box makeAllClearBtnBox () {

		// Both buttons are created here, so actionPerformed can match them only after the
		// constructor has run this builder.
		selAllBtn  = new JButton( "Choose All" );
     	selNoneBtn = new JButton( "Clear All" );
	
	Box box = Box.createHorizontalBox();
			box.add(selAllBtn);
			box.add( Boxes.cra( 15,5 ) );
			box.add(selNoneBtn);
	// Each button routes to actionPerformed, which applies it to the visible table.
	for (JButton btn : new JButton[] {selAllBtn, selNoneBtn} ) {
			btn.addActionListener(this);
			btn.setFont(Fonts.F_ARIAL_14);
			btn.setPreferredSize( new Dimension(200,40) );
	}
	return box;
	}

	private JPanel layoutTtlStatPnl(JLabel numTtlLbl, JLabel bytesTtlLbl) {
		
		// Two columns: captions left-aligned and values right-aligned 40 px to their right. The
		// rows are chosen files, total files, a 20 px break, chosen bytes and total bytes.
		JLabel
			cfilesL = new JLabel( "Files chosen" ),
			tfilesL = new JLabel( "Total" ),
			cbytesL = new JLabel( "Bytes chosen" ),
			tbytesL = new JLabel( "Total" );
			cbytesL.setFont(Fonts.F_ARIAL_16);
			cfilesL.setFont(Fonts.F_ARIAL_16);
			tbytesL.setFont(Fonts.F_ARIAL_12);
			tfilesL.setFont(Fonts.F_ARIAL_12);
			// The Total values use the small font, while the chosen values keep the 22 point font
			// set in the constructor.
			bytesTtlLbl.setFont(Fonts.F_ARIAL_12);
			numTtlLbl.  setFont(Fonts.F_ARIAL_12);
		
		JPanel pnl = new JPanel();
			GroupLayout gl = new GroupLayout(pnl);
			pnl.setLayout(gl);
		SequentialGroup hGroup = gl.createSequentialGroup();
			hGroup.addGroup(gl.createParallelGroup(Alignment.LEADING)
					               .addComponent(cfilesL)
					               .addComponent(tfilesL)
					               .addComponent(cbytesL, Alignment.LEADING)
					               .addComponent(tbytesL));
			hGroup.addGap(40);
			hGroup.addGroup(gl.createParallelGroup(Alignment.TRAILING)
	               .addComponent(numChosenTtlLbl)
	               .addComponent(numTtlLbl)
	              .addComponent(bChosenTtlLbl) 
	             .addComponent(bytesTtlLbl));
			gl .setHorizontalGroup( hGroup );
		SequentialGroup vGroup = gl.createSequentialGroup();
			vGroup.addGroup(gl.createParallelGroup().addComponent(cfilesL)
	                               .addComponent(numChosenTtlLbl));
	              vGroup.addGap(5);
	           vGroup.addGroup(gl.createParallelGroup().addComponent(tfilesL)
	        		                 .addComponent(numTtlLbl));
	        vGroup.addGap(20);
	     vGroup.addGroup(gl.createParallelGroup().addComponent(cbytesL)
	    		 .addComponent(bChosenTtlLbl));
	  vGroup.addGap(5);
	vGroup.addGroup(gl.createParallelGroup().addComponent(tbytesL)
			.addComponent(bytesTtlLbl));
		gl.setVerticalGroup( vGroup );  
	pnl.setOpaque(false);
	return pnl;
}
		
	/* 
	 * Buttons View
	 */
	
	private Box makeButtonBox() {
		
				saveBtn.addActionListener(this);
				saveBtn.setBorder( PropDisplayer.clearAllFieldsBorder );
		
			  cancelBtn.addActionListener(this);	
			  cancelBtn.setBorder( PropDisplayer.clearAllFieldsBorder );
			  cancelBtn.setMaximumSize(new Dimension(150,40));
		// Cancel is the default button, so pressing Enter closes without saving.
		this.getRootPane().setDefaultButton(cancelBtn);
		  
		Box b = Box.createVerticalBox();

			b.add( saveBtn	  );
			b.add( Boxes.cra(5,20) );
		    b.add( cancelBtn  );
		
		for(Component c : b.getComponents())
			((JComponent) c).setAlignmentX(Component.RIGHT_ALIGNMENT*0.85f);
		return b;
	}

	                           // ---------- TopLevel Popup Dialog ---------- 
	
	class TopLevelTreeCellRenderer  
	
			extends DefaultTreeCellRenderer {  
		
		/**
		 * Read once from the saved properties when the renderer is built.
		 */
		final String  extInc = PropsZC.getProps().getExtensionsIncluded();
		/**
		 * When the saved setting is "*all extensions*", every file node is bold.
		 */
		final boolean isIncAll = extInc.equals("*all extensions*");
	    
		@Override
		public   Component getTreeCellRendererComponent
		                                (JTree    tree, 
					                     Object   value,
					                     boolean  sel, 
					                     boolean  expanded, 
					                     boolean  leaf, 
					                     int      row, 
					                     boolean  hasFocus) 
		{
			JLabel  lbl    =  (JLabel)
					    super.getTreeCellRendererComponent(tree, 
					                                       value, 
					                                       sel, 
					                                       expanded,
					                                       leaf, 
					                                       row, 
					                                       hasFocus);
			// Folders keep a 14 point font; files default to 10 point and become 12 point bold
			// when their extension is included.
			if (value instanceof DirNode) {
			    lbl.setFont(Fonts.F_ARIAL_14);
			} else {
						lbl.setFont(Fonts.F_ARIAL_10);
				
				if (isIncAll) 
					lbl.setFont( Fonts.F_ARIAL_12B  );              // bold suggests is encrypted file
				else {
					// Otherwise the choice uses the extension table's current checks, not the
					// saved setting.
					String exts = fExtTbl.getMyTblMdl().getIncludedFfs_or_Exts();
					String fname = ((ForDNode) value).toString();
					// For "Mr.Bubbles.jpeg" the last dot is at index 10, so the extension tested
					// is "jpeg"; a name with no dot is bold when "noFileExt" is among the included
					// entries.
					int  idx = fname.lastIndexOf('.');            // last index avoid Mr.Bubbles.jpeg
				
				  if (idx < 0 && exts.contains("noFileExt")) 
					lbl.setFont( Fonts.F_ARIAL_12B  );
				  else if (exts.contains(fname.substring(idx+1)))
					lbl.setFont( Fonts.F_ARIAL_12B  );
				}
			}
			return lbl;
		}
	};

}   //  ---------- End of Class ----------
