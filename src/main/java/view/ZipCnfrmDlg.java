/*
 * Modal dialog, owned by the main frame, that lists candidate encrypted files in a table and lets
 * the user choose which ones to zip. A Chosen panel shows the count and megabytes of the selected
 * files. tableChanged refreshes it when the table model changes, and the Select All and Select
 * None buttons set it directly, while a second panel shows totals for the whole folder. Zip just
 * hides the dialog and leaves the selection in the table model, while Cancel deselects everything
 * and marks the model canceled before hiding. Callers read the outcome through getMyZipTableModel
 * once setVisible(true) returns.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import key.KSDspthr;

import model.crypt.CryptSetUp;
import model.zip.Dec_EncFileNames_TblMdl;

import utils.NumAmt;
import utils.props.PropsZC;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class ZipCnfrmDlg
        extends      JDialog
        implements   ActionListener, TableModelListener {
    
    /**
     * Holds the candidate files and their selection state; it is both what the table shows and
     * what callers inspect after the dialog closes.
     */
    private final Dec_EncFileNames_TblMdl  zipTblMdl;
    /**
     * Count and megabytes of the chosen files, updated as the selection changes.
     */
    private final JTextField  numTF = new JTextField(),
                              bytesTF = new JTextField();
    private final Box         titleBox,
                              scrlPaneBox,
                              toZipBox;
    private final JButton     selAllBtn = new JButton("Select All"),
                              selNoneBtn = new JButton("Select None"),
                              zipBtn =    new JButton("  Zip 'Em  "),
                              cancelBtn = new JButton("  Cancel  ");
    public static final long serialVersionUID = -946960856938598583L;
    
    public void actionPerformed(final ActionEvent e) {
        Object btn = e.getSource();
        // The listener is detached while setAllTo runs, so any events it fires don't reach
        // tableChanged; the totals are written here directly instead, and the listener is
        // reattached at the end unless Zip or Cancel has returned early.
        zipTblMdl.removeTableModelListener(this);
        if(selAllBtn == btn) {
            zipTblMdl.setAllTo(true);
            // Grouped and padded to width 9, e.g. 1234 rows gives "    1,234"; bytes are shown in
            // whole millions by integer division, and any total below 1,000,000 is replaced by "<
            // 1".
            numTF.setText(String.format("%,9d", 
                    zipTblMdl.getRowCount()));
            bytesTF.setText(String.format("%,9d", 
                    zipTblMdl.getNumBytesTtl() / 1000000));
            if(zipTblMdl.getNumBytesTtl() < 1000000)
                bytesTF.setText("< 1");
        }
        else if(selNoneBtn == btn) {
            zipTblMdl.setAllTo(false);
            numTF.setText("0");
            bytesTF.setText("0");
        }
        else if(zipBtn == btn) {
            setVisible(false); // good to zip what isn't marked
                               // for exclusion!
            return;
        }
        else if(cancelBtn == btn) {
            // Clears every selection and sets the canceled flag, so a caller reading the model
            // finds nothing chosen as well as the flag.
            zipTblMdl.setAllTo(false);
            zipTblMdl.setCanceled();
            setVisible(false);
            return;
        }
        zipTblMdl.addTableModelListener(this);
    }
    public void tableChanged(TableModelEvent te) {
        // Recounts from the model's selected rows on each change, e.g. a row ticked in the table;
        // the text finally left on bytesTF is amtBytes divided by 1,000,000, so 2,999,999 bytes
        // shows as 2.
        NumAmt na = zipTblMdl.sumSelCryptFiles();
        numTF.setText(String.format("%,9d", na.numFiles));
        int megBytes = (int)na.amtBytes/1000000;
        bytesTF.setText(megBytes > 1 ? 
                String.format("%,9d", megBytes) : "< 1");
        bytesTF.setText(String.format("%,9d", na.amtBytes/1000_000));
    }
    public Dec_EncFileNames_TblMdl getMyZipTableModel() {
        return zipTblMdl;
    }
    /**   ZipCnfrmDlg Constructor   */
    public ZipCnfrmDlg(final Dec_EncFileNames_TblMdl.ZipCndtt[] cryptFiles_ZipCndtt, 
                       final CryptSetUp csu) throws IOException {
        // Modal on the main frame, so setVisible(true) blocks the caller until a button hides the
        // dialog.
        super(ViewControl.jframe,
              "Zip encrypted Files", true);
        
        // The window's close control does nothing, and within this class only Zip and Cancel hide
        // the dialog, so Cancel's clearing is not bypassed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        try {        
            // Any failure building the model is rethrown as an IOException whose message carries
            // HTML line breaks and the cause's message, for display to the user.
            zipTblMdl = new Dec_EncFileNames_TblMdl(cryptFiles_ZipCndtt, csu);
        }
        catch(Exception e) {
            throw new IOException("Can't set up individual choice dialog" +
            "<br/><br/>" + "(Zipping itself should work)" +
            "<br/><br/>" + "Techie reason follows:" + 
            "<br/><br/>" + e.getMessage());
        }
        zipTblMdl.addTableModelListener(this);
        // Built in this order because makeFileScrlPane and zipBtnBox read zipTblMdl, and
        // makeMainBox reads scrlPaneBox and toZipBox.
        titleBox  = makeTitle();      // Box
        scrlPaneBox = makeScrlPaneBox(makeFileScrlPane());  // Box
        toZipBox = zipBtnBox(); // Box number of files and bytes to zip
        /////////////////////////////////////////////////////////////////////
        // outer content pane of Dialog with custom image drawn
        JPanel contentPane = new JPanel() {
               public void paintComponent(Graphics g) {
                   super.paintComponent(g);
                   Graphics2D g2 = (Graphics2D) g;
                   // GradientPaint is acyclic by default, so the upper half is solid peach and
                   // shades to gray only from mid-height down; the image covers x 15 to 95 and y
                   // 25 to 111, left of the title's 120-pixel leading strut.
                   GradientPaint gp = new GradientPaint(
                           0f, (float)getHeight()/2f, PropDisplayer.PEACH_COLOR, 
                           0f, (float)getHeight(), Color.gray);
                   g2.setPaint(gp);
                   g2.fillRect(0,0,getWidth(),getHeight());
                   g.drawImage(PropDisplayer.zipTheCrypt, 15, 25, 80, 86, null);
               }
            };
        
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(Boxes.cra(5, 30));
        contentPane.add(titleBox);
        contentPane.add(Boxes.cra(5, 25));
        contentPane.add(makeMainBox());
        contentPane.add(Boxes.cra(5, 5));
        
        // A 6-pixel light gray line outside, then 5, 16, 12, 16 pixels of padding inside it.
        contentPane.setBorder(BorderFactory.createCompoundBorder(
            new LineBorder(new Color(196,196,196), 6), 
            new EmptyBorder(5, 16, 12, 16)));
        
        this.setContentPane(contentPane);

        zipBtn.requestFocusInWindow();
        pack();
    }
    private Box makeMainBox() {
        JPanel allPnl = ttlNumFilesBytesPnl();
        allPnl.setMinimumSize(new Dimension(
           allPnl.getPreferredSize().width,
           35));
        allPnl.setBorder(BorderFactory.createTitledBorder(
                       new MatteBorder(2, 0, 0, 0, Color.LIGHT_GRAY), 
                       "Total Files in Folder",
                        TitledBorder.CENTER, TitledBorder.ABOVE_TOP,
                        Fonts.F_ARIAL_14));
        Box rhsBox = Box.createVerticalBox();
        rhsBox.add(toZipBox);
        rhsBox.add(Boxes.cra(5, 75));
        rhsBox.add(allPnl);
        rhsBox.add(Boxes.cra(5, 85));
        rhsBox.add(makeButtonBox());
        rhsBox.add(Box.createVerticalGlue());
        // Capping the right column at its preferred size keeps it from stretching, so extra width
        // goes to the file table; alignment 0 lines both columns up at the top.
        rhsBox.setMaximumSize(rhsBox.getPreferredSize());
        rhsBox.setAlignmentY(0f);
        Box box = Box.createHorizontalBox();
        box.add(scrlPaneBox);
        box.add(Boxes.cra(40, 5));
        box.add(rhsBox);
        box.setAlignmentY(0f);
        return box;
    }
    // make title with the output folder from properties
    private static Box makeTitle() {
        JLabel zipL = new JLabel("Zip Files");
        zipL.setFont(Fonts.F_ARIAL_32);
        zipL.setAlignmentY(0f);
        JLabel fromL = new JLabel("from");
        fromL.setFont(Fonts.F_ARIAL_14);
        fromL.setForeground(Color.GRAY);
        JLabel dirL = new JLabel(
            PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ "));
        dirL.setFont(Fonts.F_ARIAL_18);
        dirL.setAlignmentY(0f);
        Box dirBox = Box.createVerticalBox();
        dirBox.add(Boxes.cra(5, 15));
        dirBox.add(fromL);
        dirBox.add(Boxes.cra(5, 10));
        dirBox.add(dirL);
        zipL.setAlignmentY(0.5f);
        Box box = Box.createHorizontalBox();
        box.add(Boxes.cra(120, 5));
        box.add(zipL);
        box.add(Boxes.cra(100, 8));
        box.add(dirBox);
        box.add(Box.createHorizontalGlue());
        box.add(Boxes.cra(15, 5));
        return box;
    }
    
    private JScrollPane makeFileScrlPane() {
        FilesToZipTbl tbl = new FilesToZipTbl(zipTblMdl);
        JScrollPane pane = new JScrollPane(tbl,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        JPanel ritepnl = new JPanel();
        ritepnl.setBackground(PropDisplayer.PEACH_COLOR);
        // Fills the corner above the vertical scroll bar, beside the column header, with peach
        // instead of the default.
        pane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, ritepnl);
        // Sizes are read before setFillsViewportHeight; the pane prefers the table's viewport size
        // and may grow to 950 wide and 50 pixels taller than the whole table.
        Dimension d1 = tbl.getPreferredScrollableViewportSize();
        Dimension d2 = tbl.getPreferredSize();
        // Stretches the table to the viewport height, so a short list still fills the white area.
        tbl.setFillsViewportHeight(true);

        pane.setPreferredSize(d1);
        pane.setMaximumSize(new Dimension(950, d2.height + 50));
        pane.setViewportBorder(new LineBorder(Color.orange.darker(), 3));
        pane.getViewport().setBackground(Color.white);
        pane.setBorder(Borders.EMPTY);
        return pane;
    }
    private static Box makeScrlPaneBox(final JScrollPane pane) {
        Box box = Box.createVerticalBox();
        box.add(pane);
        box.setAlignmentY(0f);
        box.setOpaque(true);
        return box;
    }
    
    private Box zipBtnBox() {
        JPanel statBox = numFilesAndBytesBox(numTF, bytesTF);
        Box selBox = makeSelectBox();
        
        Box box = Box.createVerticalBox();
        box.add(statBox);
        box.add(Boxes.cra(5, 15));
        box.add(selBox);
        box.setAlignmentY(1f);
        box.setBorder(BorderFactory.createTitledBorder(
                Borders.ETCHED_LOWERED, "  Chosen  ",
                TitledBorder.CENTER, TitledBorder.TOP,
                Fonts.F_ARIAL_14));
        // Freezes the height at the current preferred size while allowing up to 100 extra pixels
        // of width.
        Dimension d = box.getPreferredSize();
        box.setMinimumSize(new Dimension(d.width, d.height));
        box.setPreferredSize(new Dimension(d.width, d.height));
        box.setMaximumSize(new Dimension(d.width + 100, d.height));
        return box;
    }
    
    private JPanel ttlNumFilesBytesPnl() {
        // Local, transparent, borderless fields for the whole-folder totals; they are filled once
        // and not kept, so selection changes never touch them.
        JTextField fTf = new JTextField("", 8);
        JTextField bTf = new JTextField();
        for(JTextField f : new JTextField[]{fTf, bTf}) {
            f.setBorder(Borders.EMPTY);
            f.setOpaque(false);
            f.setBackground(new Color(0,0,0,0));
        }
        return numFilesAndBytesBox(fTf, bTf);
    }
    private JPanel numFilesAndBytesBox(final JTextField fTf,
                                       final JTextField bTf) {
        // Both panels start from the whole model: row count and total bytes.
        fTf.setText(String.format("%,9d", zipTblMdl.getRowCount()));
        fTf.setFont(Fonts.F_ARIAL_14);
        fTf.setHorizontalAlignment(JLabel.RIGHT);
        fTf.setEditable(false);
        
        // Megabytes by integer division, where 1 or less shows "< 1": 1,999,999 bytes gives 1 and
        // "< 1", while 2,400,000 gives "2".
        int megBytes = (int)(zipTblMdl.getNumBytesTtl()/1000000);
        bTf.setText(megBytes > 1 ? 
                String.format("%,9d", megBytes) : "< 1");
        bTf.setFont(Fonts.F_ARIAL_14);
        bTf.setHorizontalAlignment(JLabel.RIGHT);
        bTf.setEditable(false);

        return layoutNumFilesBytesPnl(fTf, bTf);
    }
    
    /**   layoutNumFilesBytesPnl  */
    private static JPanel layoutNumFilesBytesPnl(final JComponent numComp,
                                                 final JComponent bytesComp) {
        JLabel    bytesLbl = new JLabel("~# M Bytes:"),
                  filesLbl = new JLabel("# Files:");

        JPanel panel = new JPanel();
        GroupLayout gl = new GroupLayout(panel);
        panel.setLayout(gl);
        gl.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();

        hGroup.addGap(10);
        hGroup.addGroup(gl.createParallelGroup()
            .addComponent(filesLbl)
            .addComponent(bytesLbl));
        // The gap between the label and value columns may range from 20 to 50 pixels, preferring
        // 50.
        hGroup.addGap(20, 50, 50);
        hGroup.addGroup(gl.createParallelGroup()
            .addComponent(bytesComp)
            .addComponent(numComp));
        gl.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();
        vGroup.addGroup(gl.createParallelGroup()
            .addComponent(filesLbl)
            .addComponent(numComp));
        vGroup.addGap(10);
        vGroup.addGroup(gl.createParallelGroup()
            .addComponent(bytesLbl)
            .addComponent(bytesComp));
        gl.setVerticalGroup(vGroup);

        // Gives the listed components one shared height, so each label row matches its value
        // field.
        gl.linkSize(SwingConstants.VERTICAL,
            new Component[]{bytesComp,
                            filesLbl, numComp, numComp});

        panel.setMaximumSize(new Dimension(350, 100));
        // Transparent so the dialog's gradient shows through.
        panel.setOpaque(false);
        return panel;
    }

    private Box makeSelectBox() {
        selAllBtn.addActionListener(this);  
        selNoneBtn.addActionListener(this);
        Box box = Box.createHorizontalBox();
        // Glue on both sides centres the pair of buttons.
        box.add(Box.createHorizontalGlue());
        box.add(selAllBtn);                  // action replaced by this
        box.add(Boxes.cra(10, 5));
        box.add(selNoneBtn);                 // class support
        box.add(Box.createHorizontalGlue());
        box.setBorder(Borders.EMPTY_10_10);
        return box;
    }
    private Box makeButtonBox() {
        for(JButton btn:new JButton[]{zipBtn, cancelBtn}) {
            btn.addActionListener(this);
            btn.setFont(Fonts.F_ARIAL_16);
        }
        // Enter in the dialog triggers Zip; the root pane exists once the JDialog constructor has
        // run.
        this.getRootPane().setDefaultButton(zipBtn);

        Box b = Box.createHorizontalBox();
        b.add(zipBtn);
        b.add(Boxes.cra(25, 5));
        b.add(cancelBtn);
        b.setBorder(new CompoundBorder(
            new BevelBorder(BevelBorder.LOWERED),
            new EmptyBorder(18, 8, 18, 8)));
        return b;
    }
    /**
     * Standalone launcher: picks Nimbus if installed, loads the config-2.prop settings, opens the
     * key store, builds the cipher setup from the configured key alias, then shows the dialog on
     * the generated candidates.
     */
    public static void mainXXX(final String[] args) throws Exception {
        try {
            for(UIManager.LookAndFeelInfo info :
                UIManager.getInstalledLookAndFeels()) {
                    if("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        PropsZC.reSetProps("config-2.prop");
        KSDspthr.tryToOpenKeyStore();
        
        CryptSetUp csu = null;
        try {
            csu = new CryptSetUp(PropsZC.getProps().getSecKeyAlias());
        }
        catch (GeneralSecurityException gse) {
            // Without a cipher setup the file names can't be shown, so the user is told and the
            // launcher stops.
            Msg.info("Can't make file name list>" + "<br/><br/>" +
                "a/c can't set up cipher to display original file names.",
                "Can't Make Filename List");
            return;
        }
        ////////////////////////////////////////////// make table contents  
        ZipCnfrmDlg dlg = new ZipCnfrmDlg(
            Dec_EncFileNames_TblMdl.ZipCndtt.makeCandidates(), csu);
        dlg.setVisible(true);
        // Reached only after the modal dialog is hidden; it ends the JVM with status -1 whether
        // Zip or Cancel was pressed.
        System.exit(-1);
    }
}
