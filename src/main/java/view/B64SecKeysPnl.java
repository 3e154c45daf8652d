/*
 * Builds a dark panel that compares bit patterns: each secret key read through KSDspthr becomes
 * one list row with its alias, its first 64 bits as 8-bit groups, its hex and its Base64 text,
 * followed by two sample passwords. Every row is formatted with the shared format string into the
 * one list model dlm, and actionPerformed appends a row for each password typed into the text
 * field. makeBitStr supplies the binary column, and MyCellRenderer turns each row into HTML that
 * keeps the padding and bolds a leading '01' in each group. Keys with repeated Base64 text are
 * noted in dupKeys as the list is built.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import key.KSDspthr;

import resources.Consts;

import utils.Base64Coder;
import utils.ByteUtils;

/************************
 * B64SecKeysPnl outputs secret key bit patterns (bit on, bit off),
 * shows diff btwn a created key (pattern seems random) and a typed in password.
 */

final public class B64SecKeysPnl extends JPanel implements ActionListener 
{ 
  /**
   * The one model behind the list: makeSKAliasB64HexBox fills it during construction and
   * actionPerformed appends to it later, so typed rows follow the keystore rows.
   */
  private final DefaultListModel dlm = new DefaultListModel(); 
  private final JList keysJList;
  private final JScrollPane scrl;
  private final JTextField pbeTf = new JTextField(8);
  /**
   * Left-justified columns of 15, 71, 32 and 24 characters for alias, bits, hex and Base64; the
   * renderer keeps this padding by turning each space into a non-breaking space.
   */
  private final String format = "%-15s  %-71s  %-32s  %-24s" + Consts.NL; 
  /**
   * Filled by checkDups_hmAdd with 'newAlias & earlierAlias' pairs for keys whose Base64 text is
   * identical.
   */
  List<String> dupKeys = new ArrayList<String>();
  
@Override
public
void actionPerformed( ActionEvent evt ) 
            {
              // Only Enter in the password field adds a row.
              if ( pbeTf == evt.getSource() )
              	   {
            	     String str = pbeTf.getText().trim();
            	     // Padding and then cutting forces exactly 8 characters: 'abc' becomes
            	     // 'abc-----', 'abcdefghij' becomes 'abcdefgh', and an empty field gives
            	     // '--------'.
            	     if ( str.length() < 8 ) str += "--------";
            	    
            	     str = str.substring( 0, Math.min(str.length(), 8) );
            	     String b64 = new String( Base64Coder.encode( str.getBytes() ));
            	     // Eight one-byte characters give the 16 hex digits makeBitStr needs;
            	     // characters that encode to several bytes make the hex longer, and only its
            	     // first 8 bytes appear as bits.
            	     String secKey = ByteUtils.byteArrayToHexString( str.getBytes() );
            	  	 String binStr = makeBitStr( secKey );
            	  	 dlm.addElement( String.format(format, str, binStr, secKey, b64) );
                     // Scrolls so the row just added, the last one, is visible.
                     int size = keysJList.getModel().getSize() - 1;
                     if ( size >= 0 ) 
                   	        keysJList.ensureIndexIsVisible( size );
              	   }
            }

    B64SecKeysPnl()
  	 {
   	   pbeTf.setFont(new Font ( "Monospaced", 0, 16 ));
  	   pbeTf.setPreferredSize( new Dimension(125, 28) );
       pbeTf.setMaximumSize( new Dimension(125, 28) );
       pbeTf.addActionListener( this );
       
       // Built before the scroll pane and header, which both take the list.
       keysJList = makeSKAliasB64HexBox();
       this.keysJList.setCellRenderer( new MyCellRenderer() );
   		
       // Put the JList (B64Keys hex & binary) into a scroller and into a Panel
   	   scrl = new JScrollPane( keysJList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS); 
       scrl.setColumnHeaderView( /* JLabel col headers= */ makeColHeaders(keysJList) );
   	   scrl.setPreferredSize( new Dimension(650, 250 ));
       scrl.getColumnHeader().setPreferredSize( new Dimension(645, 60) );
       // Starts scrolled to the left so the alias column shows first.
       scrl.getHorizontalScrollBar().setValue( 0 );

       Box box = Box.createVerticalBox();
       box.add( makeHead(pbeTf) );
       box.add( Boxes.cra(5, 8) );
   	   box.add( scrl );
   	   box.add( Boxes.cra(5, 12) );
       box.add( makeFooter() );
       box.add( Box.createVerticalGlue() );
       box.setOpaque( true );
       box.setBackground( Color.darkGray );

       // Left alignment on every child keeps the header, table and footer flush in the vertical
       // box.
       for ( Component c : box.getComponents() ) 
             ((JComponent) c).setAlignmentX( LEFT_ALIGNMENT );
       this.add( box );
       setBackground( Color.darkGray );
  	  } // B64SecKeysPnl() constructor

