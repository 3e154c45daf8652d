/*
 * Builds the home screen: a dark center strip with the keystore, logon and fingerprint buttons,
 * and a south strip with help, video, book and info buttons over a painted background. Every
 * button reports to one actionPerformed, which compares the event source with each button field to
 * open a dialog, switch to the web logon card, open the keystore or launch a browser. The panel
 * observes the keystore dispatcher and swaps the keystore icon on each notification. menuSetSize
 * ties the panel's fixed size to the main frame's size.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;

import resources.Consts;

import utils.init.PersonalPgrmInfo;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/** Home panel with the keystore, logon, fingerprint, help and link buttons.
 */
public final class ViewHome extends JPanel implements ActionListener, Observer {

	/**
	 * Starts hidden, because makeCenter sets it invisible; makeAliceVisible shows it and grows the
	 * panel.
	 */
	private final JButton aliceBtn;
	private final JButton ksBtn;
	private final JButton qmBtn;
	private final JButton videoBtn;
	private final JButton bookBtn; 
	private final JButton showPersonalInfoBtn;
	private final JButton fpBtn; //Finger print button
	

	private final Image bookLearnMore;

	/**
	 * Both icons are 125 by 105, so swapping them in update keeps the button's size.
	 */
	private final Icon ksCloseIcon;
	private final Icon ksOpenIcon;

	private JPanel bottomBtnPnl;
	
	private static final int HOME_WIDTH  = 825; 
	/**
	 * 15*11 gives 165, so PREF is 825 by 165.
	 */
	private static final int DIM__NRML_HEIGHT = 15*11;
	private static final int SOUTH_HEIGHT = 55; 
			
	final static Dimension PREF = new Dimension(HOME_WIDTH, DIM__NRML_HEIGHT); 
	
	@Override
	public Dimension getMinimumSize() {
		return PREF;
	}
	
	@Override
	public Dimension getPreferredSize() {
		return PREF;
	}

	/** Handles the buttons of the home panel.
	 * @param e From various buttons.
	 */
	public void actionPerformed(final ActionEvent e) {

		final Object btn = e.getSource();

		// Each branch returns early, so the link checks below never see these buttons.
		if ( qmBtn == btn ){
			JDialog dlg = (new HomeHelp()).getInfoDlg();
			dlg.setVisible(true);
			return;
		}

		if ( aliceBtn == btn ){	
			// Fires the WEB_LOG_ON card action with this panel as source, the same action
			// ViewControl calls to switch cards.
			final ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, MyPnls.PNL.WEB_LOG_ON.name());
			MyPnls.PNL.WEB_LOG_ON.getAA().actionPerformed(ae);
			return;

		} else if ( ksBtn == btn ) {
			// If the keystore does not open, control falls through; no later branch matches ksBtn,
			// so nothing else happens.
			if ( KSDspthr.tryToOpenKeyStore() ) {
				KSDspthr.showKSOpenDialog();
				return;
			}
		}

		// === Links on web
		
		if ( ! Desktop.isDesktopSupported() &&  
				(
						videoBtn == btn ||
						bookBtn == btn )
				) {
			// Only the video and book buttons are blocked here; the info and fingerprint buttons
			// still pass to the checks below.
			Msg.info("Internet links will not work on this computer"+Consts.NL+Consts.NL+
						"Reason: Java's Desktop class not supported",
						"Can't Link"
					);
			return;	
		}
		
