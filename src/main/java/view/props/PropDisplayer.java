/*
 * Holds constants shared by property display classes: images that are loaded, scaled or faded once
 * when the interface is initialized, icons made from them, colors and borders. Every field in an
 * interface is implicitly public static final, including the borders declared without final.
 * Implementers also take on the ActionListener contract.
 */
package view.props;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.ImageIcon;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import view.BufferedImMaker;
import view.ImageIconMaker;

/**
 * Shared images, colors and borders for displaying properties.
 */
public interface PropDisplayer extends ActionListener {

	// rop is a rescale array, in the range 0.0 - 1.0,  r-g-b-alpha
	final float[] res = { 1f, 1f, 1f, 0.2f };  // less   alpha = faded
	/**
	 * Each factor multiplies a channel, and only alpha is reduced. An opaque pixel with alpha 255
	 * becomes 51 with res and about 38 with res1.
	 */
	final float[] res1 = { 1f, 1f, 1f, 0.15f };  // less   alpha = faded
	/**
	 * Zero offsets leave every channel purely scaled.
	 */
	final float[] off = { 0f, 0f, 0f, 0.0f };
	/**
	 * Passing null for the rendering hints uses the defaults.
	 */
	final RescaleOp rop  = new RescaleOp(res, off, null);
	final RescaleOp rop1 = new RescaleOp(res1, off, null);

	final BufferedImage keyStoreClosedBi =  BufferedImMaker.getScaledBi("keystore-closed-shadow.png", 45, 45);
	final BufferedImage keyStoreOpenBi =  BufferedImMaker.getScaledBi("keystore-open-shadow.png", 45, 45);
	/**
	 * This image is faded once at load time through rop, so every user gets the 20 percent alpha
	 * version.
	 */
	final BufferedImage zipTheCrypt = rop.filter(BufferedImMaker.getBufferedImage("zipTheCrypt2.png"), null); 
	final BufferedImage oneZeros = BufferedImMaker.getBufferedImage("onesAndZerosBkgrndFaded.png");

	final ImageIcon  keyStoreClosedIi = ImageIconMaker.makeImageIcon(keyStoreClosedBi);
	final ImageIcon  keyStoreOpenIi = ImageIconMaker.makeImageIcon(keyStoreOpenBi);
	final ImageIcon  blackFolderZipIi = ImageIconMaker.makeImageIcon("blackFolderZip.png", 45, 45);
	final ImageIcon  blackFolderDotCryptIi = ImageIconMaker.makeImageIcon("blackFolderDotCrypt.png", 44, 40);
	final ImageIcon  yellowFolderWhitePagesIi = ImageIconMaker.makeImageIcon("yellowFolderWhitePages.png", 40, 36);
	final ImageIcon  secretKeyIi = ImageIconMaker.makeImageIcon("secKeyShadow.png", 32, 24);
	
	final String NONE_SEL = "None Selected";
	/**
	 * Alpha 0 makes this color fully transparent, while BLUE_TRANS below keeps 196 of 255 alpha.
	 */
	final Color NO_COLOR = new Color(0,0,0,0);  // transparent
	final Color BLUE_TRANS =   new Color(255, 255, 255, 196) ; // translucent white
	final Color ENC_LBL_COLOR = new Color(250, 250, 210); // Light goldenrod yellow  
	final Color PEACH_COLOR = new Color(248, 220, 180);  
	final int BorderTop = 5,  BorderLeft = 8;
	
	Border JTF_EMPTY_BORDER = new EmptyBorder(0, 10, 0, 0);
	/**
	 * Both text field borders wrap a lowered bevel around the same 10-pixel left inset and differ
	 * only in their bevel colors.
	 */
	Border JTF_ENC_BORDER = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), JTF_EMPTY_BORDER);
	Border JTF_DEC_BORDER = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED, Color.white, Color.gray), JTF_EMPTY_BORDER);

	final Border inner = new BevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.LIGHT_GRAY, Color.GRAY, Color.GRAY) ;
	final Border outter = new BevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.LIGHT_GRAY, Color.DARK_GRAY, Color.DARK_GRAY) ;
	/**
	 * Two outer bevels and one inner bevel are stacked around padding of 8 pixels vertically and
	 * 10 horizontally.
	 */
	final Border clearAllFieldsBorder = new CompoundBorder(outter, 
		new CompoundBorder(outter, new CompoundBorder( inner, new EmptyBorder(8, 10, 8, 10))));

}
