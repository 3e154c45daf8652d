/*
 * Lets the user choose which of three steps will run before the work starts: encrypting the
 * included files, keeping or deleting old encrypted files, and zipping the result. Each
 * BigBtnAnimatePnl toggle drives its folder panel, the order word painted beside it (held in ftl)
 * and the text of the main button. getEncSchedule later turns those ftl words into an EnumSet of
 * Sch steps. File counts come from walking the NodeUtils included-file list. A change-folder
 * button enters a mode that disables the other rows and enlarges the dialog, and componentHidden
 * on the change panel restores the normal layout.
 */
package view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.EnumSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import model.crypt.EazControl;
import model.crypt.EazControl.Sch;

import resources.Consts;

import utils.Archiver;
import utils.ForDNode;
import utils.NodeUtils;
import utils.props.PropSaver;
import utils.props.PropsZC;

import view.props.BigBtnAnimatePnl;
import view.props.PropDisplayer;
import view.props.PropEncDisplayer;
import view.userMsg.Msg;

/**
 * Registered in the constructor as the ComponentListener of the three change-folder panels, so
 * their show and hide events enter and leave change mode.
 */
public final class EazdDlg extends CryptCnfrmDlg implements ComponentListener
{
	private final Box titleBox;
	private final NodeUtils _nodeUtils;
	/**
	 * Set by setEncCnfrm_And_CountIncluded; directories are never counted here or in the two
	 * totals below.
	 */
	private int numIncludedFilesTtl;
	private int numFilesToCipher;
	private long numBytesToCipher;
	
	private final BigBtnAnimatePnl encPnlBtn, archivePnlBtn, zipPnlBtn;
	
	/**
	 * Order words for the encrypt, archive and zip rows, in that index order. setFirstThenLast
	 * writes " " for an inactive row, Cancel writes "", and getEncSchedule treats only words
	 * longer than two characters as scheduled.
	 */
	private final String[] ftl = {"","",""};
	JLabel numL, scheduledL = new JLabel(" scheduled for encryption");
	JLabel arcStaticLbl, arcCrrntPolLbl;
	
	private final EazFileScrollPnl encFolderScrlPnl, arcFolderScrlPnl, zipFolderScrlPnl;
	private final JCheckBox showZipCb = new JCheckBox("Check to choose files before zip");
	/**
	 * True while a change-folder panel is open; paintCompMine then skips drawing the order words.
	 */
	private boolean eazChgnOutputPnlShowing = false;
	
	//first then last helpers
	private final String HTML = "<html><p style='margin:6pt; font-size:16pt'><b>";
	/**
	 * Separator placed between step names, both in the title and in the main button text.
	 */
	private final String SP ="<span style='font-size:14pt; color:gray'>&emsp; <b>:</b>&emsp; </span>";
	
	private final JButton qMarkBtn = new JButton(ImageIconMaker.IMG_Q_MARK);
	private final JButton chngE = new ChngBtn();
	private final JButton chngA = new ChngBtn();
	private final JButton chngZ = new ChngBtn();
	private final JButton eazBtn = new JButton(HTML+"Encrypt");
	private final JPanel enc_arc_zip_Pnl;
	
	//dimensions
	private final static Dimension NrmlDim = new Dimension(775, 725);
	/**
	 * Fifty pixels taller than NrmlDim to make room for an open change-folder panel;
	 * componentHidden sets NrmlDim back.
	 */
	private final static Dimension EncChngDim = new Dimension(775, 775);
	
	

	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// The cast assumes every source delivered to this listener is a button.
		final AbstractButton btn = (AbstractButton) evt.getSource(); 
		
