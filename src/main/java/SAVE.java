/*
 * Keeps a top-five score table in memory, highest first, and persists it in a named record store.
 * put ranks a new score into the table; save writes all five as one record of zero-padded
 * five-digit fields, and load parses them back. isNew and create let a caller detect and make the
 * store on first run.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SAVE {

  private final int count = 5;
  private final int recordId = 1;
  private int[] scores;
  private int newScore;
  private String storeName;
  
  public SAVE( String rname )
  {
    storeName = rname;
    scores = new int[ count ];
    reset(); 
  }
  
  public final void reset()
  {
	    scores[ 0 ] = 5;
	    scores[ 1 ] = 4;
	    scores[ 2 ] = 3;
	    scores[ 3 ] = 2;
	    scores[ 4 ] = 1;  
  }
  
  /**
   * Appends the new score as a sixth entry, bubbles it up in one backward pass, then keeps the
   * first five, dropping the lowest. For {50,40,30,20,10} and 35: 35 passes 10, 20 and 30, stops
   * below 40, giving {50,40,35,30,20}.
   */
  private void insertScore()
  {
    int[] storeScores = new int[ count + 1 ];
    
    int i = 0;
    
    for ( ; i < count; i++ )
      storeScores[ i ] = scores[ i ];

    storeScores[ i ] = newScore;
    
    for ( int j = count; j > 0; j-- )
      if ( storeScores[ j ] > storeScores[ j - 1 ] ) {
        int temp = storeScores[ j - 1 ];
        
        storeScores[ j - 1 ] = storeScores[ j ];
        storeScores[ j ] = temp;
      } 
     
    for ( int j = 0; j < count; j++ )
      scores[ j ] = storeScores[ j ];
  }
  
  public final void put( int score )
  {
    newScore = score;
    insertScore();
  }
  
  /**
   * Returns the live array, so changes by the caller alter the table.
   */
  public final int[] getScores()
  {
    return scores;
  }
  
  public final void deleteStore() {
	    try { RecordStore.deleteRecordStore(storeName); } catch (RecordStoreNotFoundException e) {  } catch (RecordStoreException e) {  } catch (Exception e) {
	    }
	  }

  /**
   * Non-zero until the store exists, so a first run can create it and start from reset values.
   */
  public final int isNew()
  {
    int returnValue = 0;

    try
    {
      RecordStore.openRecordStore( storeName, false ).closeRecordStore();
    }
    catch ( RecordStoreNotFoundException notfoundexception )
    {
      returnValue = 1;
    }
    catch ( RecordStoreException recordstoreexception )
    {
    }

    return returnValue;
  }

  /**
   * Opens with creation allowed and closes at once; returns 0 on success, -2 on any store error.
   */
  public final int create()
  {
    int returnValue = 0;

    try
    {
      RecordStore.openRecordStore( storeName, true ).closeRecordStore();
    }
    catch ( RecordStoreException recordstoreexception )
    {
      returnValue = -2;
    }

    return returnValue;
  }

  	public final int[] load()
	{
		RecordStore isavescore = null;
		byte byteScoreRecord[] = null;
		String record = "";
		
		try
		{
			// A missing store or record raises a RecordStoreException, so the scores keep their
			// current values.
			isavescore = RecordStore.openRecordStore( storeName, false );
			byteScoreRecord = isavescore.getRecord( recordId );

			record = new String( byteScoreRecord );
			isavescore.closeRecordStore();

			for ( int i = 0; i < count; i++ )
			{
				// Each score takes five characters, so entry i is read from offset 5*i; a
				// 25-character record fills all five.
				scores[ i ] = Integer.parseInt( record.substring( 5 * i, 5 * i + 5 ) );
			}
		}
		catch ( RecordStoreNotOpenException notopenexception )
		{
		}
		catch ( RecordStoreException recordstoreexception )
		{
			if ( isavescore != null )
				try { isavescore.closeRecordStore(); } catch ( RecordStoreException closeexception ) { }
		}

		return scores;
	}
  
  public final int save()
  {    
    RecordStore scoreStore = null;
    // Result codes: 0 saved, -1 store not open, -2 any other store error.
    int returnValue = 0;
    String savedString = "";
      
    // Deleting first lets the store reopen empty, so the record is normally added as its first
    // record, the one load fetches as recordId 1.
    deleteStore();
    
    for ( int i = 0; i < count; i++ )
    {
      // Left-pads to five digits, so 42 becomes 00042; load's fixed five-character slices assume
      // no score needs more.
      for ( int length = Integer.toString( scores[ i ] ).length(); length < 5; length++ )
        savedString += "0";
      
      savedString += scores[ i ];
    }
    
    byte[] scoreData = savedString.getBytes();
    
    try
    {
      scoreStore = RecordStore.openRecordStore( storeName, true );
      if ( scoreStore.getNumRecords() == 0 )
        scoreStore.addRecord( scoreData, 0, scoreData.length );
      else
        scoreStore.setRecord( recordId, scoreData, 0, scoreData.length );
        
      scoreStore.closeRecordStore();
    } 
    catch ( RecordStoreNotOpenException recordstorenotopenexception )
    {
      returnValue = -1;
    }     
    catch ( RecordStoreException recordstoreexception )
    {
      returnValue = -2;
      if ( scoreStore != null )
        try { scoreStore.closeRecordStore(); } catch ( RecordStoreException closeexception ) { }
    }

    return returnValue;
  }
}
