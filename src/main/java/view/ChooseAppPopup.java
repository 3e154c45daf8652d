/*
 * Builds and shows a modal, undecorated chooser whose image buttons each start one mode of the
 * application through ViewControl, or exit through the X button. The private constructor does all
 * the setup. It loads, mirrors and tints images, places buttons and labels at fixed pixel
 * positions on a custom-painted layered pane, packs the dialog and shows it. Because the dialog is
 * modal, showing it blocks until actionPerformed hides it. actionPerformed is registered on all
 * five buttons. It queues the chosen launch on the event thread and then hides the dialog.
 * drawArrow paints the first-run hint arrow.
 */
package view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

import utils.init.Initializer;

import view.props.PropDisplayer;

/**
 * Choose one of the programs/modes for this base application jar:
 * <ol>
 * <li>Showcase Do Crypt items and their availability
 * <li>Encryption &amp; Learning
 * <li>Password Manager
 * <li>Fingerprint maker/checker
 * </ol>
 */
@SuppressWarnings("serial")
public class ChooseAppPopup implements ActionListener {
	
	final private JButton caveManBtn;
	final private JButton aliceBtn;
	final private JButton fpBtn;
	final private JButton cancelBtn;
	final private JButton homeBtn;
	final private JDialog chsAppDlg;
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object btn = e.getSource();
		// Cancel ends the JVM with status -1 at once, so nothing after this runs for that button.
		if( cancelBtn == btn ) System.exit(-1);
		
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				final ViewControl vmc = ViewControl.getViewControl();
				if( homeBtn == btn ) {
					vmc.launchDoCrpytHome();
				} else if( aliceBtn == btn ) {
					vmc.launchWebPass();
				} else if( caveManBtn == btn ) {
					vmc.launchDoCrypt();
				} else if( fpBtn == btn ) {
					vmc.launchFingerPrint();
				}
			}
		});
		
		// Hiding the modal dialog releases the setVisible(true) call still blocked in the
		// constructor, so launchChooseApp returns. The dialog is hidden, not disposed.
		chsAppDlg.setVisible(false);
	}
	
	/**
	 * Returns only after the user has clicked a button, because the constructor blocks on the
	 * modal dialog.
	 */
	public static void launchChooseApp() {
		new ChooseAppPopup(); 
	}
	
	private ChooseAppPopup() {
		final Dimension LOGO_DIM = new Dimension(750, 235);
		// Works out to 765 x 355 pixels.
		final Dimension DIALOG_DIM = new Dimension(LOGO_DIM.width + 15, LOGO_DIM.height + 120);
		// With four factors, RescaleOp scales each of four bands separately and adds the matching
		// offset. The second band keeps its value and gains 10, the first and third are halved,
		// and the fourth drops to 55%. On an RGBA image this tints toward green and makes the logo
		// partly transparent.
		float[] res = { .5f, 1, .5f, .55f };
		final float[] off = { 0, 10, 0, 0 };
		RescaleOp rop = new RescaleOp( res, off, null );
		BufferedImage logoBi = 
					BufferedImMaker.readAndScaleImage( "logoNoManNorTag.png", LOGO_DIM.width, LOGO_DIM.height );
		AffineTransform tx = AffineTransform.getScaleInstance(-1, 1);
		// Combined with the scale, x maps to width - x, which mirrors the image and keeps it in
		// positive coordinates. For example, x=0 maps to 750 and x=750 maps to 0.
		tx.translate(-logoBi.getWidth(null), 0);
		AffineTransformOp op = new AffineTransformOp( tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR );
		logoBi = op.filter( logoBi, null );
		// Mirroring comes first, then tinting. Each filter with a null destination returns a new
		// image.
		logoBi = rop.filter( logoBi, null );
		
		// Keeps the colour factors but sets the fourth band to 80%, reusing the +10 offset on the
		// second band. This op is applied only to the fingerprint image.
		res = new float[] {1f, 1f, 1f, .8f};
		rop = new RescaleOp( res, off, null );
		homeBtn = new JButton( ImageIconMaker.makeImageIcon( "homeShadowDoor.png", 42, 48 ) );
		homeBtn.setForeground(PropDisplayer.PEACH_COLOR);
		homeBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		homeBtn.setVerticalTextPosition(SwingConstants.TOP);
		homeBtn.setIconTextGap(-30);
		
		BufferedImage cmanBi = BufferedImMaker.readAndScaleImage("caveman.png", 117, 126);
		
		aliceBtn = new JButton( ImageIconMaker.makeImageIcon( "aliceLog.png", 160, 215 ) );
		final JLabel aliceL = new JLabel("<html><p>Logon<span style='font-size:1.07em'> <b>Password</b></span> Manager");
		aliceL.setForeground( Color.white );
		
		final String cmStr = "<html><p><span style='font-size:1.05em'> <b>Encryption</b> </span> &amp; Learning</html>";
		caveManBtn = new JButton( new ImageIcon(cmanBi) );
		final JLabel cmL = new JLabel( cmStr );
		cmL.setForeground( Color.white );
		
		final JLabel fngrPrntL = new JLabel("<html><p><span style='font-size:1.06em'> <b>Crypto</b> </span>FingerPrint");
		fngrPrntL.setForeground( Color.white );
		BufferedImage fpScaleBi = BufferedImMaker.readAndScaleImage("fingerprintHalf.png", 78, 49);
		fpScaleBi = rop.filter( fpScaleBi, null );
		fpBtn = new JButton( new ImageIcon( fpScaleBi ) );
		
		cancelBtn = new JButton("X");
		// Removing the border and background leaves only the icon visible. Registering this object
		// sends every click to actionPerformed.
		for( JButton b : new JButton[] { aliceBtn, caveManBtn, fpBtn, cancelBtn, homeBtn } ) {
			b.setBorder(null);
			b.setOpaque(false);
			b.setContentAreaFilled(false);
			b.addActionListener( this );
		}
		// This must come after the loop, which set every border to null.
		cancelBtn.setBorder( BorderFactory.createBevelBorder( 
				BevelBorder.RAISED, Color.gray, Color.black) );
		cancelBtn.setForeground( Color.red );
		cancelBtn.setFont(Fonts.F_ARIAL_24);
		
		// The anonymous pane can capture only a final or effectively final local, and logoBi has
		// been reassigned.
		final BufferedImage finalLogoBi = logoBi;
		JLayeredPane laydBtnPane = 
			new JLayeredPane() {
				// Paints black, then the mirrored logo, then a 5-pixel orange gradient frame, the
				// first-run hint and the Tools caption. The child buttons and labels paint over
				// all of this.
				@Override public void paintComponent(final Graphics g) {	
					super.paintComponent(g);
					g.setColor( Color.black );
					g.fillRect(0,0,this.getWidth(),this.getHeight());
					
					g.drawImage( finalLogoBi, 0, 0, null );
					final Graphics2D g2 = (Graphics2D)g;
					final Stroke crrntStroke = g2.getStroke();
					final GradientPaint gp = 
							new GradientPaint(100,50,Color.orange,200,200,Color.orange.darker() );
					g2.setPaint( gp );
					g2.setStroke( new BasicStroke( 5.0f, BasicStroke.CAP_BUTT, 
										BasicStroke.JOIN_MITER, 2 ) );
					Rectangle rect = this.getBounds();
					g2.drawRect(0,0,rect.width,rect.height);
					g2.setStroke( crrntStroke );
					
					// Point from the "First Time?" text toward the home button
					if( Initializer.MadeDataDir ) {
						g.setColor( Color.white );
						// The arrow runs from (275,40) toward the home button's top-left corner at
						// (563,146). The distance is about 306, minus 75, giving a 231-pixel line.
						drawArrow( g, 275, 40, 563, 146 );
						g.setFont( Fonts.F_ARIAL_18 );
						g.drawString("First Time?  Click", 110, 47);
					}
					
					// Label the tools area
					g.setColor( new Color(54,116,00).brighter() );
					g2.setFont( Fonts.F_ARIAL_14B );
					g2.drawString("Tools", 300, 180);
					g2.setStroke( crrntStroke );
				}
			};
		// JLayeredPane has no layout manager, so its preferred size drives pack and each child
		// needs explicit bounds.
		laydBtnPane.setSize( DIALOG_DIM );
		laydBtnPane.setPreferredSize( DIALOG_DIM );
		final int DL = JLayeredPane.DEFAULT_LAYER.intValue();
		
		homeBtn.setBounds( 563, 146, 38, 44 );
		aliceBtn.setBounds( 128, 115,160, 215 );
		aliceL.setBounds( 110, 300, 300, 40 );
		
		// The button is 106% of the scaled image: 117*106/100 = 124 wide and 126*106/100 = 133
		// high.
		caveManBtn.setBounds( 470, 55, 106 * cmanBi.getWidth() / 100, 106 * cmanBi.getHeight() / 100 );
		cmL.setBounds( 480, 181, 200, 40 );
		
		// With a dialog height of 355, the fingerprint button starts at y=262, its label at y=325,
		// and the X button at (727,317).
		fpBtn.setBounds( 400, DIALOG_DIM.height - 93, 150, 95 );
		fngrPrntL.setBounds( 425, DIALOG_DIM.height - 30, 150, 28 );
		cancelBtn.setBounds(  DIALOG_DIM.width - 38, DIALOG_DIM.height - 38, 30, 30 );
		
		// Within one layer, lower positions paint on top, so text labels at position 0 cover their
		// buttons at position 1. The home door lies inside the caveman button's bounds, so it sits
		// one layer above the default to take its own clicks.
		laydBtnPane.add( homeBtn, DL + 1, 0 );
		laydBtnPane.add( aliceBtn, DL, 1 );  laydBtnPane.add( aliceL, DL, 0 );
		laydBtnPane.add( caveManBtn, DL, 1 );  laydBtnPane.add( cmL, DL, 0 );
		laydBtnPane.add( fpBtn, DL, 1 );  laydBtnPane.add( fngrPrntL, DL, 0 );
		// Layer 200 above the default keeps the X button painted over everything else.
		laydBtnPane.add( cancelBtn, DL + 200, 0 );
		laydBtnPane.setBackground( Color.black );
		
		final JLabel qmLbl = new JLabel( "<html>Then <b>&rarr;</b>", 
				ImageIconMaker.makeImageIcon( "qMarkSpy.png", 35, 38 ), SwingConstants.LEADING );
		// The question-mark hint appears only on a first run. Layer DL - 2 puts it under the
		// buttons.
		if( Initializer.MadeDataDir ) {
			qmLbl.setHorizontalTextPosition(SwingConstants.LEADING);		
			qmLbl.setForeground( Color.white );
			qmLbl.setBounds( 500, 210, 200, 45 );
			laydBtnPane.add( qmLbl, DL - 2, 0 );
		}
		
		final Dimension lpDim = laydBtnPane.getPreferredSize();
		laydBtnPane.setBounds( 425, 35, lpDim.width, lpDim.height );
		
		// A null owner and DO_NOTHING_ON_CLOSE leave the five buttons as the only way to close the
		// chooser.
		chsAppDlg = new JDialog( (Frame)null, "Application Chooser", true );
		chsAppDlg.getRootPane().setBorder(new LineBorder(Color.orange.darker() ));
		chsAppDlg.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		chsAppDlg.add( laydBtnPane, BorderLayout.CENTER );
		// setUndecorated must run before pack makes the dialog displayable, otherwise Swing
		// throws.
		chsAppDlg.setUndecorated(true);
		chsAppDlg.setResizable(false);
		chsAppDlg.pack();
		
		final Point center = Utils.getScreenCenter();
		// Centred horizontally and fixed 40 pixels below the top of the screen.
		chsAppDlg.setLocation( new Point( center.x - ( chsAppDlg.getWidth()/2 ), 40 ) );
		chsAppDlg.setVisible(true);
	}
	
	// Draws a line toward (x2, y2), shortened by 75 pixels, with an arrowhead at its end
	static void drawArrow( Graphics graphics, int x1, int y1, int x2, int y2 ) {
		final int ARR_SIZE = 4;
		// Drawing on a copy of the Graphics keeps the rotation from affecting the caller's later
		// painting.
		final Graphics2D g = (Graphics2D) graphics.create();

		final double dx = x2 - x1, dy = y2 - y1;
		final double angle = Math.atan2(dy, dx);
		// The result is truncated to an int. A distance under 75 gives a negative length, which
		// draws the line backward from (x1, y1).
		final int len = (int) Math.sqrt(dx*dx + dy*dy) - 75;
		final AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
		at.concatenate(AffineTransform.getRotateInstance(angle));
		g.transform(at);

		// Draw horizontal arrow starting in (0, 0)
		g.drawLine( 0, 0, len, 0 );
		// A filled triangle: the tip at len, and the base 4 pixels back, spanning 4 pixels either
		// side of the line.
		final int[] xs = { len, len - ARR_SIZE, len - ARR_SIZE, len }; 
		final int[] ys = { 0, -ARR_SIZE, ARR_SIZE, 0 };
		g.fillPolygon(xs, ys, 4);
	}
	
	/**
	 *  Creates an arrow: with any location, rotation and size.
	 *  @param fromPoint - starting location as a Point2D
	 *  @param rotationDeg - rotation of the arrow (in degrees)
	 *  @param length - length of the two arrow lines
	 *  @param wingsAngleDeg - angle between the arrow lines and the arrows main line (in degrees)
	 *  @return the two wing lines of the arrow, meeting at fromPoint
	 */
	public static Path2D createArrowForLine( 
				final Point2D fromPoint, final double rotationDeg, final double length, 
				final double wingsAngleDeg ) {

	    // Rotation is negated because screen y grows downward. The wings sit at rotation plus and
	    // minus the wing angle from the tip. With rotation 0, wing angle 30 and length 10, they
	    // end at (+8.66, +5) and (+8.66, -5) from fromPoint.
	    final double ax = fromPoint.getX(), ay = fromPoint.getY();

	    //Calculate the x y location for the two wings
	    final double radB =  Math.toRadians( -rotationDeg + wingsAngleDeg );
	    final double radC =  Math.toRadians( -rotationDeg - wingsAngleDeg );

	    final Path2D resultPath = new Path2D.Double();
	    // The path is an open V from one wing end through the tip to the other wing end. It is not
	    // closed.
	    resultPath.moveTo( length * Math.cos(radB) + ax, length * Math.sin(radB) + ay );
	    resultPath.lineTo( ax, ay );
	    resultPath.lineTo( length * Math.cos(radC) + ax, length * Math.sin(radC) + ay );

	    return resultPath;
	}
} // end class ChooseAppPopup
