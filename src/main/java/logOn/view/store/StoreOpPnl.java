/*
 * Builds the store-operations screen for the currently selected password store and dispatches each
 * of its buttons to the matching store task or dialog. The layout is a title row, a current-store
 * row with a Change Store button, a three-column grid of button groups, and a create/import row;
 * all buttons report to actionPerformed. The enum's buttons are shared by every instance, so the
 * constructor detaches old listeners before attaching the new panel. Before opening most dialogs
 * the root window is shrunk and sections hidden on the event queue, and upSize restores everything
 * once the dialog's setVisible call returns. The combo box model from ComboBoxPnl is shared state
 * that delete and new-store actions change.
 */
package logOn.view.store;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import logOn.model.CipherStoreOrRecord;
import logOn.model.LpsUtils;
import logOn.view.ComboBoxPnl;
import logOn.view.LogonCntrl;
import logOn.view.MyBufferedIm;
import logOn.view.additSec.ImpExpPwChooserPnl;
import logOn.view.additSec.StoreExportInfoPnl;
import logOn.view.additSec.StoreImportInfoPnl;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.MyPnls;
import view.ViewControl;
import view.props.PropDisplayer;

public class StoreOpPnl extends JPanel implements ActionListener
{
	private final LogonCntrl _logonCntrl;
	private final ComboBoxPnl _comboBoxPnl;
	private final DefaultComboBoxModel _dcbm;

	private final Box titleBox,
					  crrntAndChngBox,
					  logonStoreBtnBox;	
	private final JPanel btnsPnl;
	private final JLabel dbNameLbl;
	private final JButton exportInfoBtn, importInfoBtn;
	
	/**
	 * Each constant owns a single JButton created when the enum loads, so all panels share the
	 * same button objects.
	 */
	public enum BTNS
	{											
		IMP_REC("Import"),
		NEW_REC("Make"),		
		CHG_PW("Password"),
		AUTO_CLOSE("Auto Close Time"),	
		/**
		 * These HTML fragments only render because the constructor prepends an html tag to every
		 * text except the Change Store one.
		 */
		ENC_STORE("<span style='font-size:.94em'> Encrypt</span><span style='font-size:.8em'> Again</span><span style='font-size:.9em'> & Export "),
		
		DEL("Delete This Store!"),
		CHNG_DB("Change Store"),
		NEW_STORE("<span style='padding:6pt; font-size:1.26em'>Make a New Store"),
		IMPORT_NEW_STORE("<span style='padding:6pt; font-size:1.26em'>Import  a  Store</span><span style='font-size:.8em'></span><span style='font-size:.9em'>");
		
		JButton btn;

		/**
		 * Only text starting with "Change Store" stays plain; every other label is wrapped in an
		 * HTML paragraph with 4pt padding.
		 */
		BTNS(String text)
		{
			if(text.startsWith("Change Store"))
				btn = new JButton(text);
			else
				btn = new JButton("<html><p style='padding:4pt 4pt'>" + text);
			btn.setBackground(Color.white);
			btn.setFont(Fonts.F_ARIAL_14);
		}

		public JButton getBtn() {return btn;}

