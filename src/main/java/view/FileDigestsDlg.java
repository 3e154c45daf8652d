/*
 * Builds a modal dialog that lists each file reported by FngrPrntMaker next to its digest, shows
 * one MD5 digest computed over all those digests, and can save the list to a text file.
 * makeFileDigestsDlg first calls setupTable, which configures a placeholder JTable, gathers rows
 * through makeTblEntries and populateEntry, and installs a MyTableModel. If fingerprinting fails,
 * the table is null and the factory returns null instead of a dialog. The private constructor then
 * reads column 1 of the model to compute digestOfDigests and lays out the panel. actionPerformed
 * reuses that model and digestOfDigests when writing the file.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import utils.ByteUtils;
import utils.Digester;
import utils.FngrPrntAttributes;
import utils.FngrPrntMaker;
import utils.RichLbl;
import utils.props.PropsZC;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * The dialog is its own listener for both buttons: makeBtnBox registers it, and actionPerformed
 * tells the buttons apart by comparing the event source with each button field.
 */
public final class FileDigestsDlg extends JDialog 
                             implements ActionListener {
   private final JTable table;
   /**
    * MD5 over the digest strings in column 1, computed once in the constructor; it is shown in the
    * dialog and written as the first line of the output file.
    */
   private final byte[] digestOfDigests;
   
   /**
    * Column order and preferred widths. ordinal() is used as the column index throughout, so NAME
    * must stay first and MD1 second to match the model's row arrays and tblHeaders.
    */
   private static enum Cols {
      NAME(200),MD1(250);
     
      /**
       * Kept equal to the number of constants by hand; it sizes the placeholder table and is the
       * model's column count.
       */
      static int NUM_COLS = 2;
      
      
      public int colSize;
      
      Cols(int size){
         colSize = size;
      }
   }
   
   private final JButton closeBtn = new JButton("Close");
   private final JButton writeDigestBtn = new JButton("Write FingerPrints to File");
   private final static Font FONT_DIGEST = new Font("Lucida Sans Typewriter",Font.PLAIN,8);
   private static final TableHeaderCellRenderer  THCR  = new TableHeaderCellRenderer();  
   /**
    * Formats the moment the table is built for the digest column header, on a 12-hour clock with
    * an AM/PM marker.
    */
   private static final SimpleDateFormat DF = new SimpleDateFormat("yyyy.MMM.dd 'at' hh:mm:ss a");  
   
   private static final long serialVersionUID = 8158887591754451590L;
   
   /**
    * @return the dialog, or null if the fingerprints couldn't be made
    */
   public static FileDigestsDlg makeFileDigestsDlg(){
      // setupTable has already shown an error message when it returns null, so callers of this
      // factory must check for null rather than catch an exception.
      JTable tbl = setupTable();
      if ( tbl == null ) return null;
      
      return new FileDigestsDlg(tbl);
   }
      
   private static JTable setupTable(){
      // Starts with one row and NUM_COLS columns so that a column model exists for setColumnSizes
      // before the real model is installed.
      JTable tbl = new JTable(1, Cols.NUM_COLS);
      
      tbl.getTableHeader().setReorderingAllowed(false);//don't allow reordering
     
      tbl.setRowHeight(45);
      tbl.getTableHeader().setResizingAllowed(false); //don't allow resizing
      tbl.getTableHeader().setFont(Fonts.F_ARIAL_14);
      tbl.setIntercellSpacing(new Dimension(10,10));
      // Viewport width is the sum of the column widths plus 20 pixels, e.g. 200 + 250 + 20 = 470,
      // with a height of 150 pixels.
      int tblWidth = setColumnSizes(tbl);
      tbl.setPreferredScrollableViewportSize(new Dimension(tblWidth + 20,150));
      tbl.setShowVerticalLines(false);
      
      String[][] nameFileDigest;
      // A FileNotFoundException from the fingerprint maker is reported to the user with the input
      // root and turned into a null return.
      try {
         nameFileDigest = makeTblEntries();
      } catch (FileNotFoundException e) {
         Msg.error("<br/>Couldn't make fingerprints for " +
                              "files under: " + PropsZC.getProps().getDirInputRoot() + "<br/>", 
                              "Failed to Fingerprint");
         return null;
      }
      
      // Replaces the placeholder model; the header settings below are applied to the columns after
      // this point.
      tbl.setModel(new MyTableModel(nameFileDigest));
    
      
      TableColumn tc;
      TableColumnModel tcm = tbl.getColumnModel();

      tc = tcm.getColumn(0);
      tc.setHeaderRenderer(new TableHeaderCellRenderer());
      
      tc = tcm.getColumn(Cols.NAME.ordinal());
      tc.setHeaderRenderer(THCR);
   
      tc = tcm.getColumn(Cols.MD1.ordinal());
      // The digest column header carries the current date and time from DF after a <br> break.
      tc.setHeaderValue("FingerPrinted<br>"+DF.format( new Date()));
      tc.setHeaderRenderer(THCR);    
    
      MyTableCellRenderer renderer = new MyTableCellRenderer();
      tbl.setDefaultRenderer(String.class, renderer);
      
      return tbl;           
   } 
     
   /**
    * Sets each Cols width as the preferred width of the column at that constant's ordinal, and
    * returns the total for the viewport size.
    */
   private static int setColumnSizes(JTable tbl){
      int widthTable = 0;
      TableColumnModel tcm = tbl.getColumnModel();
      for( Cols aCol : Cols.values()){
         tcm.getColumn(aCol.ordinal()).setPreferredWidth(aCol.colSize);
         widthTable += aCol.colSize;
      }
      
      return widthTable;
   }
   
   /**
    * Builds one row per entry of the on-disk list, in list order. The array is sized from the list
    * first, so the iterator fills rows 0 to size-1 exactly; an empty list gives a zero-row table.
    */
   private static String[][] makeTblEntries() throws FileNotFoundException{    
      FngrPrntMaker fm = new FngrPrntMaker();
      //--------------------------------------------
      // process current disk data
      //--------------------------------------------
      List<FngrPrntAttributes> crrntDisk = fm.getFilesOnDiskList();

      ListIterator<FngrPrntAttributes> iCrrntDisk = crrntDisk.listIterator();
      
      String nameDigest[][] = new String[ crrntDisk.size() ][ 2 ];
             
      int rowNum = 0;
      while( iCrrntDisk.hasNext()){       
         // Each row slot is replaced by the array from populateEntry; the model only ever reads
         // indexes 0 and 1 of it.
         nameDigest[rowNum++] = populateEntry(iCrrntDisk.next());
      }   
      
      return nameDigest;
   }
   
   private static String[] populateEntry(FngrPrntAttributes crrnt){
      // Strips as many leading characters as the input root path has, e.g. a root of 8 characters
      // turns "/data/in/a.txt" into "/a.txt"; a name shorter than the root makes substring throw.
      int lenRootDir = PropsZC.getProps().getDirInputRoot().length();
      // file name relative to the input root, then its digest
      return new String[] { crrnt.name.substring(lenRootDir), crrnt.digest,              " - - ",      "false" }; 
   }
   
   @Override
   public void actionPerformed(ActionEvent evt){
      TableModel tm = null;
      
      if ( closeBtn == evt.getSource() ){
         setVisible(false);
         dispose();
      }else if ( writeDigestBtn == evt.getSource() ){
        // File name is the current time to the minute, so two writes within the same minute target
        // the same file and FileWriter overwrites it.
        String date = new SimpleDateFormat( "yyyy-MM-dd-hh-mm").format(new Date());
        // The folder is joined by plain string concatenation of the encryption output directory
        // and "digest/".
        File f = new File(PropsZC.getProps().getEncOutputDir()+"digest/", date+".txt");
        
        // mkdirs runs only when the folder is missing; if it can't be created, an error is shown
        // and the method returns before any file is opened.
        if ( !f.getParentFile().exists() &&
             !f.getParentFile().mkdirs()){
           Msg.error("Folder: "+f.getParentFile().getAbsolutePath() + 
                           " doesn't exist and can't create it", "Writing FingerPrint Error");
           return;
        }       
       
        try{
           BufferedWriter bw = new BufferedWriter( new FileWriter(f));
           
           // The header line holds the hex form of digestOfDigests, so the saved file can be
           // matched against the value shown in the dialog.
           bw.write("FingerPrint of File FingerPrints\t\t"+ 
                         ByteUtils.byteArrayToHexString(digestOfDigests) +
                          "\n\n");          
           
           tm = table.getModel();
           // Each row puts the name left-justified in 50 characters and the digest in at least 20,
           // separated by "| "; longer values are written in full, not cut.
           for ( int i  = 0; i < tm.getRowCount(); i++)
              bw.write( String.format("%-50s| %-20s%n", tm.getValueAt(i, 0), 
                                                            tm.getValueAt(i,1)));
           bw.close();
           Msg.info("See: "+f.getAbsolutePath(),
                                      "FingerPrint File Written");
        }catch(IOException ioe){
           // Any IOException from opening, writing or closing is reported together with the target
           // path.
           Msg.error("Can't write to: "+f.getAbsolutePath(),
                                       "Writing FingerPrint Error", ioe);
        }   
      }
   }
  
   /**
    * Read-only model over the row array from makeTblEntries; it reads only the first two entries
    * of each row.
    */
   private static class MyTableModel extends AbstractTableModel {
      private final String[] tblHeaders = 
              new String[] {"File",   "Current Disk"};
      
      String nameFileDig[][];
      private static final long serialVersionUID = 5153236976658057510L;
      
      MyTableModel(String[][] nameFileDigest){
         nameFileDig = nameFileDigest;
      }
      
      public int getRowCount() { 
         return nameFileDig.length ; 
      }
      
      public int getColumnCount() { 
         return Cols.NUM_COLS; 
      }
      
      @Override
      public String getColumnName(int column) { 
         return tblHeaders[column]; 
      }
      
      public Object getValueAt(int rowIdx, int colIdx) {          
         return nameFileDig[rowIdx][colIdx];
      }
   }
   
   /**
    * Trims each value, paints a white background and gives the name and digest columns their own
    * fonts and left alignment.
    */
   private static class MyTableCellRenderer extends DefaultTableCellRenderer{
      private static final long serialVersionUID = 5153236976658057510L;

      @Override
      public Component getTableCellRendererComponent ( JTable _table,
                                                            Object value,
                                                            boolean isSelected,
                                                            boolean hasFocus,
                                                            int row,
                                                            int column ){
         // The cast expects every cell value to be a String; a null cell would throw here.
         String sValue = ((String)value).trim();
         
         JLabel lbl =  (JLabel)super.getTableCellRendererComponent ( _table, sValue, isSelected, hasFocus, row, column);
         lbl.setBackground( Color.white);
         
         if ( column == Cols.NAME.ordinal()){
            // show the file name without the input root directory
            sValue = sValue.replace(PropsZC.getProps().getDirInputRoot(), "");
            
            lbl.setText( sValue);     
            lbl.setHorizontalAlignment(SwingConstants.LEFT);
            lbl.setFont( new Font("serif", Font.PLAIN,14));
         }
         else if  ( column == Cols.MD1.ordinal()){
            lbl.setHorizontalAlignment(SwingConstants.LEFT);
            lbl.setAlignmentY(0.0f);
            lbl.setAlignmentX(0.0f);
            lbl.setFont(FONT_DIGEST);
         }
         return lbl;
      }
   }
   
   private FileDigestsDlg(JTable tbl) {
      // Modal, so setVisible(true) blocks the caller until the dialog is closed.
      super(ViewControl.jframe, "File FingerPrints", true);
      setDefaultCloseOperation( DISPOSE_ON_CLOSE);
      
      table = tbl;
      TableModel tm = table.getModel();
      
      List<String> listOfDigestsStrs = new ArrayList<String>();
      // Collects the column 1 digests in row order, so digestOfDigests depends on that order as
      // well as on the values.
      for( int i = 0; i < tm.getRowCount(); i++){
         listOfDigestsStrs.add( (String)tm.getValueAt(i, 1));
      }
      
      digestOfDigests = Digester.digestListStringsMD5( listOfDigestsStrs);
      
      JLabel fpLbl = new JLabel(ByteUtils.byteArrayToHexString( digestOfDigests));
      fpLbl.setFont(Fonts.F_ARIAL_16);
      
      JScrollPane pane = new JScrollPane(table);
      pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      
      Box boxTbl = Box.createHorizontalBox();
      boxTbl.add( pane); 
      
      // Lowered bevel with 5,3,3,3 pixels of inner padding; the titled border built from it has an
      // empty title.
      Border border = BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                                                          BorderFactory.createEmptyBorder(5,3,3,3));
      
      
      TitledBorder brdPane = BorderFactory.createTitledBorder(border, "");
                          
      brdPane.setTitleFont(Fonts.F_ARIAL_12);
      boxTbl.setBorder(brdPane);
      
      Box boxTblOutter = Box.createHorizontalBox();
      boxTblOutter.add( Boxes.cra(25, 5));
      boxTblOutter.add( boxTbl);
      boxTblOutter.add( Boxes.cra(25, 5));
                  
      // Paints four vertical gradient bands: a gray-to-dark-peach frame over the whole panel,
      // then, inset 8 pixels, a light band from the top, a band from 8/12 of the height and a
      // darker one from 10/12. For h = 600 the inner bands start at y = 8, 400 and 500.
      JPanel pnl = new JPanel(){
         @Override
         public void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;

            Rectangle rect = getBounds();
            int h = rect.height;
            int w = rect.width;

            GradientPaint gp = new GradientPaint(0, 0, Color.gray, 0, h, PropDisplayer.PEACH_COLOR.darker());
            g2.setPaint(gp);
            g2.fillRect(0, 0, w, h);

            gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR.brighter().brighter(), 0, 2 * h / 3.0f,
                  PropDisplayer.PEACH_COLOR.brighter());
            g2.setPaint(gp);
            g2.fillRect(8, 8, w - 16, h);

            gp = new GradientPaint(0, 8 * h / 12.0f, PropDisplayer.PEACH_COLOR.brighter(), 0, 10 * h / 12.0f, PropDisplayer.PEACH_COLOR);
            g2.setPaint(gp);
            g2.fillRect(8, 8 * h / 12, w - 16, 10 * h / 12);
            
            gp = new GradientPaint(0, 10 * h / 12.0f, PropDisplayer.PEACH_COLOR, 0, h-20.0f, PropDisplayer.PEACH_COLOR.darker());
            g2.setPaint(gp);
            g2.fillRect(8, 10 * h / 12, w - 16, h-20);
         }
      };
      
      pnl.add(Boxes.cra(5, 25));
      pnl.add( makeTitlePropName());
      pnl.add(Boxes.cra(5, 10));  
      pnl.add( new JLabel("FingerPrint of File FingerPrints"));
      pnl.add(Boxes.cra(5, 5));
      pnl.add( fpLbl);
      pnl.add(Boxes.cra(5, 20));
      pnl.add( boxTblOutter);
      pnl.add(Boxes.cra(5, 20));
      pnl.add( makeBtnBox());
      pnl.add(Boxes.cra(5, 15));
      
      // The layout is set after the children are added; BoxLayout stacks them vertically, and the
      // 0.5 alignment centres each one horizontally.
      pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
      for ( Component c: pnl.getComponents())
         ((JComponent)c).setAlignmentX(0.5f);
      
      add(pnl);
      // pack sizes the dialog to its content; the width is then widened by 100 pixels while the
      // packed height is kept.
      pack();
      Dimension d = getPreferredSize();
      setSize( d.width + 100, d.height);
   }
   
   /**
    * Called once from the constructor; a second call would register this dialog again and handle
    * each click twice.
    */
   private Box makeBtnBox(){
      closeBtn.addActionListener( this);
      writeDigestBtn.addActionListener(this);

      closeBtn.setMargin(new Insets(4,8,4,8));
      writeDigestBtn.setMargin(new Insets(4,8,4,8));
      return Boxes.makeButtonBox("", 
                                 new JComponent[] { closeBtn, writeDigestBtn  });
   }
   
   /**
    * Large shadowed heading above a line naming the current configuration, with both centred in a
    * vertical box.
    */
   private static final Box makeTitlePropName() {
      RichLbl lTitle = new RichLbl("FingerPrint Many Files", Fonts.F_ARIAL_32, SwingConstants.CENTER);
      lTitle.setLeftShadow(1, 0, Color.gray);

      JLabel t1 = new JLabel("in configuration: ");
      t1.setFont(Fonts.F_ARIAL_16);

      JLabel t2 = new JLabel(PropsZC.getProps().getName());
      t2.setFont(Fonts.F_ARIAL_18B);

      Box tb = Box.createHorizontalBox();
      tb.add(t1);
      tb.add(t2);

      Box box = Box.createVerticalBox();
      box.add(lTitle);
      box.add(Boxes.cra(5, 5));
      box.add(tb);
      for ( Component c: box.getComponents())
         ((JComponent)c).setAlignmentX(0.5f);
      return box;

   }
   
   
   /**
    * Manual launcher: because the dialog is modal, System.exit runs only after the dialog is
    * closed.
    */
   public static void mainXXX(String[] args) {
      JDialog dlg = FileDigestsDlg.makeFileDigestsDlg();
      dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dlg.setVisible(true);
      
      System.exit(-1);
   }
}
