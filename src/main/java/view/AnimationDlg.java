/*
 * Plays a short modal splash on a black dialog: one timer cuts the first logo away from the bottom
 * up, then a second timer brightens the second logo up from black. Both timers call
 * actionPerformed every 50 ms, which changes the shared scale arrays, builds a new RescaleOp for
 * them and repaints. The anonymous panel's paintComponent then draws the frame from those filters
 * and arrays. The dialog closes itself when the fade-in ends, or earlier when a watched
 * SwingWorker reports DONE through propertyChange.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

/****************************************
 * AnimationDlg (animation dialog) displays a logo animation:
 * logo1 shrinks out of view while logo2 fades in over a black background.
 */

public class AnimationDlg extends JDialog implements ActionListener, PropertyChangeListener 
{ 
	/**
	 * Both logos are scaled to DIALOG_DIM, which is 15 px wider and 120 px taller than LOGO_DIM,
	 * so the logo area itself is never drawn at LOGO_DIM.
	 */
	public static final Dimension        LOGO_DIM = new Dimension( 750,  235 ),
	                              DIALOG_DIM = new Dimension( LOGO_DIM.width + 15,  LOGO_DIM.height + 120 );
    final BufferedImage logo1, logo2;
    /**
     * Per-band multipliers for the two filters: logo1 starts at full strength and logo2 at zero,
     * so logo2 first paints black; all four entries of each array change together.
     */
    float[] scales1={1.f, 1.f, 1.f, 1.f},
            scales2={0.f, 0.f, 0.f, 0.f}; 
    /**
     * Zero offsets, so the filters only multiply band values.
     */
    static final
    float[] offsets1={0.f, 0.f, 0.f, 0.f},
            offsets2={0.f, 0.f, 0.f, 0.f};
    /**
     * A new RescaleOp is built after every change to its scale array, and paintComponent only ever
     * draws through these two fields.
     */
    RescaleOp rop1 = new RescaleOp(scales1, offsets1, null),
              rop2 = new RescaleOp(scales2, offsets2, null);

    private final Timer timer1 = new Timer(50, this), // fires every 50 ms, shrinks logo1
                        timer2 = new Timer(50, this); // fires every 50 ms, fades in logo2
    float logo1Scale = 1.0f, logo2Scale = 1.0f;
    
