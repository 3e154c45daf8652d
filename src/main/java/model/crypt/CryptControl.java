/*
 * Keeps the secret key alias used for encryption and decryption, which comes from the stored
 * properties unless a caller passes one in. It also holds two helpers: an exception whose message
 * uses the included folders and extensions settings to explain why nothing was found to encrypt,
 * and a listener that closes a dialog once its SwingWorker finishes.
 */
package model.crypt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import resources.Consts;

import utils.CdecLogger;
import utils.props.PropsZC;

/**
 * Holds the secret key alias used for encryption and decryption.
 */
public class CryptControl
{
	private final String _secKeyAlias;

	private static final Logger log = CdecLogger.getLogger(CryptControl.class);

	public static final String NL2 = Consts.NL + Consts.NL;

	public CryptControl()
	{
		this(PropsZC.getProps().getSecKeyAlias());
	}

	public CryptControl(final String skAlias)
	{
		_secKeyAlias = skAlias;
		log.fine("Constructing: CryptControl using secret key alias: " + skAlias);
	}

	public String getSecKeyAlias()
	{
		return _secKeyAlias;
	}

	/**
	 * Exception class used when nothing to encrypt is found
	 */
	public static class NoIncludedFileNodesException extends Exception
	{

		@Override
		public String getLocalizedMessage()
		{
			PropsZC props = PropsZC.getProps();
			String msg = Consts.NL + "Nothing found to encrypt in Root Folder" + NL2 +
					PropsZC.getProps().getDirInputRoot() + NL2;

			// A length under 2 counts as no selection. Folders are checked before extensions, so
			// only the first empty setting is reported.
			if (props.getDirsIncluded().length() < 2)
			{
				msg += "a/c no files or folders selected.";
			}
			else if (props.getExtensionsIncluded().length() < 2)
			{
				msg += "a/c no file extensions selected," + Consts.NL +
						"Check 'Files/Folder/Extensions Selected'" + NL2;
			}
			else
			{
				msg += Consts.NL + "Ensure there are files chosen for encryption." + NL2 +
						"Check 'Files/Folder/Extensions Selected'" + NL2 +
						"also click help and 'i' button"+ NL2;
			}
			return msg;
		}

	}

	/** Closes the dialog when the Swing Worker is done */
	private static class SwCompletionWaiter implements PropertyChangeListener
	{
		private final JDialog dlg;

		SwCompletionWaiter(final JDialog dialog)
		{
			dlg = dialog;
		}

		@Override
		public void propertyChange(final PropertyChangeEvent event)
		{
			// Only a change of the worker's state to DONE closes the dialog; other property
			// changes, such as progress, are ignored.
			if ("state".equals(event.getPropertyName())
					&& SwingWorker.StateValue.DONE == event.getNewValue())
			{
				dlg.setVisible(false);
				dlg.dispose();
			}
		}
	}

}
