package logOn.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import logOn.model.LpsUtils;
import logOn.model.WebSiteTblMdl;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

public abstract class Edit_NewRecDlg extends JDialog implements ActionListener, DocumentListener
													
{//	Instance variables
	 protected final WebSiteTblMdl   _webSiteTblMdl;    //init. in cstr()		                                                                                                                             
	 protected final JLabel			   titleL;			     //text set in concretion
	 
	 protected final JButton 	typeOwnBtn = new JButton("Type Own"),
			                        compMadeBtn = new JButton("Computer Made"),
			                        saveBtn = new JButton("<html><p style='padding:4pt'>"
			                        		                  + "<b>Save</b> Changes  "),
			                        cancelBtn = new JButton("<html> "
			                        		                    + "<b>Cancel</b> Changes  ");

	
	 /* If save then get new record in delimited String.
	  * Text set if & only if button is actually enabled */
	 protected String delimitedNewRecStr;
	 
	// Abstract methods	 
	 protected abstract boolean saveRec();
	 			
//	EventListeners
	@Override
	public void actionPerformed(ActionEvent evt) {
	LogonCntrl.setLastTimerTime();          //Log-On time-out
		final Object btn = evt.getSource();
		
		if(typeOwnBtn == btn) {
		final StringBuilder pwSB = new StringBuilder();
		final PwDlg_UserMade pwDlg = new PwDlg_UserMade(this, pwSB);
			Rectangle rect = getBounds();
			pwDlg.setLocation(rect.x + (rect.width - pwDlg.getPreferredSize().width)/2, 
					                       rect.y + 20);
			pwDlg.setVisible(true);
			
			// An empty builder means the user closed the dialog without a password, so the fields
			// stay as they are.
			if(pwSB.length() < 1)  return;
			
			String pw = pwSB.toString();
			
			if(20 < pw.length()) {                //	check length			                          
			    // Length is known to exceed 20 here, so substring(0,20) cannot throw.
			    pw = pw.substring(0,20); //	OK bc positive length
			    Msg.info("Using only first 20 characters\n\n" + pw,
									   			   "Truncating PassWord");			  
		    }
			// The pipe is the record delimiter; a pipe left in the password would add a field and
			// make the save fail the count check.
			if(pw.contains("|")) {   //	 replace any pipe w left square bracket
			 Msg.info("Replacing '|' with '['", "Password Modification");
			    	pw = pw.replaceAll(Pattern.quote("|"), "[");
			}
			
			// Copy the current password into OldPw before overwriting Pw, so the previous one is
			// kept; the order matters.
			EditNewFlds.OldPw.tf.setText(EditNewFlds.Pw.tf.getText());
			EditNewFlds.Pw.tf.setText(pw);
		}//	 		EXIT typeOwn
		
		else if(compMadeBtn == btn) {
		final PwDlg_CompMade pw = new PwDlg_CompMade(this);
			Rectangle rect = getBounds();			
			Point pwTfPoint = EditNewFlds.Pw.tf.getLocationOnScreen();
		    pw.setLocation(rect.x + (rect.width - pw.getWidth())/2,
		    		                      pwTfPoint.y + 30 );
			pw.setVisible(true);
			
			// Put new password in the fields, keeping the previous one
			String newPw = pw.getPw();
			// A null password means the computer-made dialog was closed without choosing one.
			if(null != newPw) {
				 EditNewFlds.OldPw.tf.setText(EditNewFlds.Pw.tf.getText());
				 EditNewFlds.Pw.tf.setText(newPw);
			}
			// The dialog is modal, so setVisible returns only after it closes and its password can
			// then be read before disposing.
			pw.dispose();
		}//	 		EXIT compMade
		
		else if(saveBtn == btn) {			
			// On a bad delimiter count the dialog stays open so the user can correct the fields.
			if(!makeDelimitedNewRecStr())  return;
			
			// The returned flag is ignored; the dialog closes whether or not the concretion saves.
			saveRec();                  //handle concretions
			setVisible(false);
			dispose();
		}
		
		else if(cancelBtn == btn) {
			setVisible(false);
			dispose();
		}
		
	}//	 		EXIT actionPerformed
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Any edit in a listened field enables Save; it starts disabled so an untouched record
		// cannot be saved.
		saveBtn.setEnabled(true);
		