		/**
		 * Every existing listener is removed first, so after a second panel is built the earlier
		 * one no longer receives button events and none fires twice.
		 */
		static void setBtn_ListenersAndWidths(ActionListener storeOpPnl)
		{
			for(BTNS enumBtn : values())
			{
				for(ActionListener al : enumBtn.btn.getActionListeners())
				{
					if(al != null)
						enumBtn.btn.removeActionListener(al);
				}
				enumBtn.btn.addActionListener(storeOpPnl);
			}

			int maxWidth = 0, maxHeight = 0;
			// CHNG_DB is left out because it gets its own smaller fixed size below.
			EnumSet<BTNS> btnsEs = EnumSet.complementOf(EnumSet.of(CHNG_DB));
			
			// The largest preferred width and height are taken separately, so eight buttons end up
			// as one common box, driven mostly by the larger NEW_STORE and IMPORT_NEW_STORE text.
			for(BTNS b : btnsEs)
			{
				if(maxWidth < b.btn.getPreferredSize().width)
					maxWidth = b.btn.getPreferredSize().width;
				if(maxHeight < b.btn.getPreferredSize().height)
					maxHeight = b.btn.getPreferredSize().height;
			}			
			
			for(BTNS b : btnsEs)
			{
				// Setting minimum, preferred and maximum alike stops BoxLayout and GridLayout from
				// stretching or shrinking the buttons.
				b.btn.setMinimumSize(new Dimension(maxWidth, maxHeight));
				b.btn.setPreferredSize(new Dimension(maxWidth, maxHeight)); 
				b.btn.setMaximumSize(new Dimension(maxWidth, maxHeight));
				b.btn.setSize(new Dimension(maxWidth, maxHeight));
			}
			
			maxWidth = 125;
			maxHeight = 30;
			CHNG_DB.btn.setMinimumSize(new Dimension(maxWidth, maxHeight));
			CHNG_DB.btn.setPreferredSize(new Dimension(maxWidth, maxHeight));
			CHNG_DB.btn.setMaximumSize(new Dimension(maxWidth, maxHeight));
			CHNG_DB.btn.setSize(new Dimension(maxWidth, maxHeight));
		}
	}
		
	/**
	 * StoreDim is the full window size restored by upSize; DownSizeDim2 is the shrunken size used
	 * while a dialog is open and the width threshold in paintComponent.
	 */
	public static final int MIN_W = 800, PREF_H = 575;
	public static final Dimension StoreDim = new Dimension(MIN_W, PREF_H),
								  DownSizeDim2 = new Dimension(450, 300);


	@Override
	public void actionPerformed(ActionEvent evt) 
	{
		LogonCntrl.setLastTimerTime();
		JButton btn = (JButton)evt.getSource();		
		// Dialogs open 400 pixels right of the root window's left edge, level with the main
		// frame's top on screen.
		Point dlgMoveToPt = new Point(SwingUtilities.getRoot(this).getX() + 400, ViewControl.jframe.getLocationOnScreen().y);
						
		// Buttons are matched by object identity, which works because each enum button is a single
		// shared instance.
		if(BTNS.CHNG_DB.btn == btn)
		{
			invisibleAndDownSize(logonStoreBtnBox);
			JDialog dbListDlg = StoreTasks.makeDbListDialog(_dcbm, dbNameLbl);
			int x = BTNS.CHNG_DB.btn.getLocationOnScreen().x,
				y = titleBox.getLocationOnScreen().y - 10;			
			dbListDlg.setLocation(x, y);
			dbListDlg.setVisible(true);
			upSize();
		}
		else if(BTNS.NEW_REC.btn == btn)
		{
			invisibleAndDownSize(logonStoreBtnBox);
			NewRecDlg dlg = new NewRecDlg(_logonCntrl.getWebSiteTblMdl());
			dlg.pack();
			dlg.setLocation(BTNS.CHNG_DB.btn.getLocationOnScreen().x,  ViewControl.jframe.getLocationOnScreen().y);
			dlg.setVisible(true);
			// The record dialog is disposed once setVisible returns; with a modal dialog that is
			// after the user closes it.
			dlg.dispose();
			upSize();
		}
		else if(BTNS.IMP_REC.btn == btn)
		{
			invisibleAndDownSize(logonStoreBtnBox);
			GetExportedRec dr = new GetExportedRec(_logonCntrl, btn.getLocationOnScreen());
			dr.getGetFileDlg().setLocation(dlgMoveToPt);
			dr.getGetFileDlg().setVisible(true);
			upSize();
		}
		else if(BTNS.CHG_PW.btn == btn)
		{
			invisibleAndDownSize(logonStoreBtnBox);
			JDialog dlg = new MasterPwChangeDlg(_logonCntrl);
			dlg.setLocation(dlgMoveToPt);
			dlg.setVisible(true);
			upSize();
		}
		else if(BTNS.AUTO_CLOSE.btn == btn)
		{
			invisibleAndDownSize(logonStoreBtnBox);
			JDialog dlg = new ChangeTimerDlg(_logonCntrl.getWebSiteTblMdl());
			dlg.setLocation(dlgMoveToPt);
			dlg.setVisible(true);
			upSize();
		}
		else if((BTNS.ENC_STORE.btn == btn) || BTNS.IMPORT_NEW_STORE.btn == btn)
		{			
			JDialog dlg =  new JDialog(ViewControl.jframe, "Additional DoCrypt Security", true);
			// The title-bar close does nothing, so the chooser panel, which is given the dialog,
			// must close it.
			dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);			
			CipherStoreOrRecord.ENCorIMPORT expImp = CipherStoreOrRecord.ENCorIMPORT.ENC_STORE;
			if(BTNS.IMPORT_NEW_STORE.btn == btn)
			{
				expImp = CipherStoreOrRecord.ENCorIMPORT.IMPORT_STORE;
				invisibleAndDownSize(crrntAndChngBox);
			}
			else
				invisibleAndDownSize(logonStoreBtnBox);
			dlg.add(new ImpExpPwChooserPnl(expImp, _dcbm, dlg));
			// Refreshes the new dialog's components to the current look and feel before packing.
			SwingUtilities.updateComponentTreeUI(dlg);
			dlg.pack();
			dlg.setLocation(dlgMoveToPt);
			dlg.setVisible(true);
			upSize();
		}
		else if(BTNS.DEL.btn == btn)
		{
			// A false result leaves the panel and the model untouched.
			if(!StoreTasks.deleteDb(_comboBoxPnl))
				return;

			// The combo listener is removed while the selection is set in code, so switching to
			// MainStore.pwx does not fire the normal selection handling; it is added back right
			// after, and is told of the store loaded here once it has loaded.
			_comboBoxPnl.getComboBox().removeActionListener(_comboBoxPnl);
			_dcbm.setSelectedItem("MainStore.pwx");
			_comboBoxPnl.getComboBox().addActionListener(_comboBoxPnl);			

			// If MainStore cannot be loaded, the home view is launched instead and the label keeps
			// its old text.
			if(_logonCntrl.loadNewPwStore("MainStore.pwx"))
			{
				_comboBoxPnl.setPreviousSelect("MainStore.pwx");
				dbNameLbl.setText("MainStore");
			}
			else
				MyPnls.invokeLater_launchHome(ViewControl.getViewHome());
		}
		else if(BTNS.NEW_STORE.btn == btn)
		{
			Point titlePt = titleBox.getLocationOnScreen();
			File newDbFile = StoreTasks.makeNewDb(titlePt);
			
			// Null from makeNewDb means no store was made, so the model is left alone.
			if(newDbFile == null)
				return;

			// Only the file name goes into the model, and the selection does not change, so the
			// current store stays loaded.
			_dcbm.addElement(newDbFile.getName());
		}
		else if(exportInfoBtn == btn)
			showImpExpHelp("Export");

