/*
 * A JTable for the site list that scales its font, row height and header to a chosen font, draws a
 * clipboard image beside a clicked cell, and installs its own renderers, header, selection model
 * and mouse listener. The constructor that takes a model runs the one-time column and look setup
 * in makeNewTable. setTableFontRowHeight can be called later to rescale. Row height follows the
 * static band crrntRowSize, so it is reset only when a font size crosses into another band.
 */
package logOn.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import logOn.model.WebSiteTblMdl;

import view.BufferedImMaker;
import view.Fonts;

@SuppressWarnings("serial")
public class WebSiteTbl extends JTable {

  WebSiteTblMdl getWsTm() {
    return (WebSiteTblMdl) getModel();
  } 

  private enum FRSize {
    Small(16,22), Medium(24,30), Large(40,40);
    int maxFont;
    int rowHeight;
    FRSize(int max, int rh) {
      maxFont = max;
      rowHeight = rh;
    }
    /**
     * Picks a band from the size: up to 16 is Small, over 16 up to 24 is Medium, over 24 is Large,
     * so 20f gives Medium. It returns true only when the band differs from crrntRowSize, and
     * records the new band.
     */
    static boolean setRowHeight(float fontSize) {
      FRSize newRowSize = Small;
      if (fontSize > Small.maxFont)  newRowSize = Medium;
      if (fontSize > Medium.maxFont) newRowSize = Large;
      if (crrntRowSize == newRowSize)  return false;  // no change
      crrntRowSize = newRowSize;
      return true;                // row size changed
    }
  }

  static final MyTableCellRenderer myTableCelllRenderer = new MyTableCellRenderer();
  static final MyHeaderRenderer    myHeaderRenderer     = new MyHeaderRenderer();

  private final BufferedImage clipBoardBi;
  private Rectangle clickCellRect;

  /**
   * Static, so one band is shared by every instance of this class. It starts at Medium to match
   * the row height that makeNewTable sets.
   */
  static FRSize crrntRowSize = FRSize.Medium;

  public void setTableFontRowHeight(Font font) {

    /* Reset table fonts on basis of font field size */
    float fontSize = font.getSize2D();

    // Clamps only the table font: 36f becomes 30, and 8 or less becomes 10. The band and the
    // header below still use the unclamped fontSize.
    if(fontSize>=30f){
      font = font.deriveFont(30f);
    }
    else if(font.getSize()<=8) {
      font = font.deriveFont(10f);
    }
    setFont(font);                  // derived font of new point size

    if(FRSize.setRowHeight(fontSize)) {
      setRowHeight(crrntRowSize.rowHeight);   
    }
    
    JTableHeader th = getTableHeader();
    
    // The header font is 90% of the requested size, capped at 26. For 36f that is min(32.4, 26) =
    // 26.
    th.setFont(font.deriveFont(Math.min(.9f * fontSize, 26f)));

    Dimension d = th.getPreferredSize();
    // The header height is the requested size plus 10, so 20f gives 30 pixels, and 36f gives 46.
    th.setPreferredSize(new Dimension(d.width, (int)fontSize + 10));

    th.setMaximumSize(new Dimension(d.width, (int)fontSize + 10));
  }

  /**
   * Set the rectangle of the clicked cell and repaint the table.
   * @param rect rectangle of clicked cell, or null for none
   */
  public void setClickCellRect(Rectangle rect) {
    clickCellRect = rect;
    repaint();
  }

  /**
   * Paint the clipboard icon just left of the clicked cell.
   */
  @Override public void paintComponent(Graphics g) {

    super.paintComponent(g);

    if (clickCellRect != null) {
      // Drawn after super so it sits on top, with its right edge against the cell's left edge.
      g.drawImage(clipBoardBi, clickCellRect.x - clipBoardBi.getWidth(),
          clickCellRect.y, null);
    }
  }

  WebSiteTbl() { 
    // Builds a plain one-row, five-column table and skips makeNewTable.
    super(1, 5); 
    clipBoardBi = BufferedImMaker.readAndScaleImage("clipboard.png", 15,22);
  }
  WebSiteTbl(WebSiteTblMdl wstm) { 
    super(wstm);
    clipBoardBi = BufferedImMaker.readAndScaleImage("clipboard.png", 15,22);
    // makeNewTable indexes columns 0 to 4, so the model needs at least five columns.
    makeNewTable();
  }
  
  private void makeNewTable() {

    TableEvtListener tableEvtListener = new TableEvtListener(this);

    setRowHeight(FRSize.Medium.rowHeight);         

    getTableHeader().setFont(Fonts.F_ARIAL_18); 

    Dimension d;
    // The assignment inside the call keeps d, so the minimum size below reuses this width.
    getTableHeader().setPreferredSize(
        new Dimension((d = getTableHeader().getPreferredSize()).width,
                       d.height + 10));
         
    getTableHeader().setMinimumSize(new Dimension(d.width,0));

    /* 0: site column */
    getColumnModel().getColumn(0).setPreferredWidth(100); 
    getColumnModel().getColumn(0).setMaxWidth(175);
    /* 1: password column, fixed width */
      getColumnModel().getColumn(1).setResizable(false);
      getColumnModel().getColumn(1).setMinWidth(65);
      getColumnModel().getColumn(1).setPreferredWidth(65);
      getColumnModel().getColumn(1).setMaxWidth(65);
    /* 2: user name column */
    getColumnModel().getColumn(2).setPreferredWidth(250);
    getColumnModel().getColumn(2).setMaxWidth(450); 
    /* 3: notes column */
    getColumnModel().getColumn(3).setPreferredWidth(150);
    getColumnModel().getColumn(3).setMaxWidth(250); 
    /* 4: filler column */ 
      getColumnModel().getColumn(4).setMinWidth(5); 
      getColumnModel().getColumn(4).setPreferredWidth(10); 
      getColumnModel().getColumn(4).setMaxWidth(100);
    
    setShowGrid(false); 
    setIntercellSpacing(new Dimension(0,0));   
    setOpaque(false);
    getTableHeader().setOpaque(false);
    setAutoCreateRowSorter(true);
    addMouseListener(tableEvtListener);
    this.setSelectionModel(new MySelectionModel());
    getTableHeader().setReorderingAllowed(false); 
    
    setFont(MyTableCellRenderer.NrmlFont);
    setDefaultRenderer(String.class, myTableCelllRenderer);

    // Set Column Header Renderers
    Enumeration<TableColumn> e = getColumnModel().getColumns();
    while(e.hasMoreElements())
      e.nextElement().setHeaderRenderer(myHeaderRenderer); 
  }

  @Override protected JTableHeader createDefaultTableHeader() {      
    // This is called from the JTable constructor, so it uses the inherited columnModel rather than
    // this class's fields.
    return new MyTableHeader(columnModel);
  }
    
  
}
