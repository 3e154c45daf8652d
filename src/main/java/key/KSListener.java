/*
 * Base listener for the key store dialogs. It builds the small modal dialog used to make a new
 * secret key and handles the cancel, close, hide, make-new and delete buttons; subclasses decide
 * what the DES and AES buttons do. An instance is tied to a KSOpenDlg or to a ChooseSecKeyDialog,
 * and buttons other than Cancel need the KSOpenDlg. A new alias is checked, the key is created
 * through KSDspthr, and then it is added to whichever dialog owns the listener. Deletion picks
 * from KSDspthr's typed key list and asks for confirmation first.
 */
package key;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import resources.Consts;

import utils.DocumentSizeFilter;

import view.Borders;
import view.Boxes;
import view.ChooseSecKeyDialog;
import view.Fonts;
import view.KSOpenDlg;
import view.userMsg.Msg;

public abstract class KSListener implements ActionListener {

	/**
	 * The one-argument constructors set one of these two fields and leave the other null; the
	 * no-argument constructor sets neither.
	 */
	protected KSOpenDlg _ksOpenDialog;
	protected  ChooseSecKeyDialog	_chooseSecKeyDlg;
	/**
	 * Built fresh on each make-new click by makeNewSkDlg, and disposed by Cancel or after a key is
	 * made.
	 */
	protected JDialog 				newSecKeyDlg;
	
    /**
     * The same field is placed in every new-key dialog this listener opens, so text typed earlier
     * is still there next time.
     */
    protected final JTextField 		newAliasTF;		
	protected final JButton			desBtn = new JButton("DES");
	protected final JButton			aesBtn = new JButton("AES");
	protected final JButton			cancelBtn = new JButton("Cancel");
	
													
	public static final int ALIAS_LEN = 4;
	public static String HR = "<hr align='left' width='50%' style='margin:12pt 6pt'>";

