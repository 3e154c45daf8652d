package view;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import logOn.view.LogonCntrl;

import resources.Consts;

import view.props.PropDecDisplayer;
import view.props.PropEncDisplayer;
import view.userMsg.Msg;

/**
 * <pre>
 * MyPnls keeps a hashmap of the card panels by name; each PNL constant
 *         keeps a reference to its JPanel pnl and an action that shows it.
 * <ul>
 *         <li>a panel not yet made is instantiated, by class, when first shown.
 *         <li>CaesarView panels are passed their title and JButton.
 * </ul>
 */

public class MyPnls {

  /**
   * Filled by the PNL constructors, so every constant is registered once PNL is initialized, keyed
   * by its enum name.
   */
  private static final HashMap<String, PNL> cardsHm = new HashMap<>();

  public static HashMap<String, PNL> getHm() { return cardsHm; }

  public enum PNL {

    /**
     * The panel fields passed here are private and never assigned in this class, so every pnl
     * starts null and is built on first show. HOME is the exception, because it can be set through
     * assignHomePnl.
     */
    HOME(    "Home",           homePnl, ViewHome.class ),
    SHIFT(   "Shift",          shiftPnl, CaesarView.class, CaesarButtons.BTN_SHIFT   ),
    SHUFFLE( "Shuffle",      shufflePnl, CaesarView.class, CaesarButtons.BTN_SHUFFLE   ),
    PASSWORD(
            "Password",   simplePwPnl, CaesarView.class, CaesarButtons.BTN_PASSWORD),
    VIGENERE("Multi-Shift",   vigenerePnl, VigenereView.class    ),
    MSG_AES( "..a Message",   msgCPnl, MsgCipherView.class       ),
    FILE_CIPHER( ".. a File", fileCPnl, FileCipherView.class     ),
    FILES_ENC(           ".. Encrypt Many Files",   filesEncPnl, PropEncDisplayer.class),
    FILES_DEC(           ".. Decrypt Many Files",   filesDecPnl, PropDecDisplayer.class),

    /**
     * This panel is discarded and rebuilt each time it is shown.
     */
    WEB_LOG_ON("Logon-Password", webLogOnPnl, LogonCntrl.class);

    private final AbstractAction aa;

    /**
     * Not final. It is set lazily by MyAction, by assignHomePnl for HOME, and reset to null for
     * WEB_LOG_ON.
     */
    private JPanel pnl;

    public AbstractAction getAA() { return aa; }

    public JPanel getPnl() { return pnl; }
    
    private final Class<? extends JPanel> clzz;
    private final JButton caesarButton;
    
    /**
     * <pre>
     * These panels do not have their own caesarButton...
     * Just use the (miTitle, p, c) constructor.
     *
     * @param miTitle: the JMenuItem name
     * @param p:       the panel we're bringing up.
     * @param c:       the class of the panel we're making.
     */
    PNL( String miTitle, JPanel p, Class<? extends JPanel> c) {
      this(miTitle, p, c, null);  // this b always null
    }
    /**
     * <pre>
     * @param b: A JPanel's JButton is member field - Required for Caesar classes; 
     *        all else pass null.
     */
    PNL( String miTitle, JPanel p, Class<? extends JPanel> c, JButton b) {
      // The action command is the enum name, and the display name is the menu title.
      this.aa = new MyAction(this.name(), miTitle);
      this.pnl = p;
      this.clzz = c;
      this.caesarButton = b;
      cardsHm.put( this.name(), this );
    }

    // ---------------------------------------------------
    // per our specs in CaesarButtons-enum, we either have 
    // one of the three JButtons for caesar panel, or null
    // for all other panels.
    // ---------------------------------------------------
    
    private class MyAction extends AbstractAction {

