/*
 * Provides the Swing panel for encrypting, archiving and zipping many files, where the user works
 * either with an ad hoc set of choices or with a saved configuration. The root folder and secret
 * key alias text fields are filled from the current PropsZC properties, and every button click is
 * routed through actionPerformed, which checks inputs and then hands off to PropSaver, dialogs or
 * EazControl. The nodeUtils file listing is shared between the Files & Folders dialog and
 * EazControl, and is reset to null whenever the root or the configuration changes. Before opening
 * the Files & Folders dialog or starting EazControl, setPropEncSizeAndBtnsEnable(false) disables
 * the controls and shrinks the main frame, and componentHidden turns them back on. paintComponent
 * places its gradients and headings using the bounds of the child panels that the constructor
 * builds.
 */
package view.props;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import key.KSDspthr;

import model.crypt.EazControl;

import static resources.Consts.NL;

import utils.CdecLogger;
import utils.MyForFAbsTrnsfrHndlr;
import utils.NodeUtils;
import utils.RichLbl;
import utils.props.PropComboBoxModel;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.AbsHelpListener;
import view.Boxes;
import view.CdecFileChooser;
import view.Fonts;
import view.ImageIconMaker;
import view.MyPnls;
import view.PropEncHelpListener;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Displays and takes input for encrypted file properties panel.  For this panel - which
 * stands alone - existing AND new configurations run through the same code.  
 * 
 */
@SuppressWarnings("serial")
public final class PropEncDisplayer extends PropEncDecDisplayer implements ComponentListener {

	/////////////////////  BUTTONS and related views ////////////////////
	private final JButton selectRootFolderBtn =    new JButton("  Select  ");
	private final JButton propDeleteBtn =          new JButton("Delete Configuration");
	private final JButton saveCnfgBtn =            new JButton("Save Choices");
	/**
	 * Has no text here; makeCrrntCnfgPnl gives it an icon and a bevelled border instead.
	 */
	private final JButton chooseFfBtn =            new JButton();
	private final JButton eazBtn =                 new JButton("<html>Encrypt. . . .");
	private final ClearFieldsBtn clearFieldsBtn =  new ClearFieldsBtn();
	 
	/**
	 * The two panels and the button box are kept as fields because paintComponent reads their
	 * bounds to place its gradient bands and headings.
	 */
	private final JPanel cnfgSelectPnl;
	private final JPanel crrntCnfgPnl;
	private final Box btnBox; 
	/**
	 * Null means stale. The listing is built lazily by the Choose Files button and is thrown away
	 * on every root or configuration change.
	 */
	private NodeUtils nodeUtils;  // to share by Choose Files & Folders & EazControl
	
	/**
	 * A fixed size that getPreferredSize returns whatever the content is.
	 */
	public static final Dimension PREF=new Dimension(700,625);
	/**
	 * Filled in when the controls are disabled, and read back when they are enabled, so that the
	 * main frame gets its menu bar, size and location back.
	 */
	private Dimension viewControlJframeDim;  private Point origJframeLoc;

	@Override
	public Dimension getPreferredSize(){
		return PREF; 
	}
	/**
	 * The end of a message: callers put "Can't save " or "Can't encrypt " in front of it.
	 */
	public static final String NEED_ROOT_SECKEY = "until both" +NL+NL
			+"Root Folder &ndash;a folder <b>under</b> a drive (e.g. C:/myFolder)" +NL+NL
			+"-and-&ensp;SecretKey Alias have values.";
		
	public static final String NL2 = NL+NL;


