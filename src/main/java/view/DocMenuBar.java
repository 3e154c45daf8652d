/*
 * Builds the main window's menu bar, which switches between two layouts. The classic layout has
 * the toggle button, the logon button, the PreComputer and DES/AES menus and a reduce box; the
 * DES/AES-only layout has the toggle button, a row of four panel buttons and the reduce box. The
 * constructor adds nothing to the bar itself, so installClassicMenus or installDesAesOnMenuBar
 * must run before setHomeBtn, which reads component 0. allMenuVisible records which layout is up
 * and drives the toggle, the window title and whether the home view shows its own logon item. The
 * reduce button shrinks ViewControl.jframe to a strip and later restores it to the saved position.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;

import resources.Consts;

import view.MyPnls.PNL;

@SuppressWarnings("serial")
public class DocMenuBar extends JMenuBar implements ActionListener {
	private final JButton homeBtn;  
	private final JButton homeHomeBtn;
	private final JButton aliceBtn;
	private final JButton reduceBtn;
	
	private final JButton msgBtn;
	private final JButton fileBtn;
	private final JButton encPnlBtn;
	private final JButton decPnlBtn;

	/**
	 * True while the classic layout is installed, false in DES/AES-only mode.
	 */
	private boolean allMenuVisible = true;
	private final Box reduceBtnBox;
	/**
	 * Screen position saved when the frame is reduced, so it can be put back on restore.
	 */
	private Point jframeLoc = new Point();
	public static final String
		PRE_COMPUTER  = "<html><p style='margin:0pt'><b>Pre-Computer</b><br/><span style='font-size:,95em'>Methods",
		AES           = "<html><div><b>DES</b> &ndash;or&ndash; <b>AES</b>",
	SHOW_STORE        = "Show Key Store";
	
	/**
	 * Menu with 10 px spacers at both ends, 20 px spacers between items, and 14 pt Arial on every
	 * item.
	 */
	static class MyJMenu extends JMenu{
		public static final long serialVersionUID = -947320973444501389L;
		MyJMenu(String title, JMenuItem mi1, JMenuItem... mis){
			super(title);
			add(Boxes.cra(5, 10));
			add(mi1);
			mi1.setFont(Fonts.F_ARIAL_14);
			if( mis.length > 0 )
				for( JMenuItem mi : mis ){
					add(Boxes.cra(5, 20));
					add(mi);
					mi.setFont(Fonts.F_ARIAL_14);
				}
			add(Boxes.cra(5, 10));
		}
	}
	
    private final JMenu     mPreComputer;
    private final JMenu     mAES;
    
    private final JMenuItem miShift;
    private final JMenuItem miShuffle;
    private final JMenuItem miPassword;
    private final JMenuItem miVigenere;
    
    private final JMenuItem miAesMsg;
    private final JMenuItem miAesFile; 
    private final JMenuItem miFilesEnc;
    private final JMenuItem miFilesDec;
    private final JMenuItem miAesShowStore;
    
    @Override public void actionPerformed(ActionEvent evt) {
		Object absBtn = evt.getSource();
		// The key store is opened only for the Show Key Store item; because of short-circuiting,
		// tryToOpenKeyStore is never called for other sources.
		if( miAesShowStore == absBtn  && KSDspthr.tryToOpenKeyStore() )
			KSDspthr.showKSOpenDialog();    // get keyStore from Dialog
		else if( homeHomeBtn == absBtn){
			if( allMenuVisible ){
				installDesAesOnMenuBar();
			}else{
				installClassicMenus();
			}
		}else if( aliceBtn == absBtn){
			// Id 1001 is ActionEvent.ACTION_PERFORMED; the command names the logon panel, whose
			// own action then runs as if it had been triggered directly.
			ActionEvent ae = new ActionEvent(this, 1001, PNL.WEB_LOG_ON.name());
			PNL.WEB_LOG_ON.getAA().actionPerformed(ae);
		}else if( reduceBtn == absBtn )
			doReduceBtn();
	}
    
    String getAllMenuVisible() {
    	return allMenuVisible ? "all" : "-";
    }
    
	void setHomeBtn(boolean isHomePnl){
		// Slot 0 is swapped only when it holds the other button, so repeated calls with the same
		// flag change nothing; the reduce box is visible only on the home panel.
		if( isHomePnl && homeBtn == getComponent(0)){
			remove(homeBtn);
			add(homeHomeBtn, 0);
			reduceBtnBox.setVisible(true);
		}else if( !isHomePnl && homeHomeBtn == getComponent(0)){
			remove(homeHomeBtn);
			add(homeBtn, 0);
			reduceBtnBox.setVisible(false);
		}
		revalidate();
		repaint();
	}
	
	void installClassicMenus(){
		// The bar is rebuilt from scratch, with glue between items spreading them evenly across
		// its width.
		removeAll();
		add(homeHomeBtn);
		add(Box.createHorizontalGlue());
		add(aliceBtn);
		add(Box.createHorizontalGlue());
		add(mPreComputer);
		add(Box.createHorizontalGlue());
		add(mAES);
		add(Box.createHorizontalGlue());
		add(reduceBtnBox);
		homeHomeBtn.setText("Hide PreComputer");
		allMenuVisible = true;
		// The home view may not exist yet during startup; this layout carries aliceBtn itself, so
		// the home view's logon item is hidden.
		if( ViewControl.getViewHome() != null )
			ViewControl.getViewHome().makeAliceVisible(false);
		ViewControl.jframe.setTitle("- - PreComputer &  DES or AES - -");
		revalidate();
		repaint();
	}
	
	void installDesAesOnMenuBar(){
		removeAll();
		add(homeHomeBtn);
		add(Box.createHorizontalGlue());
		add(desAesOnlyBox);
		add(Box.createHorizontalGlue());
		add(reduceBtnBox);
		homeHomeBtn.setText("Show PreComputer");
		allMenuVisible = false;
		// This layout has no aliceBtn, so the home view is asked to show its logon item instead.
		if( ViewControl.getViewHome() != null )
				ViewControl.getViewHome().makeAliceVisible(true);
		ViewControl.jframe.setTitle("- DES or AES -");
		revalidate();
		repaint();
	}
	
	protected void doReduceBtn(){
		JFrame jframe  = ViewControl.jframe;
		ViewHome vh = ViewControl.getViewHome();
		Icon icon = reduceBtn.getIcon();
		// The icon's identity encodes the state: the up icon means the frame is full size and this
		// click shrinks it.
		if( icon == Consts.upIcon ){
			jframeLoc = jframe.getLocationOnScreen();
			reduceBtn.setIcon(Consts.downIcon);
			// JMenuBar counts its child components, so the classic layout's nine components give
			// 100 px and the five of DES/AES-only mode give 125 px.
			int height = getMenuCount() > 5 ? 100 : 125;
			jframe.setPreferredSize(new Dimension(ViewHome.getHomeWidth(), height));
			jframe.setSize         (new Dimension(ViewHome.getHomeWidth(), height));
			jframe.setLocation(20, 20);
		}else{
			reduceBtn.setIcon(Consts.upIcon);
			// Restore lets the home view size the frame, then moves it back to the position saved
			// before shrinking.
			vh.menuSetSize();
			jframe.setLocation(jframeLoc);
		}
	}
	
	public DocMenuBar(){
		homeBtn = new JButton();
		// The action is set before the icon, so the home image replaces any icon the action
		// supplies.
		homeBtn.setAction(PNL.HOME.getAA());
		homeBtn.setIcon(ImageIconMaker.makeImageIcon("home.png", 34, 40));
		homeBtn.setBorder(new EmptyBorder(3,5,0,8));
		homeBtn.setContentAreaFilled(false);
		homeHomeBtn = new JButton("Toggle Menu Bar");
		homeHomeBtn.setIcon(ImageIconMaker.makeImageIcon("home.png", 34, 40));
		homeHomeBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		homeHomeBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
		homeHomeBtn.setIconTextGap(3);
		homeHomeBtn.setBorder(new EmptyBorder(3,5,0,8));
		homeHomeBtn.setContentAreaFilled(false);
		homeHomeBtn.addActionListener(this);
		
		aliceBtn = ViewHome.makeIconToolTipBtn("aliceLog.png", 50, 65, "Logon tool");
		aliceBtn.setText("Logon Password Tool");
		aliceBtn.setBorder(new EmptyBorder(3,5,0,8));
		aliceBtn.setContentAreaFilled(false);
		aliceBtn.addActionListener(this);
		
		// These buttons share Action objects with the matching menu items, so text and enabled
		// state stay in step.
		msgBtn       = new JButton( PNL.MSG_AES.getAA());
		fileBtn      = new JButton( PNL.FILE_CIPHER.getAA() );
		encPnlBtn     = new JButton( PNL.FILES_ENC.getAA() );
		decPnlBtn     = new JButton( PNL.FILES_DEC.getAA() );
		// This must come after the four buttons above are created, because the box adds them.
		desAesOnlyBox = makeDesAesOnlyBox();
		
		//PreComputer menu items
		miShift    = new JMenuItem(PNL.SHIFT.getAA());
		miShuffle  = new JMenuItem(PNL.SHUFFLE.getAA());
		miPassword = new JMenuItem(PNL.PASSWORD.getAA());
		miVigenere = new JMenuItem(PNL.VIGENERE.getAA());
		mPreComputer = new MyJMenu(
				PRE_COMPUTER,
				miShift, miShuffle, miPassword, miVigenere);
		mPreComputer.setIcon(ImageIconMaker.makeImageIcon("quillKey.png", 36, 42));
		mPreComputer.setVerticalTextPosition(SwingConstants.BOTTOM);
		
		miAesMsg   = new JMenuItem( PNL.MSG_AES.getAA());
		miAesFile  = new JMenuItem( PNL.FILE_CIPHER.getAA() );
		miFilesEnc = new JMenuItem( PNL.FILES_ENC.getAA() );
		miFilesDec = new JMenuItem( PNL.FILES_DEC.getAA() );
		miAesShowStore = new JMenuItem(SHOW_STORE);
		miAesShowStore.addActionListener(this);
		mAES = new MyJMenu(
				AES,
				miAesMsg,
				miAesFile, 
				miFilesEnc, 
				miFilesDec, 
				miAesShowStore);
		mAES.setIcon(ImageIconMaker.makeImageIcon("AES-key.png", 50, 25));
		mAES.setHorizontalTextPosition(SwingConstants.LEFT);
		
		reduceBtn = new JButton(Consts.upIcon);
		reduceBtn.setBorder(Borders.EMPTY);
		reduceBtn.addActionListener(this);
		reduceBtn.setToolTipText("<html><br/>Reduce HomeScreen Footprint<br/>&nbsp;</html>");
		// The vertical glue keeps the reduce button at the top, and the horizontal glue in
		// reduceBtnBox pushes it to the bar's right end.
		Box rbox = Box.createVerticalBox();
		rbox.add(Boxes.cra(1,5));
		rbox.add(reduceBtn);
		rbox.add(Box.createVerticalGlue());
		reduceBtnBox = Box.createHorizontalBox();
		reduceBtnBox.add(Box.createHorizontalGlue());
		reduceBtnBox.add(rbox);
		reduceBtnBox.add(Boxes.cra(5, 1));
		
		setBorder(Borders.EMPTY);
	}
	private final Box desAesOnlyBox;
	
	private Box makeDesAesOnlyBox(){
		JLabel lbl = new JLabel(
				"<html><p><span style='font-size:20pt'><b>DES</b>&ensp;<span style='font-size:14pt'>&mdash;or&mdash;</span>&ensp;<b>AES</b>",
				ImageIconMaker.makeImageIcon("AES-key.png", 36, 18), SwingConstants.LEFT);
		 lbl.setHorizontalTextPosition(SwingConstants.LEADING);
		 lbl.setIconTextGap(20);
		 lbl.setVerticalTextPosition(3);
		 Box lbx = Box.createHorizontalBox();
		 lbx.add(Boxes.cra(125, 5));
		 lbx.add(lbl);
		 lbx.add(Box.createHorizontalGlue());
		 lbx.add(Boxes.cra(100, 5));
		 JPanel cPnl = new JPanel();
		 // One row of four cells gives equal-width buttons with 8 px gaps.
		 GridLayout gl = new GridLayout(1, 4);
		 cPnl.setLayout(gl);
		 cPnl.add(msgBtn); 
		 cPnl.add(fileBtn);
		 cPnl.add(encPnlBtn);
		 cPnl.add(decPnlBtn);
		 // Non-opaque so the bar's painted background shows between the buttons.
		 cPnl.setOpaque(false);
		 gl.setHgap(8);
		 Box lcbox = Box.createVerticalBox();
		 lcbox.add(Boxes.cra(5, 10));
		 lcbox.add(lbx);
		 lcbox.add(Boxes.cra(5, 6));
		 lcbox.add(cPnl);
		 lcbox.add(Boxes.cra(5, 4));
		 return lcbox;
	}
		
	
	@Override protected void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		// The bar is filled with a darker orange first, then the faded image is stretched over its
		// full width and height.
		g2d.setColor(Color.orange.darker());
		g2d.fillRect(0, 0, getWidth() - 1, getHeight());
		
		BufferedImage oneZeros =
			BufferedImMaker.getBufferedImage("onesAndZerosBkgrndFaded.png");
    	g.drawImage(oneZeros, 0, 0, getWidth(), getHeight(), this);
	}
	

}