      MyAction(String cmd, String miTitle) {  
        super(cmd);
        
        // set action command, so can test later!!
        this.putValue(Action.ACTION_COMMAND_KEY, cmd);
       
        this.putValue(Action.NAME, miTitle );
        // HOME shows only an icon, so its name is blanked.
        if (cmd.equals("HOME") ) {
          this.putValue(Action.SMALL_ICON, 
              ImageIconMaker.makeImageIcon("home.png", 30, 30 ));
          this.putValue(Action.NAME, "");
        } 
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
        // the logon panel is shown without the menu bar and is rebuilt each time it's shown.
        if ( ViewControl.jframe.getJMenuBar() == null ) {
          ViewControl.jframe.setJMenuBar(ViewControl.getDocMenuBar());
        }
        // The logon timer is stopped on every panel switch.
        LogonCntrl.stopTimer();
        
        if (PNL.WEB_LOG_ON.name().equalsIgnoreCase(evt.getActionCommand())) {
          ViewControl.jframe.setJMenuBar(null);
          pnl = null;
        }
        if (pnl == null) {
          // The action's NAME, the menu title such as "Shift", becomes the Caesar panel title.
          // HOME's blank name is never used as a title, because HOME is not a CaesarView.
          pnl = constructPnl((String) this.getValue(Action.NAME));
          // When construction failed, no card is added and nothing is shown.
          if (pnl == null) return;
          ViewControl.getViewControl().cardsPnlAdd( pnl, PNL.this.name());
        }
        // Reference comparison: only the exact HOME panel instance turns the home button on.
        if (pnl == HOME.pnl) {
          ViewControl.getDocMenuBar().setHomeBtn(true);
        }
        else {
          ViewControl.getDocMenuBar().setHomeBtn(false);
        }
        // show card...
        ViewControl.getViewControl().showCrrntCard(PNL.this.name());
      }
    }

    private JPanel constructPnl( String caesarPnlTitle) {
      try {
        // Matched by simple class name. Such panels need a public (String, JButton) constructor.
        if ( clzz.getSimpleName().equals("CaesarView") ) {    
          Constructor<?> ctor = clzz.getConstructor( String.class, JButton.class );
          return (JPanel) ctor.newInstance( caesarPnlTitle, this.caesarButton );  
        }
        else {
          // Other panel classes need an accessible no-argument constructor.
          return (JPanel)( clzz.newInstance()  );
        }
      }
      catch (Exception e) {

        // A logon failure is not fatal: Home is shown later on the event thread. Any other failure
        // terminates.
        if (this.name().equals(PNL.WEB_LOG_ON.name()) ) {
          Msg.info(e.getMessage() + LogonCntrl.CANT_ERR_MSG, "Can't Launch LogOn / Password Tool");
          MyPnls.invokeLater_launchHome(this);
          return null; // stop the creation 
        }
          
        Msg.terminate(             "Can't make a screen for" 
            + Consts.NL + Consts.NL
            + clzz.getSimpleName() 
            + Consts.NL + Consts.NL
            + "Very sorry; shouldn't have happened" 
            + Consts.NL + Consts.NL
            + "--but obviously did.", "Fatal Error", e);
        return null;
      }
    }
  }
  
  
  ///////////////////////////////////////////////////
  // let the outside world see into things...
  // ViewControl can assign the HOME field 
  // when it makes the panel, but ONLY the HOME field.
  ///////////////////////////////////////////////////

  private static JPanel homePnl;
  private static JPanel shiftPnl;
  private static JPanel shufflePnl;
  private static JPanel simplePwPnl;
  private static JPanel vigenerePnl;
  private static JPanel msgCPnl;
  private static JPanel fileCPnl;
      
  private static JPanel filesEncPnl;
  private static JPanel filesDecPnl;
  private static JPanel webLogOnPnl;

  /**
   * Only HOME's panel can be assigned from outside.
   */
  public static void assignHomePnl(JPanel madeInViewControl) {
    PNL.HOME.pnl = madeInViewControl;
  }

  /**
   * Shows Home later on the event thread by firing HOME's action with command "HOME". It then
   * restores the menu bar and shows the frame.
   */
  public static void invokeLater_launchHome( Object source) {

    final ActionEvent ae = new ActionEvent(source, ActionEvent.ACTION_FIRST, PNL.HOME.name()) ;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        PNL.HOME.aa.actionPerformed(ae);
        final JFrame jframe = ViewControl.jframe;
        jframe.setJMenuBar(ViewControl.getDocMenuBar());
        // Centers the frame horizontally by its preferred width, 40 pixels from the top of the
        // screen.
        jframe.setLocation(Utils.getScreenCenter().x - jframe.getPreferredSize().width / 2, 40);
        jframe.setVisible(true);
      }
    });
  }
}