		else if(importInfoBtn == btn)
			showImpExpHelp("Import");
	}
	
	/**
	 * Moves the main frame to the screen's top-left, places the modal help dialog beside it, and
	 * moves the frame back after the dialog closes.
	 */
	private void showImpExpHelp(String ImpOrExp)
	{
		JDialog hDlg =  new JDialog(ViewControl.jframe, "Additional " + ImpOrExp + " Encryption Info", true);
		
		if(ImpOrExp.startsWith("Exp"))
			new StoreExportInfoPnl(hDlg);
		else
			new StoreImportInfoPnl(hDlg);

		// The panel's screen position is saved here and later given to the frame as its location.
		Point beforeHelpMovedPt = getLocationOnScreen();
		ViewControl.jframe.setLocation(0, 0);
		int scrnWidth = ViewControl.jframe.getGraphicsConfiguration().getBounds().width;
		Rectangle jFrameBounds = SwingUtilities.getWindowAncestor(this).getBounds();
		int y = jFrameBounds.y;	

		Rectangle winBounds = SwingUtilities.getRoot(this).getBounds();
		y = winBounds.y;
		// The help dialog defaults to the screen's right edge; for a 1920 screen and a 500 wide
		// dialog that is x 1420.
		hDlg.setLocation(scrnWidth - hDlg.getWidth(), y);
		// If frame and dialog fit side by side, e.g. 800 + 500 < 1920, the dialog sits directly
		// right of the frame at x 800.
		if(ViewControl.jframe.getWidth() + hDlg.getWidth() < scrnWidth)
			hDlg.setLocation(ViewControl.jframe.getWidth(), y);
		hDlg.setVisible(true);
		ViewControl.jframe.setLocation(beforeHelpMovedPt);
	}

	/**
	 * The work is queued with invokeLater; while a modal dialog's setVisible runs, its event loop
	 * executes the queued shrink.
	 */
	private void invisibleAndDownSize(final Container container)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run() 
			{
				// The cast requires the container to sit inside a Window.
				Window root = (Window) SwingUtilities.getRoot(container);
				// All four sizes are pinned to 450x300 so pack cannot grow the window back.
				root.setSize(DownSizeDim2);
				root.setMinimumSize(DownSizeDim2);
				root.setPreferredSize(DownSizeDim2);
				root.setMaximumSize(DownSizeDim2);				
				if(container != null) container.setVisible(false);
				// The Change Store button and the button grid are hidden every time, whichever
				// container is passed.
				BTNS.CHNG_DB.btn.setVisible(false);
				btnsPnl.setVisible(false);
				root.pack();
			}
		});
	}

	/**
	 * Runs immediately, not queued, and shows every section whatever was hidden, then has
	 * LogonCntrl resize the root to 800x575.
	 */
	private void upSize()
	{
		BTNS.CHNG_DB.btn.setVisible(true);
		crrntAndChngBox.setVisible(true);
		btnsPnl.setVisible(true);
		logonStoreBtnBox.setVisible(true);
		_logonCntrl.setRootSize(StoreDim);
	}

	/**
	 * Pins all four panel sizes to 800x575 and returns that same Dimension.
	 */
	public Dimension getStorePnlPrefSize()
	{
		Dimension pnlDim = new Dimension(MIN_W, PREF_H);
		setSize(pnlDim);
		setMinimumSize(pnlDim);
        setPreferredSize(pnlDim);
        setMaximumSize(pnlDim);

		return pnlDim;		
	}
	
	public void setDbNameLbl(String dbName) 
	{
		dbNameLbl.setText(LpsUtils.removePwxExt(dbName));
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);		
		Graphics2D g2 = (Graphics2D) g;
		int w = getWidth();
		int h = getHeight();

		// Five vertical gradient bands start at 0, h/16, h/8, h/2 and 2h/3; for h = 576 that is 0,
		// 36, 72, 288 and 384.
		GradientPaint gp = new GradientPaint(0.0f, 0.0f, PropDisplayer.PEACH_COLOR, 0.0f, (float) h/16, Color.lightGray);
        g2.setPaint(gp);
		// Each rectangle's height runs past the next band's start, and the later fill paints over
		// the overlap, so each band shows only up to the next start.
		g2.fillRect(0, 0, w, h/16);
		gp = new GradientPaint(0.0f, (float) h/16, Color.lightGray, 0.0f, (float) h/8, PropDisplayer.PEACH_COLOR);
        g2.setPaint(gp);
		g2.fillRect(0, h/16, w, h/8);
		gp = new GradientPaint(0.0f, (float) h/8, PropDisplayer.PEACH_COLOR, 0.0f, (float) h/2, Color.gray);
        g2.setPaint(gp);
		g2.fillRect(0, h/8, w, h/2);
		gp = new GradientPaint(0.0f, (float) h/2, Color.gray, 0.0f, h * 2 / 3.0f, PropDisplayer.PEACH_COLOR);
        g2.setPaint(gp);
		g2.fillRect(0, h/2, w, 2 * h / 3);
		gp = new GradientPaint(0.0f, h * 2 / 3.0f, PropDisplayer.PEACH_COLOR, 0.0f, (float) h , Color.gray);
        g2.setPaint(gp);
		g2.fillRect(0, 2 * h / 3, w, h);
				
		int width = MyBufferedIm.aliceLogLighter.getWidth();
		int height = MyBufferedIm.aliceLogLighter.getHeight();		
		int pnlw = getWidth();
		// Above 460 pixels wide the full layout is assumed.
		if(pnlw > DownSizeDim2.width + 10)
		{
			int wa = getWidth() - 85;
			int ha = 275;
			// Source rows from 20 down are scaled into a 115x145 area starting 85 pixels from the
			// right edge, so its last 30 pixels fall outside the panel and are clipped.
			g.drawImage(MyBufferedIm.aliceLogLighter, wa, ha, wa + 115, ha + 145, 0, 20, width, height, null);
		}
		else
			g.drawImage(MyBufferedIm.aliceLogLighter, 75, 0, DownSizeDim2.width - 75, DownSizeDim2.height, null);
	}

	public StoreOpPnl(LogonCntrl lc, ComboBoxPnl comboBoxPnl)
	{
		_logonCntrl = lc;
		_comboBoxPnl = comboBoxPnl;
		// The model must be set before makeCrrntAndChngBox reads its selected item.
		_dcbm = (DefaultComboBoxModel) comboBoxPnl.getComboBox().getModel();

		// Listeners and sizes are fixed before layout, since the boxes below take the buttons'
		// pinned sizes.
		BTNS.setBtn_ListenersAndWidths(this);
		// This placeholder is replaced right away by makeCrrntAndChngBox, which needs the label to
		// exist first.
		dbNameLbl = new JLabel("<html> -- awaiting init !");

		exportInfoBtn = new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png", 22, 23));
		importInfoBtn = new JButton(ImageIconMaker.makeImageIcon("qMarkSpy.png", 22, 23));
		
		for(JButton b : new JButton[]{exportInfoBtn, importInfoBtn})
		{
			b.setContentAreaFilled(false);
			b.setBorder(Borders.EMPTY);
			b.addActionListener(this);
		}
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Boxes.cra(5, 25));
		// The final box and panel fields are assigned inside these add calls, keeping their order
		// on screen.
		add(titleBox = makeTitleBox());
		add(Boxes.cra(5, 40));
		add(crrntAndChngBox = makeCrrntAndChngBox());
		add(Boxes.cra(5, 30));
		add(btnsPnl = make_3_BtnsPnl(exportInfoBtn));
		add(Boxes.cra(5, 40));
		add(logonStoreBtnBox = makeImportMakeNewBtnBox(importInfoBtn));
		add(Boxes.cra(5, 20));
		add(Box.createVerticalGlue());
		
		// Not opaque, so Swing paints what lies behind the panel, and paintComponent then covers
		// it with the gradient.
		setOpaque(false);
		setBorder(Borders.BRD_LINE_GRAY);
	}

	private static Box makeTitleBox()
	{
		JLabel titleLbl = new JLabel("Store Operations for");
		titleLbl.setFont(Fonts.F_ARIAL_16B);
		titleLbl.setForeground(Color.black);

		Box tbox = Box.createHorizontalBox();
		tbox.add(Boxes.cra(18, 5));
		tbox.add(titleLbl);
		tbox.add(Box.createHorizontalGlue());
		
		return tbox;
	}

	private Box makeCrrntAndChngBox()
	{
		JLabel lbl = new JLabel("Current Store: ");
		lbl.setFont(Fonts.F_ARIAL_24);
				
		// The selected item is cast to String, so the model must hold strings.
		dbNameLbl.setText(LpsUtils.removePwxExt(((String)_dcbm.getSelectedItem())));
		dbNameLbl.setFont(Fonts.F_ARIAL_20B);
		Dimension dim = dbNameLbl.getPreferredSize();
		// A 1500 maximum width lets the label stretch sideways in the box while its height stays
		// fixed.
		dbNameLbl.setMaximumSize(new Dimension(1500, dim.height));

		// Font and colours set here replace the white background and Arial 14 given in the enum
		// constructor.
		JButton chBtn = BTNS.CHNG_DB.btn;
		chBtn.setFont(Fonts.F_ARIAL_12);
		chBtn.setForeground(Color.DARK_GRAY);
		chBtn.setBackground(new Color(175, 175, 175)); 

		Box box = Box.createHorizontalBox();
		box.add(Boxes.cra(20, 5));
		box.add(lbl);
		box.add(Boxes.cra(12, 5));
		box.add(dbNameLbl);
		box.add(Boxes.cra(35, 5));
		box.add(chBtn);
		box.add(Box.createHorizontalGlue());

		// All children share bottom alignment so the text baselines and the button line up along
		// the bottom.
		for(Component c : box.getComponents())
			((JComponent)c).setAlignmentY(BOTTOM_ALIGNMENT);		
		return box;
	}

	private static JPanel make_3_BtnsPnl(JButton expInfButton)
	{
		// Each group pairs two buttons under a heading; only the third gets the export info button
		// beside its first button.
		Box idBox = makeBtnBox(BTNS.IMP_REC.btn, BTNS.NEW_REC.btn, "New Record");
		Box paBox = makeBtnBox(BTNS.CHG_PW.btn, BTNS.AUTO_CLOSE.btn, "Settings");
		Box impExpBox = makeBtnBox(BTNS.ENC_STORE.btn, BTNS.DEL.btn, "Store Options", expInfButton);
				
		// One row of three equal cells with 20 pixel gaps, centred by glue on both sides.
		GridLayout gl = new GridLayout(1, 3);
		gl.setHgap(20);
		JPanel btnsPnl = new JPanel(gl);
		btnsPnl.add(idBox);
		btnsPnl.add(paBox);
		btnsPnl.add(impExpBox);
				
		btnsPnl.setBorder(new EmptyBorder(0,25,10,0));
		btnsPnl.setOpaque(false);
				
		JPanel pnl = new JPanel();
		BoxLayout bl = new BoxLayout(pnl, BoxLayout.X_AXIS);
		pnl.setLayout(bl);
				
		pnl.add(Box.createHorizontalGlue());
		pnl.add(Boxes.cra(8, 5));
		pnl.add(btnsPnl);
		pnl.add(Boxes.cra(8, 5));
		pnl.add(Box.createHorizontalGlue());

		pnl.setOpaque(false);
		return pnl;
	}

	private static Box makeBtnBox(JButton b1, JButton b2, String title, JButton... infoBtn)
	{				
		JLabel title1L = new JLabel("  " + title);
		title1L.setFont(Fonts.F_ARIAL_18B);
		title1L.setForeground(Color.black);
		
		Box infoBtnBox = null;
		// The info button is used only when exactly one is passed; with none or more it is ignored
		// and b1 stands alone.
		if((infoBtn != null) && (infoBtn.length == 1))
		{
			infoBtnBox = Box.createHorizontalBox();
			infoBtnBox.add(b1);
			infoBtnBox.add(Boxes.cra(8, 5));
			infoBtnBox.add(infoBtn[0]);
		}
		
		Box box = Box.createVerticalBox();
		box.add(title1L);
		box.add(Boxes.cra(5, 10));
		box.add(infoBtnBox == null ? b1 : infoBtnBox);
		box.add(Boxes.cra(5, 10));
		box.add(b2);

		// BoxLayout needs matching X alignment, or children of differing widths would be centred
		// against each other.
		for(Component c : box.getComponents())
			((JComponent)c).setAlignmentX(LEFT_ALIGNMENT);		

		return box;
	}

	private static Box makeImportMakeNewBtnBox(JButton impInfoBtn)
	{
		JLabel titleL = new JLabel("Create a", ImageIconMaker.makeImageIcon("/resources/pwData/newStore.png", 62, 42), JLabel.LEFT);
		// Text sits left of the icon, with a 16 pixel gap between.
		titleL.setHorizontalTextPosition(JLabel.LEFT);
		titleL.setFont(Fonts.F_ARIAL_24);
		titleL.setIconTextGap(16);

		Box tb = Box.createHorizontalBox();
		tb.add(Boxes.cra(120, 5));
		tb.add(titleL);
		tb.add(Box.createHorizontalGlue());
				
		Box hBox = Box.createHorizontalBox();
		// The 150 and 75 pixel struts fix the buttons' offsets, with glue taking the remaining
		// width on the right.
		hBox.add(Boxes.cra(150, 5));
		hBox.add(BTNS.NEW_STORE.btn);
		hBox.add(Boxes.cra(75, 5));
		hBox.add(BTNS.IMPORT_NEW_STORE.btn);
		hBox.add(Boxes.cra(8, 5));
		hBox.add(impInfoBtn);
		hBox.add(Box.createHorizontalGlue());
		
		Box vbox = Box.createVerticalBox();
		vbox.add(tb);
		vbox.add(Boxes.cra(5, 20));
		vbox.add(hBox);
		
		return vbox;
	}
}