		String tcName =(String)e.getDocument().getProperty("name");
		// Only Pw changes restamp the date; Pw is read-only, so it changes only through the two
		// password buttons.
		if(EditNewFlds.Pw.name().equals(tcName)) updateDate();
    }
	@Override
	public void removeUpdate(DocumentEvent e) {
		saveBtn.setEnabled(true);
		
		if(EditNewFlds.Pw.name().equals(e.getDocument().getProperty("name")))  updateDate();
	}
	@Override	
	public void changedUpdate(DocumentEvent arg0) {} //	Used only PlainTextContent
	
	
//	Inner functions	
	// Assumes Password changed - get DateTime
	private static void updateDate() {
    // Gives e.g. "2024-Mar-05:14:30"; MMM follows the default locale.
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd:HH:mm");
	final String date = sdf.format(new Date());
	    
			EditNewFlds.PwMade.tf.setText(date);
	}// 		EXIT updateDate()
	/* Adjust to not slipup on http vs https */
    private static Pattern httpPat = Pattern.compile("(https?://).+", Pattern.CASE_INSENSITIVE);	  
            
    private boolean makeDelimitedNewRecStr() {
    // Protocol defaults to a single space so that, after trim, a URL typed without http or https
    // stores an empty protocol field.
    String protocol = " ", urlStr = "";  // Default, then override
    final StringBuilder sb = new StringBuilder();
	
	  for(EditNewFlds tc : EditNewFlds.values()) {            
	  	if(tc == EditNewFlds.Web) {
		    urlStr = tc.tf.getText().trim();
			Matcher mtch = httpPat.matcher(urlStr);
			if(mtch.matches()) {
			    protocol = mtch.group(1);
			       urlStr = urlStr.substring(protocol.length());			         
			}//		EXIT check for protocol
			
			sb.append(protocol.trim() + "|" + urlStr.trim() + "|");
		}//		EXIT handling URL/Protocol
		
		else if(tc == EditNewFlds.Notes) {
			// Notes is the last enum constant in the loop, so no delimiter follows it; adding a
			// field after Notes would break the count of eight.
			sb.append(tc.tf.getText());   //  <-- NO terminating delim
		} //		 EXIT Notes
		
		else	sb.append(tc.tf.getText() + "|");
		
	  } //         EXIT looping over TextComps	   
 		  	 		  
      delimitedNewRecStr = sb.toString();
        	 
 //     IF delimited the correct number of times, continue
      // Num split = 1 + Num actual split chars	  
        final String[] split = delimitedNewRecStr.split(Pattern.quote("|"), -1);
 		  // The Web field contributes two fields (protocol and URL), Notes none trailing, so eight
 		  // fields means exactly seven pipes; split with limit -1 keeps trailing empty strings so
 		  // an empty Notes still counts.
 		  if(split.length != 8 ) {
 	       		             //  Make an error message ...
    	 	Msg.info("Record not saved\n\nExpected: 8; Got: " 
                              + split.length + "\n\nRecord: " + delimitedNewRecStr,
                                               "Can't Save Record");
    	    return false;
     	  }              	         	 
	   
		return true;
	
       	 }//       EXIT makeDelimitedNewRecStr
	
	//	Main Constructor
	public Edit_NewRecDlg(WebSiteTblMdl tableModel) {
	 super(ViewControl.jframe, "Make or Edit a Record", true);
	 	// Closing by the window frame does nothing, so the dialog ends only through Save or
	 	// Cancel.
	 	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
     	_webSiteTblMdl = tableModel;
	    saveBtn.setEnabled(false);
	 
		for(EditNewFlds tc : EnumSet.of(EditNewFlds.Web,
										EditNewFlds.Notes)
		                              ){
			tc.tf.setPreferredSize(new Dimension(550, 35));
			tc.tf.setMaximumSize(new Dimension(550, 35));
		}//        EXIT sizing Web, Notes
		
		/* Want the pw. & dates to be tight fit
		    vs Type Own & Computer Made btns */
	  	EditNewFlds.Pw.tf.setPreferredSize(new Dimension(300, 35));
		EditNewFlds.Pw.tf.setMaximumSize(new Dimension(300, 35));
		EditNewFlds.OldPw.tf.setPreferredSize(new Dimension(300, 35));
		EditNewFlds.OldPw.tf.setMaximumSize(new Dimension(300, 35));
		EditNewFlds.PwMade.tf.setPreferredSize(new Dimension(300, 35));
		EditNewFlds.PwMade.tf.setMaximumSize(new Dimension(300, 35));
		
		/* Here, graphics transparent and un-editable,
		    we control these and how they are populated */		
		final EnumSet<EditNewFlds> passWords = EnumSet.of(EditNewFlds.Pw,
														                      EditNewFlds.OldPw,
														                      EditNewFlds.PwMade);
		for(EditNewFlds tc : passWords) {
			tc.tf.setEditable(false);
			// Alpha 0 plus non-opaque lets the panel gradient show through these read-only fields.
			tc.tf.setBackground(new Color(0,0,0,0));
			tc.tf.setOpaque(false);
			tc.tf.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		}
		
		/* Name the documents of the editable fields, and of Pw,
		    so the DocumentListener can tell which field changed */ 
		final EnumSet<EditNewFlds> editAble = EnumSet.complementOf(passWords);
		for(EditNewFlds tc : editAble) {
			tc.tf.getDocument().putProperty("name", tc.name());
		}	
		// Pw needs its document named as well, since insertUpdate and removeUpdate compare against
		// it to call updateDate.
		EditNewFlds.Pw.tf.getDocument().putProperty("name", EditNewFlds.Pw.name());
		
		//	Add Listeners,  "if" here, bc passWord are read-only
		for(EditNewFlds tc : EnumSet.of(EditNewFlds.Alias,
										        EditNewFlds.Web,
										        EditNewFlds.UserName,
										        EditNewFlds.Pw,
										        EditNewFlds.Notes)
		                              ){
			// OldPw and PwMade get no listener, so setting them during a password change never
			// enables Save or recurses into updateDate.
			tc.tf.getDocument().addDocumentListener(this);
		}//        EXIT adding DocumentListeners		
 
//Notes TextArea in ScrollPane
		final JScrollPane scrlPane = new JScrollPane(EditNewFlds.Notes.tf,
													        JScrollPane.VERTICAL_SCROLLBAR_NEVER,
													   JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
			    // Clearing the earlier 550x35 preferred size lets the text area grow inside the
			    // scroll pane instead of being clipped.
			    EditNewFlds.Notes.tf.setPreferredSize(null);
		        EditNewFlds.Notes.tf.setCaretPosition(0);
		        
		       scrlPane.getViewport().setMinimumSize(new Dimension(LpsUtils.TF_DIM.width, LpsUtils.TF_DIM.height+5));
			   scrlPane.getViewport().setPreferredSize(new Dimension(LpsUtils.TF_DIM.width, LpsUtils.TF_DIM.height+5));
			   scrlPane.getViewport().setMaximumSize(new Dimension(LpsUtils.TF_DIM.width+50, LpsUtils.TF_DIM.height+5));
			   
		 typeOwnBtn.addActionListener(this);
		 compMadeBtn.addActionListener(this);
		 saveBtn.addActionListener(this);
		 cancelBtn.addActionListener(this);
		 saveBtn.setFont(Fonts.F_ARIAL_16);
		 cancelBtn.setFont(Fonts.F_ARIAL_16);
		 
		 final JPanel textFieldPnl = makeTfPnl(scrlPane);		 
		 
		 titleL = new JLabel();
		 titleL.setFont(Fonts.F_ARIAL_24);
		 
		final Box btnBox =  Box.createHorizontalBox();
			btnBox.add(saveBtn); //SAVE
			btnBox.add(Boxes.cra(25, 5));
			btnBox.add(cancelBtn);  //CANCEL
			btnBox.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createBevelBorder(BevelBorder.LOWERED),
										    BorderFactory.createEmptyBorder(10, 10, 10, 10) )	
							    );
		  //	Main content Panel
		 JPanel pnl = new JPanel(){
		 	 @Override
			    public void paintComponent(Graphics g) {
			       Graphics2D g2 = (Graphics2D) g;
			       
			       /*Paint a gradient from top to bottom*/
			       GradientPaint gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR, 
			    		                      0, getHeight()/2f, Color.lightGray);
			       g2.setPaint(gp);
			       g2.fillRect(0, 0, getWidth(), getHeight()/2);
			       
			       /*Paint the lower half as a gradient */
			       gp = new GradientPaint(0, getHeight()/2f, Color.lightGray, 
			    		                   0, getHeight()/2f, Color.gray);
			       g2.setPaint(gp);
			       g2.fillRect(0, getHeight()/2, getWidth(), getHeight()/2);
			 		       
			       // The image is drawn before super.paintComponent; the panel is non-opaque, so
			       // the super call does not paint over it.
			       g.drawImage(MyBufferedIm.aliceLogLighter, 300, 4, 420, 530, this);
			       
			       super.paintComponent(g);
			    } 
		  };
			pnl.setOpaque(false);
			pnl.setLayout(new BoxLayout( pnl, BoxLayout.Y_AXIS ));
			pnl.add(titleL);
			pnl.add(Boxes.cra(5, 25));
			pnl.add(textFieldPnl);
			pnl.add(Boxes.cra(5, 45));
			pnl.add(btnBox);
			pnl.add(Boxes.cra(5, 10));
			pnl.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
			
			// BoxLayout centres children only when each has CENTER_ALIGNMENT; the cast holds since
			// every child added above is a JComponent.
			for(Component c : pnl.getComponents())  ((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT );
					
		 
		setContentPane(pnl);
	    
	}// 		EXIT cstr()
	
	/* 	Here, for Notes: use whole JScrollPane as
	 substitute for its TextArea   */
	private JPanel makeTfPnl(JScrollPane notesScrllPane) {
	 final JPanel pnl = new JPanel();
		 pnl.setOpaque(false);
		 final GroupLayout layout = new GroupLayout(pnl);
		 pnl.setLayout(layout);
		 layout.setAutoCreateGaps(true); 		 
		 
		 // Grouping the Name labels 
		final GroupLayout.ParallelGroup pgLbls = layout.createParallelGroup();
		for(EditNewFlds txtFld : EditNewFlds.values()) {
			pgLbls.addComponent(txtFld.lbl);			
		}
		// Grouping the Value text fields
		final GroupLayout.ParallelGroup pgTfs = layout.createParallelGroup();
		// The range Alias to PwMade depends on enum order and leaves out Notes, which is added as
		// its scroll pane instead.
		for(EditNewFlds txtFld : EnumSet.range(EditNewFlds.Alias, EditNewFlds.PwMade) ) {				
			// Pw shares its column with the two password buttons, so it is laid out as a
			// horizontal sequence.
			if(txtFld != EditNewFlds.Pw) { pgTfs.addComponent(txtFld.tf); }		
			else {
				 GroupLayout.SequentialGroup pgPassWord = layout.createSequentialGroup();
				 pgPassWord.addComponent(txtFld.tf)
				           .addComponent(typeOwnBtn)
				           .addComponent(compMadeBtn);
				           
				 pgTfs.addGroup(pgPassWord);
			}//	    EXIT Pw
		}//EXIT grouping value fields Alias through PwMade
		
		pgTfs.addComponent(notesScrllPane);  //	TF's/ScrollPane		
		
		 //	Combining name labels and text fields horizontally  	 
		final GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
		 hg.addGroup(pgLbls);
		 // Extra gap on top of the auto-created gaps between labels and fields.
		 hg.addGap( 8 );
		 hg.addGroup(pgTfs);  // fields/ScrollPane	 
		 layout.setHorizontalGroup( hg );		
		 
		//	Creating vertical group for name labels and text fields including combination of the grouping
		final GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
		
		for(EditNewFlds tc : EnumSet.range(EditNewFlds.Alias, EditNewFlds.PwMade) ) {
			// Baseline alignment keeps each label level with its field's text.
			final GroupLayout.ParallelGroup pg =layout.createParallelGroup(GroupLayout.Alignment.BASELINE); 
			if(tc != EditNewFlds.Pw) 
			        pg.addComponent(tc.lbl).addComponent(tc.tf);
			else {  pg.addComponent(tc.lbl)
			   .addComponent(tc.tf)
			   .addComponent(typeOwnBtn)
			   .addComponent(compMadeBtn);}

			vg.addGroup(pg);
			// With auto gaps on, this fixed gap is added to the automatic one, which widens the
			// row spacing.
			vg.addGap(20);	 //  Outlier on every iteration makes a double gap  
		}
	 final GroupLayout.ParallelGroup pg =layout.createParallelGroup(GroupLayout.Alignment.BASELINE); 
		pg.addComponent(EditNewFlds.Notes.lbl)
		  .addComponent(notesScrllPane);
		 // Notes goes last without a trailing gap so the buttons below sit closer.
		 vg.addGroup( pg );
		 			 
		 layout.setVerticalGroup( vg );
	 return pnl;		
	}//		EXIT makeTfPnl

}
