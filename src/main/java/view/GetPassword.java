/*
 * Asks the user for a password in a document-modal dialog, keeps only the letters A to Z from what
 * was typed, and hands the result back through getPW. The OK and Cancel buttons both route to
 * actionPerformed, which sets pwReturned and hides the dialog. The window's close control does
 * nothing, so pressing a button is the only way out. getPW must be called after that press,
 * because pwReturned starts as null and only gets a value there.
 */
package view;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import view.userMsg.Msg;

@SuppressWarnings("serial")
public class GetPassword extends JDialog implements ActionListener {

  String pwReturned;
  JTextUpperCase jtf;

  public static final long serialVersionUID = 9035716743205365518L;

  GetPassword(JFrame frame) {
    super(frame, "Enter a Password", Dialog.ModalityType.DOCUMENT_MODAL);
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    JLabel ttl1 = new JLabel("Enter a Password");
    ttl1.setFont(Fonts.F_ARIAL_18);

    JLabel ttl2 = new JLabel("Only letters accepted");
    ttl2.setFont(Fonts.F_ARIAL_12);

    JLabel ttl3 = new JLabel("(letters converted to upper case)");
    ttl3.setFont(Fonts.F_ARIAL_12);

    // The field opens with "defaultpw" already filled in, so pressing OK without editing submits
    // that text, run through the letter filter below.
    this.jtf = new JTextUpperCase("defaultpw");
    this.jtf.setMinimumSize(new Dimension(100, 30));
    this.jtf.setMaximumSize(new Dimension(1000, 30));
    this.jtf.setFont(Fonts.F_ARIAL_16);

    Box jtfBox = Box.createHorizontalBox();
    jtfBox.add(Boxes.cra(10, 5));
    jtfBox.add(this.jtf);
    jtfBox.add(Boxes.cra(10, 5));

    ttl1.setAlignmentX(Component.CENTER_ALIGNMENT);
    ttl2.setAlignmentX(Component.CENTER_ALIGNMENT);
    ttl3.setAlignmentX(Component.CENTER_ALIGNMENT);
    this.jtf.setAlignmentX(Component.CENTER_ALIGNMENT);

    Box box = Box.createVerticalBox();
    box.add(Box.createRigidArea(new Dimension(5, 10)));
    box.add(ttl1);
    box.add(ttl2);
    box.add(ttl3);
    box.add(Box.createRigidArea(new Dimension(5, 25)));
    box.add(jtfBox);
    box.add(Box.createRigidArea(new Dimension(5, 25)));

    box.add(makeButtons());

    box.setBorder(BorderFactory.createCompoundBorder(Borders.EMPTY_10_10,
      Borders.ETCHED_RAISED));

    this.add(box);
    this.pack();
  }

  Box makeButtons() {
    JButton ok = new JButton("OK");
    ok.setActionCommand("OK");
    ok.addActionListener(this);
    ok.setFont(Fonts.F_ARIAL_14);

    JButton cancel = new JButton("Cancel");
    cancel.setActionCommand("Cancel");
    cancel.addActionListener(this);
    cancel.setFont(Fonts.F_ARIAL_14);

    // Button panel
    Box box = Box.createHorizontalBox();
    box.add(Box.createRigidArea(new Dimension(100, 5)));
    box.add(ok);
    box.add(Box.createRigidArea(new Dimension(15, 5)));
    box.add(cancel);
    box.add(Box.createRigidArea(new Dimension(100, 5)));
    box.setAlignmentX(CENTER_ALIGNMENT);

    return box;
  }

  // Button press processing
  @Override
  public void actionPerformed(ActionEvent evt) {
    // Cleared first so that Cancel, or an OK with no letters, leaves an empty string, which getPW
    // then turns into the default.
    this.pwReturned = "";
    if (evt.getActionCommand().equals("OK")) {
      String pw = this.jtf.getText();
      // Every character outside A to Z is dropped, including digits, spaces and lower-case
      // letters; for example "AB-c9D" becomes "ABD".
      pw = pw.replaceAll("[^A-Z]", ""); // keep only the letters

      if ((pw != null) && (pw.length() > 0)) {
        this.pwReturned = pw;
        // A password longer than 50 letters is cut to its first 49 and the user is told the new
        // value; 60 letters leave 49.
        if (this.pwReturned.length() > 50) {
          this.pwReturned = this.pwReturned.substring(0, 49);
          Msg.info("This version of Docrypt uses passwords < 50 characters"
              + "\n" + "So this password is now: " + this.pwReturned, "Password Modified");
        }
      } else {
        Msg.error("Password must be at least 1 letter.", "Bad Password");
      }
    }
    this.setVisible(false);
  }

  // Return password, or default if none were entered
  String getPW() {
    // Empty here means Cancel or a rejected OK; the full upper-case alphabet is then stored and
    // returned.
    if (this.pwReturned.length() < 1) { // give a default if no password
      this.pwReturned = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }
    return this.pwReturned;
  }
}
