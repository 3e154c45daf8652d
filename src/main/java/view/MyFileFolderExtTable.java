/*
 * Builds the table that lists file choices from a FileChoicesTblMdl, with a fixed row height,
 * light horizontal grid lines, a sortable header that cannot be reordered, and a cell renderer for
 * each value type. The model is kept in a field so callers can reach it through getMyTblMdl.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTable;

import model.crypt.FileChoicesTblMdl;

import utils.TopLevel;

@SuppressWarnings("serial")
public class MyFileFolderExtTable extends JTable    {
  
  private final FileChoicesTblMdl myAbsTblMdl;
  
  public final FileChoicesTblMdl getMyTblMdl() { return myAbsTblMdl; }

  public MyFileFolderExtTable( FileChoicesTblMdl tblMdl ) { 
    
    super( tblMdl );
    
    myAbsTblMdl = tblMdl;
    
    this.setRowHeight(  30 );
    this.setShowGrid( true );
    this.setShowVerticalLines( false );
    this.setGridColor( Color.LIGHT_GRAY );
    // Filling the viewport height lets the table's background cover the whole scroll area even
    // when there are only a few rows.
    this.setFillsViewportHeight( true );
    this.setIntercellSpacing(new Dimension(10, 10));
    this.setOpaque(false);
    
    this.setRowSelectionAllowed( false );

    this.setAutoCreateRowSorter( true );
    this.getTableHeader().setReorderingAllowed(false);

    this.getTableHeader().setOpaque(false);
    
    // Use TableColumnModel to maintain TableColumn objects
    this.getColumnModel().getColumn( 0 ).setPreferredWidth(  35 );
    this.getColumnModel().getColumn( 0 ).setMaxWidth( 35 );
  
    this.getColumnModel().getColumn( 1 ).setPreferredWidth( 250 );
    this.getColumnModel().getColumn( 1 ).setMaxWidth( 800 );
  
    this.getColumnModel().getColumn( 2 ).setPreferredWidth( 100 );
    this.getColumnModel().getColumn( 2 ).setMaxWidth( 100 );
  
    this.getColumnModel().getColumn( 3 ).setPreferredWidth( 100 );
    this.getColumnModel().getColumn( 3 ).setMaxWidth( 100 );
    
    // Renderers are picked by the class each column reports, so String, TopLevel, Integer and Long
    // cells each get their own look.
    this.setDefaultRenderer(String.class, new Str_TblCellRenderer());
    this.setDefaultRenderer(  TopLevel.class, new TopLevelRenderer());
    this.setDefaultRenderer(  Integer.class, new NumFilesInt_TblCellRenderer());
    this.setDefaultRenderer(    Long.class,  new LongCellRenderer());
     
    getTableHeader().setDefaultRenderer( new MyHeaderRenderer(this.getTableHeader().getDefaultRenderer()));
    
    // The header gets 20 extra pixels of height over its default preferred size to fit the 16pt
    // HTML headings that MyHeaderRenderer sets.
    Dimension d = getTableHeader().getPreferredSize();
    getTableHeader().setPreferredSize(new Dimension(d.width, d.height + 20));
  }
}