	@Override
	public void actionPerformed(ActionEvent evt){
		
		// Returns at once unless the encrypt-files card is the current card, so clicks count only
		// while this card is shown.
		if(!MyPnls.PNL.FILES_ENC.name().equals(ViewControl.getViewControl().getCrrntCardPnlStrID())) return;
		Object obj = evt.getSource();
		
		if(clearFieldsBtn == obj) PropSaver.clearEncPropBtnHit();
		else if(comboBox == obj){
			// A newly selected configuration can have a different root, so the old listing no
			// longer fits.
			nodeUtils = null;
			super.actionPerformed(evt);
			populateJTfs(true);  				// 'true' = isCnfg based
		}
		else if(keyStoreBtn == obj){
			super.actionPerformed(evt);
			// The alias is checked and saved only when the keystore is open (shown or left open by
			// Close Window..) and the field holds more than four characters, so the "None Selected"
			// placeholder is never saved here.
			if(KSDspthr.KsStatus.LOCKED != KSDspthr.getKsStatus() && SecKeyTf.getText().length() > 4){
				// The same text that passed the length check, but trimmed before the keystore
				// lookup.
				String skAlias = SecKeyTf.getText().trim();
				if(!KSDspthr.containsAlias(skAlias)){
					Msg.error(NL+"Keystore doesn't have: "+skAlias, "KeyStore Error");
					return;
				}
				// store the alias with the key method the keystore reports for it
				PropSaver.saveNewAlias(skAlias, KSDspthr.getKeyMethod(skAlias));
			}
		}
		else if (cnfgBtn==obj){  // encFiles
			nodeUtils = null;  // the file listing of the former root doesn't fit this configuration
			// a saved configuration's root folder is not editable: drop drag & drop and document listeners
			super.actionPerformed(evt); 
			populateJTfs(true); // 'true' = isCnfg based
			RootDirTf.setTransferHandler(null);
			// Removes every listener on the root field's document, not only ones this class added,
			// so typing into a saved configuration's root triggers nothing.
			for(DocumentListener dl : ((AbstractDocument) RootDirTf.getDocument()).getDocumentListeners()) 
				RootDirTf.getDocument().removeDocumentListener(dl); 
			this.revalidate(); this.repaint();
		}
		else if (adHocBtn==obj){  // encFiles
			nodeUtils = null;
			super.actionPerformed(evt);
			// Loads the ad hoc properties before populateJTfs reads them, so the fields show the
			// ad hoc values rather than the last configuration's.
			PropsZC.reSetProps("adHoc.prop");
			populateJTfs(false);  
			// Puts back the drop support that the configuration branch removed, letting a folder
			// be dropped onto the root field again.
			RootDirTf.setTransferHandler(new RootTrnsHndlr());
			this.revalidate(); this.repaint();
		}
		else if(selectRootFolderBtn == obj){
			getNewRootDirBtn();
		}
		else if(chooseFfBtn == obj){
			log.info("Choose files and folders button hit");
			// Root text shorter than five characters counts as no root chosen; the same threshold
			// is used for saving and encrypting.
			if(RootDirTf.getText().length()  < 5){
				Msg.info("First choose a Root Folder." +NL2 +
					"This button chooses Files & Folders under Root.", "Can't Choose File & Folders");
				return;
			}
			// The listing is built once and then reused on later clicks until something resets it;
			// a null result is handled by the check below.
			if(null == nodeUtils) nodeUtils = EazControl.makeAndRunNodeLister();
			// The dialog opens only when the listing holds at least one file under the root.
			if(null != nodeUtils && nodeUtils.getAllFilesUnderRoot().size() >= 1){
				FilesFoldersExtDlg ffDlg;
				try{
					ffDlg = new FilesFoldersExtDlg(this, nodeUtils);
				} catch( Exception e){
					Msg.error(e.getMessage(), "Can't Count File & Folders");
					return;
				}
				Point jframePt = ViewControl.jframe.getLocationOnScreen();
				int vmcWidth = ViewControl.jframe.getWidth();
				// Centres the dialog across the main frame, 30 px below its top. Example: frame at
				// x=100, width 700, dialog width 400 gives x = 100 + (700-400)/2 = 250.
				Point ffDlgPt = new Point(jframePt.x + (vmcWidth - ffDlg.getWidth())/2, jframePt.y + 30);
				// If the help dialog is open, it is hidden and the Files & Folders dialog is
				// centred on the screen at y=100 instead.
				if(AbsHelpListener.helpDlg.isVisible()){
					AbsHelpListener.helpDlg.setVisible(false);
					ffDlgPt = new Point((view.Utils.getScreenCenter().x - ffDlg.getWidth()/2), 100);
				}
				ffDlg.setLocation(ffDlgPt);
				// Controls are disabled and the frame shrunk before the dialog appears.
				setPropEncSizeAndBtnsEnable(false);
				ffDlg.setVisible(true);
			}
			else Msg.info("Counting stopped or RootFolder doesn't have any clear files" +
					"<br/><br/>Nothing to list", "Nothing to List");
		}
		else if (saveCnfgBtn == obj){  // encFiles
			log.info("Save configuration button hit");
			String sk = SecKeyTf.getText();
			// Requires a root of at least five characters and a key alias of at least three
			// characters that is not the "None Selected" placeholder.
			if(RootDirTf.getText().length()  < 5 || sk.length() < 3 || sk.equals("None Selected")){
				Msg.info("Can't save " + NEED_ROOT_SECKEY, "Can't Save");
				return;
			}
			// Modal, so setVisible below blocks until the save panel closes the dialog.
			final JDialog psDdlg =new JDialog(ViewControl.jframe, "Prop Saver", true);
			PropSaveAdhocPnl psah = new PropSaveAdhocPnl(psDdlg);
			// The window's close box does nothing; the dialog closes only through
			// PropSaveAdhocPnl, which is given the dialog.
			psDdlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			psDdlg.add(psah);
			psDdlg.pack();
			Point jframPt = ViewControl.jframe.getLocation();
			ViewControl.jframe.setLocation(0,0);
			GraphicsConfiguration gc = ViewControl.jframe.getGraphicsConfiguration();
			// By default the dialog sits against the right edge of the screen, 5 px from the top.
			// If the frame and the dialog fit side by side, it moves to just right of the frame.
			// Example: screen 1920 wide, frame 700, dialog 500; 1200 < 1920, so x = 700.
			psDdlg.setLocation(gc.getBounds().width - psDdlg.getWidth(), 5);
			if(ViewControl.jframe.getWidth() + psDdlg.getWidth() < gc.getBounds().width){
				psDdlg.setLocation(ViewControl.jframe.getWidth(),5);
			}
			psDdlg.setVisible(true);
			// After a save, the new name is selected in the combo box. The cnfgBtn click is queued
			// with invokeLater, so it runs after this handler has disposed the dialog and restored
			// the frame.
			if(psah.getCnfgSaved()){
				String name = PropsZC.getProps().getName();
				comboBox.setSelectedItem(name);
				Msg.info("Successfully saved: <b>"+name+"</b>" +NL +NL+"Changing View to "+name+" Saved Configuration" +
						NL+NL, "Saved "+ name);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {	cnfgBtn.doClick(); }
				});
			}
			psDdlg.dispose();
			ViewControl.jframe.setLocation(jframPt);
		}
		else if (propDeleteBtn == obj){  // encFiles
			log.info("Delete configuration file button hit");
			if(PropsZC.getPropertyFileName().equals("config-1.prop")){
				String cnfgName = PropsZC.getProps().getName();
				Msg.info("Can't delete  '" + cnfgName +"'  because" +NL+NL+
						"its assigned to be " + "current configuration after deleting a configuration.", 
						"Can't Delete " +cnfgName);
				return;
			}
			String propName = PropsZC.getProps().getName();
			int confirm = Msg.yesNo(NL+"About to delete configuration file: '" + propName +  "'." +NL+NL+
					"Does *not* delete any other clear or encrypted files or folders." +NL+NL+
					"Proceed with delete?",
					"Delete Configuration File");
			// OK_OPTION has the same value, 0, as JOptionPane.YES_OPTION.
			if(confirm == JOptionPane.OK_OPTION){
				if(PropComboBoxModel.getPropDefCbModel().deletePropertyFile(propName, this)){
					// Falls back to config-1.prop only when deletePropertyFile reports success.
					PropsZC.reSetProps("config-1.prop");
				}
			}
		} 
		else if (eazBtn == obj){  // encFiles
			log.info("Request encrypt, archive, zip button hit");
			String skStr = SecKeyTf.getText();
			// Uses the same input checks as Save Choices.
			if(RootDirTf.getText().length()  < 5 || skStr.length() < 3 || skStr.equals("None Selected")){
				Msg.info("Can't encrypt " + NEED_ROOT_SECKEY, "Can't Encrypt");
				return;
			}
			PropsZC props = PropsZC.getProps();
			String alias = props.getSecKeyAlias();
			// The alias is read from the loaded properties, not from the text field, so a
			// properties file without an alias stops here even when the field has text.
			if(alias.length()<1){
				Msg.info(NL+"Problem getting secret key alias for configuration " +props.getName() +NL+NL+
						"See configuration file: "+PropsZC.getPropertyFileName(), "Can't Encrypt");
				return;
			}
			// Both the included directories and the included extensions must be non-empty. If not,
			// the Choose Files button is clicked after this handler returns and the message is
			// dismissed.
			if(props.getDirsIncluded().length()  < 1 || props.getExtensionsIncluded().length()  < 1){
				Msg.error("Nothing selected for encryption." +NL+NL+ "Click 'Choose Files & Folders to Encrypt'" +NL+NL+
						"We're doin' it fer ya after you click OK", "Nothing to Encrypt");
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {	chooseFfBtn.doClick(); }
				});
				return;
			}
			// Controls are disabled before EazControl starts; EazControl is given the help
			// button's screen location.
			setPropEncSizeAndBtnsEnable(false);
			EazControl.makeEazControl(this, qMarkBtn.getLocationOnScreen());
		}
		else if (qMarkBtn == obj){  // encFiles
			log.info("Help button hit");
			new PropEncHelpListener();
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// Hiding a watched component re-enables the controls and restores the main frame that was
		// shrunk before a dialog opened.
		setPropEncSizeAndBtnsEnable(true);
	}
	@Override
	public void componentResized(ComponentEvent e) {}
	@Override
	public void componentMoved(ComponentEvent e){
		Component c = e.getComponent();
		// Moves the main frame to the moved component's screen location, so the shrunken frame
		// follows it.
		ViewControl.jframe.setLocation(c.getLocationOnScreen());
		this.revalidate();
		this.repaint();
	}
	@Override
	public void componentShown(ComponentEvent e) {}

	/**
	 * Enables or disables all buttons and the combo box. Disabling also hides the main
	 * frame's menu bar and shrinks the frame; enabling restores its menu bar, size and location.
	 * 
	 * @param enable - true to enable the controls and restore the main frame
	 */
	public void setPropEncSizeAndBtnsEnable(boolean enable){
		// The buttons are gathered so one loop can switch them all; the combo box is handled on
		// its own just below.
		AbstractButton[] btnArray = new AbstractButton[]{
				adHocBtn, cnfgBtn, keyStoreBtn, qMarkBtn, selectRootFolderBtn, 
				propDeleteBtn, saveCnfgBtn, chooseFfBtn, eazBtn, clearFieldsBtn
		};
		for(AbstractButton ab: btnArray) ab.setEnabled(enable);
		comboBox.setEnabled(enable);
		
		if(!enable){
			// Size and location are saved before the frame shrinks to 10x10 and loses its menu
			// bar; the enable branch restores from these fields, so it relies on a disable having
			// happened first.
			viewControlJframeDim = ViewControl.jframe.getSize();
			origJframeLoc = ViewControl.jframe.getLocationOnScreen();
			ViewControl.jframe.setJMenuBar(null);
			ViewControl.jframe.setSize(new Dimension(10,10));
		}
		else{
			// Reattaches the menu bar that ViewControl supplies, since the disable branch set it
			// to null.
			ViewControl.jframe.setJMenuBar(ViewControl.getDocMenuBar());
			ViewControl.jframe.setSize(viewControlJframeDim);
			ViewControl.jframe.setLocation(origJframeLoc);
			this.revalidate(); this.repaint();
		}
	}
	
	public void populateJTfs(boolean isCnfg){
		// True shows the configuration label and the Delete button; false shows Select Root, Clear
		// and Save instead.
		cnfgStrLbl.setVisible(isCnfg);
		propDeleteBtn.setVisible(isCnfg);
		selectRootFolderBtn.setVisible(!isCnfg);
		clearFieldsBtn.setVisible(!isCnfg);
		saveCnfgBtn.setVisible(!isCnfg);
		// Puts a space after every slash, e.g. "C:/a/b" becomes "C:/ a/ b". Text longer than 75
		// characters gets a smaller font.
		RootDirTf.setText(PropsZC.getProps().getDirInputRoot().replaceAll("/", "/ "));
		if(RootDirTf.getText().length() > 75) RootDirTf.setFont(Fonts.F_ARIAL_14B);
		String skAlias = PropsZC.getProps().getSecKeyAlias();
		// A blank alias shows the "None Selected" placeholder, which the save and encrypt checks
		// reject.
		if(skAlias.trim().length() < 1) SecKeyTf.setText("None Selected");
		else SecKeyTf.setText(skAlias);
	}
	
	/**
	 * Lets a folder be dropped onto the root field to set a new ad hoc root.
	 */
	private class RootTrnsHndlr extends MyForFAbsTrnsfrHndlr{
		private RootTrnsHndlr(){ 
			super(RootDirTf); 
		}
		@Override
		public boolean importData(TransferHandler.TransferSupport ts) {
			File aFileOrFolder = getTransferableFile(ts);
			// Refuses drops with no file and drops of plain files, so only folders are accepted.
			if(null== aFileOrFolder) return false;
			if(aFileOrFolder.isFile()) return false;
			// Backslashes become forward slashes, e.g. C:\a\b becomes C:/a/b, matching the slash
			// form that setNewRoot spaces out.
			PropEncDisplayer.this.setNewRoot(aFileOrFolder.getAbsolutePath().replaceAll("\\\\", "/"));
			return true;
		}
	}
	private void getNewRootDirBtn(){
		// The chooser writes its answer into this builder. It starts in the user's home folder, or
		// in " " when that property is absent.
		StringBuilder fileDialogResult = new StringBuilder();
		CdecFileChooser cdecFileC = new CdecFileChooser(new File(System.getProperty("user.home",  " ")),
				CdecFileChooser.Choices.ClearDir, ViewControl.jframe, fileDialogResult);
		cdecFileC.setLocationRelativeTo(PropEncDisplayer.this);
		cdecFileC.setVisible(true); // true blocks all till answered
		String result = fileDialogResult.toString().trim();
		// The file check comes before the Cancel check, so a chosen file gets its own message.
		if(new File(result).isFile()){
			Msg.info(
					"Choose a folder (directory)" +NL2+
					"'"+result+"'  is a file", "Choose a Folder");
			return;
		}
		if(result.equals("Cancel")) return;
		setNewRoot(result);
	}
	private void setNewRoot(String newRoot){
		// The new root is stored through PropSaver first, and then shown with a space after each
		// slash, as populateJTfs does.
		PropSaver.adHocNewEncRoot(newRoot);
		RootDirTf.setText(newRoot.replaceAll("/", "/ "));
		RootDirTf.setCaretPosition(2); RootDirTf.repaint();
		nodeUtils = null;  // new rootDir invalidates nodeUtils
	}

	
	/**
	 * Builds the layout from top to bottom and then starts in ad hoc mode. This listener is
	 * attached here only to the buttons this class creates.
	 */
	public PropEncDisplayer(){
		log.info("Entering Encrypt Many Files");
		
		cnfgSelectPnl = makeEncSelectBtnPnl();
		for(JButton b : new JButton[]{selectRootFolderBtn, propDeleteBtn, saveCnfgBtn, chooseFfBtn, eazBtn}) 
			b.addActionListener(this);
		
		// The Delete button belongs only to saved configurations, so it starts hidden.
		propDeleteBtn.setVisible(false);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Boxes.cra(5, 40));
		add(makeTitleBox());
		add(Boxes.cra(5, 25));
		add(cnfgSelectPnl);
		
		add(Boxes.cra(5, 90));
		add(crrntCnfgPnl = makeCrrntCnfgPnl());
		add(Boxes.cra(5, 50));
		add(btnBox = makeEncBtnBox());
		add(Boxes.cra(5, 35));

		// BoxLayout on the Y axis needs every child left-aligned, or the children would be placed
		// by differing alignments.
		for (Component c : getComponents()) 
			((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
		
		setBorder(new EmptyBorder(0,10,0,0));
		// Ad hoc properties are loaded before populateJTfs(false) reads them, so the panel opens
		// in ad hoc mode.
		PropsZC.reSetProps("adHoc.prop");
		populateJTfs(false);
	}
	
	@Override
	public void paintComponent(Graphics g){
		// Paints three vertical gradient bands: white to peach down to 45 px below the select
		// panel, then peach to light gray over the current configuration panel, then light gray to
		// dark gray down to the bottom.
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		
		Rectangle rect = cnfgSelectPnl.getBounds();
		// Example: select panel at y=70 with height 100 gives a band bottom of 70+100+45 = 215.
		int cnfgSelBxBot = rect.y + rect.height + 45;
		GradientPaint gp = new GradientPaint(0, 0, Color.white, 0, cnfgSelBxBot, PEACH_COLOR);
		g2.setPaint(gp);
		g2.fillRect(0, 0, getWidth(), cnfgSelBxBot);
		
		rect = crrntCnfgPnl.getBounds();
		int underCrrntCnfgPnlY = rect.y + rect.height;
		gp = new GradientPaint(0, cnfgSelBxBot, PEACH_COLOR, 0, underCrrntCnfgPnlY, Color.lightGray);
		g2.setPaint(gp);
		g2.fillRect(0, cnfgSelBxBot, getWidth(), rect.height + 45);
		gp = new GradientPaint(0, underCrrntCnfgPnlY, Color.lightGray, 0, 
				getHeight() - underCrrntCnfgPnlY, new Color(64,64,64));
		g2.setPaint(gp);
		g2.fillRect(0, underCrrntCnfgPnlY, getWidth(), getHeight() - underCrrntCnfgPnlY);
		
		Rectangle bbRect = btnBox.getBounds();
		Stroke crrntStroke = g2.getStroke();
		g2.setFont(Fonts.F_ARIAL_18B);
		g2.setColor(new Color(64,64,64));
		// Each heading is drawn 15 px above its panel, with a gradient underline 6 px below the
		// heading's baseline.
		g2.drawString("Inputs", 25, crrntCnfgPnl.getY() - 15);
		g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f));
		int liney = crrntCnfgPnl.getY() - 15+6;
		gp = new GradientPaint(25, liney, g2.getColor(), getWidth()-100, liney, PEACH_COLOR );
		g2.setPaint(gp);
		g2.drawLine(56, liney, getWidth()-125, liney);
		
		g2.setColor(new Color(64,64,64));
		g2.drawString("Outputs", 185, bbRect.y - 15);
		liney = bbRect.y - 15+6;
		gp = new GradientPaint(25, liney, g2.getColor(), getWidth()-300, liney, 
				new Color(128,128,128).brighter() );
		g2.setPaint(gp);
		g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f));
		g2.drawLine(225, bbRect.y - 15+6, getWidth()-125, bbRect.y - 15+6);

		// outer rectangle - thicker line
		g2.setStroke(new BasicStroke(13f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f));
		// The 13 px stroke is centred on the panel's edge, so only its inner half shows inside the
		// panel.
		rect = getBounds();
		gp = new GradientPaint(25, 10, Color.lightGray, rect.width, rect.height, Color.DARK_GRAY); 
		g2.setPaint(gp);
		g2.drawRect(0, 0, rect.width, rect.height);

		// corner lines
		g2.setStroke(new BasicStroke(1.25f));
		// Short diagonals, 5 px on each axis, drawn from each corner; the bottom-right one in
		// black, the others in dark gray.
		int x = 5;
		int w = getWidth(); int h = getHeight(); 
		
		g2.setColor(Color.darkGray);
		g.drawLine(0, 0, x, x);
		g.drawLine(0, h, x, h - x);
		g.drawLine(w, 0, w - x, x);
		
		g2.setColor(Color.black);
		g.drawLine(w - x, h - x, w, h);
		
		// Puts back the stroke saved earlier so later painting is unchanged.
		g2.setStroke(crrntStroke);
	}
	
	/**
	 * Builds the "Encrypt : Archive : Zip  Many Files" title with shadowed labels, gray colons and
	 * the help button.
	 */
	private Box makeTitleBox(){
		Font font = Fonts.F_ARIAL_32;
		RichLbl[] rls = new RichLbl[]{
				new RichLbl("Encrypt", font, SwingConstants.LEFT),
				new RichLbl("Archive", font, SwingConstants.LEFT),
				new RichLbl("Zip", font, SwingConstants.LEFT)
		};
		for(RichLbl rl:rls) {
			rl.setLeftShadow(1, 0, Color.lightGray);
			rl.setRightShadow(1, 0, Color.darkGray);
		}
		JLabel[] colon = new JLabel[2];
		for(int i=0;i<2;i++){
			colon[i] = new JLabel(":");
			colon[i].setFont(Fonts.F_ARIAL_16B);
			colon[i].setForeground(Color.gray);
		}
		JLabel lbl = new JLabel(" Many Files");
		lbl.setFont(Fonts.F_ARIAL_24);
		
		Box box = Box.createHorizontalBox();
		box.add(rls[0]);
		box.add(Boxes.cra(8, 5));
		box.add(colon[0]);
		box.add(Boxes.cra(12, 5));
		box.add(rls[1]);
		box.add(Boxes.cra(8, 5));
		box.add(colon[1]);
		box.add(Boxes.cra(12, 5));
		box.add(rls[2]);
		box.add(Boxes.cra(8, 5));
		box.add(lbl);
		
		addQmarkButton(box);
 		// Bottom alignment keeps the larger title words and the smaller text on one baseline row.
 		for(Component c : box.getComponents()) ((JComponent) c).setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
		box.setBorder(new EmptyBorder(0,20,0,0));
		return box;
	}
	
	/**
	 * Lays out the mode buttons beside the clear/save buttons, the combo box and the configuration
	 * label, using the GroupLayout that setupGL_Btns prepares.
	 */
	JPanel makeEncSelectBtnPnl(){
		cnfgStrLbl.setRightShadow(1, 0, Color.black);
		cnfgStrLbl.setFont(Fonts.F_ARIAL_14);
		cnfgStrLbl.setForeground(new Color(64,64,64));
		cnfgStrLbl.setVisible(false);
		
		JPanel pnl = new JPanel(); 
		GroupLayout gl = setupGL_Btns(pnl, "Make New", "Using...");
		GroupLayout.SequentialGroup hg = gl.createSequentialGroup();
		hg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING)
		    .addComponent(cnfgBtn, 200, 200, 200)
		    .addComponent(adHocBtn)
		); 	
		hg.addGap(35);
		hg.addGroup(gl.createParallelGroup()
			.addGroup(gl.createSequentialGroup()
				.addComponent(clearFieldsBtn, 125, 125, 125)
				.addGap(15)
			    .addComponent(saveCnfgBtn)
			)
			.addComponent(comboBox, 175, 225, 500)  	
			.addGroup(gl.createSequentialGroup()	
				.addGap(2)   // move string right a tad 	
				.addComponent(cnfgStrLbl)
				.addGap(50, 100, 300)
				.addComponent(propDeleteBtn)
				.addGap(100)
			)
		);
		hg.addGap(15, 50, 50);    
		gl.setHorizontalGroup(hg);
				
	    GroupLayout.SequentialGroup vg = gl.createSequentialGroup();  // vertical group
	    vg.addGroup(gl.createParallelGroup()
			.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)	
				.addComponent(adHocBtn)
				.addComponent(clearFieldsBtn)
				.addComponent(saveCnfgBtn)
			)
		);
	    vg.addGap(10);
	    vg.addGroup(gl.createParallelGroup()
			.addComponent(cnfgBtn, GroupLayout.Alignment.CENTER, 45, 45, 45)
			.addGroup(gl.createSequentialGroup()	
				.addComponent(comboBox)
				.addGap(6)
				.addGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING)	
					.addComponent(cnfgStrLbl)
					.addComponent(propDeleteBtn)
				)   	
			)
		); 
	    gl.setVerticalGroup(vg);
		// Gives adHocBtn and cnfgBtn the same size, here the fixed 200 px width set for cnfgBtn.
		gl.linkSize(new Component[]{adHocBtn, cnfgBtn});
		pnl.setOpaque(false);
		pnl.setBorder(new EmptyBorder(0, 25, 0, 0));
		
		return pnl;
	}
	
	/**
	 * Builds the input area: root field and buttons plus the key alias row on the left, and the
	 * Files & Folders chooser on the right.
	 */
	private JPanel makeCrrntCnfgPnl(){  
		for(JTextField jtf:new JTextField[]{ RootDirTf, SecKeyTf }){
			jtf.setBorder(JTF_ENC_BORDER);  
			jtf.setBackground(ENC_LBL_COLOR); 
			jtf.setForeground(Color.black);
		}
		RootDirTf.setTransferHandler(new RootTrnsHndlr());
		for(JLabel lbl: new JLabel[]{ RootImgLbl, OrDragDropLbl, SecKeyIconLbl })
			lbl.setForeground(Color.black);
		rootDirScrlPane.setBorder(new EmptyBorder(0,0,3,0));
		
		SecKeyIconLbl.setText("");
		JPanel pnl = new JPanel();
		GroupLayout gl = new GroupLayout(pnl);
		// Hidden components keep their space, so the layout does not shift when populateJTfs shows
		// or hides Select Root.
		gl.setHonorsVisibility(false);
		pnl.setLayout(gl);
		
		GroupLayout.SequentialGroup hg = gl.createSequentialGroup();
		
		hg.addGap(1,1,1);
		hg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.TRAILING)
	    		.addComponent(RootImgLbl)
				.addComponent(SecKeyIconLbl)
		);
		hg.addGap(35);
		hg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING)	
			.addComponent(rootDirScrlPane, 300, 400, 1000)
			.addGroup(gl.createSequentialGroup()
				.addGap(10)
				.addComponent(selectRootFolderBtn)
				.addGap(10)
				.addComponent(OrDragDropLbl)
			)
			.addGroup(gl.createSequentialGroup()
				.addComponent(SecKeyTf, 100, 250, 250)
				.addGap(8)
				.addComponent(keyStoreBtn)
				.addGap(25)
			)
		);
		hg.addGap(50, 50, 500);
		gl.setHorizontalGroup(hg);

		// ok, now vertical group
	    GroupLayout.SequentialGroup vg = gl.createSequentialGroup();
	    vg.addGroup(gl.createParallelGroup()
			.addComponent(RootImgLbl)
			.addComponent(rootDirScrlPane, 40, 40, 50)
		);
	    vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(selectRootFolderBtn)
			.addComponent(OrDragDropLbl)
		);
	    vg.addGap(10);
	    vg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(SecKeyIconLbl,  40, 40,  40)
			.addComponent(SecKeyTf,  35, 35,  35)
			.addComponent(keyStoreBtn, 55, 55, 55)
		);  
        gl.setVerticalGroup(vg);
	
		pnl.setOpaque(false);
		
		// The icon is scaled to 64 by 44 px and stands in for button text.
		chooseFfBtn.setIcon(ImageIconMaker.makeImageIcon("rootFolderWhiteSubfoldersShadowed.png", 64, 44));
		chooseFfBtn.setBorder(new CompoundBorder(new CompoundBorder( bevBout, bevBin),
				new EmptyBorder(4,12,4,12))
				);
		chooseFfBtn.setContentAreaFilled(false);
		
		JLabel chL = new JLabel("Filter");
		JLabel chL2 = new JLabel("Chosen Files");
		chL.setHorizontalAlignment(SwingConstants.CENTER);
		chL.setFont(Fonts.F_ARIAL_14B);
		chL2.setFont(Fonts.F_ARIAL_14B);
		chL2.setForeground(new Color(64, 64, 64));
		
		Box ffBox = Box.createVerticalBox();
		ffBox.add(chL);
		ffBox.add(Boxes.cra(5, 8));
		ffBox.add(chooseFfBtn);
		ffBox.add(Boxes.cra(5, 4));
		ffBox.add(chL2);
		ffBox.add(Box.createVerticalGlue());
		for (Component c : ffBox.getComponents()) 
			((JComponent) c).setAlignmentX(JComponent.CENTER_ALIGNMENT);

		// Places the GroupLayout inputs and the chooser column side by side.
		JPanel p = new JPanel();
		BoxLayout bl = new BoxLayout(p, BoxLayout.X_AXIS);
		p.setLayout(bl);
		p.add(pnl);
		p.add(ffBox);
		p.setBorder(new EmptyBorder(0, 25, 0, 25));
		p.setOpaque(false);
		
		return p;
	}
	
	private Box makeEncBtnBox(){
		//--> space plus smaller size gray colon plus space
		String sp = "&ensp;<span style='font-size:.88em; color:rgb(64,64,64)'>:</span>&ensp;";
		// HTML text so the gray colons can be smaller than the words and the label gets 6 pt
		// margins above and below.
		String bt = "<html>"
				+ "<p style='margin:6pt 0pt 6pt'>"
				+ " &emsp; "
				+ "Encrypt" +sp+ "&ensp;Archive" +sp+ "&ensp;Zip";
		eazBtn.setText(bt);   

		eazBtn.setFont(Fonts.F_ARIAL_20);  
		eazBtn.setForeground(Color.black);
		eazBtn.setContentAreaFilled(false);
		Box ebb = Box.createHorizontalBox();  // so can set alignment 
		ebb.add(eazBtn);
		Border myBevB = new CompoundBorder(bevBout, bevBin);
		ebb.setBorder(myBevB);
		for(Component c:ebb.getComponents()) ((JComponent) c).setAlignmentY(BOTTOM_ALIGNMENT);
		
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		// Fixed struts on both sides of the encrypt button set where it sits on the row.
		box.add(Boxes.cra(225,5));
		box.add(ebb);
		box.add(Boxes.cra(125,5));
		
		return box;
	}

	
	/** 
	 * Shows this panel in its own frame, using the Nimbus look and feel when installed.
	 * @param args command-line..not used
	 * @throws Exception used-whatever
	 */
	
	@SuppressWarnings("unused")
	public static void mainXXX(String[] args) throws Exception{

		// Picks Nimbus only if it is installed; otherwise the default look and feel stays.
		for ( UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels() ) {
		    if ( "Nimbus".equals( info.getName() ) ) {
		        UIManager.setLookAndFeel( info.getClassName() );
		        break;
		    }
		}
		
		createAndShowGUI();
	}
	/**
	 * Holds the stand-alone frame that createAndShowGUI builds.
	 */
	static JFrame frame;
	public static void createAndShowGUI() {
        frame = new JFrame("test test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        JPanel pnl = new PropEncDisplayer();
        frame.add(pnl, BorderLayout.CENTER);
 
        //Display the window.
        frame.pack();
        // Prints the panel's and the frame's preferred widths to standard output.
        System.out.println(pnl.getPreferredSize().width +", "+ frame.getPreferredSize().width); 
        frame.setVisible(true);
	}

	/**
	 * Logger for the button events and panel entry above.
	 */
	private static final Logger log = CdecLogger.getLogger(PropEncDisplayer.class);
	public static final long serialVersionUID = 8625716743205366218L;

}
