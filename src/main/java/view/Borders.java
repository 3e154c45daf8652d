/*
 * Provides shared, ready-made Swing borders and one helper that puts a text component in a scroll
 * pane. The plain constants are combined into the compound ones, which is why those are declared
 * later in the file. Each constant is a single instance, so every component that uses it gets the
 * same border object.
 */
package view;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

public abstract class Borders {
    // EMPTY_BORDER is a border object that has side widths of zero and is
    // Transparent hence it does not consume space in any direction and is 
    // Invisible because it's a Transparent-colored border.
    //
    public static final Border EMPTY = BorderFactory.createEmptyBorder( 0, 0, 0, 0 ); 
    /**
     * Arguments run top, left, bottom, right, so EMPTY_2_5 pads 2 pixels above and below and 5 to
     * each side.
     */
    public static final Border EMPTY_2_5 = BorderFactory.createEmptyBorder( 2, 5, 2, 5 );
    public static final Border EMPTY_5  = BorderFactory.createEmptyBorder( 5, 5, 5,  5); 
    public static final Border EMPTY_2_10= BorderFactory.createEmptyBorder( 2, 10, 2, 10); 
    public static final Border EMPTY_10_10 = BorderFactory.createEmptyBorder(10, 10, 10, 10); 

    // Bevel etc
    //
    public static final Border LOWERED_BEVEL= BorderFactory.createBevelBorder(BevelBorder.LOWERED);

    public static final Border ETCHED_RAISED  = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
    public static final Border ETCHED_LOWERED = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

    public static final Border BRD_LINE = BorderFactory.createLineBorder(Color.black, 1);
    public static final Border BRD_LINE_GRAY = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1);
    
    /**
     * A raised bevel outside a lowered bevel gives a doubled edge.
     */
    public static final Border BRD_2_BEVEL = BorderFactory.
        createCompoundBorder( new BevelBorder( BevelBorder.RAISED ),
            LOWERED_BEVEL);    

    /**
     * Layers from outside in: a 5-pixel empty margin, the double bevel, then 10 pixels of inner
     * padding.
     */
    public static final Border Empty10Bevel2Empty10 = 
        BorderFactory.createCompoundBorder(EMPTY_5,
            BorderFactory.createCompoundBorder(BRD_2_BEVEL, EMPTY_10_10));

    /**
     * A light gray line outside a lowered etch, with 10 pixels of padding inside.
     */
    public static final Border InfoBorder2 = BorderFactory.createCompoundBorder( 
         BRD_LINE_GRAY,
         BorderFactory.createCompoundBorder( ETCHED_LOWERED, EMPTY_10_10 ));

    // Method for making Swing scrollPanes easier
    //
    public static final JScrollPane tfToScroll(JTextComponent tf) {
        // This replaces whatever border the text component had, and the margin adds its inset
        // inside it.
        tf.setBorder( EMPTY_2_10);  
        tf.setMargin( new Insets( 2, 2, 2, 0 ) );

        // With the vertical bar never shown, this suits single-line text; the horizontal bar
        // appears only when the text is wider than the view.
        JScrollPane pane = new JScrollPane( tf, JScrollPane.VERTICAL_SCROLLBAR_NEVER, 
                                                   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pane.setViewportBorder( BorderFactory.createEmptyBorder(0, 3, 0, 3) );
        // Making both the pane and its viewport non-opaque lets the parent's background show
        // through.
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        return pane;
    }    

}
