package logOn.view.store;

import java.awt.Dimension;
import java.util.List;

import logOn.model.OneDbRow;
import logOn.model.Output;
import logOn.model.WebSiteTblMdl;
import logOn.view.EditNewFlds;
import logOn.view.Edit_NewRecDlg;

import resources.Consts;

import view.userMsg.Msg;

/**
 * Dialog for entering a new record; on save the record is appended to the table model and the
 * whole table is rewritten to disk.
 */
public class NewRecDlg extends Edit_NewRecDlg
   {
   public NewRecDlg( final WebSiteTblMdl myTableModel )
      {
      super( myTableModel );

      titleL   .setText( "Make a New Record" );
      saveBtn  .setText( "<html><p style='padding:4pt'><b>Save</b> New Record" );
      cancelBtn.setText( "Cancel" );

      //start every field empty; emptying them is no input, so Save stays off until a field is typed
      for( EditNewFlds field : EditNewFlds.values() )
         {
         field.getTF().setText( "" );
         }
      saveBtn.setEnabled( false );

      // Width is fixed at 425; height is the packed preferred height plus 25 of slack.
      Dimension dim = getPreferredSize();
      setSize(          new Dimension( 425, dim.height + 25 ) );
      setPreferredSize( new Dimension( 425, dim.height + 25 ) );
      }//cons

   //=================================================================
   /**
    * Adds this record to the table model, then saves the whole table to disk.
    * Returns true if success, false if fail.
    */
   @Override
   protected boolean saveRec()
      {
      final List<OneDbRow> rowList = _webSiteTblMdl.getRowList();

      try
         {
         // A parse failure here returns before the model or the disk changes, so the table stays
         // as it was.
         rowList.add( new OneDbRow( delimitedNewRecStr ) );
         }
      catch( Exception e )
         {
         Msg.error( "\nCouldn't add new Record to table.\n" +
                "\nAnd didn't try saving to disk.",  "New Record Save Failed" );
         return false;
         }

      // Fires for the last index only, which holds because the new row was appended at the end of
      // the list.
      _webSiteTblMdl.fireTableRowsInserted( rowList.size() - 1, rowList.size() - 1 );

      StringBuilder sb = new StringBuilder();

      // Rebuilds the whole file from every row, not just the new one; with one row no newline is
      // added at all.
      for( int i = 0 ; i < rowList.size() ; i ++ )
         {
         sb.append( rowList.get( i ).makeDelimitedRowData() );
         //add newline after each line, but not the final line
         if( i + 1 < rowList.size() ){ sb.append( Consts.NL ); }
         }

      if( Output.saveToDisk( sb ) == true )
         {
         return true;
         }
      else
         {
         // By this point the row is already in the model and shown in the table, even though the
         // disk write failed.
         Msg.error( "\nCouldn't add new Record & save Password Store to disk.",
                "New Record Save Failed" );
         return false;
         }
      }

   //=================================================================
   //=================================================================
   //=================================================================
   }//eof
