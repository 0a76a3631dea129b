package hu.telviria.fallingblocks.elements;

/**
 * One field cell: its world position, whether the falling piece's shadow is on it (sign), and the
 * id of the block in it (-1 for none, 0 for dark blocks).
 */
public class Coords {
	private float x, y, z;
	private boolean sign;
	/**
	 * A new cell starts empty at -1.
	 */
	private int currentBid = -1;
	
	public Coords(float x, float y, float z, boolean sign){
		this.x = x;
		this.y = y;
		this.z = z;
		this.sign = sign;
	}
	
	public boolean getSign() {
		return sign;
	}
	
	/**
	 * True while the falling piece's shadow covers this cell.
	 */
	public void setSign(boolean sign) {
		this.sign = sign;
	}
	
	public int getCurrentBid() {
		return currentBid;
	}
	
	public void setCurrentBid(int currentBid) {
		this.currentBid = currentBid;
	}
}
