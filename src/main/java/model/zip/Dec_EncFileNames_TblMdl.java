/*
 * Lists every regular file in the encrypted output directory as a table row and recovers each
 * file's clear name, last-modified time and encryption time from its encrypted headers. The
 * constructor runs a background worker that reads each file's headers into a map while a modal
 * dialog shows progress, and it waits for that worker to finish before returning. Column 0 is a
 * checkbox: editing it updates both the row's flag array and the candidate's own include flag,
 * which sumSelCryptFiles reads.
 */
package model.zip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import model.crypt.CryptSetUp;
import model.crypt.EncHeaders;
import model.crypt.EncHeadersAndClear;
import model.crypt.MsgAndFileKeys;

import utils.InvokeAndWaitMsg;
import utils.NumAmt;
import utils.props.PropsZC;

import view.Boxes;
import view.Fonts;
import view.ImageIconMaker;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * Dec_EncFileNames_TblMdl - decrypt all filenames from a potentially very large number of
 * encrypted files for insertion into a table with some or all selected for a new zip
 */
public class Dec_EncFileNames_TblMdl extends AbstractTableModel 
{

	/**
	 * The column order here must match the indexes tested in getColumnClass and getValueAt.
	 */
	public static final String[] columnNames = new String[]
	{"ZipIt"," ", "Name", "~# Megs", "Last Modified", "Encrypted"};
	/**
	 * Parallel to cryptFileCndtts by index. The worker sets each entry to true as it reaches that
	 * file, so entries after a cancel stay null.
	 */
	private final Boolean[] shouldZipIt;
	private final ZipCndtt[] cryptFileCndtts;
	/**
	 * Holds only files whose headers were read; rows with no entry show placeholder text in
	 * columns 1, 4 and 5.
	 */
	private final TreeMap<File, EncHeadersAndClear> toBeZipMap = new TreeMap<File, EncHeadersAndClear>(); 
	private boolean canceled = false;
	private final ImageIcon decNameIcon 
			= ImageIconMaker.makeImageIcon("encryptedBlackFolder.png", 20, 18) ;
	private long numBytesTtl; 
	
	public Dec_EncFileNames_TblMdl(ZipCndtt[] cryptFilesCanditates, CryptSetUp csu) 
			throws Exception
	{
		cryptFileCndtts = cryptFilesCanditates;
		shouldZipIt = new Boolean[cryptFileCndtts.length];
		// execLaunch starts the worker and then opens the modal dialog, which blocks until done()
		// hides it. get() then rethrows any failure from the background loop, and a cancel
		// surfaces as CancellationException, so either one leaves this constructor.
		DecDotCryptForZipTask sw = new DecDotCryptForZipTask(csu);
		sw.execLaunch();
		sw.get();
	}
	
	/**
	 * Every candidate starts with includeInZip set to true, and only setValueAt changes it, so
	 * this totals the rows still ticked.
	 */
	public NumAmt sumSelCryptFiles()
	{
		int incl = 0;
		long bytes = 0;		
		for (ZipCndtt zc : cryptFileCndtts)
		{
			if (zc.includeInZip)
			{ incl++; bytes += zc.length(); }
		}
		return new NumAmt(incl, bytes);
	}

	@Override
	public int getColumnCount()	{	return columnNames.length;	}

	@Override
	public String getColumnName(int col) {		 return columnNames[col];	}

	@Override
	public int getRowCount()	{	return cryptFileCndtts.length; 	}
	
	@Override
	public Class <?extends Object> getColumnClass(int c) 
	{
	    if (0 == c){   return Boolean.class;  }
	    else if (1 == c){   return JLabel.class;  }
	    else if (2 == c){   return String.class;  }
	    else if (3 == c){   return Integer.class;  }
	    else if( (4 == c) || (5 == c) )	{   return String.class;  }

		else
		{
			Msg.error("<br/><br/>&emsp; . . .trying to access column > 5 ", "Bad Column Index");
			return null;
		}
	}	
 
