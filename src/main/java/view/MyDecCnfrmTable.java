/*
 * Shows a sortable table of files waiting to be decrypted, backed by the Dec_TblModel it is given,
 * and reacts to clicks in the name column. A click there looks up that row's disk name through the
 * model, wraps it in HTML and opens a NotesWind_MouseListener window owned by the ToBeDecDlg just
 * below the clicked cell. When the props name starts with z_Test and the row is a test file,
 * tutorial text about message digests is added.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import model.crypt.Dec_TblModel;

import utils.NotesWind_MouseListener;
import utils.props.PropsZC;

public class MyDecCnfrmTable extends JTable implements MouseListener {

  final Dec_TblModel _dctm;
  final ToBeDecDlg _toBeDecDlg;

  /**
   * Columns are sized by index, so the model must supply at least four columns; column 0 is held
   * to 35 pixels and columns 2 and 3 to 200.
   */
  MyDecCnfrmTable( Dec_TblModel dctm, ToBeDecDlg toBe) {
    super( dctm );

    _dctm = dctm;
    _toBeDecDlg = toBe;
    
    setRowHeight(  30 );
    setShowGrid( true );
    setShowVerticalLines( false );
    setGridColor( Color.LIGHT_GRAY );
    setIntercellSpacing(new Dimension(10, 10));
    setOpaque(false);

    setRowSelectionAllowed( false );

    getTableHeader().setOpaque(false);

    // With the auto row sorter on, view rows can differ from model rows, which is why mouseClicked
    // converts the row index before asking the model.
    setAutoCreateRowSorter( true );
    getTableHeader().setReorderingAllowed(false);

    getTableHeader().setOpaque(false);

    this.getColumnModel().getColumn( 0 ).setPreferredWidth(  35 );
    this.getColumnModel().getColumn( 0 ).setMaxWidth( 35 );
    this.getColumnModel().getColumn( 1 ).setPreferredWidth( 300 );
    this.getColumnModel().getColumn( 1 ).setMaxWidth( 800 );
    this.getColumnModel().getColumn( 2 ).setPreferredWidth( 200 );
    this.getColumnModel().getColumn( 2 ).setMaxWidth( 200 );
    this.getColumnModel().getColumn( 3 ).setPreferredWidth( 200 );
    this.getColumnModel().getColumn( 3 ).setMaxWidth( 200 );

    this.addMouseListener( this );

    this.setDefaultRenderer(String.class, new DecFileNameTblRenderer());
    getTableHeader().setDefaultRenderer( new DecCnfrmHeaderRenderer( 
                                          this.getTableHeader().getDefaultRenderer()));
    
    // The header keeps its default preferred width and gets 20 pixels more height.
    Dimension d = getTableHeader().getPreferredSize();
    getTableHeader().setPreferredSize(new Dimension(d.width, d.height + 20));
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    JTable target = (JTable) e.getSource();
    if (target.getSelectedColumn() == 1) {

      int row = target.getSelectedRow();

      // getDiskName takes a model index, so the view row is converted first; without this, a
      // sorted table would show another row's disk name.
      String origNameMd = this._dctm.getDiskName( this.convertRowIndexToModel(row));
      
      String original = "<html><div style='font-size:16pt; color:black; padding:8pt'>" 
                + "<p style='font-size:13pt'>&emsp;Disk name</p>"
                + "<p>"
                + origNameMd + "<br/>"
                + "</p>";
      
      Rectangle rect = getCellRect(row, 1, false);
      // The popup point is the cell's top-left corner moved down 20 pixels, then turned from table
      // coordinates into screen coordinates.
      Point point = new Point(rect.x, rect.y + 20);
      SwingUtilities.convertPointToScreen(point, this);
      
      // For a small extra step, we visually demonstrate a Message Digest
      if (PropsZC.getProps().getName().startsWith("z_Test") &&
          ((String)getValueAt(row, 1)).matches( "TestFile-\\d.txt")) {
        // getValueAt takes the view row directly, because JTable maps it through the sorter
        // itself.
        original += digestTutorialNotes(origNameMd);
      }

      NotesWind_MouseListener n = new NotesWind_MouseListener(  _toBeDecDlg, null, original, point );
      n.setVisible( true );
    }
  }

  
  /**
   * <pre>
   * 
   * Notes Window does HTML formatting - you just need <---br> tags!
   * Returns tutorial notes showing how a message digest disguises the
   * original file name, using the first 8 characters of the disk name.
   * 
   */

  private static String digestTutorialNotes(String origNameMd) {

  // Only the first eight characters of the disk name are shown, so the name passed in must be at
  // least eight characters long.
  String N = "<br/>";
  String N2 = N + N;
    
    return   N
        + "<hr>"
        + N + "Here's a good place to see one way to use <b>message digests</b> (aka <b>cryptographic hash</b> or <b>fingerPrints</b>)."
        + N2
        + "If you've also encrypted TestFile-2.txt, look at it's disk name and you'll see it looks "
        + "nothing like '<b>" + origNameMd.substring(0, 8) +"&hellip;</b>'"
        + N2
        + "Changing just one letter ('1' to '2') completely changes its disk name; it's how DoCrypt disguises original file names."
        + N2
        + "Learn more about how digests protect data from our book; at <i>www.cipherbook.example</i>."
        + N2;
  }

  @Override
  public void mousePressed(MouseEvent e) {

  }

  @Override
  public void mouseReleased(MouseEvent e) {

  }

  @Override
  public void mouseEntered(MouseEvent e) {

  }

  @Override
  public void mouseExited(MouseEvent e) {

  }
}
