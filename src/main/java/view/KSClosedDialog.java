/*
 * Modal dialog, owned by the main frame, that asks for the password of a closed key store.
 * Pressing Enter in the password field and pressing Cancel both send their action events to the
 * supplied KsUnLocker, which does the unlocking or cancelling; the dialog itself handles only the
 * show/hide toggle and the help button. A left column shows a "Closed" title and image, and a
 * right column holds the prompt, field, toggle and Cancel. Focus moves to the password field each
 * time the dialog is shown.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import key.KsUnLocker;

import resources.Im;

import utils.NotesWind_MouseListener;

public final class KSClosedDialog
extends JDialog
implements ActionListener, WindowListener {

    /**
     * Starts with the word "password" as text, shown in clear because the constructor clears the
     * echo character.
     */
    final JPasswordField tf = new JPasswordField("password", 25);
    final JButton showpwBtn = new JButton("Show / Hide Password");
    final JButton qBtn = new JButton(
            ImageIconMaker.makeImageIcon("qMarkSpy.png", 30, 32));
    /**
     * Used as both preferred and maximum size of the dialog and its content panel.
     */
    final Dimension dim = new Dimension(525, 300);

    private static final long serialVersionUID = -8325693745347534075L;

    public void actionPerformed(ActionEvent ae) {

        Object btn = ae.getSource();

        if (showpwBtn == btn) {
            // Echo '*' means hidden, so it switches to clear text; any other echo, including the
            // initial 0, switches to '*'. The first click therefore hides the starting text.
            if (tf.getEchoChar() == '*') {
                tf.setEchoChar((char) 0);
            }
            else {
                tf.setEchoChar('*');
            }
            // Focus goes back to the field so Enter still reaches the unlocker after a toggle.
            tf.requestFocusInWindow();
        }
        else if (qBtn == btn) {
            // Opens the help window at the dialog's left edge, 150 pixels below its top.
            Point pt = new Point(getLocationOnScreen().x,
                    getLocationOnScreen().y + 150);
            NotesWind_MouseListener nm = new NotesWind_MouseListener(
                    this, "  Key Store Password", Im.class.getResource(
                            "/resources/keystores/info/closedStoreInfo.html"), pt);
            nm.setSize(new Dimension(450, 250));
            nm.setVisible(true);
        }
    }

    @Override
    public void windowClosed(WindowEvent e) {
        tf.requestFocusInWindow();
    }


    public KSClosedDialog(KsUnLocker ksUnlocker) {
        // Modal with ViewControl.jframe as owner, so setVisible(true) blocks input to that frame
        // until the dialog closes.
        super(ViewControl.jframe, "Key Store Closed", true);
        showpwBtn.addActionListener(this);
        showpwBtn.setForeground(Color.gray);
        qBtn.setBorder(Borders.EMPTY);
        qBtn.setContentAreaFilled(false);
        qBtn.addActionListener(this);

        Box ksPixBox = Box.createVerticalBox();
        ksPixBox.add(Boxes.cra(5, 25));
        ksPixBox.add(makeKsPixBox());
        ksPixBox.setBackground(Color.black);

        JLabel lEnter = new JLabel("Enter Password then Press 'Enter' ");
        lEnter.setFont(Fonts.F_ARIAL_16B);
        lEnter.setForeground(Color.white);
        lEnter.setAlignmentX(0.5f);

        tf.setEchoChar((char) 0);
        tf.setFont(Fonts.F_ARIAL_14);
        tf.setBorder(new CompoundBorder(
                new LineBorder(Color.gray, 3), new EmptyBorder(0,3,0,0)));

        tf.setPreferredSize(new Dimension(325, 40));
        tf.setMaximumSize(new Dimension(325, 45));
        // Enter in the field fires an action event that the unlocker receives; the field text is
        // read there, not here.
        tf.addActionListener(ksUnlocker);

        Box tfBox = Box.createVerticalBox();
        tfBox.add(tf);
        tfBox.add(Boxes.cra(5, 15));
        tfBox.add(showpwBtn);

        Box tfiBox = Box.createHorizontalBox();
        tfiBox.add(tfBox);
        tfiBox.add(Boxes.cra(25, 5));
        tfiBox.add(qBtn);
        tfiBox.add(Boxes.cra(50, 5));
        tfiBox.add(Box.createHorizontalGlue());

        // Top-aligns the field column, help icon and spacers; the cast requires each child,
        // including what Boxes.cra returns, to be a JComponent.
        for (Component jc : tfiBox.getComponents()) {
            ((JComponent) jc).setAlignmentY(0.0f);
        }

        JButton bCancel = new JButton("Cancel");
        // Cancel shares the unlocker as listener, so it must tell Cancel apart from the password
        // field by event source.
        bCancel.addActionListener(ksUnlocker);

        Box boxv = Box.createVerticalBox();
        boxv.add(Boxes.cra(5, 30));
        boxv.add(lEnter);
        boxv.add(Boxes.cra(5, 25));
        boxv.add(tfiBox);
        boxv.add(Boxes.cra(5, 50));
        boxv.add(bCancel);
        boxv.add(Boxes.cra(5, 30));

        // Left-aligns every item in the right column, under the same JComponent cast rule.
        for (Component jc : boxv.getComponents()) {
            ((JComponent) jc).setAlignmentX(0.0f);
        }

        JPanel pnl = new JPanel();
        pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));
        pnl.add(Boxes.cra(20, 5));
        pnl.add(ksPixBox);
        pnl.add(Boxes.cra(70, 5));
        pnl.add(boxv);
        pnl.add(Boxes.cra(20, 5));

        pnl.setBackground(Color.black);

        setContentPane(pnl);
        pnl.setPreferredSize(dim);
        pnl.setMaximumSize(dim);
        setPreferredSize(dim);
        setMaximumSize(dim);

        addComponentListener(
                new ComponentAdapter() {
                    // Runs on every show, not only the first, so a reopened dialog is ready for
                    // typing.
                    public void componentShown(ComponentEvent e) {
                        tf.requestFocusInWindow();
                    }
                });
    }

    /**
     * Builds the left column: the "Closed" title, indented 15 pixels, above the closed key-store
     * image with spacing around it.
     */
    private static Box makeKsPixBox() {

        JLabel lKeyStore = new JLabel("KeyStore: ");
        lKeyStore.setForeground(Color.white);

        JLabel lblTitle = new JLabel("Closed");
        lblTitle.setForeground(Color.white);
        lblTitle.setFont(new Font("Arial", Font.PLAIN, 42));

        ImageIcon imgIconKsClosed = ImageIconMaker.makeImageIcon(
                "keystore-closed-shadow.png", 115, 100);
        JLabel imgL = new JLabel(imgIconKsClosed,
                SwingConstants.LEFT);
        Box boxH = Box.createHorizontalBox();
        boxH.add(Box.createRigidArea(new Dimension(15, 5)));
        boxH.add(lblTitle);
        // Left-aligns the title row inside the vertical box.
        boxH.setAlignmentX(0);

        Box box = Box.createVerticalBox();
        box.setBackground(Color.black);
        box.add(boxH);
        box.add(Boxes.cra(5, 15));
        box.add(imgL);
        box.add(Boxes.cra(5, 15));

        return box;
    }

    /**
     * These window callbacks have no behaviour.
     */
    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
