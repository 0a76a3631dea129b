package hu.telviria.fallingblocks.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads one drawable into a GL texture. Needs the GL context current on this thread.
 */
public class GLTexture {
	/**
	 * Holds the one texture name that glGenTextures fills.
	 */
	private int[] textures = new int[1];
	
	public GLTexture(GL10 gl, Context context, int drawableId){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Kept at its drawn size (64 x 64): density scaling could give a size GL ES 1.x cannot use.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		// No mipmaps are built, so the filters must not ask for them.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Uploads level 0 only, in the bitmap's own format.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels now live in GL, so the bitmap is no longer needed.
		bitmap.recycle();
	}
	
	/**
	 * The name is valid only in the GL context that created it.
	 */
	public int getTextureID(){
		return textures[0];
	}
}