    private static Box makeHead( JTextField tf )
     {
    	 // Build the initial explanation / intro lines
      	   String [] hs = {"Below shows that computer-created keys vary more bits than human-created keys. ",
                           "Type in a password &rarr;", 
                           "& compare its bit pattern to your keystore keys.",
                           "&emsp;&emsp<span style='color: rgb(248, 248, 248); padding:2pt; font-size:.97em'><samp>" +
                           "<b>'01'</b></samp></span> is in bold black when it's at beginning of an 8-bit group below."};
       JLabel [] ls = new JLabel [hs.length];
       String html = "<html><p style='font-size:14pt; margin:16pt 5pt 0pt 0pt; color:rgb(248, 220, 180)'>";
		for (int i = 0; i < hs.length; i++) 
			 ls[i] = new JLabel(html + hs[i]);
		// Every label first gets the large paragraph style; the first is then rebuilt with a
		// smaller font and no top margin.
		ls[0] = new JLabel("<html><p style='font-size:13px; margin:0pt; color:rgb(248, 220, 180)'>" + hs[0]);
		
		Box box = Box.createVerticalBox();
		box.add( ls[0] );
		box.add( Boxes.cra(5, 3) );
		// Labels 1 and 2 sit on either side of the text field so the prompt reads as one sentence;
		// label 3 is the legend shown below.
		box.add( makePbeTypeIn(  ls[1], tf, ls[2]) );
		box.add( Boxes.cra(5, 40) );
		box.add( ls[3]  );
		for ( Component c : box.getComponents() ) 
	        ((JComponent) c).setAlignmentX( LEFT_ALIGNMENT );
		return box;
     } // makeHead()
    
    private static Box makePbeTypeIn( JLabel l1, JTextField tf, JLabel l2 )
    {
      // Fixed width for the prompt label so the field sits right after it.
      l1.setPreferredSize( new Dimension(160, 38) );
      l1.setMaximumSize( new Dimension(160, 38) );
      Box box = Box.createHorizontalBox();
      box.add( l1 );
   	  box.add( Boxes.cra(8, 5) );

      box.add( tf );
      box.add( Boxes.cra(8, 5) );
      box.add( l2 );
      box.add( Box.createHorizontalGlue() );
      // Bottom alignment lines up the bottoms of the labels and the field.
      for ( Component c : box.getComponents() ) 
            ((JComponent) c).setAlignmentY( BOTTOM_ALIGNMENT );
      box.setBackground( Color.darkGray );
      box.setBorder( new EmptyBorder(4, 0,  0, 0) );
      box.setOpaque( true );
      return box;
    }
    
    private static Box makeColHeaders( JList keyList )
     {
     	   // Populate array w/column titles Alias/Bin/Hex/B64
           String [] ha = {"<html><p style='margin:4pt 0pt'> Alias /</p><p style='margin:4pt'> Typed In", 
        		           "<html><p style='margin:4pt 0pt'><b>Binary</b>&emsp; <span style='font-size:13pt'>showing 64 bits in 8&ndash;bit groups</span></p>",
                           "<html><p style='margin:4pt 0pt'><b>Hexidecimal</b><span style='font-size:12pt'> (geek preferred)</p><p style='margin:4pt; font-size:13pt'>DES are 16 wide, AES are 32",
                           "Base 64"};
           // Widths are measured in the monospaced font the renderer uses; fw[2] spans 34
           // characters, the 32-wide hex column plus the two spaces the format puts after it.
           int [] fw = new int[3];
           FontMetrics fm = keyList.getFontMetrics( Fonts.Mono12);
           fw[0] = fm.stringWidth(" Typed In");
	       fw[1] = fm.stringWidth("00000000:") * 8 - 1;
           fw[2] = fm.stringWidth("01234567891bcdef:") * 2;
   
           JLabel [] ls = new JLabel [ha.length];
      	   for (int i = 0; i < (ls.length); i++)
    	        {
      		      ls[i] = new JLabel( ha[i] );
      		      ls[i].setFont( Fonts.F_ARIAL_14 );
      		      ls[i].setForeground( Color.white );
		        }
      	   
      	   // Caps the last header so the trailing glue takes the spare width.
      	   ls[3].setMaximumSize( new Dimension(60, 40 ));
      	   
           FontMetrics alfm = ls[0].getFontMetrics( Fonts.F_ARIAL_14 );
           Box box = Box.createHorizontalBox();
           box.add( ls[0] );            	
           box.add( Boxes.cra( 105, 5 ));	
           box.add( ls[1] );
           int awidth = alfm.stringWidth("Binary   showing 64 bits in 8-bit groups");
           box.add( Boxes.cra( 259, 5 ));
           box.add( ls[2] );
           awidth = alfm.stringWidth("Hexidecimal (geek preferred)");
           // The gap before the Base64 header is the hex column width minus the width of the hex
           // header text, so 'Base 64' starts about where its column does.
           box.add( Boxes.cra( fw[2] - awidth, 5 ) );
           box.add( ls[3] );
           box.add( new JLabel(" .") );
           box.add( Box.createHorizontalGlue() );
           box.setBorder( new EmptyBorder(0, 0, 8, 0) );
           box.setBackground( Color.darkGray );
           box.setOpaque( true );
           return box;
     } // makeColHeaders()

