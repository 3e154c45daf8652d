/*
 * Wires the three shared Caesar buttons to a CaesarView. Each instance styles one button,
 * registers itself as its listener, and stacks an icon above it in a centered vertical box that
 * the view gets from getButtonBox(). A click changes the view's cipher, then refreshes the view's
 * text.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

//------------------------------------------------------------------------
// CaesarButtons implements ActionListener to respond to the
// buttons of the CaesarView.
// -- The "btn" ctor param is the JButton on the panel
// -- The ctor sets the button size, color and border and puts it
//    in a vertical box under an icon.
// -- actionPerformed() updates the cipher according to the button pressed.
//------------------------------------------------------------------------
public final class CaesarButtons implements ActionListener {

    /**
     * These buttons are static, so one set is shared by every CaesarButtons instance, and
     * actionPerformed tells them apart by identity.
     */
    public static final JButton 
         BTN_SHIFT  = new JButton("<html><center>Shift<br>Encrypted Letter</center></html>"),
         BTN_SHUFFLE= new JButton("<html><center>Shuffle Encrypted Letter</center></html>"),
         BTN_PASSWORD=new JButton("<html><center>Enter New Password</center></html>");

    private final CaesarView caesarView;
    private final JButton btn;
    private final Box btnBox;

    public void actionPerformed(ActionEvent evt) {
        JButton button = null;
        // The cast assumes the event source is a JButton; any other source would throw
        // ClassCastException.
        button = (JButton) evt.getSource();
 
        if (button == BTN_SHIFT ) 
        {
            caesarView.caesar.makeShiftCrypt();
            // The cipher is changed first and the text refreshed after, so the display shows the
            // new mapping.
            caesarView.updateClearCryptJText();
        }
        else if (button == BTN_SHUFFLE ) 
        {
            caesarView.caesar.shuffleCrypt();
            caesarView.updateClearCryptJText();
        } 
        else if (button == BTN_PASSWORD) 
        {
            GetPassword gpDlg = 
                new GetPassword(ViewControl.jframe);
            
            // The dialog is placed at this instance's own button, which must be showing on screen
            // for getLocationOnScreen to succeed.
            gpDlg.setLocation(btn.getLocationOnScreen());
            gpDlg.setVisible(true);

            // The key is built from the password read after setVisible returns, and the dialog is
            // disposed only after that read.
            caesarView.caesar.makePassKey(gpDlg.getPW()); 
            gpDlg.dispose();
            caesarView.updateClearCryptJText();
        }
    }

    CaesarButtons(CaesarView cView, JButton button) { 
        caesarView = cView;
        btn = button;
        // Setting the maximum equal to the preferred size keeps box layouts from stretching the
        // button past 120 by 50.
        btn.setPreferredSize(new Dimension(120, 50));
        btn.setMaximumSize(new Dimension(120, 50));
        btn.setBackground(Color.white);
        btn.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
            new LineBorder(Color.darkGray, 3) ));

        btn.addActionListener(this);
        btnBox = Box.createVerticalBox();
        btnBox.add(new JLabel(ImageIconMaker.makeImageIcon( "secKeyShadow.png", 42, 26) ));
        btnBox.add(Boxes.cra(5,10));
 
        btnBox.add(btn);
        // Centering every child on the X axis places the icon directly above the button.
        for( Component c : btnBox.getComponents() )
            ((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    Box getButtonBox()  {
        return btnBox;
    }
    
}
