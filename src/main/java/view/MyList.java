/*
 * Base for lists that highlight the row under the mouse. mouseMoved records the index under the
 * pointer and repaints only when that index changes. The inner renderer reads the index to draw
 * the hovered row white on black and every other row black on white, each as padded HTML built
 * from the value's text after LpsUtils.removePwxExt. Only one item can be selected.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import logOn.model.LpsUtils;

/**
 * <pre>
 * JList with a mouseover (html) cell renderer.
 */
 
public abstract class MyList extends JList implements MouseMotionListener    {

  protected int indexOver;
  protected int lastIndex;

  public MyList( ListModel listModel ) {  
    
    super(listModel);

    addMouseMotionListener(this);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setCellRenderer(new MyListCellRenderer());
  }

  @Override
  public void mouseDragged(MouseEvent e) {  }

  @Override
  public void mouseMoved(MouseEvent me) {
    Point p  =  new Point( me.getX(), me.getY() );
    // locationToIndex returns the nearest cell, or -1 for an empty list, so the highlight follows
    // the closest row even when the pointer is below the last item.
    indexOver  =  locationToIndex( p );
    if (indexOver == lastIndex )
      return;

    lastIndex  =  indexOver;
    repaint();
  }

  class MyListCellRenderer extends DefaultListCellRenderer
  {
    public MyListCellRenderer()
    {
      setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent
    (JList list, Object value, int index, boolean isSelected,
              boolean cellHasFocus) {

      //  Use a display name in getListCellRendererComponent for the render
      //  to display

      setForeground(Color.black);
      setBackground(Color.white);
      setFont(Fonts.F_ARIAL_16);
      
      // highlight the row under the mouse
      if ( indexOver == index ) {
          setForeground(Color.white);
          setBackground(Color.black);
      }

      String valueString = value.toString();

      valueString = LpsUtils.removePwxExt(valueString);

     
      setText("<html><p style='padding:6pt 12pt'>" + 
                  valueString + "</p></html>");
      return this;
    }
  }
}
