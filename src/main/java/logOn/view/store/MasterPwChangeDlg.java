package logOn.view.store;

import static resources.Consts.NL;
import static resources.Consts.PBE_MIN_LEN;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.border.MatteBorder;
import javax.swing.text.AbstractDocument;

import logOn.model.LpsUtils;
import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.view.LogonCntrl;
import logOn.view.PwChooserPnl;

import utils.DocumentSizeFilter;

import view.ViewControl;
import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * A two-step dialog: the current key must be verified before the "Make New" panel is shown and the
 * store is saved under a new key.
 */
public class MasterPwChangeDlg extends JDialog
{
	private final LogonCntrl _logonCntrl;
	private final PwChngPassWordPnl pwVerify;
	private final PwChngPassWordPnl pwNew;
	private static final String titleHtml = "<html><div style='font-size:24pt; padding:8pt'>";
	private static final String btnHtml 	= "<html><div style='font-size:16pt; padding:8pt'>";
	private static final String verifyStr = "<b>Verify Current</b>";
	private static final String makeNewStr = "<b>Make New</b>";
	/**
	 * The gradient is chosen by panel: verifygp for the verify step, makeNewgp for the new-key
	 * step.
	 */
	static GradientPaint verifygp = new GradientPaint(0, 100, Color.gray,0, 350, PropDisplayer.PEACH_COLOR);
	static GradientPaint makeNewgp =new GradientPaint(0, 50, PropDisplayer.PEACH_COLOR, 0, 350, Color.darkGray);

	/**
	 * Constructor
	 * @param wlo LogonCntrl instance
	 */

	public MasterPwChangeDlg (LogonCntrl wlo)
	{
		super(ViewControl.jframe,
				"Changing LogonPassword Store Password",true);

		_logonCntrl = wlo;
		pwVerify = new PwChngPassWordPnl(verifyStr);
		pwNew = new PwChngPassWordPnl(makeNewStr);
		// The new-key panel stays hidden until doVerify succeeds.
		pwNew.setVisible(false);
		Box box = Box.createVerticalBox();
		box.add(pwVerify);
		box.add(pwNew);
		box.setBorder(new MatteBorder(1, 1, 1, 2, Color.gray));
		add(box);
		pack();
		setResizable(false);
	}

	/**
	 * Not executed; tests this feature
	 * @param args
	 * @throws Exception
	 */
	public static void mainXXX(String[] args) throws Exception
	{
		JDialog dlg = new MasterPwChangeDlg (new LogonCntrl());

		dlg.setVisible(true);
		System.exit(-1);
	}

	class PwChngPassWordPnl extends PwChooserPnl
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			LogonCntrl.setLastTimerTime();
			JButton btn = (JButton) e.getSource();

