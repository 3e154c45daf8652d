package key;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import view.ChooseSecKeyDialog;
import view.KSOpenDlg;

/**
 * Hx = HandleX.  Meaning handles actions not handled in ancestor = super or {@link KSListener}.
 * 
 *  */
public final class KSListenerHx extends KSListener {

	
	    public final void actionPerformed(final ActionEvent evt) {
	        
	    	// The cast assumes every event source is a JButton; any other source throws
	    	// ClassCastException.
	    	JButton button = (JButton) evt.getSource();
	    	
	        // Only the DES and AES buttons are handled here; the button's text, such as AES, is
	        // passed on as the key algorithm name.
	        if ((this.desBtn == button) || (this.aesBtn == button)) {
	   
	             this.makeNewKeyInStore(button.getText());
	            
	        } else { // Back to parent class to handle action.
				// Every other button goes to KSListener, so new buttons need handling either here
				// or there.
				super.actionPerformed(evt);
	        }
	        
	    } // End actionPerformed( ActionEvent evt );
	    
	 ////////////////////////////////////////////////////////////////////////////////////////////////////
 // ? Constructor
 ////////////////////////////////////////////////////////////////////////////////////////////////////
	  
    /**
	     * Constructor.
	     * @param kspod -> KSOpenDlg = KeyStore Open Dialog
	     * @see KSOpenDlg  
	     */
	    public KSListenerHx(KSOpenDlg kspod) {
	    	// Each constructor only passes its dialog to KSListener; this class adds no state of
	    	// its own.
	    	super(kspod);
	    }
  /**
	   * Constructor.
	   * @param cskd -> ChooseSecKeyDialog.
	   * @see ChooseSecKeyDialog  
	   */
	    public KSListenerHx(ChooseSecKeyDialog cskd) {
	    	super(cskd);
	    }

	/**
	 * Constructor.
	 */
	    public KSListenerHx() {
	    }
	
} // End public class KSListenerHx extends KSListener