		if ( videoBtn == btn ) {
			final String url = "http://www.product-site.example/videosPuzzles.html";
			launchBrowser(url, "Open Docrypt's Videos");

		} else if ( bookBtn == btn ) {
			final String url = "http://www.product-site.example/hxmel/hx-index.html";
			launchBrowser(url, "Open Book");
		
		} else if ( showPersonalInfoBtn == btn){
			(new PersonalPgrmInfo()).setVisible(true);	
			
		}else if ( fpBtn == btn){ 
			final JDialog dlg = new FngrPrntDlg("m");
			Point point = ViewHome.this.getLocationOnScreen();
			Dimension dim = this.getPreferredSize();
			// Centers the dialog on the panel, with its top fixed at 60; with the panel at x=100,
			// width 825 and a dialog width of 300, x = 100 + (825-300)/2 = 362.
			dlg.setLocation(  point.x + (dim.width - dlg.getWidth())/2 , 60);
			dlg.setVisible(true);
		}
	} // end of actionPerformed


	/** @return HOME_WIDTH */
	static int getHomeWidth() {
		return HOME_WIDTH;
	}



	public void update(final Observable ksd, final Object ksClosedBool) {
		// The argument must be a Boolean: true shows the closed icon, false the open one, and null
		// throws when unboxed.
		final Boolean b = (Boolean)ksClosedBool;
		ksBtn.setIcon(b.booleanValue() ? ksCloseIcon : ksOpenIcon);
	}


	
	/** Tries to launch the browser in the OS, giving status messages for errors.
	 * @param url
	 *            A fully qualified URL string starting with http://
	 * @param titleForError
	 *            "Website" for "Can't Open Website"
	 */
	public static void  launchBrowser(final String url, String titleForError){

		// Turns a title such as "Open Book" into "Can't Open Book" for every error dialog below.
		titleForError = "Can't " + titleForError;

		try { 
			final URI uri = new URI(url );
			// getDesktop throws UnsupportedOperationException where Desktop is unsupported; the
			// RuntimeException branch below reports it.
			Desktop.getDesktop().browse(uri);

		} catch (final URISyntaxException e) {
			Msg.error( "Can't make acceptable Internet Reference for:\n"+url, titleForError);

		} catch (final IOException e) {
			Msg.error( "Can't open browser for Docrypt:\n"+url, titleForError);

		} catch (final RuntimeException e) {
			Msg.error("Local computer restrictions and/or Docrypt errors\n prevented program opening"+ 
					" web browser" +
					"\n\nDebugging stuff:\n"+ e.getMessage(), titleForError);
		}
	}



	/** Shows or hides the Alice button and resizes the panel.
	 * @param add Whether to add Alice button
	 */
	void makeAliceVisible(final boolean add) {

		aliceBtn.setVisible(add);
		menuSetSize();
	}


	/** Call only from event thread.
	 */
	public void menuSetSize() {

		// The height is 165 normally and 240 when the logon button shows; the frame then gets 55
		// more for the south strip, giving 220 or 295.
		final int HEIGHT_INC = 75;
		Dimension dim = new Dimension(HOME_WIDTH,DIM__NRML_HEIGHT);

		if (aliceBtn.isVisible() ) {
			dim = new Dimension(HOME_WIDTH, DIM__NRML_HEIGHT + HEIGHT_INC);
		}

		// Setting all four sizes pins the panel so layout managers cannot stretch or shrink it.
		this.setSize(dim);
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
		this.setMaximumSize(dim);

		ViewControl.jframe.setPreferredSize(new Dimension(dim.width, dim.height+SOUTH_HEIGHT) );
		// pack lays out the frame from its preferred size, and setSize then forces the exact size
		// again.
		ViewControl.jframe.pack();
		ViewControl.jframe.setSize(new Dimension(dim.width, dim.height+SOUTH_HEIGHT) );
	}



	public ViewHome() {

		setLayout(new BorderLayout(0,0));

		ksCloseIcon = ImageIconMaker.makeImageIcon("keystore-closed-shadow.png", 125, 105);
		ksOpenIcon  = ImageIconMaker.makeImageIcon("keystore-open-shadow.png",   125, 105);

		// making all these icons here, then add to positions with makeCenter() and makeSouth()
		ksBtn = makeIconToolTipBtn("keystore-closed-shadow.png",125,105, "Shows/Opens keyStore");

		bookLearnMore = BufferedImMaker.getBufferedImage("learnMore.png");

		// Alice button
		aliceBtn = makeIconToolTipBtn("aliceLog.png", 100, 130, "Logon tool" );

		// help button
		qmBtn = makeIconToolTipBtn("qMarkSpy.png", 40, 50,"Help" );

		// video button
		videoBtn = makeIconToolTipBtn("videoScreen.png",35, 50,"Video links");


		//book button
		bookBtn = makeIconToolTipBtn("bookKeys.png",40, 48,"Links to book");

		showPersonalInfoBtn = makeIconToolTipBtn("cavemanFace.png", 40,45,"Personal/Product info");
		showPersonalInfoBtn.setVerticalAlignment(SwingConstants.TOP);
		showPersonalInfoBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
		showPersonalInfoBtn.setIconTextGap(5);
		
		//Fingerprint button
		fpBtn = makeIconToolTipBtn("fingerprintFromCorner.png", 50,50,"FingerPrint tool");		 

		// All seven buttons share the borderless, unfilled look and this one listener, so
		// actionPerformed must tell them apart by source.
		final JButton[] btns = { aliceBtn, ksBtn, qmBtn, videoBtn, bookBtn, fpBtn, showPersonalInfoBtn };

		for ( final JButton b : btns ){
			b.setBorder( null); // remove border
			b.setContentAreaFilled(false);
			b.addActionListener(this);
		}

		// Registers update as the keystore callback, so the icon follows the keystore's open or
		// closed state.
		KSDspthr.getKSDspthr().addObserver(this); 
		
		// Added without a constraint, so BorderLayout puts it in CENTER and gives it all space
		// left by the south strip.
		add( makeCenter() );
		
		add(makeSouth(), BorderLayout.SOUTH);

	}




	/**
	 * @return Center panel with the Alice, keystore and fingerprint buttons.
	 */
	private JPanel makeCenter() {
		
		final JPanel pnl = new JPanel(){
			@Override
			public void paintComponent( final Graphics g){
				super.paintComponent(g); 
				
				// Paints over the whole area in dark navy, covering the default background painted
				// just before.
				g.setColor( new Color(0,0,48));

				g.fillRect(0, 0, this.getWidth(), this.getHeight());

				if ( aliceBtn.isVisible() ){
					final Point pt = aliceBtn.getLocation();

					g.setColor( PropDisplayer.PEACH_COLOR.darker());

					// The labels are placed relative to the logon button, so they move with it and
					// are drawn only while it is visible.
					g.drawString("Logon", pt.x-35, pt.y +85);
					g.drawString("Password Tool", pt.x+52, pt.y+75);

				}			
			}
		};

		pnl.setLayout( new BoxLayout(pnl, BoxLayout.LINE_AXIS) );

		// Fixed rigid gaps place the logon and keystore buttons; the glue pushes the fingerprint
		// button to the right edge.
		pnl.add( Boxes.cra( 100, 5) );
		pnl.add(aliceBtn);
		pnl.add( Boxes.cra( 300, 5) );
		pnl.add(ksBtn);

		pnl.add( Box.createHorizontalGlue() ); 
		
		pnl.add(fpBtn);
		
		pnl.add( Boxes.cra( 1, 5));

		aliceBtn.setVisible(false);

		// Centering every child on the Y axis keeps buttons of different heights on one line.
		for (final Component c: pnl.getComponents() ){
			((JComponent)c).setAlignmentY(0.5f);
		}
		
		
		return pnl;
		
	}

	
	
	
	/** 
	 * @return South panel.
	 */
	private JPanel makeSouth() {

		bottomBtnPnl = new JPanel();
		final GroupLayout gl = new GroupLayout(bottomBtnPnl);
		
		bottomBtnPnl.setLayout(gl);

		final GroupLayout.SequentialGroup hg = gl.createSequentialGroup();
		hg.addContainerGap();

		gl.setAutoCreateContainerGaps(true);
		gl.setAutoCreateGaps(true);

		final GroupLayout.ParallelGroup vg = gl.createParallelGroup();

		for ( final JButton b: new JButton[]{videoBtn, bookBtn}){
			// Each link button is followed by a 50 pixel gap; the parallel group centers both
			// vertically.
			hg.addComponent(b);          hg.addGap( 50 );
			vg.addComponent(b, GroupLayout.Alignment.CENTER);     
		}

		gl.setHorizontalGroup( hg);
		gl.setVerticalGroup(vg);

		bottomBtnPnl.setOpaque(false);


		final JPanel pnl = new JPanel(){
			@Override
			public void paintComponent( final Graphics g){
				super.paintComponent(g); 
				
				g.setColor( Color.white );

				// Leaves the top 20 pixels for the translucent dark band drawn last, paints a
				// white body with a 3 pixel line at the bottom, and puts the image at (10, 20).
				g.fillRect(0, 20, this.getWidth(), this.getHeight()-20);

				g.setColor( new Color( 40,40,40,240));

				g.fillRect(0, this.getHeight()-3, this.getWidth(), 3);

				g.drawImage( bookLearnMore, 10, 20, null);

				g.setColor( new Color( 40,40,40,180));
				g.fillRect(0, 0, this.getWidth(), 20);		

			}
			
			@Override
			public Dimension getPreferredSize(){
				// The fixed height matches SOUTH_HEIGHT, which menuSetSize adds to the frame
				// height.
				return new Dimension(100, SOUTH_HEIGHT);
			}
			
			@Override
			public Dimension getMaximumSize(){
				return new Dimension(100, SOUTH_HEIGHT);
			}
			
		};


		pnl.setLayout( new BoxLayout(pnl, BoxLayout.LINE_AXIS) );
		pnl.add( Boxes.cra( 185, 5) );

		pnl.add( Boxes.cra( 25, 5) );
		pnl.add( qmBtn );

		pnl.add( Boxes.cra( 75, 5) );
		pnl.add( bottomBtnPnl );

		pnl.add( Boxes.cra( 30, 5) );

		pnl.add(Box.createHorizontalGlue());
		pnl.add(showPersonalInfoBtn);		
		
		// Aligning every child to Y 1.0 sits the buttons on the strip's bottom edge.
		for (final Component c: pnl.getComponents() ){
			((JComponent)c).setAlignmentY(1.0f);
		}

		return pnl;
	}


	/**
	 * @param img Name of the image in bufferedImages.
	 * @param width Of the button
	 * @param height Of the button
	 * @param tipStr The toolTipText of the button
	 * @return JButton with img specified with icon button, length and width and toolTip-text, with no border.
	 */
	final static JButton makeIconToolTipBtn(final String img, final int width, final int height, final String tipStr) {

		final Font font = Fonts.F_ARIAL_12;

		final JButton btn = new JButton( ImageIconMaker.makeImageIcon(img, width, height))
		{
			@Override
			public Point getToolTipLocation (MouseEvent event) {

				final FontMetrics fm = this.getFontMetrics(font);
				final int tipWidth = fm.stringWidth(tipStr);

				// Centers the tip over the button's given width, 20 pixels above it; with width 40
				// and a 30 pixel tip, x is 5.
				return new Point( (width - tipWidth)/2, -20); 
			}
			@Override
			public JToolTip createToolTip() {

				final JToolTip tip =  
						new JToolTip(){
							
					@Override
					public String getTipText(){ 
						// The shown text always comes from tipStr, not from the button's tooltip
						// text.
						return tipStr;
					}
					
					@Override
					protected void paintComponent(final Graphics g ){
						super.paintComponent(g);
					}
				};
				tip.setFont(font);
				tip.setBorder( BorderFactory.createCompoundBorder(Borders.BRD_LINE, new EmptyBorder(5, 5,5,5)));
				return tip;	
			}

		};
		// Swing registers a button with the ToolTipManager only when its tooltip text is non-null,
		// so without this line no tip would appear; the text itself is replaced by tipStr.
		btn.setToolTipText("not null"); /// ** IMPORTANT **	
		
		return btn;
	} // end of make-button
	
	
	
	
	public static void main (final String[] args) {

		// Shows the panel alone in its own frame, apart from ViewControl's startup steps.
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new ViewHome());
		frame.setJMenuBar( new DocMenuBar() );
		frame.pack();
		frame.setVisible(true);
	}

}
