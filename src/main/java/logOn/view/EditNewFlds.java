package logOn.view;

import java.awt.Insets;
import java.util.EnumSet;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import logOn.model.LpsUtils;

import utils.DocumentSizeFilter;

import view.Fonts;

/**
 * One of a collection of <code>LogonPassword</code> record fields - used in
 * add and edit rec dialogs.
 */
public enum EditNewFlds {

  Alias("Id", 15), Web("Web URL", 100), UserName("UserName", 50), Pw("Password", 20),
  OldPw("Old Password", 20), PwMade("PW Made On", 20), Notes("Notes", 100);

  String title;
  JLabel lbl;
  JTextField tf;
  
  public final static MyEditTransferHandler MyEditTransferHandler;

  static { // shared transfer handler for the web, user name and password fields
    MyEditTransferHandler = new MyEditTransferHandler();
    
    for (EditNewFlds enf : EnumSet.of(Web, UserName, Pw))
      enf.tf.setTransferHandler(MyEditTransferHandler);
  }
  
  /**
   * maxInputLen caps the characters that can be typed or pasted into the field, through the
   * document filter.
   */
  EditNewFlds(String t, int maxInputLen) {
    title = t;
    lbl = new JLabel(title);
    // Each constant owns a single text field, so the add and edit dialogs share the same field
    // instances.
    tf = new JTextField();
    tf.setDragEnabled(false);
    tf.setPreferredSize(LpsUtils.TF_DIM);
    tf.setMaximumSize(LpsUtils.TF_DIM);
    tf.setFont(Fonts.F_ARIAL_20);
    tf.setMargin(new Insets(0,5,0,0));
    ((AbstractDocument) tf.getDocument()).setDocumentFilter(new DocumentSizeFilter(maxInputLen)); // limits input length
  }
  
  public JTextField getTF() { return tf; }

}