 private JList makeSKAliasB64HexBox() 
    { 
  	  ArrayList<String> keysArrayList = new ArrayList<String>();
  	  HashMap<String,String> hm = new HashMap<String,String>();
    
      boolean aesB = false;
      // Each alias is trimmed before lookup; an alias with no secret key in the store is skipped
      // and gives no row.
      for ( String alias : KSDspthr.getKeyLst() ) 
         {
           alias = alias.trim();
           SecretKey sk = KSDspthr.getKeyFromStore( alias );
           if (sk == null) continue;
          
           byte[] encoded = sk.getEncoded();
           String b64 = new String( Base64Coder.encode( encoded ));
           String secKey = ByteUtils.byteArrayToHexString( encoded );
           // Only the first key with 16 hex digits (8 bytes) gets the note added to its hex
           // column; makeBitStr reads just the first 16 digits, so its bits are unchanged.
           if (!aesB)
        	   {
        	     if ( 16 == secKey.length())
        	     	{ secKey += ".AES adds this."; aesB=true; }
        	   }
           String binStr = makeBitStr( secKey );
           String item = String.format(format, alias, binStr, secKey, b64);
           keysArrayList.add( item );
           // Duplicates are compared by Base64 text, so keys with equal bytes match whatever their
           // aliases.
           checkDups_hmAdd( alias, b64, hm );
         }
      // With no usable keys this returns an empty list, which typed-in passwords can still fill.
      if ( keysArrayList.size() < 1 ) 
    	   return new JList( dlm );
      
      // Keystore rows come first, then a caption row and the two sample passwords.
      for (String s : keysArrayList)
    	   dlm.addElement( s );
      
      // Add some example human typed-ins to the dlm
      dlm.addElement(" Human typed-in passwords. As example: '" + "password"+ "'  and  '" + "ABCDabcd" + "'");
      String b64, secKey;
      // Both samples are 8 ASCII characters, giving the 16 hex digits makeBitStr needs.
      b64 = new String ( Base64Coder.encode( "password".getBytes()));
      secKey = ByteUtils.byteArrayToHexString( "password".getBytes() );
 	  String binStr = makeBitStr( secKey );
	  dlm.addElement( String.format(format, "password", binStr, secKey, b64) );
	  
      b64 = new String ( Base64Coder.encode( "ABCDabcd".getBytes()));
      secKey = ByteUtils.byteArrayToHexString( "ABCDabcd".getBytes() );
 	  binStr = makeBitStr( secKey );
	  dlm.addElement( String.format(format, "ABCDabcd", binStr, secKey, b64) );

      JList lst = new JList( dlm );
      return lst; 
    } // end makeSKAliasB64HexBox()

  private static 
  JEditorPane makeFooter()
   	 {
	    String str = "<div style='font-size:15pt; color:rgb(248, 220, 180)'>"
	    		   + "<p style='margin:12pt 0pt 0pt 0pt'>"
    			   + "Type in  'AaBbCcDd' and see the pattern between A&a, B&b, ...;&emsp;"
    			   + "then try: 1, 2, #, @..."
	    		   + "<p style='margin:12pt 0pt 0pt 0pt'>Above & dictionary attacks mean <b>every</b> "
	    		   + "purposely secure password you make should</p> "
	    		   + "<p style='margin: 6pt 0pt 0pt 10pt'>use at least 1 character from each set "
	    		   + "{&ensp;A..Z,&ensp;a..z,&ensp;0-9,&ensp;~!@#&hellip;&ensp;}</p>";
	    JEditorPane jep = new JEditorPane( "text/html", str );
	    // A fully transparent colour plus setOpaque(false) lets the dark gray parent show through.
	    jep.setBackground( new Color(0,0,0,0) );
        jep.setOpaque(false);
        return jep;
   	 }  // end makeFooter()
  
