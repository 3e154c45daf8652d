/*
 * Opens the system mail client on a background SwingWorker thread with a new message built from a
 * mailto URI, whose body is the encrypted text passed to the constructor.
 */
package view;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.SwingWorker;

class MailTask extends SwingWorker<Void, Void> {
    MailTask(String encText) {
       _encText = encText;
    }
    
    @Override
    protected Void doInBackground() throws URISyntaxException, IOException {
       URI uri = null;
       
       // The text goes into the URI unchanged, so characters not legal in a URI make this
       // constructor throw URISyntaxException, which SwingWorker keeps for get().
       uri = new URI("mailto:ToAdddress@somewhere.com@here?subject=Encrypted%20" +
       		   "&body=" +
       		   _encText);
      
       Desktop.getDesktop().mail(uri);
       return null;
    }
    private final String _encText;

}// eof MailTask
