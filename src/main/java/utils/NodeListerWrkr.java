/*
 * Builds the file tree under a root folder on a background thread, while a modal progress dialog
 * shows which top-level entry is being scanned. doInBackground lists the root's direct children
 * and drops excluded ones. Each remaining entry is wrapped in a TopLevel node, which is added to
 * rootTreeNode only when its tree map is non-empty, and NodeUtils is then built over the finished
 * tree. Names reach the dialog through publish and process, and percentages through setProgress.
 * The dialog listens for property changes and disposes itself at DONE, and getNodeUtils stays null
 * until doInBackground completes.
 */
package utils;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;

import resources.Consts;

import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;


public final class NodeListerWrkr extends SwingWorker<Void, String> {
   
	private final String _rootNodePath;
	private final ForDNode rootTreeNode;	
	private NodeUtils nodeUtils; 
	     
    private final NodeListerPrgrssDlg prgrssDlg;
    private final JLabel progressLbl = new JLabel();
    private static final int MAX_NAME_LEN = 220;
      
	private static final Logger log = CdecLogger.getLogger(NodeListerWrkr.class);
	
	public NodeUtils getNodeUtils() {		
		return nodeUtils;
	}
	public NodeListerPrgrssDlg getPrgrssDlg() {
		return prgrssDlg;
	}
	
	public NodeListerWrkr(String rootNodePath) { 		
		log.info("Get *All* Dirs ToSearch (no filter for: " +
				        "DirsIncluded or FileExtensions");
		_rootNodePath = rootNodePath;		
		// Resets the static prompt flag so each new listing asks again about over-long names.
		showNameLenExcludedFiles = true;
		rootTreeNode = new ForDNode(new File(_rootNodePath));
		// The dialog reads rootTreeNode.fORd in its constructor, so rootTreeNode has to be
		// assigned first.
		prgrssDlg = new NodeListerPrgrssDlg();
		this.addPropertyChangeListener(prgrssDlg);
	}
	
	@Override
	protected Void doInBackground() throws Exception {
		log.finest("getListFiles");		
		
		int topLevelDone = 0;
		List<File> topLevelFf = getAllTopLevelForD(new File(_rootNodePath));
		for(File fORd : topLevelFf) {
			// Entries gone since the listing still count toward topLevelDone, but they do not move
			// the bar.
			if(fORd != null && fORd.exists()) {
				publish(fORd.getName());
				TopLevel tl = new TopLevel(fORd);
				if(tl.getTreeMap().size() > 0) {
					rootTreeNode.add(tl);
				}		
				topLevelDone++;
				// Integer percent of listed entries done; for example, 3 of 8 gives 37. An empty
				// list never enters the loop, so there is no division by zero.
				setProgress((topLevelDone*100)/topLevelFf.size());
			}
			else
				topLevelDone++;
		}	
		publish("Finishing up & Creating sums & Encrypt Prep . . .");
		nodeUtils = new NodeUtils(rootTreeNode);
		return null;
	}
	
	/**
	 * Takes only direct children of the root. A root that listFiles cannot read returns null,
	 * which gives an empty list here.
	 */
	private static List<File> getAllTopLevelForD(File rootNodePath) {
		log.finest("getAllFilesDirs");				
		List<File> lst = new ArrayList<File>();
		
		File[] rootDirList = rootNodePath.listFiles();
		if(rootDirList==null)
			return lst; 
		for (File aFile : rootDirList) {			
			if (excludeConstsExc(aFile))
				continue;
			if(excludedLength(aFile))
				continue;			
			lst.add(aFile);			
		}
		return lst;
	}
	
	 /**
	  * Excludes by three rules in order. The first is a name ending in any Consts.EXCLUDE suffix.
	  * The second is a directory whose listing is empty; one whose listing is null is kept. The
	  * third is a file starting with '~$' under 300 bytes, which is also reported in a dialog.
	  */
	 static boolean excludeConstsExc(File afORd) {
		for(String end : Consts.EXCLUDE ) {		
			if(afORd.getName().endsWith(end)) {			
				return true;
			}			
		}
		String[] strArr = null;
		if (afORd.isDirectory()  && (strArr = afORd.list())!= null && strArr.length==0) { 
			return true; 
		}
	    if (afORd.isFile() && afORd.getName().startsWith("~$") && afORd.length() < 300) {	    	
	    	// Runs on the worker thread, so the dialog goes through InvokeAndWaitMsg and the scan
	    	// pauses until it is closed.
	    	InvokeAndWaitMsg.info(Consts.NL + "Excluded file:&emsp;" + afORd.getName() + Consts.NL + Consts.NL + Consts.NL +
					"Files beginning with '~$' <b>and</b> less then 300 bytes are excluded" + Consts.NL + Consts.NL +
					"&ensp;because they are usually <b>not</b> user files.", "Excluded File");
		     return true;
		    }
	    return false;
	}
	
	/**
	 * Once the user answers No to 'Show other files excluded?', later files are still excluded but
	 * without a prompt.
	 */
	private static boolean showNameLenExcludedFiles = true;
	
