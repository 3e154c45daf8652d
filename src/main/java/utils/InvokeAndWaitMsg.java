/*
 * Shows Msg dialogs from any thread by running them on the Swing event thread and blocking the
 * caller until the user closes them. On that thread the dialog is shown directly. Otherwise it is
 * wrapped in a Runnable for SwingUtilities.invokeAndWait, and any exception from that call is
 * dropped, so the default result comes back.
 */
package utils;

import java.awt.Point;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import view.userMsg.Msg;

public abstract class InvokeAndWaitMsg {

	public static void info(final String msg, final String title) {
		if (SwingUtilities.isEventDispatchThread()) {			
			Msg.info(msg, title);
			return;
		}
	    Runnable aRunnable= new Runnable() {    	    	
		      public void run() {
		    	  Msg.info(msg, title);
			      };
			};
 
		try {				
			SwingUtilities.invokeAndWait(aRunnable);			
		} catch (Exception e) {			
		}	

	}
	
	/**
	 * Carries the Runnable's answer back to yesNo. It is reset to false on each call, so a dropped
	 * invokeAndWait failure reads as No, and being static it is shared by every caller.
	 */
	static boolean ynBoolean = false;
	public static boolean yesNo(final String msg, final String title) {	
		ynBoolean = false;
		Runnable aRunnable = new Runnable() {

			@Override
			public void run() {
				if (Msg.yesNo(msg, title) ==  JOptionPane.OK_OPTION)
					ynBoolean = true;
			}
		};
		
		if (!SwingUtilities.isEventDispatchThread()) {

			try {
				SwingUtilities.invokeAndWait(aRunnable);
			} catch (Exception e) {
			}
			return ynBoolean;
		}
		else {
			if (Msg.yesNo(msg, title) == JOptionPane.OK_OPTION)
				ynBoolean = true;
		}
		 return ynBoolean;
	}
	
	/**
	 * Receives the choice from the Runnable, since run() cannot return it; it still holds the
	 * previous call's value if the Runnable never ran.
	 */
	private static Msg.YNRenum ynrEnum= null;
	public static Msg.YNRenum yesNoRemember(final String msg, final String[] opts,
							 final String title, final Point point) {		
	    Runnable aRunnable= new Runnable() {
		    public void run() {
		    	ynrEnum = Msg.yesNoRemember(msg, opts, title, point);}};
 
		try {
			SwingUtilities.invokeAndWait(aRunnable);			
		} catch (Exception e) {
			}	
		return ynrEnum;
	}
	
	public static void error(final String msg, final String title) {
		if (SwingUtilities.isEventDispatchThread()) {
			Msg.error(msg, title);
			return;
		}
		
	    Runnable aRunnable= new Runnable() {
	    	
		      public void run() {
		    	  Msg.error(msg, title);}};
		try {			
			SwingUtilities.invokeAndWait(aRunnable);
			
		} catch (Exception e) {
			
			}			
	}		
}