	@Override
	public Object getValueAt(int row, int col) 
	{		 
		// The cast holds because ZipCndtt extends File.
		File f =  (File) cryptFileCndtts[row];
		
		EncHeadersAndClear ehc = toBeZipMap.get(f);
		
		String fileToZipName = f.getName();
		if (ehc != null)
		{
			// The decrypted name replaces the on-disk name only when it is longer than one
			// character.
			if (ehc.getName().length() > 1)  fileToZipName = ehc.getName();
		}	
		if (col== 0) 
		{
			return shouldZipIt[row];
		}
		else if (1 == col)
		{
			if (ehc == null)
			{
				return " - ";
			}
			else
			{
				// A two-character decrypted name still shows in column 2 but gets " ? " here
				// rather than the icon.
				if (ehc.getName().length() < 3)
				{
					return " ? ";
				}
				return decNameIcon;
			}
		}
		else if (2 == col)	
		{	
			return fileToZipName; 
		}
		else if (3 == col)	
		{	
			// Counts decimal megabytes with truncation. For example, 2,500,000 bytes gives 2, and
			// anything under 1,000,000 bytes is shown as 1.
			int amt =(int) (f.length() / 1000000L);
			if (amt < 1) return 1;
			else return amt;
		}
		else if (4 == col)	
		{	
			if (ehc == null)	return " ";
			return dateFmt(ehc.getLastMod()); 
		}
		if (5 == col) 
		{	
			if (ehc == null)	return " ";
			return dateFmt(ehc.getEncTime());  
		}
		else	{ return null;	}
	}
 
	public long getNumBytesTtl()	{	return numBytesTtl;	}
	public String getZipCndttFilename(int idx) { return cryptFileCndtts[idx].getName();	}
	
	@Override
	public boolean isCellEditable(int row, int col)
    {
        // Only the ZipIt checkbox column can be edited.
        if (col == 0) {return true; } else  {return false;    }
    }
	
	public boolean getShouldZipIt()
	{
		for (Boolean b : shouldZipIt)	{ if (b) return true; }
		return false;
	}
 	public boolean getCanceled() {		return canceled;	}
	
 	/**
 	 * Goes through setValueAt so that each row also updates its candidate flag and fires a cell
 	 * update.
 	 */
 	public void setAllTo(boolean b){		for (int i = 0; i < shouldZipIt.length; i++) {			setValueAt(b, i, 0);		} 	}

	@Override
	public void setValueAt(Object value, int row, int col) 
	{ 

		shouldZipIt[row] = (Boolean) value;
		// Keeps the candidate's flag in step with the checkbox, because sumSelCryptFiles reads the
		// flag rather than the array.
		cryptFileCndtts[row].includeInZip = shouldZipIt[row];

					fireTableCellUpdated(row, col);
	}
	
	public void setCanceled()	{		canceled = true;	}
	
	/**
	 * The string must hold epoch milliseconds in decimal; otherwise parseLong throws
	 * NumberFormatException.
	 */
	static String dateFmt(String timeStr) { return dateFmt(Long.parseLong(timeStr));}
	
	static String dateFmt(long dateTime)
	{
		// hh is a 12-hour clock paired with the aaa AM/PM marker. A new formatter is built on each
		// call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.dd hh:mm:ss aaa");	// Set the format
		Date d = new Date(dateTime);
		String dStr = sdf.format(d);
		return dStr;
		
	}
	

	/**
	 * A File that carries an include-in-zip flag. Its constructor is private, so only
	 * makeCandidates creates instances.
	 */
	public static class ZipCndtt extends File
	{
		boolean includeInZip = true;
		private ZipCndtt (File f)
		{
			super(f.getAbsolutePath());
		}
		
