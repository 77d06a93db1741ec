/**
 * Holds one object's state in an int array indexed by named slot constants: a visibility flag,
 * size with cached halves, position and a pocketed flag. Each is read or written only through its
 * final accessor.
 */
public class CHR {
	private final int visibleSlot = 0,widthSlot = 1,halfWidthSlot = 2,heightSlot = 3,halfHeightSlot = 4,xSlot = 5,
	ySlot = 6,pocketedSlot = 7,slot8 = 8,slot9 = 9,slot10 = 10,slot11 = 11,
	slot12 = 12,slot13 = 13,slot14 = 14,slot15 = 15,slot16 = 16,slot17 = 17;
	private int[] slots;
	
	public CHR() {
		slots = new int[17];
		for ( int i = 0; i < 17; i++ )
			slots[ i ] = 0;
	}
	
	public final void setVisible( int i ) {
		slots[ visibleSlot ] = i;
	}
	
	public final int getVisible() {
		return slots[ visibleSlot ];
	}
	
	public final void setSize( int width, int height ) {
		slots[ widthSlot ] = width;
		slots[ heightSlot ] = height;
		
		// Halves use integer division and are stored next to the full size, so a width of 7 keeps
		// 3; set size only here so the values stay in step.
		slots[ halfWidthSlot ] = width / 2;
		slots[ halfHeightSlot ] = height / 2;
	}
	
	public final void setPosition( int x, int y ) {
		slots[ xSlot ] = x;
		slots[ ySlot ] = y;
	}
	
	public final int getX() {
		return slots[ xSlot ];
	}
	
	public final int getY() {
		return slots[ ySlot ];
	}
	
	public final void setPocketed( int i ) {
		slots[ pocketedSlot ] = i;
	}
	
	public final int getPocketed() {
		return slots[ pocketedSlot ];
	}
}
