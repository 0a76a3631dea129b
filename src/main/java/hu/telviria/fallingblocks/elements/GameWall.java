package hu.telviria.fallingblocks.elements;

import android.content.Context;

import hu.telviria.fallingblocks.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One 5 x 5 textured panel in the y = 0 plane, centred on the origin, so it covers the 5 x 5 field
 * (world -2.5..2.5). drawWall turns it upright, drawBottom lays it flat. The block texture repeats
 * once per cell.
 */
public class GameWall {
	/**
	 * The four corners in triangle-strip order, all at y = 0.
	 */
	private float vertices[] = { -2.5f, 0f, 2.5f, 2.5f, 0f, 2.5f,
			-2.5f, 0f, -2.5f, 2.5f, 0f, -2.5f };
	/**
	 * Running 0 to 5 on both axes repeats the texture five times per side, once per cell.
	 */
	private float texture[] = { 0.0f,5.0f, 0.0f,0.0f, 5.0f,5.0f, 5.0f,0.0f };
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private GLTexture wall;
	
	public GameWall(GL10 gl, Context context){
		wall = new GLTexture(gl, context, R.drawable.block);
		
		// 4 bytes per float. GL reads the buffer directly, so it must be direct and in native
		// order.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		textureByteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = textureByteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}
	
	public void draw(GL10 gl){
		// CCW front faces with back culling draw the panel from one side only.
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		
		// GL_TEXTURE_2D itself must already be enabled by the caller.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, wall.getTextureID());
		// Texture coordinates past 1 tile the texture (GL_REPEAT is the default wrap mode).
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Culling is turned off again so later draws are not affected.
		gl.glDisable(GL10.GL_CULL_FACE);
	}
}