   	/**
   	 * Matches the source button by identity. DES and AES clicks that reach this method match no
   	 * branch and do nothing.
   	 */
   	public void actionPerformed(ActionEvent evt) {
   		JButton button = (JButton) evt.getSource();

   		if (cancelBtn == button){
   			newSecKeyDlg.setVisible(false);
   			newSecKeyDlg.dispose();
   			return;
   		}

   		// Any button except Cancel stops here when no KSOpenDlg is set, which is the case for a
   		// listener built from a ChooseSecKeyDialog.
   		if (_ksOpenDialog == null){
   			Msg.error("\n\n"+
   		             "Dunno how got here but must abort\n\n"+
   					 "request to do key store operations", 
   					"Aborting KeyStore Request");   		
   			return;
   		}
   		else 	
   			if (_ksOpenDialog.getCloseKsBtn() == button){
        		KSDspthr.setKsStatusLocked();
        		closeDlg();
   		    }
        	else 
   			    if (_ksOpenDialog.getHideWindowBtn() == button){
   				    KSDspthr.setKsStatusHidden();
   				    closeDlg();
   			    }
   		        else 
   			        if (_ksOpenDialog.getbMakeNewBtn() == button) {
   				        // The new-key dialog is modal, so setVisible blocks until Cancel or
   				        // makeNewKeyInStore hides it.
   				        Box box = makeChooseNewSkBox();
       					newSecKeyDlg = makeNewSkDlg(box, 
       					_ksOpenDialog);
       					Point btn = _ksOpenDialog.getbMakeNewBtn().getLocationOnScreen();
       					newSecKeyDlg.setLocation(btn);
       					newSecKeyDlg.setVisible(true);
       				}
        					else if (_ksOpenDialog.getDeleteBtn() == button) {
        						String keyToDelete = getKeyToDelete(button);
        						if (keyToDelete == null)
        							return ;
        						// The first alias in KeyStoreCdec's reserved key array can't be
        						// deleted.
        						if (KeyStoreCdec.DOCRYPT_SEC_KEY[0].equals(keyToDelete)) {
        							JOptionPane.showMessageDialog(_ksOpenDialog,
        									(new StringBuilder("Can't delete ").append(keyToDelete)).toString(),
        									"Key Deletion Not Allowed",
        									JOptionPane.INFORMATION_MESSAGE);
        							return ;
        						}
        						// 0 is JOptionPane.OK_OPTION; Cancel or closing the confirmation
        						// keeps the key.
        						if (JOptionPane.showConfirmDialog(
        								_ksOpenDialog,
        								new JEditorPane("text/html", 
        										(new StringBuilder()
                                                        .append("<html>")
                                                        .append("<div style='font-size:16pt; margin:30pt 10pt;'>")
                                                        .append("Note deleting secret key <b>")
        												.append(keyToDelete)
        												.append("</b> means* </p>")
        												.append("<p>all data encrypted with ")
        												.append(keyToDelete)
        												.append(" can never be decrypted</p>")
                                                        .append("<p style='font-size:15pt; margin:20pt 0pt 0pt 10pt'>")
        												.append("* unless you have a copy of ")
        												.append(keyToDelete)).toString()),
        								(new StringBuilder("Deleting ").append(keyToDelete)).toString(),
        								JOptionPane.OK_CANCEL_OPTION,
        								JOptionPane.WARNING_MESSAGE) == 0)
        							_ksOpenDialog.deleteKeyFromStore(keyToDelete);
        					}
   }

	
	/**
	 * An alias is accepted only if it has at least ALIAS_LEN characters and isn't already in the
	 * open store; each rejection shows its own explanation.
	 */
	public boolean isNewKeyAliasNameOK(String alias) {
		if (alias==null || alias.length() < ALIAS_LEN){
			Msg.error(new StringBuilder(Consts.NL).append("Can't Add Secret Key")
					  .append("\n\nAlias must be at least ")
					  .append(ALIAS_LEN)
					  .append(" characters")
					  .append(HR)
					  .append(" Key alias is <b>only</b> a memory")
					  .append(" tool for you&mdash;because<br/>")
					  .append("&emsp;keys are much too difficult to remember!<br/>")
					  .toString(), 
					  "KeyStore Alias Problem", _ksOpenDialog);
			return false;
		}
		if (KSOpenDlg.containsAlias(alias)){
			Msg.error(new StringBuilder(Consts.NL).append("Can't add secret key alias <b>")
					.append(alias).append("</b> to this keystore.")
					.append(Consts.NL)
					.append(Consts.NL)
					.append("Because this alias (")
					.append(alias)
					.append(") is already used.<br/> ")
					.append("<hr style='margin:5px 50px'>")
					.append("<span style='font-size:.98em'>")
					.append("Want to <b>write over</b> an <b>alias</b>?&emsp;&rarr;&thinsp;1<sup>st</sup> ")
					.append("delete old key (gotta be sure!)<br/><br/>")
					.toString(), "Already Existing Alias Problem", _ksOpenDialog);
			return false;
		}
		return true;
	}
	   			
	public Box makeChooseNewSkBox(){
		JLabel l1 = new JLabel("Input an Alias Name (at least 4 characters)");
		JLabel l2 = new JLabel("& Choose DES (56 bit key)  or  AES (128 bit key)");
		
		Box b1 = Box.createVerticalBox();
		b1.add(Boxes.cra(5,15));
		b1.add(l1);
		b1.add(Boxes.cra(5,10));
		b1.add(newAliasTF);
		b1.add(Boxes.cra(5,25));
		b1.add(l2);
		b1.add(Boxes.cra(5,10));
		
		Box b2 = Box.createHorizontalBox();
		b2.add(desBtn);
		b2.add(Boxes.cra(10,5));
		b2.add(aesBtn);
		b2.add(Boxes.cra(10,5));
		b2.add(cancelBtn);
		b1.add(b2);
		b1.add(Boxes.cra(5,10));
		// Centers every child of the vertical box, including the button row.
		for (Component c : b1.getComponents())
			((JComponent)c).setAlignmentX(JComponent.CENTER_ALIGNMENT);	
		b1.setBorder(Borders.EMPTY_10_10);
		return b1;
	}
	    
