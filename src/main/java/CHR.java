public class CHR {
	private final int slot0 = 0,slot1 = 1,slot2 = 2,slot3 = 3,slot4 = 4,slot5 = 5,
	slot6 = 6,slot7 = 7,slot8 = 8,slot9 = 9,slot10 = 10,slot11 = 11,
	slot12 = 12,slot13 = 13,slot14 = 14,slot15 = 15,slot16 = 16,slot17 = 17;
	private int[] slots;
	
	public CHR() {
		// Only indexes 0 to 16 exist; the constructor zero-fills all of them.
		slots = new int[17];
		for ( int i = 0; i < 17; i++ )
			slots[ i ] = 0;
	}
	
	public final void setPrimary( int i ) {
		slots[ slot0 ] = i;
	}
	
	public final int getPrimary() {
		return slots[ slot0 ];
	}
	
	/**
	 * Stores both values and their halves; integer division truncates toward zero, so 7 gives 3
	 * and -7 gives -3.
	 */
	public final void setCenterAndHalf( int i, int j ) {
		slots[ slot1 ] = i;
		slots[ slot3 ] = j;
		
		slots[ slot2 ] = i / 2;
		slots[ slot4 ] = j / 2;
	}
	
	public final void setBounds( int i, int j ) {
		slots[ slot5 ] = i;
		slots[ slot6 ] = j;
	}
	
	public final int getBoundsWidth() {
		return slots[ slot5 ];
	}
	
	public final int getBoundsHeight() {
		return slots[ slot6 ];
	}
	
	public final void setRotation( int i ) {
		slots[ slot7 ] = i;
	}
	
	public final int getRotation() {
		return slots[ slot7 ];
	}
}