		/** the three main buttons, enc, arch/keep, zip */
		if(encPnlBtn.getBtn() == btn )
		{
			encPnlBtn.setWipeImage_Start();
			encFolderScrlPnl.setEncZipEnabled(encPnlBtn.isOn()); //case enc/don't enc
			setFirstThenLast();
			showFilesBtn.setVisible(encPnlBtn.isOn()); //hide
			
			JLabel[] labels = {numL, scheduledL};
			for(JLabel l : labels)
			{
				l.setForeground(encPnlBtn.isOn() ? Color.black : Color.gray);
			}
			
		}
		else if(archivePnlBtn.getBtn() == btn )
		{
			archivePnlBtn.setWipeImage_Start();
			// Toggle on means KEEP and off means DELETE. The new policy is saved with the current
			// archive directory before the label and the order words are refreshed, because both
			// read the policy state.
			Archiver.Policy pol = archivePnlBtn.isOn() ?
					    Archiver.Policy.KEEP : Archiver.Policy.DELETE;
			PropSaver.newArchiver( pol, PropsZC.getProps().getDirArchive() );
			showArchivePolicy();
			setFirstThenLast();
		}
		else if ( zipPnlBtn.getBtn() == btn )
		{
			zipPnlBtn.setWipeImage_Start();
			zipFolderScrlPnl.setEncZipEnabled(zipPnlBtn.isOn()); //case zip/don't 
			showZipCb.setEnabled(zipPnlBtn.isOn());
			setFirstThenLast();
		}
		/** the three change folder buttons */
		else if ( chngE == btn )
		{
			// Entering change mode: the flag stops the painting of order words, the toggles and
			// the main button are disabled, the other rows are hidden or disabled, and the dialog
			// grows. Each step here is reversed in componentHidden when the change panel hides.
			eazChgnOutputPnlShowing = true;
			setEazBtnsEnabled(false);
			encFolderScrlPnl.getChngPnl().setVisibleMine();
			numL.getParent().setVisible(false);
			archivePnlBtn.setEnabled(false);
			arcFolderScrlPnl.setVisible(false);
			zipPnlBtn.setEnabled(false);
			zipFolderScrlPnl.setEncZipEnabled(false);
			showZipCb.setVisible(false);
			eazBtn.setEnabled(false);
			setSize(EncChngDim);
		}
		else if ( chngA == btn )
		{
			eazChgnOutputPnlShowing = true;
			setEazBtnsEnabled(false);
			arcFolderScrlPnl.getChngPnl().setVisibleMine();
			encPnlBtn.setEnabled(false);
			encFolderScrlPnl.setEncZipEnabled(false);
			numL.getParent().setVisible(false);
			zipPnlBtn.setEnabled(false);
			zipFolderScrlPnl.setEncZipEnabled(false);
			showZipCb.setVisible(false);
			
			eazBtn.setEnabled(false);
			setSize(EncChngDim);
		}
		else if ( chngZ == btn )
		{
			eazChgnOutputPnlShowing = true;
			setEazBtnsEnabled(false);
			zipFolderScrlPnl.getChngPnl().setVisibleMine();
			encPnlBtn.setEnabled(false);
			encFolderScrlPnl.setEncZipEnabled(false);
			numL.getParent().setVisible(false);
			archivePnlBtn.setEnabled(false);
			arcFolderScrlPnl.setVisible(false);
			showZipCb.setVisible(false);
			eazBtn.setEnabled(false);
			setSize(EncChngDim);
		}
		
		
		if( showFilesBtn == btn ) //showFilesBtn
		{
			// With no extensions selected nothing can be included, so an info message replaces the
			// file-list dialog and the method returns early.
			if(PropsZC.getProps().getExtensionsIncluded().length() < 1)
			{
				Msg.info("No file extensions selected."+Consts.NL + Consts.NL +
						   "Nothing to show", "No File Extensions Selected");
				return;
			}
			ToBeEncDlg fted = new ToBeEncDlg(this, _nodeUtils);
			fted.setLocationRelativeTo(this);
			fted.setVisible(true);
		}
		else if(this.qMarkBtn == btn)
		{
			new PropFF_EncCntrHelplDlg(this, false).setVisible(true);
		}
		else if(eazBtn == btn)
		{
			// Encrypt only hides this dialog and shows the main frame again; ftl is left intact,
			// so a later getEncSchedule still reports the chosen steps.
			ViewControl.jframe.setVisible(true);
			setVisible(false);
		}
		else if ( cancelBtn == btn )
		{
			// Blanking all three words makes any later getEncSchedule return an empty set, since
			// every entry then has length 0.
			for (int i=0;  i<ftl.length; i++)
				ftl[i] = "";
			ViewControl.jframe.setVisible(true);
			setVisible(false);
		}
	}
		
	/**
	 * Paints layered vertical gradients: a gray base over the whole panel, a white-to-peach block
	 * over the top two thirds, a band from 8/12 to 10/12 of the height, and a bottom band capped
	 * at 80 pixels. For h=725 that cap applies: 2*725/12 is 120, minus 20 gives 100, so the bottom
	 * band is 80 pixels tall.
	 */
	void paintCompMine(Graphics g) 
	{		
		Graphics2D g2 = (Graphics2D) g;
		Rectangle rect = getBounds();
		int h = rect.height, w = rect.width;
		
		//paint background
		GradientPaint gp = new GradientPaint(0,0,Color.gray,0,h,Color.LIGHT_GRAY);
		g2.setPaint(gp);
		g2.fillRect(0,0,w,h);
		gp = new GradientPaint(0,0,Color.white, 0, 2*h/3f, 
                               PropDisplayer.PEACH_COLOR.brighter());
		g2.setPaint(gp);
		g2.fillRect(8,8,w-32, 2*h/3);
		gp = new GradientPaint(0,8*h/12f,PropDisplayer.PEACH_COLOR.brighter(), 
                               0, 10*h/12f, PropDisplayer.PEACH_COLOR);
		g2.setPaint(gp);
		g2.fillRect(8, 8*h/12,w-32, 2*h/12);
		
		gp = new GradientPaint(0,10*h/12f,PropDisplayer.PEACH_COLOR, 0, h, 
                                         PropDisplayer.PEACH_COLOR.darker());
		g2.setPaint(gp);
		g2.fillRect(8, 10*h/12,w-32, Math.min((2*h/12)-20,80));
		
		//paint bottom border
		
		g2.setPaint(PropDisplayer.PEACH_COLOR.darker());
		Stroke s = g2.getStroke(); 
		// A 30-pixel stroke centred on y=h-15 covers the bottom 30 pixels; the saved stroke is
		// restored afterwards so later drawing uses the old width.
		g2.setStroke(new BasicStroke(30,BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
		g2.drawLine(0,h-15,w,h-15);
		g2.setStroke(s);
		
		//paint under title
		Point pt = titleBox.getLocation();
		// Underlines the title 46 pixels below the top of its box, shading from dark gray to peach
		// across the first half of the width.
		gp = new GradientPaint(0,pt.y+42, Color.darkGray,
			                   getWidth()/2f, pt.y+42, PropDisplayer.PEACH_COLOR);
		g2.setPaint(gp);
		g2.drawLine(pt.x+25,pt.y+46, getWidth()-225, pt.y+46);
		
		// In change mode the other rows are hidden or disabled, so their order words would point
		// at nothing.
		if(eazChgnOutputPnlShowing)
			return;
		//draw the first/then/last labels beside the three main buttons
		int yy = 0;
		g2.setColor(Color.black);
		g2.setFont(Fonts.F_ARIAL_14B);
		
		pt = encPnlBtn.getLocation();
		// The baseline adds the button's y inside enc_arc_zip_Pnl to that panel's y, which places
		// each word just above its button. yy is 0, and the small offsets differ from row to row.
		g2.drawString( ftl[0], pt.x+33, enc_arc_zip_Pnl.getLocation().y - 6 + yy + pt.y - 3);
		
		pt = archivePnlBtn.getLocation();
		g2.drawString( ftl[1], pt.x+33, enc_arc_zip_Pnl.getLocation().y - 4 + yy + pt.y - 3);
		
		pt = zipPnlBtn.getLocation();
		g2.drawString( ftl[2], pt.x+38, enc_arc_zip_Pnl.getLocation().y - 5 + yy + pt.y - 3); 	
	}
	
	@Override
	public void componentHidden(ComponentEvent e) 
	{
		// Leaving change mode. The archive folder panel returns only under the KEEP policy, and
		// chngA follows the archive toggle rather than simply reappearing.
		setEazBtnsEnabled(true);
		encFolderScrlPnl.setEncZipEnabled(true);
		numL.getParent().setVisible(true);
		if(Archiver.Policy.KEEP == PropsZC.getProps().getArc_DelPolicy())
			arcFolderScrlPnl.setVisible(true);
		chngA.setVisible( archivePnlBtn.isOn());
		zipFolderScrlPnl.setEncZipEnabled(true);
		showZipCb.setVisible(true);
		eazChgnOutputPnlShowing = false;
		eazBtn.setEnabled(true);
		// pack then resizes the dialog to the layout's preferred size, so NrmlDim acts only as an
		// intermediate size.
		setSize(NrmlDim);
		pack();
		repaint();
	}
	@Override
	public void componentShown(ComponentEvent e) 
	{
		// When any change panel opens, all three change buttons hide, so a second change cannot
		// start until componentHidden runs.
		for(JButton btn : new JButton[] {chngE, chngA, chngZ} )
			btn.setVisible(false);
	}
	@Override
	public void componentResized(ComponentEvent e) {}
	@Override
	public void componentMoved(ComponentEvent e) {}
	
	/**
	 * Works out the word for each row from the three toggles. When the archive toggle is off
	 * (DELETE), isArcOn stays true, so deletion counts as a step. Example: all toggles on with
	 * differing directories gives First, Then, Last. With archive KEEP and the archive directory
	 * equal to the output directory, the archive row is dropped, so encrypt plus zip gives First
	 * and Then.
	 */
	private void setFirstThenLast()
	{
		ftl[0] = " ";
		ftl[1] = " ";
		ftl[2] = " ";
		
		boolean isArcOn = true;
		// Only the output directory is trimmed before the comparison; the archive directory is
		// compared as stored.
		boolean isKeepWith = PropsZC.getProps().getEncOutputDir().trim().equals(PropsZC.getProps().getDirArchive());
		if( archivePnlBtn.isOn() && isKeepWith)
			isArcOn = false;

		if( encPnlBtn.isOn() )
		{
			ftl[0] = "Only";
			if( isArcOn || zipPnlBtn.isOn() )
				ftl[0] = "First";
		}
		if(isArcOn)
		{
			ftl[1] = "Only";
			if( encPnlBtn.isOn() )
				ftl[1] = "Then";
			else if( zipPnlBtn.isOn() ) //only case arc first
				ftl[1] = "First";
		}
		if( zipPnlBtn.isOn() )
		{
			ftl[2] = "Only";
			if( encPnlBtn.isOn() && isArcOn )
				ftl[2] = "Last";
			else if( encPnlBtn.isOn() || isArcOn )
				ftl[2] = "Then";
		}
		//eazBtnTxt...
		setEazBtnText();
		repaint();
	}
	
	private void setEazBtnText()
	{
		// Example: encrypt on, archive off, zip off gives HTML+"Encrypt"+SP+"Delete Old". The
		// count labels are greyed together with the encrypt step.
		String t = HTML;
		if(encPnlBtn.isOn())
		{
			scheduledL.setForeground(Color.black);
			numL.setForeground(Color.black);
			t += "Encrypt";	
		}
		else
		{
			scheduledL.setForeground(Color.gray);
			numL.setForeground(Color.gray);
		}
		
		String arcStr = "Archive";
		if(!archivePnlBtn.isOn())
			arcStr = "Delete Old";
		t += SP+arcStr;
		
		if(zipPnlBtn.isOn())
			t += SP+"Zip the Crypt";
		if(t.length() <= HTML.length()+5)
			t = "Nothing To Do";
		eazBtn.setText(t);
		eazBtn.repaint();
	}

	
	void doCustomEncOnly()
	{
		((EazControl) _cryptControl).doCustomEncOnly(); 
	}
	
	public EnumSet<Sch> getEncSchedule()
	{		
		// Pairs ftl[i] with the i-th Sch constant, so the declaration order of Sch must match the
		// encrypt, archive, zip order of ftl. "Only", "Then", "First" and "Last" pass the length
		// test, while " " and "" do not.
		EnumSet<Sch> es = EnumSet.noneOf(Sch.class);
		int idx=0;
		for(int i =0; i<3; i++)
		{
			if( ftl[idx].length() > 2)
				es.add(Sch.values()[i]);
			idx++;
		}
		// Sets state on the Sch.Zip constant itself whenever the box is ticked, independent of
		// whether zip is in the returned set.
		if(showZipCb.isSelected())
			Sch.Zip.setShowZipTrue();
		return es;
	}
	public int getNumInclFiles()
	{
		return numIncludedFilesTtl;
	}
	
	public int getNumFilesToCipher() { return numFilesToCipher; }
	public long getNumBytesToCipher() { return numBytesToCipher; }
	
	
	public boolean isZipCbSelected() { return showZipCb.isSelected(); }

	
	/**
	 * Clears the flag on every included node, runs EazControl.launchDeterminer over the same
	 * NodeUtils, and then counts the flagged nodes. setEncCnfrm_And_CountIncluded then recounts
	 * without directories and overwrites that first count. The label reads, for example, "1,234
	 * (of 5,678)".
	 */
	void idEncCndtt_setNumL()
	{
		for(ForDNode ford : _nodeUtils.getIncludedFileNodeList())
		{
			ford.setClearDtGtEnc(false);
		}
		
		EazControl.launchDeterminer(_nodeUtils);
		numFilesToCipher = 0;
		for(ForDNode f : _nodeUtils.getIncludedFileNodeList()) 
		{
			if(f.isClearDtGtEnc())
				numFilesToCipher++;
		}
		setEncCnfrm_And_CountIncluded();
		numL.setText("<html><p style='margin:0pt'>" +
                     String.format("%,d", numFilesToCipher)+
			             "&ensp;"+ 
			             "<span style='font-size:14pt'>"+"(of "+
		                 String.format("%,d", numIncludedFilesTtl)+")");
		numL.repaint();
	}

	void showArchivePolicy()
	{
		String aSpan = "<span style='font-size:.88em; color:rgb(96,96,96)'>";//gray
		// The label reads "Kept & Moved to", or "Kept with New Encrypted in" when the archive and
		// output directories match. DELETE shows "Deleted" and hides the folder panel and its
		// change button.
		if(archivePnlBtn.isOn()) // KEEP
		{
			arcCrrntPolLbl.setText("<html><p>Kept"+
			                        aSpan+"&ensp;&amp;&ensp;</span>"+
				                   "Moved to");
			if ( PropsZC.getProps().getDirArchive().equals(PropsZC.getProps().getEncOutputDir()))
			{
				arcCrrntPolLbl.setText("<html><p>Kept with New Encrypted"+aSpan+"&ensp;in");
			}
			arcCrrntPolLbl.setMaximumSize(new Dimension(250,35));
			arcFolderScrlPnl.setVisible(true);
			chngA.setVisible(true);
		}
		else
		{
			arcCrrntPolLbl.setText("Deleted ");		 
			arcFolderScrlPnl.setVisible(false);
			chngA.setVisible(false);
		}
		setEazBtnText();
		archivePnlBtn.startAnim();
	}
	
	 /**
	  * Order matters here. The counts must exist before makeEazPnl builds numL from them, and
	  * arcCrrntPolLbl must exist before makeEazPnl styles it. setFirstThenLast and
	  * showArchivePolicy run only after the layout, because they use numL and the label.
	  */
	 public EazdDlg(PropEncDisplayer ped, EazControl eazCntrl, NodeUtils nu)
	{       
		 super(eazCntrl, 'E' );
		 _nodeUtils = nu;
		 
		 // Show and hide events of this dialog also go to the displayer and the controller.
		 this.addComponentListener(ped);
		 this.addComponentListener(eazCntrl);
		 // The window's close control does nothing; only Encrypt or Cancel hide the dialog.
		 setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		
		PropsZC PROPS = PropsZC.getProps();
		
		//start encPnlBtn and its folder panel
		BufferedImage scaledBi = BufferedImMaker.getScaledBi("encryptedBlackFolder.png",45,45);
		// The second image is a filtered copy of the icon made by PropDisplayer.rop, shown for the
		// other toggle state.
		encPnlBtn = new BigBtnAnimatePnl(scaledBi, PropDisplayer.rop.filter(scaledBi, null), "Encrypt", this);
		
		chngE.setActionCommand("enc");
		encFolderScrlPnl = new EazFileScrollPnl("Saved in", PROPS.getEncOutputDir(), encPnlBtn, chngE, this);
		
		//start archive...
		scaledBi = BufferedImMaker.getScaledBi("archiveBig.png",36,36);
		// The archive toggle starts from the saved policy, passed in as deleteOld.
		boolean deleteOld = (Archiver.Policy.DELETE == PropsZC.getProps().getArc_DelPolicy() );
		
		
		archivePnlBtn = new BigBtnAnimatePnl( scaledBi, BufferedImMaker.
				                              getBufferedImage("Delete24.gif"), "Archive", this, deleteOld );
		
		chngA.setActionCommand("arc");
		arcCrrntPolLbl = new JLabel();
		arcFolderScrlPnl = new EazFileScrollPnl("Saved in", PROPS.getDirArchive(), archivePnlBtn, chngA, this);
		
		//start zipPnlBtn and its folder panel
		scaledBi = BufferedImMaker.getScaledBi("zipTheCrypt2.png",45,45);
		zipPnlBtn = new BigBtnAnimatePnl(scaledBi, PropDisplayer.rop.filter(scaledBi, null), 
				                         "Zip", this, true);
		// The shown path is the zip directory and the zip name joined as they are; no separator is
		// added here.
		String tfScrl=PROPS.getZipOutputDir()+PROPS.getZipName();
		chngZ.setActionCommand("zip");
		zipFolderScrlPnl = new EazFileScrollPnl("Saved in", tfScrl, zipPnlBtn, chngZ, this);
		// Zip starts off, so its folder panel and the checkbox start disabled to match.
		zipFolderScrlPnl.setEncZipEnabled(false);
		showZipCb.setEnabled(false); //zip will be off so init false
		
		//buttons and listeners
		cancelBtn.setText("<html><p style='margin:4pt 3pt'>Cancel");
		for(JButton btn : new JButton[] {cancelBtn, showFilesBtn} )
			btn.addActionListener(this);
		
		for( JPanel pnl : new JPanel[] {encFolderScrlPnl.getChngPnl(), 
				                        arcFolderScrlPnl.getChngPnl(), 
				                        zipFolderScrlPnl.getChngPnl()} )
			pnl.addComponentListener(this);
		
		setEncCnfrm_And_CountIncluded();
		
		
		
		// Paints the default background first, then the gradients and order words on top.
		JPanel dialogPnl = new JPanel(){
			public void paintComponent(Graphics g) 
            {  super.paintComponent(g);
            	paintCompMine(g);
            }
		};
		
		Box btnBox = makeButtonBox();
		btnBox.setMinimumSize(new Dimension(625, 75));
		btnBox.setPreferredSize(new Dimension(650, 75));
	
		//layout n set
		dialogPnl.setLayout( new BorderLayout() );
		// titleBox is assigned here because paintCompMine reads its location.
		dialogPnl.add(titleBox = makeTitleBox(), BorderLayout.NORTH);
		dialogPnl.add(enc_arc_zip_Pnl = makeEazPnl());
		dialogPnl.add(btnBox, BorderLayout.SOUTH);
		
		setFirstThenLast();
		showArchivePolicy();
		
		enc_arc_zip_Pnl.setBorder(new EmptyBorder(60,0,10,0));
		dialogPnl.setBorder(new EmptyBorder(25,55,35,35));
		add(dialogPnl);
		pack();
	}
	
	private void setEazBtnsEnabled(boolean enabled)
	{
		// Only the inner buttons change here; the toggle panels' own enabled state is set
		// separately in actionPerformed.
		final JButton[] btns = {encPnlBtn.getBtn(), archivePnlBtn.getBtn(), zipPnlBtn.getBtn() };
		for(JButton btn : btns)
			btn.setEnabled(enabled);	
	}
	
	private final void setEncCnfrm_And_CountIncluded()
	{
		// Example: flagged files of 5 and 10 bytes, one unflagged file and one directory give 3
		// included, 2 to cipher and 15 bytes.
		numIncludedFilesTtl = 0;
		numFilesToCipher = 0;
		numBytesToCipher = 0L;
		for(ForDNode ford : _nodeUtils.getIncludedFileNodeList() )
		{
			if( ford.fORd().isDirectory() )
				continue;
			else
				++numIncludedFilesTtl;
			
			if( ford.isClearDtGtEnc() )
			{
				++numFilesToCipher;
				numBytesToCipher += ford.fORd().length();
			}
		}	
	}
	

	private Box makeTitleBox()
	{
		JLabel title1Lbl = new JLabel("<html><p style='margin-bottom:0pt; color:rgb(64,64,64)'>"+
                "Encrypt" + SP + "Archive" + SP + "Zip" +
               "<span style='margin-bottom:0pt; color:rgb(164,164,164)'>&ensp;"+"<b>"+
                "Control"
                                     );
		
		title1Lbl.setFont(Fonts.F_ARIAL_28B);
		title1Lbl.setForeground(Color.black);
		qMarkBtn.setBorder(Borders.EMPTY);
		qMarkBtn.setContentAreaFilled(false);
		qMarkBtn.addActionListener(this);
		Box box = Box.createHorizontalBox();
		box.add(title1Lbl);
		box.add(Boxes.cra(25,5));
		box.add(Box.createHorizontalGlue());
		box.add(qMarkBtn);
		box.add(Boxes.cra(15,5));
		return box;
	}
	
	
	
	
	private JPanel makeEazPnl()
	{
		Font F18 = Fonts.F_ARIAL_18;
		for(JButton btn : new JButton[] {chngE, chngA, chngZ} )
			btn.addActionListener(this);
		
		// Built with the counts that the constructor computed just before.
		numL = new JLabel("<html><p style='margin:0pt'>" + String.format("%,d", numFilesToCipher)+
				"&ensp;"+
				"<span style='font-size:14pt'>"+"(of "+
                           String.format("%,d", numIncludedFilesTtl)+")");
		numL.setFont(F18);
		FontMetrics fm = numL.getFontMetrics(F18);
		// Measures the same text as numL, with two spaces standing in for &ensp;, so the label's
		// maximum width fits its number. A later idEncCndtt_setNumL with more digits can be
		// clipped by this fixed maximum.
		int strWidth = fm.stringWidth(String.format("%,d", numFilesToCipher)+
				"  "+"(of "+String.format("%,d", numIncludedFilesTtl)+")"
							);
		numL.setMaximumSize(new Dimension(strWidth+5,16));
		
		scheduledL.setFont(Fonts.F_ARIAL_18);
	
		showZipCb.setFont(Fonts.F_ARIAL_18);
		
		Box numEncBox = Box.createHorizontalBox();
		numEncBox.add(numL);
		numEncBox.add(scheduledL);
		numEncBox.add(Boxes.cra(15,5));
		numEncBox.add(showFilesBtn);
		numEncBox.add(Box.createHorizontalGlue());
		
		arcStaticLbl = new JLabel("Old encrypted files");
		arcStaticLbl.setFont(Fonts.F_ARIAL_16);
		arcCrrntPolLbl.setFont(Fonts.F_ARIAL_18B);
		arcCrrntPolLbl.setVerticalAlignment(SwingConstants.BOTTOM);
		Box arcBox = Box.createHorizontalBox();
		arcBox.add(arcStaticLbl);
		arcBox.add(Boxes.cra(12,5));
		arcBox.add(arcCrrntPolLbl);
		arcBox.add(Box.createHorizontalGlue());
		arcBox.add(Boxes.cra(15,5));
		// Bottom alignment lines up the small static label and the larger policy label along their
		// lower edges.
		for(Component c : arcBox.getComponents())
			((JComponent) c).setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
		// Under DELETE there is no archive folder to show at start.
		if( Archiver.Policy.DELETE == PropsZC.getProps().getArc_DelPolicy() )
			arcFolderScrlPnl.setVisible(false);
		
		JPanel pnl = new JPanel();
        GroupLayout gl = new GroupLayout(pnl);
        pnl.setLayout(gl);
        SequentialGroup hg = gl.createSequentialGroup();
        // Horizontally there is a column of toggles, a 36-pixel gap, then a column with everything
        // else. The count row and the checkbox are indented 100 pixels.
        hg.addGroup(gl.createParallelGroup()
            .addComponent(encPnlBtn)
            .addComponent(archivePnlBtn)
            .addComponent(zipPnlBtn));
        hg.addGap(36);
        hg.addGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(encFolderScrlPnl)
            .addGroup(gl.createSequentialGroup()
                .addGap(100)
                .addComponent(numEncBox))
            .addComponent(arcBox)
            .addComponent(arcFolderScrlPnl)
            .addComponent(zipFolderScrlPnl)
            .addGroup(gl.createSequentialGroup()
        	    .addGap(100)
        	    .addComponent(showZipCb))
            .addComponent(encFolderScrlPnl.getChngPnl())
            .addComponent(arcFolderScrlPnl.getChngPnl())
            .addComponent(zipFolderScrlPnl.getChngPnl()));
        gl.setHorizontalGroup(hg);
        //vertical...
        ParallelGroup encGrp = gl.createParallelGroup(Alignment.CENTER)
        .addComponent(encPnlBtn)
        .addComponent(encFolderScrlPnl, Alignment.CENTER, 50, 50, 50);
        ParallelGroup archiveGrp = gl.createParallelGroup(Alignment.CENTER)
        .addComponent(archivePnlBtn)
        .addComponent(arcBox, Alignment.CENTER, 45, 45, 45);
        ParallelGroup zipGrp = gl.createParallelGroup(Alignment.LEADING)
        	.addComponent(zipPnlBtn)
        	.addGroup(gl.createSequentialGroup()
        	    .addComponent(zipFolderScrlPnl,50,50,50)
        	    .addGap(10)
        	    .addComponent(showZipCb));
        SequentialGroup vg = gl.createSequentialGroup();
        vg.addGroup(encGrp);
        vg.addGap(4); //bump numEncBox to the fileScroll pnl
        vg.addComponent(numEncBox);
        // Each change panel sits in the vertical sequence under its own row, so it takes up space
        // only when it is visible.
        vg.addComponent(encFolderScrlPnl.getChngPnl() );
        // This flexible gap of 10 to 85 pixels separates the rows and can shrink when change mode
        // needs room.
        vg.addGap(10,45+40,45+40);
        vg.addGroup(archiveGrp);
        vg.addComponent(arcFolderScrlPnl,45,45,45);
        vg.addGap(18);
        vg.addComponent(arcFolderScrlPnl.getChngPnl() );
        vg.addGap(10,45+40,45+40);
        vg.addGroup(zipGrp);
        vg.addComponent(zipFolderScrlPnl.getChngPnl() );
        vg.addGap(5,35,35);
        gl.setVerticalGroup(vg);
		
        pnl.setOpaque(false);
        pnl.setBorder( new EmptyBorder(20,25,0,0) );
		return pnl;
	}
	
	
	private Box makeButtonBox()
	{
		eazBtn.addActionListener(this);
		final Box box = Box.createHorizontalBox();
		box.add(Boxes.cra(25,5));
		for(JButton btn : new JButton[] {eazBtn, cancelBtn} )
		{
			btn.setForeground(Color.yellow);
			btn.setBackground(Color.black);
			box.add(btn);
			box.add(Boxes.cra(15,5));
		}
		//end buttons
		box.add(Boxes.cra(25,5));
		box.setOpaque(false);
		Border border = BorderFactory.createCompoundBorder(
				BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(8, 15, 8, 15));
		box.setBorder(border);
		return box;
	}


	/**
	 * Picks Nimbus if it is installed, loads a config file, builds the controller at (200,200) and
	 * then exits with status -1 once makeEazControl returns.
	 */
	public static void mainXXX(String[] args) throws Exception
	{
		for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
		{
		    if ("Nimbus".equals(info.getName())) 
		    {
		        UIManager.setLookAndFeel(info.getClassName());
		        break;
		    }
		}
		PropsZC.reSetProps("config-2.prop");
		EazControl.makeEazControl(null, new Point(200,200));
		
		System.exit(-1);
	}


}