	public JDialog makeNewSkDlg(Box makeNewSkBox, JDialog parentDlg)
	{		
		// Modal and owned by the given dialog, so the owner can't be used while a key is being
		// made.
		newSecKeyDlg = new JDialog(parentDlg,
										"Make a New Secret Key",
										true);
		// The window close button does nothing; only Cancel or a created key closes this dialog.
		newSecKeyDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		newSecKeyDlg.add(makeNewSkBox);
		newSecKeyDlg.pack();
		return newSecKeyDlg;
	}
	
	protected void makeNewKeyInStore(String desORaes) {
		// Lower-cased and trimmed before checking, so "  MyKey " is stored as "mykey".
		String alias = newAliasTF.getText().toLowerCase().trim();
		if (!isNewKeyAliasNameOK(alias))
			return;
		// createSK_inStore shows its own errors and returns nothing, so the alias is added to the
		// list on the next lines either way.
		KSDspthr.createSK_inStore(alias, desORaes);
		if (_ksOpenDialog != null)
			_ksOpenDialog.addKeyToBox(alias, desORaes);
		else if (_chooseSecKeyDlg !=null)
			 _chooseSecKeyDlg.addNewCreatedSecKeyToList(alias,desORaes);
		newSecKeyDlg.setVisible(false);  
		newSecKeyDlg.dispose();
	}

	/**
	 * Turns each typed entry into a display choice and back: "Amykey" is shown as "A:  mykey", and
	 * the text after the first colon, trimmed, gives "mykey". When there is more than one choice,
	 * the second entry is preselected. Cancel returns null.
	 */
	private static String getKeyToDelete(Component parent) {		
		String msgHtml = "<html><p style='font-size:18pt; margin:20pt'>Delete Chosen Key";
		List<String> lst = KSDspthr.getKeyLstAndType();
		String[] sa = new String[lst.size()];
		for (int i=0; i < lst.size(); i++)
			sa[i] = new StringBuilder(lst.get(i).substring(0,1)).append(":  ").append(lst.get(i).substring(1)).toString();
		String selKey = (String)JOptionPane.showInputDialog(
				parent, 
				msgHtml,
				"Delete Secret Key",
				JOptionPane.QUESTION_MESSAGE, 
				null,
				sa , 
				sa.length > 1 ? sa[1] : (sa.length > 0 ? sa[0] : null)); 

		if (selKey==null)
			return null;
		selKey = selKey.split(":")[1].trim();
		selKey = selKey.trim();
		// A selection shorter than 3 characters only triggers a warning; it is still returned.
		if (selKey.length() < 3) 
			Msg.info((new StringBuilder("Key found: ").append(selKey)).append(" looks corrupted").toString(), "Key Error");
		
		return selKey;
	}

	public KSOpenDlg getKsOpenDialog() {
		return _ksOpenDialog;
	}
	    
	public void closeDlg() {
 		_ksOpenDialog.setVisible(false);
   		_ksOpenDialog.dispose();    		
    }
	    
	/**
	 * Both one-argument constructors register this listener on the DES, AES and Cancel buttons
	 * through setUpTfbtns.
	 */
	public KSListener (KSOpenDlg kspo) {
	    _ksOpenDialog = kspo;
	    newAliasTF = makeSkAliasTf();
	    setUpTfbtns();
	    }

	public KSListener (ChooseSecKeyDialog cskd){
    	_chooseSecKeyDlg = cskd;
    	newAliasTF = makeSkAliasTf();
    	setUpTfbtns();
    }

    private void setUpTfbtns() {
		newAliasTF.setFont(Fonts.F_ARIAL_16);
		newAliasTF.setPreferredSize(new Dimension(120,30));
		newAliasTF.setMaximumSize(newAliasTF.getPreferredSize());
		desBtn.addActionListener(this);
		aesBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
	}
	
	/**
	 * Builds only the text field; the buttons are not wired to this listener.
	 */
	public KSListener() {
    	newAliasTF = makeSkAliasTf();
	}
		
	/**
	 * The size limit comes from a DocumentSizeFilter built with 20 on a new PlainDocument.
	 */
	static JTextField makeSkAliasTf() {
		PlainDocument pd;
		pd= new PlainDocument();
		pd.setDocumentFilter(new DocumentSizeFilter(20));
		JTextField tf = new JTextField();
		tf.setDocument(pd);
		return tf;
	}
}