    /**
	 * Invoked when this object's 'state' property is changed.
	 * Closes the dialog once the watched worker reaches the DONE state.
	 */
	@Override
	public 
	void propertyChange(PropertyChangeEvent evt) 
	{
		// Only the state change to DONE closes the dialog; progress and other property events from
		// the worker are ignored.
		if ( "state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE == evt.getNewValue() )
			{
	  		  this.setVisible( false );
			  this.dispose();
			}
	}  
	
    @Override
    /**
	 * Animation
	 */
    public void actionPerformed( ActionEvent e ) 
          { 
    	    Object timer = e.getSource();
            // Each tick multiplies logo1's factors by 0.95; from 1.0 they drop below 0.35 on the
            // 21st tick (0.95^20 ≈ 0.358, 0.95^21 ≈ 0.341), about a second in.
            if (timer == timer1)                // slowly shrink logo1
            {
              for(int i=0; i<4; i++) scales1[i] = scales1[i]*0.95f;
              rop1 = new RescaleOp(scales1, offsets1, null);
              // The factors are zeroed and the fade-in starts; since the factor is now 0, the
              // check below stops timer1 in this same tick, so timer2 is started just once and
              // paintComponent stops drawing logo1.
              if (scales1[3] < 0.35)
                { for(int i=0; i<4; i++) scales1[i] = 0.0f;
                  timer2.start();
                }
              if (scales1[3] < 0.1)
                  { timer1.stop();
                  }
            }
            else if (timer == timer2)    // gradually shade it in again
              { for(int i=0; i<4; i++) scales2[i] = scales2[i]+.07f;
                rop2 = new RescaleOp(scales2, offsets2, null);
                // logo2's factors rise by 0.07 per tick and pass 1.9 on the 28th tick (27 × 0.07 =
                // 1.89), about 1.4 s; past 1.0 the logo keeps brightening until the dialog closes.
                if (scales2[3] > 1.9) 
                {
               	  timer2.stop();
            	  this.setVisible(false);
            	  this.dispose();
                }
              }
            // Runs for ticks of either timer, so the panel redraws with the newly built filter.
            repaint();
        } // actionPerformed() 
  
    /**********************
     * Create & display the animation over the SwingWorker
     */
    AnimationDlg() 
    {
    	// Modal with no owner, so a caller's setVisible(true) blocks until one of the two close
    	// paths runs.
    	super((Frame)null, "Application Chooser", true);
        timer1.setInitialDelay(50);
        timer1.start();
        // timer2 is only configured here; timer1's handler starts it once logo1 has shrunk.
        timer2.setCoalesce(true);
  	  
   		logo1 = BufferedImMaker.readAndScaleImage( "images/docryptLogo-450.png", /* toScaleTo= */DIALOG_DIM.width,  DIALOG_DIM.height );
   		logo2 = BufferedImMaker.readAndScaleImage( "docryptLogon.png",/* toScaleTo= */DIALOG_DIM.width,  DIALOG_DIM.height );
  	  
        JPanel pnl = makeMyAnPnl();
   		super.add( pnl );
    
   		getContentPane().setBackground( Color.black );
   		getContentPane().setPreferredSize( AnimationDlg.DIALOG_DIM   );
   		getContentPane().setSize(AnimationDlg.DIALOG_DIM   );
   		Point p = Utils.getScreenCenter();
   		// Centred horizontally on the screen, at a fixed 250 px from the top.
   		setLocation( new Point(p.x - DIALOG_DIM.width/2, 250 ));
   		// Must come before pack(), which makes the dialog displayable; a displayable dialog
   		// rejects this call.
   		setUndecorated( true );
   		
   		super.pack();
    }

    JPanel makeMyAnPnl()
    {
    	JPanel pnl = new JPanel()
    		{
                @Override
                public 
                void paintComponent(Graphics g) 
                { 
                   super.paintComponent( g );
                   Graphics2D g2d = (Graphics2D) g;
                   g2d.setBackground( Color.black );
                   g2d.setColor( Color.black );
                   // This black rectangle is the backdrop seen while logo2's factors are still
                   // near zero.
                   g2d.fill3DRect( 0, 0, /* w= */logo1.getWidth(), /* h= */logo1.getHeight(), /* raised= */true);
                   g2d.drawImage( /* BufferedImage= */logo2, rop2, 0, 0 );
                   
                   // Source and destination rectangles are the same size, so logo1 is not rescaled
                   // but cut to its top h rows: at factor 0.5 and height 355, h is 177.
                   if ( timer1.isRunning() )
	                   {
   	        		    logo1Scale = scales1[0];
   	        		    int h = (int)(scales1[0] * DIALOG_DIM.height);
                   		g2d.drawImage( logo1, /* x=   */0, /* y=  */0, 
                   				          /* wmax=  */DIALOG_DIM.width, /* hmax= */h,      	  
                   			             /* src start xy */ 0, /* yy= */0, 
                   			             /* src end xy   (unscaled )*/ DIALOG_DIM.width, /* yy= */ h, /* obs= */null);
                   	   }
                } // paintComponent()
    		}; // innerclass & expression
    	
    	javax.swing.JComponent jc = (javax.swing.JComponent) this.getContentPane();
        jc.setBorder( new LineBorder(Color.orange.darker(), 4) );
        this.setBackground( Color.black );
        this.setSize( DIALOG_DIM );
        return pnl;
    } // makeMyAnPnl()
    
/**
 * Sets both logos to one image and skips the panel, layout and timer start, so nothing animates.
 */
public AnimationDlg( BufferedImage junitOnly ) // junit only
 			{
	logo1 = logo2 = junitOnly;
 			}
 			
public static void main( String[] r )
 			{
              // Blocks here until the animation closes the modal dialog.
              JDialog dlg = new AnimationDlg();
              dlg.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
              dlg.setVisible( true );
 			}
} // class AnimationDlg
