/*
 * Shows a modal dialog with the file tree from NodeUtils, so the user can see which files are
 * scheduled for encryption and can override that choice for one run. The dialog opens read-only.
 * The Override button switches the renderer into override mode and seeds each included file's
 * in-dialog flag from isClearDtGtEnc. It then attaches a single-selection listener, so each click
 * on a file toggles its flag. The Select All and Clear All buttons, and each toggle, rewrite those
 * flags on the shared ForDNode objects, and upDateStatusLbl recounts them. Encrypt queues
 * doCustomEncOnly on the confirming dialog and then disposes this one.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import utils.DirNode;
import utils.ForDNode;
import utils.NodeListerWrkr;
import utils.NodeUtils;
import utils.NotesWind_MouseListener;
import utils.NumAmt;
import utils.props.PropsZC;

import view.props.PropDisplayer;

public final class ToBeEncDlg extends JDialog implements ActionListener, TreeSelectionListener {
    private final NodeUtils		_nodeUtils;
    private final EazdDlg		_encCnfrmDlg;
    private final JTree			tree;
    /**
     * Renderer built with false in the constructor; actionPerformed later calls its setOverrideOn.
     */
    private final MyTreeCellRenderer	mtcr;
    /**
     * File count and byte total of the included file nodes, summed once in the constructor.
     */
    private final NumAmt 		totIncNa;

    private JLabel				numChosenLbl;
    private JLabel				bytesChosenLbl;
    private JLabel               		chosenLbl;   
    private JLabel				chosenDirIconLbl;    

    private final JButton 		overrideBtn = new JButton("<html><div><center>"
	    + "<p style='margin:4pt 0pt 0pt; font-size:1.12em'><b>Override</b></p>"
	    + "<p style='margin:4pt 0pt 0pt; font-size:.92em'>scheduled encryptions</p>"
	    + "<p style='margin:4pt 0pt 4pt; font-size:.88em''>(just this time)");
    private final JButton		selectAll = new JButton("<html>Select All");
    private final JButton		selectNone = new JButton("<html>Clear All");
    private final JButton 		encBtn = new JButton("<html><"
	    + "div><center><p style='margin:10pt 0pt 0pt'>Encrypt</p>"
	    + "<p style='margin: 8pt 0pt 10pt'>Overridden Selections");
    private final JButton		exitBtn = new JButton("<html><p style='margin:4pt'> Exit ");

    private final Box           	btnBox;
    private final Box 		selBtnBox;

    public static final long serialVersionUID = 9035716743205365518L;
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        // The constructor registers this listener only on the five buttons below, so the cast
        // always succeeds.
        JButton button = (JButton) evt.getSource();
        if(button == overrideBtn) {
            mtcr.setOverrideOn();
            // Only nodes in the included list are reseeded; any other file keeps whatever flag it
            // already had.
            for(ForDNode f: _nodeUtils.getIncludedFileNodeList()) {
        	   f.setInFilesToBeEncDlg(f.isClearDtGtEnc());
            }
    	    // Swaps the controls: the bytes label, the select buttons and Encrypt appear, while
    	    // the folder legend and the Override button are hidden so it cannot be pressed twice.
    	    chosenLbl.setText(" overridden"); 
    	    bytesChosenLbl.setVisible(true);
    	    chosenDirIconLbl.setVisible(false);
    	    overrideBtn.setVisible(false);
    	    selBtnBox.setVisible(true);
    	    encBtn.setVisible(true);
    	    showOverrideNotes();
    	    upDateStatusLbl();
    	    // Before override the tree has no selection listener, so clicks do nothing; from here
    	    // on a single-selection model routes each click to valueChanged.
    	    tree.setSelectionModel(new DefaultTreeSelectionModel());
    	    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	    tree.addTreeSelectionListener(this);
    	    tree.getSelectionModel().clearSelection();


    	    // Grows the dialog by 50 by 75 pixels so the newly visible controls fit before
    	    // repacking.
    	    Dimension dim = getPreferredSize();
    	    setPreferredSize(new Dimension(dim.width + 50, dim.height + 75));
    	    pack();
    	    repaint();
        } else if(button == selectAll) {
    	   selectAll(true);
    	   tree.repaint();
        } else if(button == selectNone) {
    	   selectAll(false);
    	   tree.repaint();
        } else if (button == encBtn) {
            // Queued with invokeLater, so the encryption starts only after this handler has hidden
            // and disposed the modal dialog.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _encCnfrmDlg.doCustomEncOnly();
                }
            });
            setVisible(false);
            dispose();
        } else if(button == exitBtn) {
            setVisible(false);
            dispose();
        }
    }
    
    /**
     * Sets the flag on every non-directory node from getAllNodes, not just on the included ones,
     * then refreshes the counts.
     */
    private void selectAll(boolean selected) {
        for(ForDNode ford: _nodeUtils.getAllNodes()) {
            if(ford.fORd().isDirectory())
                continue;
            ford.setInFilesToBeEncDlg(selected);
        }
        upDateStatusLbl();
    }

    @Override
    public void valueChanged(TreeSelectionEvent evt) {
        // Fires only after override, because the listener is added in actionPerformed.
        TreePath tp = evt.getPath();
        ForDNode ford = (ForDNode) tp.getLastPathComponent();
        // Folder rows are ignored, so clicking a folder toggles nothing.
        if(ford.fORd().isDirectory()) {
            return;	
        }
        ford.setInFilesToBeEncDlg(!ford.isSetInFilesToEncDlg());
        ((DefaultTreeModel) tree.getModel()).nodeChanged(ford);

        // The selection is reset with the listener detached, so these changes do not re-enter and
        // toggle again. Clearing also lets the same row fire a new event when clicked again.
        tree.removeTreeSelectionListener(this);
        tree.setSelectionRow(0);
        tree.getSelectionModel().clearSelection();
        tree.addTreeSelectionListener(this);

        repaint();
        upDateStatusLbl();
    }

    /**
     * Counts the flagged file nodes and sums their lengths. The bytes label reads "< 1 Meg" up to
     * and including 1,000,000 bytes; above that it shows whole megabytes, truncated. For example,
     * 2,500,000 bytes gives "(~ 2  Meg)". The count replaces numChosenLbl's original configuration
     * text.
     */
    private void upDateStatusLbl() {
        int num = 0; long amt = 0L;
        for(ForDNode ford: _nodeUtils.getAllNodes())
            if(ford.isSetInFilesToEncDlg() && ford.fORd().isFile()) {
        	   num++;
        	   amt += ford.fORd().length();
            }
        numChosenLbl.setText(String.format("%,d", (num)) + " files");
        String bytesTtl = " < 1 Meg";
        if (amt > 1000000L)
    	    bytesTtl = "~ " + String.format("%,d ", amt/1000000L) + " Meg";
        bytesChosenLbl.setText("(" + bytesTtl + ")");       
    }
    
    private void showOverrideNotes() {
	String notes = "<html><div style='font-size:18pt; color:black; background-color:fafad2; padding:14pt;'><p>&ensp; <b>Overridden</b> file <b>selections"
	    	+ "&ensp; <i>only</i></b> effect <b>this encryption.</p>";
	// Places the note 50 pixels right of and 25 pixels below numChosenLbl on screen.
	// getLocationOnScreen needs the label to be showing, which holds once the button has been
	// clicked.
	Point loc = new Point(numChosenLbl.getLocationOnScreen().x + 50, numChosenLbl.getLocationOnScreen().y + 25);
	(new NotesWind_MouseListener(this, null, notes, loc)).setVisible(true);
    }

    public ToBeEncDlg(EazdDlg ecd, NodeUtils nodeUtils) {
	// Modal, owned by the shared main frame.
	super(ViewControl.jframe, "Files to be Encrypted", true);
		
	_nodeUtils = nodeUtils;
	_encCnfrmDlg = ecd;
	
	tree = new JTree(_nodeUtils.getRoot());
	mtcr = new MyTreeCellRenderer(false);
        // Needs tree and mtcr assigned first, because setUpTree installs the renderer.
        setUpTree();
        
        JButton[] buttons = new JButton[] {selectAll, selectNone, encBtn, overrideBtn, exitBtn};
        for(JButton btn: buttons)
	   btn.addActionListener(this);
        
        totIncNa = new NumAmt(0, 0L);
        for(ForDNode ford: _nodeUtils.getIncludedFileNodeList())
            if(ford.fORd().isFile()) {
        	   totIncNa.add(new NumAmt(1, ford.fORd().length()));
            }
        // Both button boxes must exist before makePane and makeEastBox, which hide and add them.
        selBtnBox = makeSelBtnBox();
        btnBox = makeBtnBox();
        // The content panel paints its default background first, then the gradient from myPaint.
        JPanel pnl = new JPanel(new BorderLayout(35, 30)) {
        	public void paintComponent(Graphics g) {
        	    super.paintComponent(g);
        	    myPaint(g);
        	}
        };
        pnl.add(makeTitle(), BorderLayout.NORTH);
        pnl.add(makePane(nodeUtils));
        pnl.add(makeEastBox(), BorderLayout.EAST);
        pnl.setBorder(new EmptyBorder(15, 25, 15, 25));
        setContentPane(pnl);

        // Widens the packed layout by 50 pixels only; the height stays as computed.
        Dimension dim = pnl.getPreferredSize();
        pnl.setPreferredSize(new Dimension(dim.width + 50, dim.height));
        pack();
    }

    /**
     * Uses the dialog's bounds, not the panel's. The split line sits 100 pixels below btnBox's y
     * within its own parent. Above it, the gradient runs from brighter peach to peach; below it,
     * from peach to gray at the bottom edge.
     */
    private void myPaint(Graphics g) {
	Graphics2D g2 = (Graphics2D) g;
    	Rectangle rect = getBounds();
   	int h = rect.height;
   	int overBtnY = btnBox.getLocation().y + 100;
    	GradientPaint gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR.brighter(), 0, overBtnY * 1f, PropDisplayer.PEACH_COLOR );
    	g2.setPaint(gp);
        g2.fillRect(0, 0, getWidth(), overBtnY);
        gp = new GradientPaint(0, overBtnY * 1f, PropDisplayer.PEACH_COLOR, 0, h, Color.gray );
        g2.setPaint(gp);
        g2.fillRect(0, overBtnY, getWidth(), h - overBtnY);
        // A fixed rule at y 63, drawn in the graphics' current color.
        g.drawLine(35, 63, 350, 63);

    }

    private void setUpTree() {
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // The 32-pixel row height is also the per-row figure makePane uses to size the scroll
        // pane.
        tree.setRowHeight(32);
        tree.setEditable(false);
        tree.setCellRenderer(mtcr);
        tree.setBorder(new LineBorder(Color.white, 3));
        // The cast needs a look and feel whose tree UI extends BasicTreeUI; otherwise it throws
        // ClassCastException.
        BasicTreeUI basicTreeUI = (BasicTreeUI) tree.getUI();
        basicTreeUI.setLeftChildIndent(22);
    }

    private Box makeTitle() {
        // The text sits left of the icon with a 250-pixel gap.
        JLabel title = new JLabel("Scheduled for Encryption", ImageIconMaker.makeImageIcon("clearToEncFolders.png", 108, 46), 10);
        title.setFont(Fonts.F_ARIAL_24B);
        title.setForeground(Color.gray);
        title.setHorizontalTextPosition(JLabel.LEFT );
        title.setIconTextGap(250);
        Box tbox = Box.createHorizontalBox();
        tbox.add(title);
        tbox.add(Box.createHorizontalGlue());
        
        // Starts as the configuration summary of chosen versus included files; upDateStatusLbl
        // overwrites it after override.
        numChosenLbl = new JLabel("<html><p>" + String.format("%,d", (_encCnfrmDlg.getNumFilesToCipher())) +
		"<span style='font-size:.88em'> (of " + 
			String.format("%,d", (_encCnfrmDlg.getNumInclFiles())) + ")</span>" +
			" files chosen in configuration <b>" + PropsZC.getProps().getName());
	numChosenLbl.setFont(Fonts.F_ARIAL_20);
	    
        bytesChosenLbl = new JLabel();
        // Stays hidden until override, when the byte total becomes meaningful.
        bytesChosenLbl.setVisible(false);
        bytesChosenLbl.setFont(Fonts.F_ARIAL_14);
	    
        chosenLbl = new JLabel(" ");
        chosenLbl.setFont(Fonts.F_ARIAL_18B);
        chosenLbl.setVerticalAlignment(JLabel.BOTTOM);

        Box chBox = Box.createHorizontalBox();
        chBox.add(Boxes.cra(8,5));
        chBox.add(numChosenLbl);
        chBox.add(bytesChosenLbl);
        chBox.add(chosenLbl);	    
        chBox.add(Box.createHorizontalGlue());
        
        tbox.setAlignmentX(LEFT_ALIGNMENT);
        chBox.setAlignmentX(LEFT_ALIGNMENT);

        Box box = new Box(BoxLayout.Y_AXIS);
        box.add(Boxes.cra(5, 10));
        box.add(tbox);
        box.add(Boxes.cra(5, 15));
        box.add(chBox);
        return box;
    }

    private Box makePane(NodeUtils nu) {
        JScrollPane pane = new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JLabel underLbl = new JLabel(" Files & Folders under Root Folder");
        underLbl.setFont(Fonts.F_ARIAL_16B);
        // Puts a space after every slash in the root path.
        JLabel dirLbl = new JLabel(" " + PropsZC.getProps().getDirInputRoot().replaceAll("/", "/ "));
        dirLbl.setFont(Fonts.F_ARIAL_14);
        Box pBox = Box.createVerticalBox();
        pBox.add(Boxes.cra(5, 8));
        pBox.add(underLbl);
        pBox.add(Boxes.cra(5, 14));
        pBox.add(dirLbl);
        pBox.add(Boxes.cra(5, 6));
        pBox.setBackground(Color.white);
        pBox.setOpaque(true);
        pBox.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray ));
        pane.setColumnHeaderView(pBox);
        // Fills the corner above the vertical scrollbar in white with the same bottom line, so it
        // matches the column header.
        pane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, new JComponent() {
            {
                setBorder(new MatteBorder(0, 0, 1, 0, Color.gray)); 
            }
            protected void paintComponent(Graphics g) {
                g.setColor(Color.white);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        });
        pane.setBorder(new LineBorder(Color.gray, 1));
        // Sizes at 32 pixels per top-level node, at least 300 and at most 500. For example, 5
        // nodes give 160, raised to 300, and 20 nodes give 640, capped at 500.
        int h = Math.max(nu.getAllTopLevelNodes().size() * 32, 300);
        Dimension dim = pane.getPreferredSize();
        pane.setPreferredSize(new Dimension(dim.width + 100, Math.min(h, 500)));
        selBtnBox.setVisible(false);
        Box box = Box.createVerticalBox();
        box.add(pane);
        box.add(selBtnBox);
        return box;
    }

    private Box makeEastBox() {
        // Kept as a field so override can hide this legend entry.
        chosenDirIconLbl = new JLabel("<html>&ensp;folder &ndash;or its's parent&mdash;<br/>&emsp;chosen in configuration", 
        		ImageIconMaker.makeImageIcon("folderIconYellow.png",  40,  28), JLabel.LEFT);
        JLabel scheduledL = new JLabel("<html>&ensp;folder has contents<br/>&emsp;scheduled for encryption", 
        		ImageIconMaker.makeImageIcon("folderCheckIconYellow.png", 40, 28), JLabel.LEFT);
        JLabel checkImgL = new JLabel("files scheduled for encryption", 
        		ImageIconMaker.makeImageIcon("checkClear.gif", 20, 19), JLabel.LEFT);
        JLabel[] labels = {chosenDirIconLbl, scheduledL, checkImgL};
        for(JLabel l: labels)
            l.setFont(Fonts.F_ARIAL_14);

        Box box = Box.createVerticalBox();
        box.add(Boxes.cra(5, 60));
        box.add(scheduledL);
        box.add(Boxes.cra(5, 24));
        box.add(chosenDirIconLbl);
        box.add(Boxes.cra(5, 24));
        box.add(checkImgL);
        box.add(Boxes.cra(5,  36));
        box.add(Box.createVerticalGlue());
        box.add(btnBox);
        // Each child is cast to JComponent so it can be left-aligned in the vertical box.
        for(Component c: box.getComponents())
            ((JComponent) c).setAlignmentX(JPanel.LEFT_ALIGNMENT);
        return box;
    }
    
    private Box makeSelBtnBox() {
	selectAll.setForeground(Color.LIGHT_GRAY);
	selectAll.setBackground(Color.DARK_GRAY);
        Box box = Box.createHorizontalBox();
        box.add(selectAll);
        box.add(Boxes.cra(35, 5));
        box.add(selectNone);
        box.setBorder(new javax.swing.border.EmptyBorder(6, 0, 0, 0));
        return box;
    }

    private Box makeBtnBox() {
        overrideBtn.setFont(Fonts.F_ARIAL_16);
        overrideBtn.setBackground(PropDisplayer.PEACH_COLOR);
        // Encrypt stays hidden until Override is pressed.
        encBtn.setVisible(false);
        encBtn.setFont(Fonts.F_ARIAL_16);
        encBtn.setForeground(Color.yellow);
        encBtn.setBackground(Color.black);

        Box box = Box.createVerticalBox();
        box.add(overrideBtn);
        box.add(encBtn);
        box.add(Boxes.cra(5, 20));
        box.add(Box.createVerticalGlue());
        box.add(exitBtn);
        for(Component c: box.getComponents())
            ((JComponent) c).setAlignmentY(JPanel.BOTTOM_ALIGNMENT);
        return box;
    }

    @SuppressWarnings("unchecked")
    private void expandPaths(ForDNode anForDNode) {
	Enumeration<ForDNode> e = (Enumeration) anForDNode.preorderEnumeration();
	while(e.hasMoreElements()) {
	    ForDNode anode = e.nextElement();
	    if(anode.getParent() == null || !anode.fORd().isDirectory() || !((DirNode) anode).hasClearDateGtChildren())
		    continue;
	    tree.expandPath(new TreePath(anode.getPath()));
	}
    }


    /**
     * Picks Nimbus when it is installed, loads the named properties file, runs the node lister
     * behind its progress dialog, then shows this dialog with no confirming dialog and exits the
     * process.
     */
    public static void mainXXX(String[] args) throws Exception {
        for(UIManager.LookAndFeelInfo info: UIManager.getInstalledLookAndFeels()) {
            if("Nimbus".equals(info.getName())) {
                UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
        PropsZC props = PropsZC.reSetProps("config-2.prop");
        NodeListerWrkr nlw = new NodeListerWrkr(props.getDirInputRoot());
        NodeListerWrkr.NodeListerPrgrssDlg pd = nlw.getPrgrssDlg();
        nlw.execute();
        pd.setVisible(true); 
        NodeUtils nu = nlw.getNodeUtils();
        ToBeEncDlg fted = new ToBeEncDlg(null, nu);
        fted.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        fted.setLocation(1250, 100);
        fted.setVisible(true);
        fted.dispose();
        System.exit(-1);
    }

}
