/*
 * Shows a one-line toolbar with a home button, a combo box of password-store files, Headings and
 * Help buttons, font-size buttons and a button that hides the button bars. The panel listens to
 * all its own controls and routes each event through one handler. Choosing a different store asks
 * the LogonCntrl to load it; if the load fails, the combo quietly goes back to the last store that
 * loaded. The font buttons resize the web-site table through the controller, and the reduce
 * button's event is passed on to the controller.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import logOn.model.LpsUtils;

import resources.Consts;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.MyPnls;
import view.Utils;

/**
 * Makes <code>ComboBox</code> of DB filenames, holds buttons and calls up encrypt Panel.
 */
@SuppressWarnings("serial")
public final class ComboBoxPnl extends JPanel implements ActionListener {

  private final JComboBox        dbComboBox;    // created in constructor below
  private final DefaultComboBoxModel dcbm;        // created in constructor below
  private final JLabel           title = new JLabel("Current:");
  private       InfoBtnDlg infoBtnDlg;         // shown by iBtn
  private final JButton        homeBtn,                       // runs the HOME panel action
                                 qBtn,                          // question button - show help
                                 iBtn,                          // info button - show headings dialog
                                 reduceBtn;                     // up/reduce button - hides button bars

  private final javax.swing.JButton
                        fontUpBtn = new JButton(),        // grow / shrink the table font
                        fontDownBtn = new JButton();
  
  private final LogonCntrl _logonCntrl;
  
  private String previousSelect = "", crrntSelect = "";
  
  /**
   * Picks the branch by comparing the event source with each control, so a control that is not
   * matched here is ignored.
   */
  public void actionPerformed(ActionEvent e) {

    Object obj = e.getSource();
    
    if (fontUpBtn == obj)
      _logonCntrl.getWebSiteScrllPnl().setWebSiteTblFont(true);
    
    else if (fontDownBtn == obj)
      _logonCntrl.getWebSiteScrllPnl().setWebSiteTblFont(false);
    
    else if (reduceBtn == obj) { // forward to the controller
      // The event is rebuilt with reduceBtn as its source and "reduceBtn" as its command before
      // the controller gets it.
      ActionEvent ae = new ActionEvent(reduceBtn, ActionEvent.ACTION_PERFORMED, "reduceBtn");
      _logonCntrl.actionPerformed(ae);
    
    } else if (dbComboBox == obj) {    // database has new selection - attempt to load a different database
      dbComboBox.hidePopup();
      crrntSelect = (String) dbComboBox.getSelectedItem();
      // Choosing the store that is already loaded does nothing, so no reload happens.
      if (previousSelect.equals(crrntSelect)) return;

      // Only a successful load moves previousSelect forward; a failed one leaves it naming the
      // store that is still loaded.
      if (_logonCntrl.loadNewPwStore(crrntSelect))
        previousSelect = crrntSelect;
      
      else {
        // load failed - quietly restore the previous selection
        if (previousSelectInDcbm(previousSelect)) {
          // setSelectedItem fires an action event, so the listener is taken off while the old name
          // is put back; this stops the handler from running again on its own change.
          dbComboBox.removeActionListener(ComboBoxPnl.this);
          dbComboBox.setSelectedItem(previousSelect);
          dbComboBox.addActionListener(ComboBoxPnl.this);
        }
      }
    } else if (qBtn == obj) {
      // The modal dialog is owned by the root frame, and setVisible blocks until the user closes
      // it; the cast needs the root to be a JFrame.
      JDialog dlg = new JDialog((JFrame) SwingUtilities.getRoot(ComboBoxPnl.this), "LogonPassword Manager Overview", true);
      LogonStoreInfoPnl.makeInfoPnl(dlg);
      Utils.setSizeLocation(dlg);
      dlg.setVisible(true);

    } else if (iBtn == obj) {
      infoBtnDlg = InfoBtnDlg.getInfoBtnDlg();
      // Puts the headings dialog 230 px right of and 100 px below the panel's on-screen corner;
      // the panel must be showing for getLocationOnScreen.
      infoBtnDlg.setLocation(ComboBoxPnl.this.getLocationOnScreen().x + 230, ComboBoxPnl.this.getLocationOnScreen().y + 100);
      infoBtnDlg.setVisible(true);
      
    } else if (homeBtn == obj && infoBtnDlg != null && infoBtnDlg.isVisible())
      infoBtnDlg.setVisible(false);
  }
  
  /**
   * Searches the model item by item, so the old selection is restored only if that name is still
   * in the list.
   */
  private boolean previousSelectInDcbm(final String previous) {
    for (int i = 0; i < dcbm.getSize(); i++) {
      String item = (String) dcbm.getElementAt(i);
      
      if (item.equals(previous))
        return true;
    }
    return false;
  }
  
  public static final ImageIcon question = ImageIconMaker.makeImageIcon("qMarkSpy.png", 40, 40);
  public static final ImageIcon cman     = ImageIconMaker.makeImageIcon("cavemanHome.png", 40, 45);
  
