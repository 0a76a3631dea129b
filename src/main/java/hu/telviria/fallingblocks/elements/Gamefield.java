package hu.telviria.fallingblocks.elements;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * The floor: the same 5 x 5 panel as the walls, which drawBottom lays flat at the field's bottom.
 */
public class Gamefield extends GameWall {
	/**
	 * Identical to GameWall. Where it lies depends only on the caller's transform.
	 */
	public Gamefield(GL10 gl, Context context){
		super(gl, context);
	}
}
