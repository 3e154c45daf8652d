/*
 * Shows a dialog panel that explains how to add a second layer of encryption to the currently
 * selected store, using pages of HTML the user can switch between. The constructor builds a
 * gradient title bar and a button row, puts an editor pane inside a scroll pane, installs the
 * panel as the dialog's content pane, and then queues a click on the Why button. Each button click
 * builds a new JEditorPane, either from generated HTML or from a bundled HTML resource.
 * sizeJep_and_validateJepBox then swaps that pane into the scroll pane, resizes the dialog and
 * scrolls to the top anchor. Link clicks in the pages return through hyperlinkUpdate, which either
 * switches to the key page or opens a browser.
 */
package logOn.view.additSec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import logOn.model.LpsUtils;
import logOn.view.LogonCntrl;

import resources.Consts;
import resources.Im;

import view.Borders;
import view.Boxes;
import view.BufferedImMaker;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Acts as its own listener for button clicks and for hyperlinks in every editor pane it creates,
 * so all page switching is handled in this one object.
 */
public class StoreExportInfoPnl extends JPanel implements ActionListener, HyperlinkListener  {

	/**
	 * Dialog that hosts this panel; it is packed and resized on every page switch and disposed by
	 * Close.
	 */
	private final JDialog _prntDlg;
	/**
	 * Name of the selected store with its file extension removed, computed once in the constructor
	 * and reused by every page.
	 */
	private final String dbName;
	/**
	 * Page currently shown; it is replaced with a new pane on each switch rather than having its
	 * text changed.
	 */
	private JEditorPane jep;
	/**
	 * Created once with the first pane; later pages are swapped in through setViewportView.
	 */
	private final JScrollPane jepScrlPane;
	final JButton whyBtn = new JButton("<html><p style='padding:6pt'>Why");
	final JButton howToUseBtn = new JButton("<html><p style='padding:6pt'>How");
	/**
	 * Clicked in code by hyperlinkUpdate when the Why page's KEY_IS_KEY link is followed; the
	 * constructor also gives it an icon.
	 */
	final JButton keyIsKeyBtn = new JButton("<html><p style='padding:6pt'>is Key");
	final JButton closeBtn = new JButton("<html><p style='padding:4pt'>Close");
	
	@Override
	public void actionPerformed(ActionEvent e) {
		JButton btn = (JButton) e.getSource();
		// Why and How differ only in the generated HTML and the fixed dialog size; both also move
		// the selection border to the clicked button.
		if (whyBtn == btn){
			jep = makeJep( dbName, makeExpWhyStr(dbName) );
			sizeJep_and_validateJepBox( new Dimension(750,870) );
			setSelBtn( btn );
		}
		else if (howToUseBtn == btn){
			jep = makeJep( dbName, makeExpHowStr(dbName) );
			sizeJep_and_validateJepBox( new Dimension(750,675) );
			setSelBtn( btn );
		}
		else if (keyIsKeyBtn == btn){
			// Null means the bundled page could not be loaded and a message was already shown, so
			// the current page stays in place.
			jep = makeKeyisKeyJep();
			if (jep == null) return;
			// A null size skips the fixed sizing, so the dialog is only packed around the key
			// page.
			sizeJep_and_validateJepBox( null );
		}
		else if (closeBtn == btn){
			// Hides and then disposes the dialog, which releases its window resources.
			_prntDlg.setVisible( false );
			_prntDlg.dispose();
		}
	}
	