  /**
   * ComboWebSitePnl adds this height to its table height to get its own preferred height.
   */
  public static int PNL_HEIGHT = 40;
  
  public @Override Dimension getMaximumSize() {
    return new Dimension(800, 2);
  }
  
  public JButton getReduceBtn() { return reduceBtn; }

  public JComboBox getComboBox() { return dbComboBox; }

  /** Names a store loaded without this combo's listener, as the last store that loaded. */
  public void setPreviousSelect(final String loaded) { previousSelect = loaded; }
  
  public ComboBoxPnl(final LogonCntrl logCntrl, final String initDbFilename) {
    
    _logonCntrl = logCntrl;
    
    // The model is filled once, here, from the store file names that LpsUtils reports.
    dcbm = new DefaultComboBoxModel(LpsUtils.getDbPwxNames());
    dbComboBox = new JComboBox(dcbm);
    dbComboBox.setRenderer(new MyComboBoxRenderer());
    // The first selection is set before the listener is added, so it does not start a load;
    // previousSelect is then set to match it.
    dcbm.setSelectedItem(initDbFilename);
    dbComboBox.addActionListener(this);
    previousSelect = initDbFilename;

    iBtn      = new JButton("Headings", ImageIconMaker.makeImageIcon("infoIconShadow.png", 22, 22));
    qBtn      = new JButton(question);
    homeBtn   = new JButton();
    reduceBtn = new JButton(Consts.upIcon);

    // All four buttons share this listener and are styled borderless and transparent.
    for (JButton b : new JButton[]{qBtn, iBtn, homeBtn, reduceBtn}) {
      b.addActionListener(this);
      b.setBorder(null);
      b.setOpaque(false);
      b.setContentAreaFilled(false);
    }
    // setAction takes the text, icon and tooltip from the action, so the icon, empty text and
    // tooltip below must come after it.
    homeBtn.setAction(MyPnls.PNL.HOME.getAA());
    homeBtn.setIcon(cman);
    homeBtn.setText("");
    homeBtn.setToolTipText("<html><center>Launches DoCrypt's encryption & learning tool</center></html>");
    homeBtn.setVerticalAlignment(SwingConstants.TOP);
    qBtn.setToolTipText("Help");

    iBtn.setFont(Fonts.F_ARIAL_10);
    iBtn.setIconTextGap(3);
    iBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
    iBtn.setHorizontalTextPosition(SwingConstants.CENTER);

    reduceBtn.setToolTipText("<html><br/>Hide button bars<br/> &nbsp;</html>");
    reduceBtn.setAlignmentY(Component.BOTTOM_ALIGNMENT);
    reduceBtn.setVerticalAlignment(SwingConstants.TOP);

    title.setFont(Fonts.F_ARIAL_14B);
    title.setForeground(Color.gray);
    title.setHorizontalAlignment(SwingConstants.LEFT);

    dbComboBox.setFont(Fonts.F_ARIAL_18); 

    // Controls are laid out left to right; the glue takes up the spare width so the font box and
    // reduce button sit at the right edge.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(Boxes.cra(10,5));
    add(homeBtn);
    add(Boxes.cra(15,5));
    add(title);
    add(Boxes.cra(10,5));
    add(dbComboBox);

    add(Boxes.cra(50,5));
    add(iBtn);
    add(Boxes.cra(25,5));
    add(qBtn);
    add(Boxes.cra(15,5));
    add(Box.createHorizontalGlue());

    add(makeFontBox());
    add(Boxes.cra(15,5));
    add(reduceBtn);
    
    setSize(800, 2);
  }               

  /**
   * Builds the font up/down pair inside an empty titled border; both buttons report to
   * actionPerformed.
   */
  private Box makeFontBox() {
    fontUpBtn.setIcon(LpsUtils.upBtn);
    fontDownBtn.setIcon(LpsUtils.downBtn);
    fontUpBtn.addActionListener(this);
    fontDownBtn.addActionListener(this);
    Box box = Box.createHorizontalBox();
    box.add(fontUpBtn);
    box.add(Boxes.cra(10, 5));
    box.add(fontDownBtn);

    TitledBorder tb = new TitledBorder(Borders.EMPTY,"Font Size",TitledBorder.CENTER,TitledBorder.TOP);
    box.setBorder(BorderFactory.createCompoundBorder(tb, new EmptyBorder(0,10,0,10)));
    return box;
  }

  // shows the store names without their file extension
  static class MyComboBoxRenderer extends JLabel implements ListCellRenderer {

    /**
     * The delegate supplies the normal list look, such as selection colours, and only its text is
     * changed here.
     */
    protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

    public MyComboBoxRenderer() {
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      setVerticalAlignment(SwingConstants.CENTER);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected,
          cellHasFocus);

      // The value is cast to String, so every model item must be a String.
      String text = (String) value;
      text = LpsUtils.removePwxExt(text);
      renderer.setText(text);
      return renderer;
    }
  }
}
