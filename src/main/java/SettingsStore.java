/*
 * Keeps sixteen string settings in memory and persists them in the record store named
 * "rxnreversi", slot i as record i+1. getInstance lazily creates one shared instance, whose
 * constructor loads stored values over built-in defaults. getRecord and setRecord touch only the
 * array, so changes persist only after saveRecords rewrites the store. Slot 8 goes through
 * writeUTF and readUTF; other slots are stored as the string's plain bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore
{
	private static SettingsStore instance = null;

	/**
	 * Slots 0 to 15; any other index throws ArrayIndexOutOfBoundsException.
	 */
	private String[] records = null;

	public SettingsStore()
	{
		loadRecords();
	}

	public static SettingsStore getInstance()
	{
		if( instance == null )
		{
			instance = new SettingsStore();
		}
		return instance;
	}

	public String getRecord( int index )
	{
		if( records == null )
			loadRecords();
		return records[index];
	}

	public void setRecord( int index, String value )
	{
		if( records == null )
			loadRecords();
		records[index] = value;
	}

	public void loadRecords()
	{
		// Defaults are filled first, so slots not read from the store keep a value; slot 8
		// defaults to ten identical placeholder lines, slot 9 to ten lines of 0.
		records = new String[16];
		for( int i=0; i<16; i++ )
		{
			records[i] = "";
		}
		records[0] = "1";
		records[8] = "Пусто\n" +
		"Пусто\n" +
		"Пусто\n" +
		"Пусто\n" +
		"Пусто\n" +
		"Пусто\n" +
		"Пусто\n" +
		"Пусто\n" +
		"Пусто\n" +
		"Пусто\n";
		records[9] = "0\n" +
		"0\n" +
		"0\n" +
		"0\n" +
		"0\n" +
		"0\n" +
		"0\n" +
		"0\n" +
		"0\n" +
		"0\n";
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore("rxnreversi",true);
		}
		catch( RecordStoreException ex )
		{
			System.out.println( "rms Error! recordStore " + ex.toString() );
		}
		try
		{
			if( recordStore != null )
			{
				int noRecords = recordStore.getNumRecords();
				// Stored values are used only when all sixteen records exist; otherwise every slot
				// keeps its default.
				if( noRecords == 16 )
				{
					for( int i=0; i<16; i++ )
					{
						byte[] buffer = recordStore.getRecord( i+1 );
						if( buffer != null )
						{
							if( i == 8 )
							{
								ByteArrayInputStream byteArray = new ByteArrayInputStream( buffer );
								DataInputStream dataInput = new DataInputStream( byteArray );
								records[i] = dataInput.readUTF();
							}
							else
							{
								records[i] = new String( buffer );
							}
						}
					}
				}
				recordStore.closeRecordStore();
			}
			else
			{
				System.out.println( "rms Error! null!" );
			}
	    }
		catch(Exception ex)
		{
			System.out.println("rms Error!E load() " + ex.toString());
			try { recordStore.closeRecordStore(); } catch( Exception e ) {}
		}
	}

	public void saveRecords()
	{
		RecordStore recordStore = null;
		try
		{
			// After deletion the reopened store is normally empty, so addRecord assigns IDs 1 to
			// 16 in slot order; the setRecord branch handles a store that still holds records.
			RecordStore.deleteRecordStore("rxnreversi");
		} catch( Exception ex ) {}
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		DataOutputStream dataOutput = new DataOutputStream( byteArray );
		try
		{
			recordStore = RecordStore.openRecordStore("rxnreversi",true);
			int noRecords = recordStore.getNumRecords();
			if( noRecords == 0 )
			{
				for( int i=0; i<16; i++ )
				{
					if( i == 8 )
					{
						dataOutput.writeUTF( records[i] );
						recordStore.addRecord( byteArray.toByteArray(), 0, byteArray.toByteArray().length );
					}
					else
					{
						recordStore.addRecord( records[i].getBytes(), 0, records[i].length() );
					}
				}
			}
			else
			{
				for( int i=0; i<16; i++ )
				{
					if( i == 8 )
					{
						dataOutput.writeUTF( records[i] );
						recordStore.setRecord( i+1, byteArray.toByteArray(), 0, byteArray.toByteArray().length );
					}
					else
					{
						recordStore.setRecord( i+1, records[i].getBytes(), 0, records[i].length() );
					}
				}
			}
			recordStore.closeRecordStore();
		}
		catch(Exception ex)
		{
			System.out.println("rms Error! flush()");
			try { recordStore.closeRecordStore(); } catch( Exception e ) {}
		}
	}
}