			if (keyStoreBtn == btn)
			{
				super.actionPerformed(e);
				return;
			}
			else if (cipherBtn == btn)
			{
				// The button caption tells the panels apart. Only the verify panel's caption
				// contains verifyStr.
				if (btn.getActionCommand().contains(verifyStr))
					doVerify();
				else
				{
					doSave();
					// The dialog closes after any save attempt, even when doSave returns false.
					MasterPwChangeDlg.this.dispose();
				}
			}
			else if (cancelBtn == btn)
			{
				MasterPwChangeDlg.this.dispose();
			}
		}

		@Override
		public void paintComponent(Graphics g)
		{
			Graphics2D g2 =  (Graphics2D) g;

			// The background is filled before super paints, so the child components draw over the
			// gradient.
			if (cipherBtn.getText().contains(verifyStr))
				g2.setPaint(verifygp);
			else
				g2.setPaint(makeNewgp);

			g2.fillRect(0, 0, getWidth(), getHeight());
			super.paintComponent(g);
		}
		private void doVerify()
		{
			if (verifyIdentical())
			{
				pwVerify.setEnabled(false);
				pwVerify.setVisible(false);
				// remove is called on this panel, which is pwVerify itself, not on the box holding
				// it. The verify panel is hidden and disabled by the two lines above.
				remove(pwVerify);
				pwNew.setEnabled(true);
				pwNew.setVisible(true);
			}
		}

		/**
		 * Keystore has greater security; however we assume user can use single
		 * key for all passwords or a single key for some passwords as long as
		 * it's written somewhere.
		 *
		 * @return true if one or other of two things matches :-
		 *   password or keystore
		 */
		private boolean verifyIdentical()
		{
			String [] fields = {
					_logonCntrl.getLastGoodPbeStr(),										 //0
					_logonCntrl.getLastGoodDesOrAes(), 									 //1
					_logonCntrl.getLastGoodSkAliasStr(),							 //2
					pwVerify.pbeTf.getText().trim(), 						 //3
					pwVerify.getDesORaes(),													 //4
					pwVerify.skAliasTf.getText().trim() 					 //5
			};

			// A PBE under 6 characters together with an alias under 4 characters is rejected
			// before any comparison.
			if (fields[3].length() < PBE_MIN_LEN
					&& fields[5].length() < 4 )
			{
				Msg.info(NL
						+ "Verify failed.<br/><br/>Enter either a valid <i>PBE Password</i> or <i>KeyStore</i> "
						+ "entry", "Verify Failure");
				return false;
			}

			boolean needToCheckSkAlias = true;

			// "Click to enter" is placeholder text and does not count as a PBE entry.
			if (6 <= fields[3].length() //PBE passes
			&& !"Click to enter".equals(fields[3]))
			{
				// Both the PBE string and the cipher choice must match the ones that opened the
				// store. The cipher is compared ignoring case.
				if (fields[0].equals(fields[3]) &&
						fields[1].equalsIgnoreCase(fields[4]))
					return true;
				// When a real PBE was entered but does not match, the keystore alias is not tried.
				needToCheckSkAlias = false;
			}
			if (needToCheckSkAlias
			&& fields[5].length() > 4
			&& (fields[2].equalsIgnoreCase(fields[5])))
				return true;

			Msg.info("Verify Failed<br/><br/>Secret key entered is <b>not</b> identical"
					+ " to secret key that opened store",
					"Verify Failed");
			return false;
		}

		/**
		 * Called after 'New' secret key chosen
		 *
		 * @return true on successful save of new store
		 */
		private boolean doSave()
		{
			/**
			 * do basic checks.
			 * presume: 'this' shall be visible to user
			 */
			if ((pwNew.getDesORaes()) == null)
			{
				Msg.info( NL+ "Can't change secret key"
						+ NL+ NL + "Need a valid secret key" + NL,
						"Can't Change Secret Key");
				return false;
			}

			//select pbe, cipher and alias fields from previous, and current, secret key
			String [] fields = {
					_logonCntrl.getLastGoodPbeStr(),										  //0
					_logonCntrl.getLastGoodDesOrAes(), 									 //1
					_logonCntrl.getLastGoodSkAliasStr(),							 //2
					pwNew.pbeTf.getText().trim(), 											 //3
					pwNew.getDesORaes().trim(), 												 //4
					pwNew.skAliasTf.getText().trim() 									   //5
			};

			// With no PBE entered, an unchanged keystore alias means there is nothing to
			// re-encrypt.
			if (fields[3].equals("Click to enter")
					&& fields[2].equals(fields[5]) ) // old and new keystorePassword
			{
				Msg.info(NL+ "Old and New passwords are identical." + NL+ NL
						+ "No change or save needed." ,
						"No Change in Encryption Keys");
				return false;
			}

			// With no previous alias, an unchanged PBE plus an unchanged cipher also means nothing
			// to re-encrypt.
			if ((fields[2].length() < 1)//old password
			&& fields[0].equals(fields[3]) 													 //old and new PBEPassword
			&& fields[1].equals(fields[4]) 													 //old and new DesOrAes
			)
			{
				Msg.info(NL+ "Old and New passoword are identical" + NL+ NL
						+ "No change or save needed.", "No Change in Encryption Keys");
				return false;
			}

			// add records in table to sb for writing to disk
			StringBuilder sb =new StringBuilder(); // for disk-save

			List<OneDbRow> rowList = _logonCntrl.getRowList();

			// Rows are joined with NL and no trailing separator, in the same format GetExportedRec
			// writes.
			for (int i = 0; i < rowList.size(); i++)
			{
				sb.append(rowList.get(i).makeDelimitedRowData());

				if (i + 1 < rowList.size()) sb.append(NL);

			}

			// create database name for Backup
			final String
			dbName = LpsUtils.removePwxExt (LogonCntrl.getCurrentSelectedDataBase()) + ".bak";


			// doSave runs only from the "Make New" panel's button, so these fields are pwNew's new
			// key.
			if (false == Output.saveToDisk(sb,
					pbeTf, skAliasTf, getDesORaes()))
			{
				Msg.error("Couldn't save new Password Store to disk.\n\n",
						"Error Saving New Passwords");
				return false;
			}

			//since saving succeeded, save last used as 'last good' and make it the tool's key
			pwNew.setSavedTfs();
			_logonCntrl.setKey(pwNew);

			final String pathToBackup = "<i>"
					+	(LpsUtils.pathToDataDir() + "backup/" + dbName).replaceAll("/", "/ ")
					+	"</i>";

			Msg.info(NL + "New password saved for&emsp;<b>"
					+ LpsUtils.removePwxExt(dbName) + "</b>"
					+ NL + NL
					+ "Don't forgot your password. Have doubts? Before "
					+ "clicking 'OK', move this window & see it" + NL + NL
					+ NL + "<hr>"
					+ "If you forget your typed in password, DoCrypt backed up "
					+ "previous Key Store and it's password in"
					+ NL + NL
					+ "&emsp"
					+ pathToBackup
					+ NL + NL
					+ "<b>Copy</b> " + dbName
					+ " to pwData folder by either writing over the" + NL
					+ "&emsp;original or rename "
					+ dbName + " &mdash;just ensure file has " + ".pwx" + " extension."
					+ NL + NL
					+ "&emsp;DoCrypt puts files with " + ".pwx"	+ " extension on menu."
					,
					"New Password Saved");

			return true;

		}//end doSave()

		private PwChngPassWordPnl( String vonStr)
		{
			titleL[1].setText (titleHtml + vonStr);
			cipherBtn.setText( btnHtml + vonStr);

			if (vonStr.contains(makeNewStr))
			{
				AbstractDocument ad = (AbstractDocument) pbeTf.getDocument();
				// Only the new-key panel limits PBE input to 20 characters.
				ad.setDocumentFilter(new DocumentSizeFilter(20)); //limits input to 20 chars
				titleL[0].setForeground(Color.black); titleL[1].setForeground(Color.black);
			}
		}

	}//end Class PwChngPassWordPnl
}//end Class MasterPwChangeDlg