	/** @param html is passed in as html, but it might not contain valid html. */
	private JEditorPane makeJep( final String _dbNameModified, final String html ) {

		// Draws over the rendered HTML, choosing what to draw from the page text: the Why page
		// contains "Why" and gets the layered-encryption diagram, while the How page contains
		// "like all your" and gets two images.
		JEditorPane ajep = new JEditorPane(){
			@Override
			public void paintComponent(final Graphics g) {
        		super.paintComponent(g);
        		if 		(html.contains( "Why" ))        paintWhyGraphics( g, getWidth(), _dbNameModified ); 
        		else if (html.contains( "like all your" )){
        			BufferedImage bi1 = BufferedImMaker.getBufferedImage( "/resources/pwData/usefulForEncryptFolder.png" );
        			BufferedImage bi2 = BufferedImMaker.readAndScaleImage("encryptedBlackFolder.png", 41, 36);
        			// Uses the ten-argument drawImage form: the source rectangle
        			// (1050,0)-(1600,1111) of the first image is scaled into the destination
        			// rectangle (555,45)-(750,358).
        			g.drawImage( bi1, 555,45,750,358, 1050,0, 1600,1111, null );
        			g.drawImage( bi2, 555,175,null );
        		}
    	}};
    	// The content type is set before setText so that the text is parsed as HTML instead of
    	// being shown as plain text.
    	ajep.setContentType( "text/html" );
    	ajep.setText( html );
    	ajep.setEditable( false );
    	// Registers this panel so that links in the page reach hyperlinkUpdate.
    	ajep.addHyperlinkListener( this );
    	ajep.setBorder( new LineBorder(PropDisplayer.PEACH_COLOR, 5) );
    	return ajep;
	}
	
	private JEditorPane makeKeyisKeyJep ()	{
		// Loads the key page as a resource from the classpath instead of building it in code.
		final URL keyURL = Im.class.getResource("/resources/pwData/keyIsKeyForLP.html");
		JEditorPane ajep;
		// The URL constructor reads the page immediately, so a read failure surfaces here as an
		// IOException.
		try {ajep = new JEditorPane(keyURL);
     	} catch (IOException e)	{ 
     		Msg.info( Consts.NL+"Couldn't show 'key is key screen." +Consts.NL+Consts.NL+"Shouldn't happen&ensp;sorry.",
     				  "Error Showing Key is Key");
     		return null;
     	}
     	ajep.setContentType( "text/html" );
     	ajep.setEditable( false );
     	ajep.addHyperlinkListener( this );
     	ajep.setBorder( new EmptyBorder(0,0,0,0) );
     	return ajep;
	}
	   
