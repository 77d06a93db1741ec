/*
 * Stores a single integer, default 10, in a named record store, with the same open, create, load
 * and save steps as a score table. save writes it as a zero-padded two-digit string in one record,
 * and load reads those two characters back.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class TRIAL {

  private final int count = 1;
  private final int recordId = 1;
  private int[] scores;
  private int newScore;
  private String storeName;
  
  public TRIAL( String rname )
  {
    storeName = rname;
    scores = new int[ count ];
    reset();
  }
  
  public final void reset() {
    // A single stored value, not a ranking; put simply overwrites it.
    scores[0] = 10;
  }
  
  private void setScore() {
    scores[0] = newScore;
  }
  
  public final void put( int score ) {
    newScore = score;
    setScore();
  }
  
  public final int[] getScores() {
    return scores;
  }
  
  public final void deleteStore() {
	    try { RecordStore.deleteRecordStore(storeName); } catch (RecordStoreNotFoundException e) {  } catch (RecordStoreException e) {  } catch (Exception e) {
	    }
	  }
  
  /**
   * Returns 1 only when the store does not exist; any other store error, like success, returns 0.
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
   * Opens with creation allowed and closes at once; -2 signals a store error.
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

  /**
   * On any store error the held value is left unchanged and returned as is.
   */
  public final int[] load()
  {
    RecordStore isavescore = null;
    byte byteScoreRecord[] = null;
    int returnResult = 0;
    String record = "";

    try 
    {
      isavescore = RecordStore.openRecordStore(storeName , false);
      byteScoreRecord = isavescore.getRecord(recordId);
            
      record = new String(byteScoreRecord);
      isavescore.closeRecordStore();
      
      for(int i = 0; i < count; i++)     
        scores[i] = Integer.parseInt( record.substring( 2*i ,2*i + 2 ) );
    } 
    catch( RecordStoreNotOpenException notopenexception ) 
    {
      returnResult = 1;
    } 
    catch ( RecordStoreException recordstoreexception ) 
    {
      returnResult = 2;
    }
    
    return scores;
  }
  
  public final int save()
  {    
    RecordStore scoreStore = null;
    // Returns 0 on success, -1 if the store is not open, -2 for other store errors.
    int returnValue = 0;
    String savedString = "";
      
    // The store is deleted and reopened empty, so the value is normally added as the first record,
    // which load fetches as recordId 1.
    deleteStore();
    
    for ( int i = 0; i < count; i++ )
    {
      // Pads to two digits, so 7 is written as 07; load reads only the first two characters, so
      // larger values do not round-trip.
      for ( int length = Integer.toString( scores[ i ] ).length(); length < 2; length++ )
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
    }

    return returnValue;
  }
}
