package view.props;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Panel that shows one of two same-sized images and, on request, animates a left-to-right or
 * right-to-left wipe between them. Subclasses choose where the images are drawn.
 */
abstract class WipeCompPnl extends JPanel implements ActionListener {// base class

	private final Image nrmlImg;			// standard drawing 
	private final BufferedImage otherBufImg;		// transient image
	private Image paintImg;				// track which image to display
	final int _width, _height;
	private final Color trans = new Color(96, 96, 96, 32);
	private boolean goingToBImg1;
	final Timer timer;

	int fuzWidth;
	
	WipeCompPnl(BufferedImage normalImage, BufferedImage otherImage) {
		nrmlImg = normalImage;
		paintImg = nrmlImg;
		_width = normalImage.getWidth();
		_height = normalImage.getHeight();
		otherBufImg = otherImage;
		// The delay passed here is replaced by setDelay, so frames arrive every 100 ms.
		timer = new Timer(80, this);
		timer.setDelay(100);
		goingToBImg1 = true;
		setOpaque(false);
	}

	
	protected boolean isImg1_on() {
		return goingToBImg1;
	}
	
	/**
	 *	Set destination image;
	 *   Pounce to final picture or start animation 
	 */
	void setWipe_GoingToAndStart(boolean goToImg1, boolean startTimer) {
		// This flag chooses both the static image and the wipe direction used while the timer
		// runs.
		goingToBImg1 = goToImg1;			// set here 
		paintImg = goingToBImg1 ? nrmlImg : otherBufImg;

		if (timer != null && startTimer) {
			// Reset so the wipe starts from zero width; without it a restarted wipe would continue
			// from the previous sweep's width.
			fuzWidth = 0;
			timer.start();
		}
		
		repaint();
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (timer == e.getSource()) {
			repaint();
		}
	}
	
	/**
	 * Get top left point at which the images are drawn.
	 */
	abstract Point getComponentPt();
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(trans);
	    Point p = this.getComponentPt();
	    int x = p.x;
	    int y = p.y;

		if (timer != null && timer.isRunning()) {		// animation in progress
		 	// Each frame widens the revealed strip by 10 pixels, so a 200-pixel-wide image needs
		 	// about 20 ticks, roughly 2 seconds.
		 	if (goingToBImg1 == true && fuzWidth <= _width + 5) {				// wipe toward image 1
				g.drawImage(otherBufImg, x + fuzWidth, y, _width, _height, null);	// total image
				g.drawImage(nrmlImg, x, y, fuzWidth, _height, null);						// paste new image over  
				fuzWidth += 10;
			}
			if (goingToBImg1 == false && fuzWidth <= _width + 5) {				// wipe toward other image
				g.drawImage(nrmlImg, x, y, _width - fuzWidth, _height, null);	// total image
				g.drawImage(otherBufImg, x + _width-fuzWidth, y , fuzWidth, _height, null);		// paste new image over    
				fuzWidth += 10;
			}

		 	// Once the strip covers the full width, stopping the timer and repainting hands
		 	// drawing to the static branch, which shows paintImg.
		 	if (fuzWidth >= _width) {
		 		timer.stop();
		 		super.repaint();
		 	}
			
		}

		else {						// static drawing
			g.drawImage(paintImg, x, y, _width, _height, null);
		}
	}
	
}   // end WipeCompPnl()