		/**
		 * Returns null when the output directory is missing or cannot be listed. Subdirectories
		 * are skipped, and the order is whatever listFiles returns.
		 */
		public static ZipCndtt[] makeCandidates()
		{
			File dirOut = new File(PropsZC.getProps().getEncOutputDir());
			if (!dirOut.exists())  return null;     
			File[] zipFileArray = dirOut.listFiles(new FileFilter()
			{
				public boolean accept(File pathname)
				{
					if (pathname.isFile()) return true;
					return false;
				}
			});
			if (zipFileArray == null) return null;
			ZipCndtt[] myf = new ZipCndtt[zipFileArray.length];
			for(int i = 0; i < zipFileArray.length; i++)
			{
				myf[i] = new ZipCndtt(zipFileArray[i]);
			}
			return myf;
		}
	}
	 private class DecDotCryptForZipTask extends SwingWorker<Boolean, String>
	{
		 	final CryptSetUp _csu;
			final JDialog dlg = new JDialog(ViewControl.jframe, "Decrypting All Encrypted Files ", true);
			final JLabel prgrssl = new JLabel();
			/**
			 * Remembers the user's last answer so that YES_R can stop further prompts.
			 */
			private Msg.YNRenum ynrEnum = null;
	 
			 DecDotCryptForZipTask(CryptSetUp csu)
			 {
				 _csu = csu;
				 prgrssl.setFont(Fonts.F_ARIAL_16);
			 }
			 
		@Override
		protected Boolean doInBackground() throws IOException 
		{		
			long numB = 0;
			boolean retValue = false;
			for (int i = 0; i < cryptFileCndtts.length; i++)
			{
				if (isCancelled()) { retValue = false; break;}

				shouldZipIt[i] = true;  
				numB += cryptFileCndtts[i].length();
				FileInputStream fis = null;
				EncHeaders encHeaders = null;
				EncHeadersAndClear efhCn = null;
				 try {
						fis = new FileInputStream(cryptFileCndtts[i]);
						encHeaders = EncHeaders.getEncHeaders(fis, 
								MsgAndFileKeys.KeyType.KeyStore,
								_csu.getDesOrAes());


						efhCn = EncHeadersAndClear.getEncHeadersAndClear_Task(fis, encHeaders, _csu);
						fis.close();

				 } catch (EncHeadersAndClear.VerifyFormatException e) 
				 {
					 if (!continueTrying(cryptFileCndtts[i].getName(), e.getMessage())) 
					 {
						 cancel(false);		 
					 }
					 continue;
				} catch (IOException  e)
				{
					if (e instanceof FileNotFoundException)
					{
						throw new IOException(cryptFileCndtts[i].getName());
					}
				}
				// stays null when reading the headers failed
				if (efhCn != null)	toBeZipMap.put(cryptFileCndtts[i], efhCn);
				// Publishes at indexes 50, 100, 150 and so on, but not at index 0.
				if ((i!= 0) && ((i%50) == 0))
				{
					publish( "Completed " +i +" name decryptions");
				}
			}
			numBytesTtl = numB;
			publish( "Loading decrypted names into table");
			return  retValue;
		} 
	 
		protected boolean continueTrying(String zeOrFileName, String exceptMsg) 
		{
			// No answer is remembered at first, so the question is asked until the user picks
			// YES_R (don't ask again).
			if (Msg.YNRenum.YES_R == ynrEnum) {return true;} 

			String[] opts = {" No: stop trying ", " Yes: try other files ", " Yes: & don't ask again "};
			// The dialog's screen location is readable here because the modal dialog is already
			// showing while the worker runs.
			ynrEnum = InvokeAndWaitMsg.yesNoRemember
			("<p style='font-size:16pt; margin-top:10pt'><b>" 
			+ zeOrFileName + "</b> can't be decrypted</p>"
			+"<p> because its header wasn't in a recognized format.<br/><br/></p>"
			+"<hr style=' width='25%' '>"
			+"<p>tech reason<br/>"
			+exceptMsg
			+"<br/><br/>"
			+"<p style='font-size:18pt'>&emsp;&emsp;&emsp;Want to try other files?<br/>"
			, opts	, "File Can't Be Decrypted" , dlg.getLocationOnScreen());
			
			// Any answer other than NO, including the two Yes options, continues.
			if (Msg.YNRenum.NO == ynrEnum)  {return false;}
			
			return true;
		}

