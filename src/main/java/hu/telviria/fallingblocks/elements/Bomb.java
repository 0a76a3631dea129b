package hu.telviria.fallingblocks.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one textured quad as a two-triangle strip. Its four vertices lie in the y = 0.5 plane.
 */
public class Bomb {
	private int numFaces = 1;
	private float[][] colors = { { 1.0f, 1.0f, 0.0f, 1.0f }};
	private float vertices[] = { -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f,
			-0.5f, 0.5f, -0.5f, 0.5f, 0.5f, -0.5f };
	private float texture[] = { 0.0f,1.0f, 0.0f,0.0f, 1.0f,1.0f, 1.0f,0.0f };
	private int[] textures = new int[1];
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	
	private Bitmap bmp;
	private Context context;
	
	private static Bitmap bitmap;
	
	public Bomb(GL10 gl, Context context, int resources){
		
		// The texture is loaded first, so faceTextures is already set when draw() first indexes it.
		loadGLTexture(gl, context, resources);
		
		
		// GL reads vertices from a direct buffer in native byte order. 12 floats * 4 bytes = 48
		// bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		// Rewind so that GL starts reading at the first vertex.
		vertexBuffer.position(0);
		Log.d("saddddddddddddddddd", "+++++++++++++++++++++++++++");
		
		// 8 floats * 4 bytes = 32 bytes. There is one UV pair per vertex, in the same order as the
		// vertices.
		ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		textureByteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = textureByteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}
	
	GLTexture faceTextures[];
	
	/**
	 * Needs the GL context current on this thread. On return, face culling is disabled and both
	 * client arrays are off.
	 */
	public void draw(GL10 gl){
		gl.glFrontFace(GL10.GL_CCW);
		
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);
		
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Three floats per vertex, tightly packed (stride 0).
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        // Draw the front face
        // (note that the texture's corners have to match the triangle's corners)
        for(int i = 0; i < numFaces; i++){
        	// This binding replaces the one above, so the quad is drawn with the texture in faceTextures.
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, faceTextures[0].getTextureID());
        	// Each face uses four consecutive vertices, so numFaces must not exceed
        	// vertices.length / 12.
        	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * 4, 4);
        }
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_CULL_FACE);
	}
	
	 // Load the texture for the square
	   public void loadGLTexture(GL10 gl, Context context, int resources) {
		  faceTextures = new GLTexture[1];
		  faceTextures[0] = new GLTexture(gl, context, resources);
	   }
}
