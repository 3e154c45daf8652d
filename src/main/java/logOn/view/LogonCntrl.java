/*
 * The main logon window panel. At construction it asks for a password for an initial store and
 * decrypts that store's rows, throwing IOException if none come back. It then lays out the record
 * list, a hidden store-operations panel and a bottom button strip. The buttons switch between the
 * list view and the store view and resize the top-level window, and a component listener hides the
 * combo and the buttons when the frame gets too short. A single static instance backs the static
 * key getters and an idle timer, which exits the process after the configured wait with no
 * activity.
 */
package logOn.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.TableModelInput;
import logOn.model.WebSiteTblMdl;
import logOn.view.store.NewRecDlg;
import logOn.view.store.StoreOpPnl;

import resources.Consts;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public class LogonCntrl extends JPanel implements ActionListener, ComponentListener {
	/**
	 * Set by the constructor. setNewTimeout, getWait and the key getters use it without a null
	 * check, so they need a built panel first. The timer start/stop methods and
	 * getCurrentSelectedDataBase do check for null.
	 */
	private static LogonCntrl logonCntrl;
	private PwPwxFilePnl pwPwxFilePnl;

	private List<OneDbRow> dbRowList;
		
	private final ComboBoxPnl comboBoxPnl;
	private final ComboWebSitePnl comboWebSitePnl;
	private final StoreOpPnl storePnl;
	private final Box bttmBtnBox;
	private final int BttmBtnBoxHeight = 50;
	
	private final JButton newRecBtn = new JButton("<html>Create <b>New Record</b></html>");
	private final JButton webSitePnlBtn = new JButton("<html>Return to <b>Record List</b></html>");
	private final JButton storeOpBtn = new JButton("<html>   Store  <b>Operations</b>  </html>");
		
	/**
	 * Holds the HTML reason the last load failed, or null after a success. decryptMakeDbRowList
	 * sets it, and the constructor and loadNewPwStore show it.
	 */
	public static String logonErrMsg = ""; 
	public static final String CANT_ERR_MSG = Consts.NL+Consts.NL
			+"<hr>Launching home screen.&emsp; Clicking <i>Alice</i> "
			+"reLaunches Logon&thinsp;/ Password.";
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		final Object obj = evt.getSource();
		// Timer ticks share this listener. They only check idle time, so they return before
		// lastUsedTime is refreshed and never count as use.
		if (storeOpTimer == obj) {
			timerTermination();
			return;
		}
		
		lastUsedTime = System.currentTimeMillis();
		if (newRecBtn == obj) {
			NewRecDlg nr = new NewRecDlg(this.getWebSiteTblMdl());
			nr.pack();
			final Point point = comboBoxPnl.getLocationOnScreen(); 
			nr.setLocation(point.x, point.y + 40);
			nr.setVisible(true);
			nr.dispose();
		}
		else if (storeOpBtn == obj) {
			// The listener is removed while the store view is up, so componentResized cannot
			// unhide the list view's combo and buttons. The return branch adds it back.
			removeComponentListener(this);
			comboWebSitePnl.setVisible(false);
			newRecBtn.setVisible(false);
			storeOpBtn.setVisible(false);
			if (InfoBtnDlg.getInfoBtnDlg().isVisible()) {
				InfoBtnDlg.getInfoBtnDlg().setVisible(false);
			}		
			storePnl.setDbNameLbl((String) comboBoxPnl.getComboBox()
					.getSelectedItem());
			
			storePnl.setVisible(true);				
			webSitePnlBtn.setVisible(true);
			setRootSize(StoreOpPnl.StoreDim);
		}
		else if (webSitePnlBtn == obj) {
			addComponentListener(this);
			comboWebSitePnl.setVisible(true);
			newRecBtn.setVisible(true);
			storeOpBtn.setVisible(true);
			storePnl.setVisible(false);
			webSitePnlBtn.setVisible(false);
			setRootSize(new Dimension(800, comboWebSitePnl.getPnlPrefHeight()
					+ BttmBtnBoxHeight));	
		}
		else if (comboBoxPnl.getReduceBtn() == obj) {
			// Shrinks the frame to just the scroll area. The listener comes back through
			// invokeLater, so events already queued, such as those from this setSize, are handled
			// without it.
			removeComponentListener(this);
			comboBoxPnl.setVisible(false);
			bttmBtnBox.setVisible(false);
			Dimension dim = new Dimension(800, comboWebSitePnl.getScrllPrefHeight());
			ViewControl.jframe.setSize(dim);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					logonCntrl.addComponentListener(logonCntrl);
				}
			});
		}
	}

	/**
	 * Sets the size, minimum size and preferred size of the top-level window all to dim, then
	 * packs it. The setMinimumSize call means the window keeps dim as its minimum.
	 */
	public void setRootSize(final Dimension dim) {
		Window root = (Window) SwingUtilities.getRoot(this);
		root.setSize(dim);
		root.setMinimumSize(dim);
		root.setPreferredSize(dim);
		root.validate();
		root.pack();
	}

	
	
	@Override
	public void componentResized(ComponentEvent e) {
		// Worked example with wsPnl 400 (bBox is 50). At height 460 both the combo and the buttons
		// are shown. At 430 only the combo is shown, and the button box is left as it was. At 390
		// both are hidden. At exactly 400 only the button box is hidden.
		final int crrntH = ViewControl.jframe.getSize().height;
		final int wsPnl = comboWebSitePnl.getPnlPrefHeight();
		final int bBox = BttmBtnBoxHeight;
		
		if (wsPnl+bBox+5 < crrntH) {
			comboBoxPnl.setVisible(true);
			bttmBtnBox.setVisible(true);
		}
		else if (wsPnl < crrntH)
			comboBoxPnl.setVisible(true);
		else if (crrntH < wsPnl) {
			comboBoxPnl.setVisible(false);
			bttmBtnBox.setVisible(false);
		}
		else if (crrntH < wsPnl+bBox+5)
			bttmBtnBox.setVisible(false);
	}
	
	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		// The top half fades from peach at the top to light gray at the middle.
		GradientPaint gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR, 
			0, getHeight()/2.0F , Color.lightGray);
		g2.setPaint(gp);
		g2.fillRect(0,0, getWidth(), getHeight()/2);
		gp = new GradientPaint(0, getHeight()/2.0F, Color.lightGray, 
				0, getHeight()/2.0F , Color.gray);
		g2.setPaint(gp);
		g2.fillRect(0,getHeight()/2, getWidth(), getHeight()/2);
	}

	private boolean loadInitialPwStore() {
		pwPwxFilePnl = new InitPwPwxFilePnl();
		pwPwxFilePnl.getDlg().setLocationRelativeTo(ViewControl.jframe);
		pwPwxFilePnl.getDlg().setVisible(true);
		// This decrypts whichever name the user left selected in the dialog's combo. On failure,
		// logonErrMsg is left for the constructor to throw.
		dbRowList = decryptMakeDbRowList(pwPwxFilePnl.currentDbName, pwPwxFilePnl);
		if (dbRowList == null || dbRowList.size() < 1)
			return false;
		return true;
	}

	/**
	 * Loads the given store; on failure tells the user why and returns false.
	 * @param newPwDb
	 */
	public boolean loadNewPwStore(String newPwDb) {
		PwPwxFilePnl pwPnl = new PwPwxFilePnl(newPwDb);
		
		Point pt = new Point(100, 100);
		// The dialog is placed near whichever view is showing: offset from the combo panel in the
		// list view, from the store panel otherwise.
		if (comboWebSitePnl.isVisible()) {
			pt = comboBoxPnl.getLocationOnScreen();
			pt = new Point(pt.x + 10, pt.y + 50);
		} else {
			pt = storePnl.getLocationOnScreen();
			pt = new Point(pt.x + 5, pt.y + 15);
		}
		pwPnl.getDlg().setLocation(pt);
		pwPnl.getDlg().setVisible(true);
		
		// The open store's key and rows stay until the new store has loaded.
		List<OneDbRow> rows = decryptMakeDbRowList(newPwDb, pwPnl);
		if (rows == null) {
			Msg.info(Consts.NL+logonErrMsg+Consts.NL, "Can't Open Logon/Password Store");
			return false;
		}
		// Only after a successful load does the new panel become current, so the key getters and
		// setKey use it from then on.
		pwPwxFilePnl = pwPnl;
		dbRowList = rows;
		
		comboWebSitePnl.loadNewPwStore(dbRowList);
		Dimension dim = new Dimension(800, 
				comboWebSitePnl.getPnlPrefHeight()+BttmBtnBoxHeight);
		// Adds the combo panel's height plus 50 on top of the list and button heights. In the
		// store view, the fixed StoreDim is used instead.
		dim.height += ComboBoxPnl.PNL_HEIGHT+50;
		if (storePnl.isVisible())
			dim = StoreOpPnl.StoreDim;
		ViewControl.jframe.setSize(dim);
		repaint();
		return true;
	}

	private static List<OneDbRow> decryptMakeDbRowList(String dbName, PwPwxFilePnl pwPnl) {
		// The message is cleared first and then replaced by verifyFieldsSet's reason if one
		// exists. A thrown exception or an empty row list also returns null, with a message naming
		// the store without its .pwx extension. setSavedTfs is called only on success.
		logonErrMsg = null;
		if ((logonErrMsg = verifyFieldsSet(pwPnl)) != null) {
			return null;
		}
		List<OneDbRow> drl = null;
		String dbNoExt = LpsUtils.removePwxExt(dbName);
		try {
			drl = TableModelInput.getTableData(dbName, pwPnl);
		} 
		catch (Exception e) {
			String using = "<br/>";
			// Reports which key was tried. If a password was typed (not empty and not the "Click
			// to enter" text), it is shown with its DES/AES choice; otherwise the keystore alias
			// is shown.
			if (pwPnl.getPbeTf().getText().length() > 0
						&& !pwPnl.getPbeTf().getText().equals("Click to enter"))
				using += "Using typed-in password: <b>"+pwPnl.getPbeTf().getText()+
				     "</b> as an <b>"+pwPnl.getDesORaes()+"</b> key...";
			else
				using += "<br/>Using KeyStore alias: <b>"+pwPnl.getSkAliasTf().getText()+
				     "</b>";
			using += "<br/><br/>";
			logonErrMsg = using+
					"Can't open Logon Password Store: <b>"+dbNoExt+"</b><br/><br/>"+
					e.getMessage()+"<br/>";
			return null;
		}
		if (drl == null || drl.size() == 0) {
			logonErrMsg = "<br/>Can't open Logon Password Store: <b>"+dbNoExt+
					"</b><br/><br/>"+"<hr><span style='font-size:.8em'>techie msg<br/>"+
					"Row list is either 0 size or null"+"<br/>";
			return null;
		}
		pwPnl.setSavedTfs();
		return drl;
	}


	/**
	 * Checks in this order: cancel, both key fields blank, no DES/AES choice. Null means every
	 * check passed.
	 */
	private static String verifyFieldsSet(PwPwxFilePnl mPw) {
		if (mPw.getIsCancelBtnHit())
			return "Canceled LogOn/Password.";
		if (mPw.pbeTf.getText().length() == 0 &&
				mPw.skAliasTf.getText().length() == 0)
			return "Password and SecretKey Alias blank.";
		if (mPw.getDesORaes() == null)
			return "Can't get secret key method <i>DES</i> or <i>AES</i>";
		return null;
	}

	public List<OneDbRow> getRowList () {
		return dbRowList;
	}
	
	public static String getCurrentSelectedDataBase() {
		if (logonCntrl != null)
			return (String) logonCntrl.comboBoxPnl.getComboBox().getSelectedItem();
		else
			return "CAN'T FIND DB";
	}
	
	public WebSiteTblMdl getWebSiteTblMdl() {
		return comboWebSitePnl.getWebSiteTblMdl();
	}
	
	public ComboWebSitePnl getWebSiteScrllPnl() {
		return comboWebSitePnl;
	}
	
	public ComboBoxPnl getComboBoxPnl() {
		return comboBoxPnl;
	}
	
	public static JTextField getPbeTf() {
		return logonCntrl.pwPwxFilePnl.pbeTf;
	}
	
	public static JTextField getSkAliasTf() {
		return logonCntrl.pwPwxFilePnl.skAliasTf;
	}
	
	public static String getDesOrAes() {
		return logonCntrl.pwPwxFilePnl.getDesORaes();
	}
	
	public String getLastGoodDesOrAes() {
		return pwPwxFilePnl.getLastGoodPwx().getDesORaes();
	}

	public String getLastGoodPbeStr() {
		return pwPwxFilePnl.getLastGoodPwx().getPbeStr();
	}
	
	public String getLastGoodSkAliasStr() {
		return pwPwxFilePnl.getLastGoodPwx().getKsStr();
	}

	/** Makes the key in newKey the tool's key, so later saves of the store use it. */
	public void setKey(PwChooserPnl newKey) {
		pwPwxFilePnl.pbeTf.setText(newKey.pbeTf.getText());
		pwPwxFilePnl.skAliasTf.setText(newKey.skAliasTf.getText());
		(newKey.aesRbtn.isSelected() ? pwPwxFilePnl.aesRbtn : pwPwxFilePnl.desRbtn).setSelected(true);
		// Runs after all three fields are copied, so the saved values match the new key.
		pwPwxFilePnl.setSavedTfs();
	}
	
	
	@Override
	public Dimension getPreferredSize() {
			// 820 wide. The height follows the list's height plus the button strip and 25.
			return new Dimension(820, comboWebSitePnl.getPnlPrefHeight()
				+BttmBtnBoxHeight+25);
	}


	// next is timer stuff
	private final Timer storeOpTimer = new Timer(30000, this);
	/**
	 * Idle limit in milliseconds. It stays 0 until setNewTimeout is called.
	 */
	private int wait = 0;
	private long lastUsedTime = 0L;

	
	public static void stopTimer(){
		if (logonCntrl != null && logonCntrl.storeOpTimer.isRunning())
			logonCntrl.storeOpTimer.stop();
	}
	
	public static void startTimer(){	
		if (logonCntrl != null)
			logonCntrl.storeOpTimer.start();
	}
	
	public static void setLastTimerTime() {
		if (logonCntrl != null) 
			logonCntrl.lastUsedTime = System.currentTimeMillis();
	}
	
	public static void setNewTimeout(int newWait) {
		// Converts minutes to milliseconds, for example 5 becomes 300000. Restarting resets the
		// 30-second tick, and the call itself counts as activity.
		logonCntrl.wait = newWait * 60 * 1000;
		if (logonCntrl.storeOpTimer.isRunning())
			logonCntrl.storeOpTimer.restart();
		else
			logonCntrl.storeOpTimer.start();
		
		LogonCntrl.setLastTimerTime();
	}
	
	public void timerTermination() {
		// Runs on each 30-second tick, so exit can come up to 30 seconds after the limit passes.
		// While wait is still 0, the first tick after start exits.
		if (lastUsedTime + wait < System.currentTimeMillis()) {
			System.exit(-1);
		}
	}
	
	public static int getWait() {
		// Converts back to minutes by integer division.
		return (logonCntrl.wait/1000/60) ;
	}
	

	public LogonCntrl() throws IOException {
		// The condition always holds for a new object, so the static always points at the newest
		// instance.
		if (logonCntrl == null || logonCntrl != this)
			logonCntrl = this;
		this.addComponentListener(this);
		// The store is loaded before any subpanel exists. On failure, the IOException carries the
		// HTML reason.
		if (!loadInitialPwStore()) {
			throw new IOException(logonErrMsg);
		}

		// The combo panel starts on the store the user picked in the dialog.
		comboBoxPnl = new ComboBoxPnl(this, pwPwxFilePnl.currentDbName); 
		comboWebSitePnl = new ComboWebSitePnl(comboBoxPnl); 
		storePnl = new StoreOpPnl(this, comboBoxPnl);
		storePnl.setVisible(false);
		bttmBtnBox = makeBtnBox();

		ViewControl.jframe.setJMenuBar(null);

		Dimension dimMin, dimPM;
		Box.Filler filler;
		dimMin = new Dimension(5, 2);
		dimPM = new Dimension(5, 8);
		// A vertical gap of 2 to 8 pixels between the panels and the button strip.
		filler = new Box.Filler(dimMin, dimPM, dimPM);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(comboWebSitePnl);		
		this.add(storePnl);		
		this.add(filler);		
		this.add(bttmBtnBox);		
		this.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(EtchedBorder.RAISED), Borders.EMPTY_10_10));
		// Rows go into the list only after layout. The frame is then sized to the list plus the
		// button strip.
		comboWebSitePnl.loadNewPwStore(dbRowList);
		Dimension dim = new Dimension(800, 
				comboWebSitePnl.getPnlPrefHeight()+BttmBtnBoxHeight);
		ViewControl.jframe.setSize(dim);
		this.repaint();
	}
	
	
	private Box makeBtnBox () {
		// Hidden at first; it is only shown in the store view.
		webSitePnlBtn.setVisible(false);
		for (JButton btn : new JButton[] { 
				newRecBtn, storeOpBtn, webSitePnlBtn 							}) {
			btn.addActionListener(this);
			btn.setFont(Fonts.F_ARIAL_18);
		}
		
		storeOpBtn.setToolTipText("Logon-Password Store Tools");
		
		Box box = Box.createHorizontalBox();
		box.add(newRecBtn);
		box.add(Boxes.cra(30, 5));
		box.add(storeOpBtn);
		box.add(webSitePnlBtn);
		box.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(BevelBorder.LOWERED), 
				BorderFactory.createEmptyBorder(4,10,4,10)));
		return box;
	}

	
}
