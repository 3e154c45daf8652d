/*
 * A modal dialog that asks for the name of a new password store in a text field supplied by the
 * caller. The field gets a custom document that shows a gray prompt and clears it once typing
 * starts at the front. Make Store only hides the dialog, while Cancel first writes CANCEL_TXT into
 * the field, so the caller learns the outcome by reading that field after the modal call returns.
 * A vertical box holds the title, the field and the buttons over a two-band gradient with two
 * images painted on top.
 */
package logOn.view.store;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import logOn.view.MyBufferedIm;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;

public class NewStoreDlg extends JDialog implements ActionListener
   {
   static final String DEF_TXT    = "Type new store name";
   static final String CANCEL_TXT = "Cancel";

   final JTextField tf;

   JLabel title = new JLabel( "<html><p style='font-size:1.25em'>" +
                              "Make a <b>New Logon&thinsp;Password Store</b></p>", JLabel.CENTER );

  final JButton okBtn     = new JButton( "<html><p style='font-size:1.2em; padding:4pt'>Make Store" );
  final JButton cancelBtn = new JButton( CANCEL_TXT );

   Box txtBox = Box.createHorizontalBox();
   Box btnBox = Box.createHorizontalBox();

   /**
    * Opens showing DEF_TXT; when the user starts typing at the front while
    * the field still holds (part of) it, the field is cleared first.
    */
   PlainDocument pd = new PlainDocument()
      {
      @Override
      public void insertString(final int off, final String s, AttributeSet attr)
                                                            throws BadLocationException
         {
         // A null insert is dropped without touching the text.
         if ((s == null)){ return; }

         // The prompt is cleared when the insert is at offset 0 and the current text is contained
         // in DEF_TXT, whether that is all of it or a trimmed piece such as "Type new"; an empty
         // field also matches, and removing zero characters does nothing.
         if( off == 0 && DEF_TXT.contains( tf.getText() ))
            {
            remove( 0, getLength() );
            }
      super.insertString( off, s, attr );
         }
      };//eof anon subclass pd def

   NewStoreDlg( final JTextField tfIn )
      {
      // Being modal, showing this dialog blocks the caller until a button hides it.
      super( ViewControl.jframe, "New Logon Password Store", true );//true for modal
      //the caller reads the entered name from this text field
      tf = tfIn;
      // The document is installed before the prompt is set, so the prompt text goes through pd.
      tf.setDocument( pd );
      tf.setText( DEF_TXT );
      // Caret at 0 makes the first keystroke an insert at offset 0, which triggers the prompt
      // clearing in pd.
      tf.setCaretPosition( 0 );

      Dimension dim1   = new Dimension( 200, 40);
      tf.setFont( Fonts.F_ARIAL_16 );
      tf.setForeground( Color.gray );
      tf.setHorizontalAlignment( JTextField.CENTER );
      tf.setPreferredSize( dim1 );
      tf.setMaximumSize(   dim1 );

      okBtn.addActionListener( this );
      cancelBtn.addActionListener( this );

      Dimension dim2 = new Dimension( 650, 40 );
      txtBox.setMinimumSize( dim2 );
      txtBox.setPreferredSize( dim2 );
      txtBox.setMaximumSize( dim2 );
      // Side spacers of 225 plus the 200-wide field fill the 650-wide row exactly (225 + 200 +
      // 225).
      txtBox.add( Boxes.cra( 225, 5 ));
      txtBox.add( Box.createHorizontalGlue());
      txtBox.add( tf );
      txtBox.add( Box.createHorizontalGlue());
      txtBox.add( Boxes.cra( 225, 5 ));

      btnBox.add( Boxes.cra( 15, 5 ));
      btnBox.add( okBtn );
      btnBox.add( Boxes.cra( 15, 5 ));
      btnBox.add( cancelBtn );
      btnBox.add( Boxes.cra( 15, 5 ));
      btnBox.setBorder( new CompoundBorder( new BevelBorder( BevelBorder.LOWERED ),
                                            new EmptyBorder( 5, 8, 5, 8 )));

      Box box = new Box( BoxLayout.Y_AXIS )
         {
         @Override
         public void paintComponent( Graphics g )
            {
            super.paintComponent( g );
            Graphics2D g2 = (Graphics2D)g;

            int w = getWidth();
            int h = getHeight();

            // Top half fades from peach to gray; the second paint below fades the bottom half from
            // gray to black.
            GradientPaint gp = new GradientPaint( 0, 0, PropDisplayer.PEACH_COLOR, 0, h/2f,  Color.gray );
            g2.setPaint( gp );
            g2.fillRect( 0, 0, w, h/2 );

            gp = new GradientPaint( 0, h/2f, Color.gray, 0, h,  Color.black );
            g2.setPaint( gp );
            g2.fillRect( 0, h / 2, w, h );

            g.drawImage( MyBufferedIm.aliceLogLighter, -30, 75, w / 3, h / 2 , null );

            g.drawImage( MyBufferedIm.aliceWithKeysImg, w - (w / 5), -20, w / 3 - 10, h - 50 , null );
            }
         };

      box.add( title );
      box.add( Boxes.cra( 5, 40 ));
      box.add( txtBox );
      box.add( Boxes.cra( 5, 75 ));
      box.add( btnBox );
      box.setBorder( new EmptyBorder( 50, 20, 25, 40 ));


      // An alignment of 0.5 centres each child horizontally in the Y-axis box, so rows of
      // different widths line up on one centre line.
      for( Component c : box.getComponents() )
         {
         ((JComponent)c).setAlignmentX( 0.5f );
         }

      add( box );
      pack();
      }//cons

   //=================================================================
   //=================================================================
   //=================================================================
   /**
    * Either button closes the dialog; Cancel leaves CANCEL_TXT in the text field.
    */
   @Override
   public void actionPerformed( final ActionEvent evt )
      {
      if( cancelBtn == evt.getSource() )
         {
         tf.setText( CANCEL_TXT );
         }
      // Both buttons end here, and hiding the modal dialog lets the blocked caller continue and
      // read tf.
      setVisible( false );
      }
   }//eof