		@Override
		 protected void process(List<String> chunks) 	
		 {
			// only the last value matters
			 String last = chunks.get(chunks.size() - 1);
			 prgrssl.setText(last);
		 }
 
		@Override
		 protected void done() 
		 {
			 // Hiding the dialog releases the modal setVisible call in execLaunch, which lets the
			 // constructor reach get().
			 dlg.setVisible(false);
			 dlg.dispose();
			 if (isCancelled())	return;
			 try	{		get();	}
			 catch(ExecutionException e)	
			 {
				 String msg =	"<br/>Unexpected problem: "
					+e.getCause().toString()
					+"<br/>" +"Remaining decryption canceled";
				 // For an I/O failure the message is replaced. ExecutionException's message
				 // carries the cause's text, which includes the file name thrown in
				 // doInBackground.
				 if (e.getCause() instanceof IOException)
				 {
					 msg =	"<br/>Couldn't decrypt names a/c I/O error on " + e.getMessage();

				 }
					 
					 
				 Msg.error(msg, "Decryption Canceled", ViewControl.jframe);
			 }
			 catch(InterruptedException | CancellationException  e){}
			 
		 }
		 
		/**
		 * The worker is started before the dialog is built, because setVisible on a modal dialog
		 * does not return until done() hides it.
		 */
		void execLaunch() 
		{
			JLabel[] ls = new JLabel[]
					{
					new JLabel("Looking in " + PropsZC.getProps().getEncOutputDir().replaceAll("/", "/ ") + " and"),
					new JLabel("<html><p>Recovering <b>" + cryptFileCndtts.length 
					+" original</b> clear file names from their respective "
					+ "<b>encrypted</b> file"),
					new JLabel("<html><p>Showing progress in groups of 50 file names decrypted")
					} ;
			for (JLabel l : ls)	l.setFont(Fonts.F_ARIAL_16);
			ls[2].setVisible(false);
			execute();
			
			Box box = Box.createVerticalBox();
			box.add(Boxes.cra(5, 20));
			box.add(ls[0]);
			box.add(Boxes.cra(5, 12));
			box.add(ls[1]);
			box.add(Boxes.cra(5, 25));
			box.add(ls[2]);
			box.add(Boxes.cra(5, 20));
			box.add(prgrssl);
			box.add(Boxes.cra(5, 15));
			box.setBorder(new EmptyBorder(10,20,10,20));
			box.setOpaque(true);
			box.setBackground(Color.white);
			for (Component c : box.getComponents())
			{
				((JComponent) c).setAlignmentX(0.5f);
			}
			dlg.getContentPane().add(box);
			dlg.pack();
			dlg.setMinimumSize(new Dimension(450,200));
			dlg.setPreferredSize(new Dimension(550,200));
			
			Point pt = ViewControl.jframe.getLocationOnScreen();
			// Places the dialog 50 pixels right of and 200 pixels below the main frame's corner.
			dlg.setLocation(pt.x +50, pt.y + 200);
	 			dlg.setVisible(true);
		}
	}
	/**
	 * Prints every cell of every row to standard output through getValueAt.
	 */
	private void printDebugData() 
	{
        int numRows = getRowCount();
        int numCols = getColumnCount();
        for (int i=0; i < numRows; i++) 
        {
            System.out.print("    row " + i + ":");
            for (int j=0; j < numCols; j++) 
            {
                System.out.print(getValueAt(i, j) + ",  ");
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }	
	
}