  private
  void checkDups_hmAdd(String newAlias, String key, HashMap<String, String> hm) 
  	{
  		if ( hm.containsValue(key) ) // records every alias already holding this key
        	 { 
  		       // Every entry is scanned so each earlier alias with this key is recorded: if a, b
  		       // and c share a key, b adds 'b & a' and c adds 'c & a' and 'c & b', in HashMap
  		       // order.
  		       Iterator<Map.Entry<String,String>> it = hm.entrySet().iterator();
        	   while ( it.hasNext() )
        	   	   {
        		     Map.Entry<String,String> entry = it.next();
        		     if ( entry.getValue().equals(key) ) 
        		    	    dupKeys.add(newAlias + " & " + entry.getKey());
        	   	   }
        	 }
         // Added after the scan, so the current alias is not compared with its own new entry.
         hm.put(newAlias, key);
  	} // checkDups_hmAdd()
  
 /******************************
  * B64SecKeysPnl.makeBitStr() accepts a hex string of at least 16 digits.
  * Returns its first 8 bytes as '|'-separated 8-bit groups.
  */
  private static
  String makeBitStr( String ahex )
   	 {
	   int value;
   	   String bstr, bs, ret = "|";
   	   // Two hex digits per byte for 8 bytes: '41' parses to 65, toBinaryString gives '1000001',
   	   // and padding makes '01000001'; the result is '|' plus eight groups each followed by '|',
   	   // 73 characters in all.
   	   for (int i = 0; i < 8; i++) 			 
                	{  
		          bstr = ahex.substring( i*2,  i*2+2 );
		          // A non-hex digit throws NumberFormatException, and input shorter than 16
		          // characters throws from substring.
		          value = Integer.parseInt(bstr, 16);
		          bs = Integer.toBinaryString( value );
   			      while ( bs.length() < 8 ) // Pad the number with leading zeros.
   				          bs = "0" + bs;
   			      ret += bs + "|";
	            }
   	   return ret;
     } //  end  makeBitStr()
  
 /******************************
  * B64SecKeysPnl.MyCellRenderer extends DefaultListCellRenderer, formats the list rows of keys
  * and highlights a leading '01' in each 8-bit group.
  */
  private static
  class MyCellRenderer extends DefaultListCellRenderer 
          {

          	public MyCellRenderer()
               { 
                super();
                setOpaque( true );
   	            setForeground(Color.gray );
                setBackground(Color.white); 
              }
          	
		@Override // For JList
            public
            Component getListCellRendererComponent(JList lst, Object value, int index, boolean isSelected, boolean cellHasFocus ) 
              {
	             // Whitespace becomes &nbsp; because HTML would otherwise collapse the padding
	             // that aligns the columns.
	             String str = ((String)value).trim();
	             str = str.replaceAll( "\\s", "&nbsp;" );
	             String newStr = "";
	             // Splitting on '|' yields the alias part, eight bit groups and the hex and Base64
	             // part; each '|' is replaced by a single space.
	             for ( String s : str.split("\\|"))
	          	  	   {
	            	     s = s.trim();
	            	     // Only pure 8-bit groups starting with '01' change; the other segments
	            	     // hold other characters and never match. Every ASCII letter byte
	            	     // (0x41–0x7A) starts with 01, so a typed password of letters shows the
	            	     // marker in every group.
	            	     if ( s.matches("[01]{8}") && s.charAt(0)=='0' && s.charAt(1)=='1' )
		            	     s = "<span style='color:black'><b>01</b></span>" + s.substring(2);
	                   	 newStr += s + " ";
	          	  	   }
	             setText( "<html><p>" + newStr );
	             // The same monospaced font that makeColHeaders measured, so rows line up under
	             // the headers.
	             setFont( Fonts.Mono12 );
	             return this;
              }
          } // class MyCellRenderer
  
  public static
  void mainXXX( String[] args ) 
  { 
    // Sets the look and feel and opens the keystore before building the dialog, then exits with
    // status -1 once setVisible returns.
    ViewControl.installNimbus();
    KSDspthr.tryToOpenKeyStore();
    KSOpenDlg kspo = new KSOpenDlg();
    kspo.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
    kspo.pack();
    kspo.setLocation( 1800, 200 );
    kspo.setVisible( true );
    System.exit(-1);
  } // end mainXXX()
}
