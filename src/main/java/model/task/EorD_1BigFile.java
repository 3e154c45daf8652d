package model.task;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import resources.Consts;

import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.userMsg.Msg;

/**
 * * basically a struct to carry the components of encrypting or decrypting one large file
 * this class is used to encrypt or decrypt files bigger than a transfer 
 * buffer so the user can watch progress and cancel the process while it runs
 */

/*fields	 
 * 	fields to hold the one file's components 
 * 	JDialog prcssDlg	 a progress/ cancel dlg to show the user progress
 * 	getter for the dialog
 * 	

 * methods
	constructor for Enc or Dec
 * 	the action listener for the cancel button
 * 	
 * 	abstract inner class/ swing worker thread to loop through one large file
 * 	int ttl is the running byte count shown as progress */
public class EorD_1BigFile implements ActionListener
{
	final BufferedInputStream _bis;
	final ZipOutputStream _zos;
	final ZipInputStream _zis;
	final BufferedOutputStream _bos;
	final OneFileTask oneFileTask;

	final JDialog prcssDlg;
	public OneFileTask getOneFileTask()	{	return oneFileTask;}
	public JDialog getPrcssDlg() {		return prcssDlg;	}

 	public EorD_1BigFile(BufferedInputStream bis, ZipOutputStream zos, long fileLen) 
 	{
 		_bis = bis;
 		_zos = zos;
 		_zis = null;
 		_bos = null;
 		// The dialog is modal, so showing it blocks the caller until done() hides it.
 		prcssDlg = new JDialog(ViewControl.jframe, "Large File Encryption", true);
 		dlgSetup(fileLen);
 		oneFileTask = new EncBackTask();
 	}
 	
 		public EorD_1BigFile(ZipInputStream zis, BufferedOutputStream bos, long fileLen) 
 		{
 			_bis = null;
 			_zos = null;
 			_bos = bos;
 			_zis = zis;
 			prcssDlg = new JDialog(ViewControl.jframe, "Large File Decryption", true);
 	 		dlgSetup(fileLen);
 			oneFileTask = new DecBackTask();
 		}
 	
 	private void dlgSetup(long fileLen) 
 	{
 		prcssDlg.add(makeDlgBox(fileLen));
 		prcssDlg.pack();
 		prcssDlg.setMinimumSize(new Dimension(250,100));
 		prcssDlg.setLocation(ViewControl.jframe.getLocation());
 		// Shared by both constructors so each dialog gets the same layout and cancel wiring.
 		cancelBtn.addActionListener(this);
 	}
 	
	final JTextField tf = new JTextField();
	private final JButton cancelBtn = new JButton("Cancel");


	
	private Box makeDlgBox(long fileLen) 
	{
		tf.setText("Done: 0 so far");
		tf.setFont(Fonts.F_ARIAL_14);
		Box box = Box.createVerticalBox();
		box.add(Boxes.cra(5, 30));
		box.add(new JLabel("Large file ciphering: " + String.format("%,d", fileLen)));
		box.add(Boxes.cra(5, 10));
		box.add(tf);
		box.add(Boxes.cra(5, 20));
		box.add(cancelBtn);
		box.add(Boxes.cra(5, 20));
		for (Component c : box.getComponents())
		{
			((JComponent) c).setAlignmentX(0.5f);
		}
		return box;		
	}
	
	public abstract class OneFileTask extends SwingWorker<Void, Integer> implements 
	PropertyChangeListener
	{		
		OneFileTask(){addPropertyChangeListener(this);}

		@Override
		public void propertyChange(PropertyChangeEvent evt) 
		{
			if ("progress".equals(evt.getPropertyName()))
			{ 
				// Progress events are republished so process() can update the text field on the
				// event dispatch thread; doInBackground here calls publish directly, so this path
				// only matters if setProgress is ever used.
				this.publish((Integer) evt.getNewValue());
			}
			else if ("state".equals(evt.getPropertyName())
					&& StateValue.DONE == evt.getNewValue())
			{
				// Closing on DONE releases the modal dialog whether the task finished, failed or
				// was cancelled, which returns control to whoever called setVisible(true).
				prcssDlg.setVisible(false);
				prcssDlg.dispose();
			}
			
		}	
		@Override
		protected void process(List<Integer> chunks) 	
		{
			// only the last value matters
			int max = chunks.size();
		
			// Coalesced publish calls arrive as one list, so only the newest running total is
			// shown.
			tf.setText("Done: " + String.format("%,12d", chunks.get(max-1)));
			prcssDlg.repaint();
		}
		@Override
		public void done()
		{
			// A cancelled task gets no error message; get() would throw CancellationException.
			if (isCancelled())	return;
			try	{get();}
			catch(ExecutionException e)	
			{
				String title = prcssDlg.getTitle() + " Canceled";
				String msg =	"<br/>Unexpected problem: "
					+e.getCause().toString()
					+"<br/>"+title;
				Msg.error(msg, title, ViewControl.jframe);
			}
			catch(InterruptedException | CancellationException  e){}		
		}
			 /**
			  * Buffer and count are shared by the subclass loops; each task instance owns its own
			  * copy, so one task must not be run twice at once.
			  */
			 byte[] buf = new byte[65536];         // 64k buffer
			 int numRead = 0;
			 
	} // end of one file task 
	
	
	private class EncBackTask extends OneFileTask
	{
 		@Override
		protected Void doInBackground() throws Exception 
		{
			// The running total is an int, so it wraps past about 2.1 GB of data.
			int ttl = 0;
			// Cancellation is checked only between reads, so a cancel takes effect after the
			// current 64k block is written.
			while (((numRead = _bis.read(buf)) != -1) && (!isCancelled()))
			{
				_zos.write(buf, 0, numRead);
			    ttl += numRead;
			    publish(ttl);
			}
			return null;
		}			
	}
	
	private class DecBackTask extends OneFileTask
	{
 		@Override
		protected Void doInBackground() throws IOException 
		{
			int ttl = 0;
			while (((numRead = _zis.read(buf)) != -1) && (!isCancelled()))
			{
				_bos.write(buf, 0, numRead);
			    // The count is of decompressed bytes read from the zip stream, so it can exceed
			    // the file length shown in the dialog label.
			    ttl += numRead;
			    publish(ttl);
			}
			return null;		
		}
					 
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		
		if (cancelBtn == evt.getSource())
		{
			// cancel(false) never interrupts the worker; it fails only when the task has already
			// completed, hence the message.
			if (!oneFileTask.cancel(false))
			{
				Msg.info(Consts.NL +"Can't cancel job - it's too far along." + Consts.NL, "Job Completing");
	}
}
}
}