	/**
	 * Flags a file when its absolute path exceeds MAX_NAME_LEN or its extension, counted with the
	 * dot, exceeds Consts.MAX_EXTENSION_LEN. For example, 'a.jpeg' has extLen 5, and '.bashrc'
	 * counts its whole name. Such a file is excluded either way; the prompt only decides whether
	 * later ones are shown.
	 */
	static boolean excludedLength(File aFile) {
		boolean excludeFile = false;
		int pathLen = aFile.getAbsolutePath().length();
		int extLen = 0;
		int idx = aFile.getName().lastIndexOf('.');
		if(idx > -1) {
			extLen = aFile.getName().substring(idx).length();
		}		
		if ((pathLen > MAX_NAME_LEN) || (extLen  > Consts.MAX_EXTENSION_LEN)) {
	       String parentDir = aFile.getParent();
	       String parentDirShown = parentDir;
	       // Parents over 150 characters are cut to the first 100 and last 20 around ' ...', so a
	       // 180-character path shows as 124.
	       if(parentDirShown.length()>150) {
	    	   parentDirShown = parentDir.substring(0,100) + 
	    			   					" ..." + parentDir.substring(parentDir.length()-20);	    			   
	       }
	       String msg = new StringBuilder().	    		   
	    		  append("DoCrypt <b>excludes</b> files or folders with ").
	    		  append(" &ensp; name > 220 characters &ndash;or&ndash;&ensp;file extension > 50 characters.").	    		  
	    		  append(Consts.NL).
	    		  append(Consts.NL).
	    		  append("<b>Excluded</b> &ndash; ").
	    		  append(aFile.getName()).	    		  
	    		  append(Consts.NL).append(Consts.NL).
		 		  append("in parent folder: ").append(parentDirShown).
		 		  append(Consts.NL).
		 		  append(Consts.NL).
		 		 append(" &emsp; &emsp; &emsp; &emsp; Show other files excluded?").toString();
	      
	      excludeFile = true;   
	      if(showNameLenExcludedFiles) 
            showNameLenExcludedFiles = 
                 InvokeAndWaitMsg.yesNo(msg, "File Excluded");
	     
	    }; 
		return excludeFile;
	}
	
	       
	@Override 
	protected void process(List<String> chunks) {		
	   		// Several publish calls can arrive as one chunk list, so only the latest name is
	   		// shown.
	   		progressLbl.setText(chunks.get(chunks.size()-1));
	}
	
	
	 /**
	  * An inner class, so it can show the worker's progressLbl and root path. Being modal, its
	  * setVisible(true) blocks the caller until the DONE state hides it.
	  */
	 public class NodeListerPrgrssDlg extends JDialog implements PropertyChangeListener {   
	      private final JProgressBar jProgressBar = new JProgressBar(0, 100);
	      
	      public void propertyChange(PropertyChangeEvent evt) { 
	    	  String evtName = evt.getPropertyName();
	    	  Object newValue = evt.getNewValue();
	        if ("progress".equals(evtName)) {
	          jProgressBar.setValue((Integer) newValue);	        

	        }	       
	       if ( "state".equals(evtName) 
	    		   && StateValue.DONE == newValue) {
	      	 this.setVisible(false);
	        	this.dispose(); 
	        }
	      }
	      
	      public NodeListerPrgrssDlg() {
	        super(ViewControl.jframe, "File Lister", true);	   
	        
	        JLabel title1 = new JLabel("<html><div><center>Making List of <b>All</b> Files Under Root Node");
	        JLabel title2 = new JLabel(rootTreeNode.fORd.getAbsolutePath());
	        JLabel title3 = new JLabel("Looking in Folder");
	        title1.setFont(Fonts.F_ARIAL_20);
	        title2.setFont(Fonts.F_ARIAL_16B);
	        title3.setFont(Fonts.F_ARIAL_14);	        
	        Box box = Box.createVerticalBox();
	        box.add(title1);
	        box.add(Boxes.cra(5, 10));
	        box.add(title2);
	        box.add(Boxes.cra(5, 15));
	        box.add(title3);
	        box.add(Boxes.cra(5,10));
	        box.add(progressLbl);
	        box.add(Boxes.cra(5,20));
	        box.add(jProgressBar);	
	        box.add(Boxes.cra(5, 20));
	        box.setBorder(Borders.EMPTY_10_10);
	        this.getContentPane().add(box);
	        this.pack();
	        Rectangle r = ViewControl.jframe.getBounds();
	        // Placed a quarter of the main frame's width and height in from that frame's top-left
	        // corner.
	        this.setLocation(r.x + r.width/4, r.y + r.height/4);	        
	      
	      }
	     
	    }
	


	      /**
	       * Stand-alone run: loads a properties file, starts the worker, waits on the modal
	       * dialog, then shows the finished tree in a JTree.
	       */
	      public static void mainXXX(String[] args) {
	    	  PropsZC props = PropsZC.reSetProps("config-2.prop");
	           NodeListerWrkr nlw = new NodeListerWrkr(props.getDirInputRoot());	           
	           NodeListerPrgrssDlg pd = nlw.getPrgrssDlg();
	           
	           nlw.execute();
	           pd.setVisible(true);	           
	           JTree tree = new JTree(nlw.rootTreeNode);	           
	           JScrollPane scrollPane = new JScrollPane(tree);
	       	JFrame frame = new JFrame();
	       	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	       	frame.add(scrollPane, "Center");  frame.setSize(400, 650); frame.setVisible(true);	       	     
	      }

	 }
