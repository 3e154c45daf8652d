/*
 * Lays out the ComboBoxPnl above a scroll pane that holds the web-site logon table, over a
 * background image. The panel's preferred height follows the table's row count, and the font
 * buttons in ComboBoxPnl reach setWebSiteTblFont through the controller. loadNewPwStore puts in a
 * new table model and table for the chosen store. Every component is made non-opaque so the image
 * drawn in paintComponent shows through.
 */
package logOn.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import logOn.model.OneDbRow;
import logOn.model.WebSiteTblMdl;

import view.Borders;
import view.ViewControl;

/**
 * Combo box panel above a scrolling table of web-site logon records.
 */
@SuppressWarnings("serial")
public class ComboWebSitePnl extends JPanel {
  
  private final ComboBoxPnl _comboBoxPnl;
  private final JScrollPane scrollPane;
  private         WebSiteTblMdl webSiteTblMdl;
  
  private WebSiteTbl webSiteTbl;

  public static final int MIN_W = 800;
  
  /**
   * Each click scales the current size by ten percent, so a 20-point font becomes 22 going up or
   * 18 going down, and repeated clicks compound.
   */
  void setWebSiteTblFont(final boolean isUp) {
    java.awt.Font f = webSiteTbl.getFont();
    
    if (isUp)
      webSiteTbl.setTableFontRowHeight(f.deriveFont(f.getSize2D() * 1.10f));
    else
      webSiteTbl.setTableFontRowHeight(f.deriveFont(f.getSize2D() * 0.90f));
  }
  
  protected @Override void paintComponent(Graphics g) { // works with table and panels setOpaque(false)

    // The image is drawn from x = 200 at half the panel width and full height before the children
    // paint, so the transparent table is drawn on top of it.
    g.drawImage(MyBufferedIm.aliceWithKeysImg, 200, 0, getWidth() * 1 / 2, getHeight(), this);
    
    super.paintComponent(g);
  }

  WebSiteTblMdl getWebSiteTblMdl() { return webSiteTblMdl; }

  public @Override Dimension getPreferredSize() {
    return new Dimension(super.getPreferredSize().width, getPnlPrefHeight());
  }
  
  int getPnlPrefHeight() { return ComboBoxPnl.PNL_HEIGHT + getScrllPrefHeight(); }
  
  int getScrllPrefHeight() {
    // Counts at most four rows, each with 20 px added: a row height of 20 with 2 rows gives 40 × 2
    // = 80, plus 50 for fewer than 3 rows, so 130; with 10 rows it is 40 × 4 = 160.
    int h = (webSiteTbl.getRowHeight() + 20) * Math.min(webSiteTbl.getRowCount(), 4);
    if (webSiteTbl.getRowCount() < 3) h += 50;
    return h;
  }

  /**
   * Swaps in a new model and table for the given rows and always returns true.
   */
  public boolean loadNewPwStore(List<OneDbRow> dbRowList) {
    webSiteTblMdl = new WebSiteTblMdl(dbRowList);
    webSiteTbl = new WebSiteTbl(webSiteTblMdl);
    scrollPane.setViewportView(webSiteTbl);
    return true;
  }
 
  /**
   * Starts the controller's timer, removes the shared frame's menu bar and builds the scroll pane
   * with an empty table.
   */
  @SuppressWarnings("serial")
  public ComboWebSitePnl(final ComboBoxPnl cbp) {
    
    _comboBoxPnl = cbp;
    
    LogonCntrl.startTimer();
    LogonCntrl.setLastTimerTime();

    ViewControl.jframe.setJMenuBar(null);
    webSiteTbl = new WebSiteTbl();
    
    // The scroll pane's preferred height tracks the row count, and its maximum allows 500 px more.
    scrollPane = new JScrollPane() {   // height follows the table's row count
      public @Override Dimension getPreferredSize() {
        return new Dimension(super.getMaximumSize().width, getScrllPrefHeight());
      }
      public @Override Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, getScrllPrefHeight() + 500);
      }
    };
    
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    setLayout(new BorderLayout(10, 5));
    add(_comboBoxPnl, BorderLayout.NORTH);
    add(scrollPane);

    webSiteTbl.setOpaque(false);
    scrollPane.setOpaque(false);
    setOpaque(false);

    // make children and grandchildren transparent so the background image shows
    for (Component c : getComponents()) {
      
      // Every child and grandchild is cast to JComponent, so adding any other kind of component
      // here would throw.
      JComponent jc = (JComponent) c;
      jc.setOpaque(false);

      if (jc.getComponents().length > 0)
        for (Component sub : jc.getComponents())
          ((JComponent) sub).setOpaque(false);
    }
    
    scrollPane.setViewportBorder(Borders.EMPTY);
    // Puts an 8 px gap above a gray line border and a 2 px gap inside it.
    Border outSide = new CompoundBorder(new EmptyBorder(8,0,0,0), Borders.BRD_LINE_GRAY);
    scrollPane.setBorder(new CompoundBorder(outSide, new EmptyBorder(2,0,0,0)));
  }
}