	@Override
	public void hyperlinkUpdate(final HyperlinkEvent hle) {
		// Only real clicks count; hover enter and exit events fall through with no effect.
		if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
			// An internal link on the Why page: the button click is simulated so that
			// actionPerformed performs the same switch as pressing the button.
			if ( "KEY_IS_KEY".equalsIgnoreCase(hle.getDescription()) ){
				keyIsKeyBtn.doClick();
				return;
			}
			final Desktop desktop = Desktop.getDesktop();
			// Any other link opens in the system browser; any exception from the URI conversion or
			// the browse call ends in a message naming the page to visit by hand.
			try	{ desktop.browse( hle.getURL().toURI() );
			} catch (Exception ex) {
				Msg.info( "Can't automatically launch browser."+Consts.NL+Consts.NL+
					  	  "Go to www.filecipher.example/videos.html", "Can't Launch Browser");
				return;
			}}}
	
	/**
	 * Clears the selection border on all three page buttons and then marks the given one, so at
	 * most one looks selected.
	 */
	private void setSelBtn( final JButton btn ) {
		for ( JButton b : new JButton[]{ whyBtn, howToUseBtn, keyIsKeyBtn } )
			b.setBorder( LpsUtils.NOT_BORD );
		btn.setBorder( LpsUtils.SEL_BORD );
	} 
	
	private void sizeJep_and_validateJepBox( final Dimension dim ) {
		// Puts the current jep into the scroll pane; callers must assign jep before calling this.
		jepScrlPane.setViewportView(jep);
		// The first pack lays out the new page; when a size is given it is then forced, and the
		// second pack applies it to the layout.
		_prntDlg.pack();
		if (dim != null){
			_prntDlg.setPreferredSize( dim );
			_prntDlg.setMaximumSize( dim );
			_prntDlg.setSize( dim );
		}
		_prntDlg.pack();
		// Deferred so that the scroll runs after the new page has been laid out; both generated
		// pages place anchor X0_Y0 at their top.
		SwingUtilities.invokeLater( new Runnable ()	{
			@Override
			public void run() {jep.scrollToReference("X0_Y0");} });}
  	//=======================================================================================
	
	public StoreExportInfoPnl(final JDialog parentDlg) {

		// The dialog reference is stored first because the page-switching methods use it.
		_prntDlg = parentDlg;
		
		// The title and every page use the store name with its extension removed.
		dbName = LpsUtils.removePwxExt( LogonCntrl.getCurrentSelectedDataBase() ); 

		closeBtn.addActionListener(this);

		whyBtn.addActionListener(this);
		howToUseBtn.addActionListener(this);
		keyIsKeyBtn.addActionListener(this);

		// The icon is 35 by 25, and the text sits to its right with no gap.
		keyIsKeyBtn.setIcon( ImageIconMaker.makeImageIcon( "AES-key-shadow.png", 35,25) );
		keyIsKeyBtn.setHorizontalTextPosition( SwingConstants.RIGHT );
		keyIsKeyBtn.setIconTextGap( 0 );
		
		JLabel title1 = new JLabel( "Add Additional Encryption" );
		JLabel title2 = new JLabel( " to ");
		JLabel title3 = new JLabel( dbName );

		title1.setFont( Fonts.F_ARIAL_20 );
		title2.setFont( Fonts.F_ARIAL_12I );
		title3.setFont( Fonts.F_ARIAL_18B );
		
		title1.setForeground( PropDisplayer.PEACH_COLOR );
		title2.setForeground( Color.lightGray );
		title3.setForeground( Color.white );
		
		// Paints two vertical gradients: peach fading to dark gray across the top 60 percent, and
		// dark gray fading to black below. At h = 50, the first fill covers y 0 to 30 and the
		// second starts at y 30.
		Box t1Box = new Box(BoxLayout.X_AXIS) {
			@Override
			public void paintComponent ( Graphics g ) {
        		super.paintComponent(g);
        		Graphics2D g2 = (Graphics2D)g;
        		final int h = getHeight();
        		GradientPaint gp = new GradientPaint( 0,0, PropDisplayer.PEACH_COLOR, 0, 0.54f * h, Color.darkGray );
        	    g2.setPaint ( gp );
        	    g2.fillRect (0,0, getWidth(), 6*h/10);
        	    gp = new GradientPaint( 0, 0.64f * h, Color.darkGray, 0,h, Color.black );
        	    g2.setPaint ( gp );
        	    g2.fillRect (0,6*h/10, getWidth(), h);
        }};
        t1Box.add( title1 );
        t1Box.add( Boxes.cra(8,35) );
        t1Box.add( title2 );
        t1Box.add( Boxes.cra(8,5) );
        t1Box.add( title3 );
        t1Box.setBorder( new EmptyBorder(22,48,4,80) );
		
		// A pane must exist before the final scroll pane is built around it; this first page is
		// replaced when the queued click runs.
		jep = makeJep( dbName, makeExpHowStr(dbName) );
		// Marks Why as selected ahead of time because the click queued at the end of the
		// constructor shows the Why page.
		setSelBtn( whyBtn );
		
		jepScrlPane = new JScrollPane( jep, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		jepScrlPane.setViewportBorder( new MatteBorder( 0,16,0,8,PropDisplayer.PEACH_COLOR ) );
		jepScrlPane.setBorder( Borders.EMPTY );	
		
		Box btnBox ;{
			// Paints black fading to gray across the top 60 percent of the button row, then gray
			// fading to peach toward the bottom.
			btnBox = new Box(BoxLayout.X_AXIS) {
				@Override
				public void paintComponent ( Graphics g ){
        			super.paintComponent(g);
        			Graphics2D g2 = (Graphics2D)g;
        			final int h = getHeight();
        			GradientPaint gp = new GradientPaint( 0,0,Color.black, 0, 6*h/10f,Color.gray );
        			g2.setPaint ( gp );
        			g2.fillRect (0,0, getWidth(),6*h/10);
        			gp = new GradientPaint( 0, 6*h/10f,Color.gray, 0,h,PropDisplayer.PEACH_COLOR );
                	g2.setPaint ( gp );
                	g2.fillRect (0,6*h/10, getWidth(), h);
			}};
			// Fixed 40-pixel struts separate the buttons and pad both ends of the row.
			btnBox.add( Boxes.cra(40,5) );	
			btnBox.add( whyBtn );
			btnBox.add( Boxes.cra(40,5) );
			btnBox.add( howToUseBtn );
			btnBox.add( Boxes.cra(40,5) );
			btnBox.add( closeBtn );
			btnBox.add( Boxes.cra(40,5) );
			btnBox.setBorder( new EmptyBorder(12, 0,18, 0) );
			btnBox.setAlignmentX( 0.5f );
		} 	
		
		// Title area
		Box ttlBox = new Box( BoxLayout.Y_AXIS ){
			// Halves the height before painting, so the gradients cover only the upper part of the
			// box. At a height of 200, h is 100, the first fill spans y 0 to 60, and the second
			// starts at y 60.
			public void paintComponent( Graphics g ) {
        		super.paintComponent(g);
        		final Graphics2D g2 = (Graphics2D)g;
        		final int h = getHeight()/2;
        		GradientPaint gp = new GradientPaint( 0, 0, PropDisplayer.PEACH_COLOR, 0, 0.64f * h, Color.darkGray );
        	    g2.setPaint ( gp );
        	    g2.fillRect (0,0, getWidth(), 6*h/10);
        	    gp = new GradientPaint( 0, 0.64f * h, Color.darkGray, 0,h, Color.black );
        	    g2.setPaint ( gp );
        	    g2.fillRect (0,6*h/10, getWidth(), h);
		}};
		ttlBox.add( t1Box );
		ttlBox.add( btnBox );
		// Non-opaque, so areas this box does not paint are left to its parent.
		ttlBox.setOpaque( false );
		ttlBox.setBorder( new MatteBorder( 2, 8, 2, 8, PropDisplayer.PEACH_COLOR ) );
		
		{	final BorderLayout bl = new BorderLayout();
			setLayout( bl );
			add( ttlBox, BorderLayout.NORTH );
			// The scroll pane takes the center region, so it gets all the space left below the
			// title area.
			add( jepScrlPane );  
			this.setBorder( new LineBorder(PropDisplayer.PEACH_COLOR, 1) );
		}
		// The panel installs itself in the dialog; callers only construct it and then show the
		// dialog.
		parentDlg.setContentPane( this );
        parentDlg.pack();
        // Deferred so the Why page loads and the dialog is resized after construction finishes and
        // the content pane is in place.
        SwingUtilities.invokeLater( new Runnable ()	{
    		@Override
    		public void run() { whyBtn.doClick(); } });		
	}
	
	//Draws the layered encryption graphic for the 'Why' page
	private static void paintWhyGraphics( final Graphics g, final int w, final String _dbNameModified ) {
		// Every coordinate is measured from 225 pixels left of the pane's right edge, so the
		// diagram follows the pane's width. At w = 750, the black box spans x 525 to 725, the gray
		// box x 550 to 700, and the white box x 575 to 680.
		int lft = w-225, hght = 250;
		int bx = lft, by = hght;
		int gx = lft+25,gy = hght+75;
		int wx = lft+50,wy = hght+125;
		
		g.setColor( Color.black );
		// Black outer box for the second encryption, with the gray first-encryption box and the
		// white store box nested inside.
		g.fillRect( bx, by-5, 200,215);
		
		g.setColor( Color.gray );
		g.fillRect( gx, gy, 150,110);

		g.setColor( Color.white );
		g.fillRect( wx,wy+10, 105,35);
		
		//Frame
		g.drawRect( bx-1,by-5, 202,216 );
		g.setColor(Color.white);
		g.drawRect( gx-1,gy, 152,111 );
		g.setColor(Color.black);
		g.drawRect( bx-2,by-6, 203,217);
		
		//Text
		g.setColor( Color.white );
		// Saves the current font so that the first-encryption labels go back to the pane's own
		// font after the bold labels.
		Font f = g.getFont();
		g.setFont( Fonts.F_ARIAL_12B );
		g.drawString("2nd encryption",         gx+10,  by+24 );
		g.drawString("password:   'tuf_2_jess...'", gx+10,  by+48 );
		   
		g.setFont( f );
		g.drawString("1st encryption",           gx+10, gy+18);
		g.drawString("password =  'password'", gx+10, gy+38);
	
		g.setColor( Color.black );
		// Writes the store name in black on the white inner box.
		g.drawString( _dbNameModified, wx+10,wy+35 );
	}
		
	//Define the main HTML text for 'Why'
	private static String makeExpWhyStr( final String dbName ) {
		
		// Names longer than 15 characters are cut and given an ellipsis: the 19-character name
		// "MyVeryLongStoreName" becomes "MyVeryLongStore...", while a 10-character name is kept
		// unchanged.
		final int lenDb = Math.min( dbName.length(), 15 );
		String dbModified = dbName.substring( 0, lenDb ) +((dbName.length()>15 )? "..." :"");
		String dbNameFmt = "<span style='font:14pt arial, sans-serif'><b>"+dbModified+"</b></span>";
		// Turns backslashes into slashes and then adds a space after each slash, so "C:\apps\x\"
		// becomes "C:/ apps/ x/ ", which gives the HTML line spaces where it can wrap.
		final String pathToDb = LpsUtils.pathToJarDir().replaceAll( "\\\\", "/" ).replaceAll( "/", "/ ");
		final String lpStore = "<span style='font-size:13pt'><b>LogonPassword Store</span>";
		final String N = "<br/>";
		final String PP= "<p style='margin-top:10pt'>";
		final URL qMarkURL = Consts.class.getResource( "/resources/images/qMarkSpy.png" );
		// When the system property debug is "true", a fixed placeholder name replaces the real
		// store name in this page.
		if ( "true".equals( System.getProperty("debug", "") )) {
			dbModified = "-TestLpStore-";
			dbNameFmt = "<span style='font:14pt arial, sans-serif'><b>"+dbModified+"</b></span>";
		}
		
		//Note:  pwCrrnt[1] is the bolded DES | AES name
		final String[] pwCrrnt = getCrrntPw();
		final String encStr = "<span style='font-size:14pt'>(encrypted)</span>";
		String pw = dbNameFmt+" is protected "+encStr+" by a <b>"+pwCrrnt[1]+"</b> key";
		// Wording depends on the length of the typed-in password field: "abcd" (4 characters)
		// gives the typed-in password sentence, while an empty field gives the KeyStore sentence.
		if (pwCrrnt[0].length() > 3)
			 pw += " made from your <b>typed-in</b> password.";
		else	pw +=" created by Java's <b>KeyStore</b>.";
		return (
		"<html><body style='font-size: 16pt; font-family:Arial; padding-left:1pt; background-color:#f8dcb4'>" +
		
		"<p style='font:16pt Arial; margin-top:6pt'>&ensp;<a name='X0_Y0'></p>" +

		"<p style='font-size:18pt; margin-top:0pt'><b>Why Use <span style='font-size:.9em; color:gray'>Add Additional Encryption </span><span style='padding:2pt; background-color:yellow'</p>"+
			
		"<p style='margin:22pt 0pt 0pt'>If you're <b>confident your PC is secure</b>, it's convenient to continue using <i>'password'</i>. <b>*</b></p>" +
		 
		PP+"&emsp; <span style='font-size:.9em;'>(Then "+dbNameFmt+" doesn't add any real <i><b>encryption</b></i> security</span>).</p>" +
		
		"<p style='margin-top:22pt'><b>But</b> if&thinsp;/&thinsp;when saving a copy of "+dbNameFmt+" to&thinsp; cloud, email, flash drive, &hellip;</p>" +
			
		PP+"&emsp;add additional encryption to protect "+dbNameFmt+" <b>before</b> exposing off PC.</p>" +
		
		"<p style='margin:24pt 0pt 0pt 62pt'>Add additional encryption means </p>" +

		"<p style='margin:08pt 0pt 0pt 62pt'><b>encrypting</b> "+dbNameFmt+" again</p>" +

		"<p style='margin: 8pt 0pt 0pt 62pt'>with a "+
		"<a href='KEY_IS_KEY'><b>very difficult&ndash;to&ndash;guess</b></a>&thinsp; password</p>" +

		"<p style='margin:38pt 0pt 0pt 0pt'>So 2 passwords are required to read "+dbNameFmt+"</p>" +

		"<p style='margin:8pt 0pt 0pt 0pt'>The hacker must crack the 2<sup>nd</sup> password</p>" +

		"<p style='margin:8pt 0pt 0pt 10pt'>&ndash; <span style='font-size:18pt; color:rgb(96,96,96)'><b><i>tuf_2_jess...</i></b></span>"+
		"&emsp;before they try  'password'</p>" +

		N + N+ N +

		"<p style='font-size:16pt; background-color:rgb(252, 231, 189); padding:16pt 8pt'><b>*</b>&ensp;"+pw+"</p>" +
			
		"<p style='font-size:16pt; margin-top:16pt'>&ensp;You don't need<span style='font-size:.98em'> to add any additional encryption</span>" +
		" if "+dbNameFmt+" (or any file) is encrypted with an &emsp; </p>" +

		"<p style='font:16pt Arial; margin-top:12pt'>&ensp;<b>AES</b> key made with an:&ensp;<b>unguessable</b> typed-in password&ensp;" +
		"<b>&ndash;or&ndash;</b>&ensp;a <b>KeyStore</b>. &curren;</p>" +

		"<p style='margin:28pt 0pt 0pt 0pt'>&ensp;Every "+lpStore+" is encrypted and saved with name:&ensp;'StoreName'<b>" +".pwx</b> in folder </p>" +
		
		"<p style='margin:12pt 0pt 0pt 0pt'>&emsp; <b>"+pathToDb+"pwData/</b></p>" +
			
		"<p style='margin:12pt 0pt 0pt 0pt'>&ensp;"+dbNameFmt+"'s data is saved in file "+dbNameFmt +".pwx</p>" +

		"<p style='margin:28pt 0pt 0pt;'>More <img src='"+qMarkURL+"' width='35' height='37' valign='top'></p>" +

		"<p style='margin:14pt 0pt 0pt;'><i><b>&ensp;LogonHome Screen</b>&rarr; .pwxFiles</i> shows more file detail.</p>" +

		"<p style='margin:12pt 0pt 0pt;'><i><b>&ensp;Encrypt a File</b> shows how to use</p>" +
		
		"<p style='margin:10pt 0pt 0pt'>&emsp;File Encryption directly on a clear text file to make a LogonPassword Store.</p>" +
		
		N + "<hr style='margin:5px 50px'>" +
		"<p style='margin-top:16pt;'>&ensp;More on keys &amp; how keys attacked:<br/></p>" +
		"<p style='margin-top:08pt;'>&emsp;<a href='http://www.filecipher.example/videos.html'>Threat Landscape &amp; Choosing an Appropriate Method &amp; Key</a></p>" +
		"<p style='margin:18pt 0pt 0pt 0pt; font-size:14pt'>&emsp;&curren; Unless you need to protect the file from someone who (may) has a copy of the key.</p>" +
		
		"</body></html>"
		);
	}
	
	//Return the values of current selected pwDb
	private static String[] getCrrntPw() {
		// Returns three entries: the typed password text, the bolded upper-case cipher name, and
		// the key alias text.
		String[] str=null;
		// Under the debug property, fixed values replace the reads from the logon controls.
		if ( "true".equals( System.getProperty("debug", "") ) ) 
			str = new String[]{ "a typedInPw", "DES", "" };
		else
			str = new String[]{ LogonCntrl.getPbeTf().getText(),
								"<b>"+LogonCntrl.getDesOrAes().toUpperCase()+"</b>",
								LogonCntrl.getSkAliasTf().getText() };
		return str;
	}

	//Define the main 'How' <div></div> html
	private static String makeExpHowStr( final String dbName ) {

		//define some string processing
		final String SP16 = "<span style='font: 16pt arial sans-serif'>";
		final String SP9  = "<span style='font-size:.9em'>";
		// Bold store name with its file extension added back, padded with en spaces.
		final String dbNameFmt ="<span style='font:13pt arial, sans-serif'>&ensp;<b>"+ dbName +".pwx</b>&ensp;</span>";
		final String N = "<br/>";
		final String PP6 = "<p style='margin-top:2pt; margin-bottom:0pt;'>";
		final String PP8 = "<p style='margin-top:8pt'>";
		final String PP22 = "<p style='margin-top:22pt'>";
		final String PP32 = "<p style='margin-top:40pt'>";
		final String SECT = "<span style='font-size:.7em; vertical-align:text-top'>&sect; </span>";
		// Resource URLs are put into img src attributes so that the HTML renderer loads the icons
		// straight from the classpath.
		final URL qMarkURL = Consts.class.getResource( "/resources/images/qMarkSpy.png" );
		final URL   homeURL = Consts.class.getResource( "/resources/images/home.png"   );
		final String qMark = "<img src='"+qMarkURL +"' width='22' height='23'>";
		final String home  = "<img src='"+homeURL  +"' width='31' height='33'>";
		
		return(
		"<html><body>" +
		"<div style='font-size:18pt; font-family:Arial; padding-left:28pt; background-color:#f8dcb4'>" +

		"<p style='font:16pt Arial; margin-top:6pt'>&ensp;<a name='X0_Y0'></p>" +
		
		N+ PP8 + SECT + "<b>"+dbName+"</b>,"+SP16+" like all your Logon&thinsp;Password Stores (files)</span>, is <b>saved</b></p>" +

		PP8 + "&emsp;in folder:&emsp;"+SP9 +LpsUtils.pathToJarDir().replaceAll("/", "/ ")+"pwData</p>" +

		PP8 + "&emsp; &emsp; &ensp; as: &emsp;"+SP9 +dbName+"</span>"+".pwx" + SP9 + 
		"&emsp (see file name on title)</p>" +

		
		PP32+ SECT+"<i><b>Additionally</b> encrypted</i> "+dbNameFmt+" can be saved</p>" +
		
		PP8+"&emsp;&middot;&thinsp;to any accessible folder&emsp;("+ SP16+"cloud,&ensp;flash,&ensp;local drive,&ensp;&hellip;</span>)</p>" +
		
		PP8+"&emsp;&middot;&thinsp;with any file name&emsp;&emsp;&emsp;(" +SP16+"<i>abc123<b>.</b>xyz</i></span>)</p>" +
		
	    
		PP22 +"&emsp;Importing an "+SP9+"<i>additionally encrypted file</i></span> recovers &amp; installs</p>" +
		
		PP8 +"&emsp; the original name ("+dbName + 
		    ")&emsp;" +SP16+ "&ndash;see Store Import</p>" +
		
		PP22 + SP9 +"<hr style='margin:5px 50px'>" +
		"<i>All encryption&thinsp;&amp;&thinsp;decryption by</span> DoCrypt's&ensp;"+ SP16 +"<b>DES&thinsp;&ndash;&thinsp;AES a File</b></span></p>" +

		PP6 + SP9 +"see how, encrypt&thinsp;/&thinsp;decrypt directly, learn more&thinsp;&hellip;&emsp;"+SP16+home +
		"&ensp;&rarr;<b>DES&ndash;AES a File</b></span>&ensp;&rarr;" +qMark + 
		
		N+ N +
		"</body></html>"
		);
	} 
	
	/**
	 * Standalone harness that shows the panel in a modal dialog under the Nimbus look and feel.
	 */
	public static void main( String[] args ) throws Exception { 
		UIManager.setLookAndFeel( "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel" );
		final JDialog dlg = new JDialog(ViewControl.jframe, "Test  . . . ", true);
		dlg.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

		// The constructor installs the panel in the dialog itself, so the new instance is not
		// kept.
		new StoreExportInfoPnl(dlg);
		dlg.setLocation( 1700,30 );
		dlg.setVisible(true);
		// A modal setVisible blocks until the dialog closes, so the exit runs only after the user
		// is done.
		System.exit(0);
	}
}
