/*
 * Holds the falling piece as a 3x3x3 int grid indexed [x][y][z], where a cell equal to the current
 * type is occupied and -1 is empty. setType fills the grid from a fixed shape table and bumps the
 * piece id. The Rotate methods turn the grid a quarter turn about one axis by writing into the
 * scratch grid tempCurPos and copying back. Turns about X and Z can lift the shape off layer 0, so
 * they end with checkLevels, which uses moveDown to drop it until the bottom layer holds a cell.
 * Position, angles and bounds are plain values kept for callers.
 */
package hu.telviria.fallingblocks.elements;

import android.util.Log;

public class CurrentBlocks {
	//a gombbabol jons kockat 3*3-s maltrixbol allitjuk be
		private int[][][] curPos; 
		/**
		 * Scratch grid used by the rotations, checkLevels and moveDown; each clears or fully
		 * overwrites it before reading, so nothing carries over between calls.
		 */
		private int[][][] tempCurPos; 
		private int Xpos;									//a kockanak egy Y tengellyel parhuzamos elseje XZ iranyba mozog
		private int Zpos;
		private float xAngle;		
		private float yAngle;	
		private float zAngle;
		private int type;
		private int color;
		private int blockID;
		/**
		 * The four bounds are only stored and returned; nothing in this class reads them.
		 */
		private double xMin;
		private double xMax;
		private double zMax;
		private double zMin;
		
		public CurrentBlocks(int _type){
			// setType increments blockID right after this, so a new piece starts with id 1.
			setBlockID(0);
			tempCurPos = new int[3][3][3];
			setCurPos(new int[3][3][3]);
			
			setType(_type);
			
			Xpos = 0;
			Zpos = 0;	
			  setxAngle(0);
			  setyAngle(0);
			  setzAngle(0);
			  
			  setCoords();
		}
		
		/**
		 * True when the bottom layer (y = 0) is occupied at column (_x, _z); indexes outside 0..2
		 * throw ArrayIndexOutOfBoundsException.
		 */
		public boolean getDown(int _x, int _z){
			return curPos[_x][0][_z] == getType();
		}
		
		/**
		 * Counts occupied cells in layer 0 only, e.g. type 4 gives 3 because its fourth cell sits
		 * at y = 1.
		 */
		public int manyShowBottom(){
			int many = 0;
			for(int z = 0;z < 3;z++){
				for(int x = 0; x< 3;x++){
					if(curPos[x][0][z] == getType()){
						many++;
					}
				}
			}
			return many;
		}

		/**
		 * Each y layer turns on its own: old (x, z) moves to (2 - z, x), so (1, 2) goes to (0, 1).
		 * Cells never change layer, which is why no checkLevels follows.
		 */
		public void RotateYL(){
			clearCurPos(tempCurPos);
				int i,j,k,colIndex;
			    for(j=0; j<3;j++){
			        for(i=2;i>=0;i--){
			          colIndex=0;
			          for(k=2;k>=0; k--)
			          {tempCurPos[colIndex][j][i]=curPos[i][j][k]; colIndex++;}
			         }
			    }
			    for(int ah = 0;ah <= 2;ah++){
					for(int az = 0;az <= 2;az++){
						for(int ax = 0;ax <= 2;ax++){
							curPos[ax][ah][az]=tempCurPos[ax][ah][az];
						}
					}
				}
		}

		/**
		 * Inverse of RotateYL: old (x, z) moves to (z, 2 - x), so (0, 1) returns to (1, 2).
		 */
		public void RotateYR(){
			clearCurPos(tempCurPos);
			int i,j,k,rowIndex;
		    for(j=0; j<3;j++){
		        for(i=2;i>=0;i--){
		          rowIndex=0;
		          for(k=2;k>=0; k--)
		          {tempCurPos[i][j][k]=curPos[rowIndex][j][i]; rowIndex++;}
		         }
		    }
		    for(int ah = 0;ah <= 2;ah++){
				for(int az = 0;az <= 2;az++){
					for(int ax = 0;ax <= 2;ax++){
						curPos[ax][ah][az]=tempCurPos[ax][ah][az];
					}
				}
			}

		}

		/**
		 * Within each x slice old (y, z) moves to (2 - z, y); type 3's row at y = 0 stands up,
		 * (0,0) to (2,0), (0,1) to (1,0), (0,2) to (0,0).
		 */
		public void RotateXB(){
			clearCurPos(tempCurPos);
			int i,j,k,rowIndex;
		    for(i=0; i<3;i++){
		        for(j=2;j>=0;j--){
		          rowIndex=0;
		          for(k=2;k>=0; k--)
		          {tempCurPos[i][rowIndex][j]=curPos[i][j][k]; rowIndex++;}
		         }
		    }
		    for(int ah = 0;ah <= 2;ah++){
				for(int az = 0;az <= 2;az++){
					for(int ax = 0;ax <= 2;ax++){
						curPos[ax][ah][az]=tempCurPos[ax][ah][az];
					}
				}
			}
		    checkLevels();
		}

		/**
		 * Within each x slice old (y, z) moves to (z, 2 - y). Type 2's cells (0,1) and (0,2) land
		 * at (1,2) and (2,2), layer 0 is empty, and checkLevels shifts them once to (0,2) and
		 * (1,2).
		 */
		public void RotateXT(){
			clearCurPos(tempCurPos);
			int i,j,k,colIndex;
		    for(i=0; i<3;i++){
		    for(j=2;j>=0;j--){
		        colIndex=0;
		        for(k=2;k>=0; k--)
		          {tempCurPos[i][j][k]=curPos[i][colIndex][j]; colIndex++;}
		         }
		    }
		    for(int ah = 0;ah <= 2;ah++){
				for(int az = 0;az <= 2;az++){
					for(int ax = 0;ax <= 2;ax++){
						curPos[ax][ah][az]=tempCurPos[ax][ah][az];
					}
				}
			}
		    checkLevels();
		}

		/**
		 * Within each z slice old (x, y) moves to (2 - y, x); a row along x at y = 0 becomes the
		 * column x = 2, y = 0..2.
		 */
		public void RotateZR(){
			clearCurPos(tempCurPos);
			int i,j,k,rowIndex;
		    for(i=0; i<3;i++){
		        for(j=2;j>=0;j--){
		          rowIndex=0;
		          for(k=2;k>=0; k--)
		          {tempCurPos[rowIndex][j][i]=curPos[j][k][i]; rowIndex++;}
		         }
		    }
		    for(int ah = 0;ah <= 2;ah++){
				for(int az = 0;az <= 2;az++){
					for(int ax = 0;ax <= 2;ax++){
						curPos[ax][ah][az]=tempCurPos[ax][ah][az];
					}
				}
			}
		    checkLevels();
		}

		/**
		 * Within each z slice old (x, y) moves to (y, 2 - x). Type 2's cells at x = 1, y = 0 go to
		 * x = 0, y = 1, and checkLevels then drops them back to y = 0.
		 */
		public void RotateZL(){
			clearCurPos(tempCurPos);
			int i,j,k,colIndex;
		    for(i=0; i<3;i++){
		        for(j=2;j>=0;j--){
		        colIndex=0;
		        for(k=2;k>=0; k--)
		          {tempCurPos[j][k][i]=curPos[colIndex][j][i]; colIndex++;}
		         }
		    }
		    for(int ah = 0;ah <= 2;ah++){
				for(int az = 0;az <= 2;az++){
					for(int ax = 0;ax <= 2;ax++){
						curPos[ax][ah][az]=tempCurPos[ax][ah][az];
					}
				}
			}
		    checkLevels();
		}
		
		/**
		 * Shifts the grid down while the lowest layers are empty; only layers 0 and 1 are checked.
		 * The drop is decided at the last cell of a layer (x = z = 2), and only when no occupied
		 * cell was found in it. y-- then re-checks the same layer after the shift. Two shifts bring
		 * any cell of the three layers down to layer 0, so an empty grid stops after two. tempCurPos
		 * is cleared first because moveDown() writes through it.
		 */
		private void checkLevels(){
			clearCurPos(tempCurPos);
			boolean noLevelsDowned = true;
			int shifts = 0;
			for(int y = 0;y <= 1 && noLevelsDowned;y++){
				for(int z = 0;z <= 2 && noLevelsDowned;z++){
					for(int x = 0;x <= 2 && noLevelsDowned;x++){
						if(curPos[x][y][z] == getType())
						noLevelsDowned = false;
						if((-1 == curPos[2][y][2]) && noLevelsDowned && z == 2 && x == 2 && shifts < 2){
							moveDown();
							shifts++;
							y--;
						}
					}
				}
			}
		}
		private void moveDown(){
			Log.d("sadasd", "movedownblo");
			// Every layer takes the one above it and the top layer becomes -1, so a cell at y = 2
			// ends at y = 1 and anything at y = 0 is overwritten.
			for(int y = 0;y <= 2;y++){
				for(int z = 0;z <= 2;z++){
					for(int x = 0;x <= 2;x++){
						if(y != 2){
							tempCurPos[x][y][z] = curPos[x][y+1][z];
						}
						if(y == 2){
							tempCurPos[x][y][z] = -1;
						}
					}
				}
			}
			 for(int ah = 0;ah <= 2;ah++){
					for(int az = 0;az <= 2;az++){
						for(int ax = 0;ax <= 2;ax++){
							curPos[ax][ah][az]=tempCurPos[ax][ah][az];
						}
					}
				}
		}
		
		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public int getType() {
			return type;
		}

		public void setType(int _type) {
			// The id is bumped before the grid is cleared. Each shape stores the type number
			// itself in its cells, which is what getFull and getDown compare against; a type with
			// no case leaves every cell -1.
			blockID++;
			clearCurPos(curPos);
			type = _type;
			switch(_type){
			case 1:
				curPos[1][0][1] = 1;
				curPos[1][0][2] = 1;
				curPos[0][0][1] = 1;
				break;
			case 2:
				curPos[1][0][1] = 2;
				curPos[1][0][2] = 2;
				break;
			case 3:
				curPos[1][0][1] = 3;
				curPos[1][0][0] = 3;
				curPos[1][0][2] = 3;
				break;
			case 4:
				curPos[1][0][1] = 4;
				curPos[1][0][0] = 4;
				curPos[1][0][2] = 4;
				curPos[1][1][2] = 4;
				break;
			case 5:
				curPos[1][0][1] = 5;
				curPos[1][0][2] = 5;
				curPos[1][1][1] = 5;
				curPos[1][1][2] = 5;
				break;
			case 6:
				curPos[1][0][0] = 6;
				curPos[1][0][1] = 6;
				curPos[0][0][1] = 6;
				curPos[0][0][2] = 6;
				break;
			case 7:
				curPos[1][0][0] = 7;
				curPos[1][0][1] = 7;
				curPos[1][0][2] = 7;
				curPos[1][1][1] = 7;
				break;
			case 8:
				curPos[1][0][0] = 8;
				curPos[1][0][2] = 8;
				curPos[1][0][1] = 8;
				curPos[1][1][2] = 8;
				curPos[1][2][2] = 8;
				break;
			case 9:
				curPos[1][0][0] = 9;
				curPos[1][0][1] = 9;
				curPos[1][0][2] = 9;
				curPos[1][1][0] = 9;
				curPos[1][1][2] = 9;
				break;
			case 10:
				curPos[1][0][0] = 10;
				curPos[0][0][1] = 10;
				curPos[1][0][1] = 10;
				curPos[1][0][2] = 10;
				curPos[2][0][1] = 10;
				curPos[1][1][1] = 10;
				break;
			case 77:
				curPos[1][0][1] = 77;
				break;
			}
		}

		private void setMinMax(double _xMin, double _xMax, double _zMin, double _zMax){
			this.setxMin(_xMin);
			this.setxMax(_xMax);
			this.setzMin(_zMin);
			this.setzMax(_zMax);
		}
		/**
		 * -1 is the empty marker every occupancy test relies on.
		 */
		private void clearCurPos(int[][][] pos){
			  for(int ah = 0;ah <= 2;ah++){
					for(int az = 0;az <= 2;az++){
						for(int ax = 0;ax <= 2;ax++){
							pos[ax][ah][az]=-1;
						}
					}
				}
		}

		/**
		 * Returns the field itself, so a caller's writes change this piece directly.
		 */
		public int[][][] getCurPos() {
			return curPos;
		}

		/**
		 * Stores the reference as given; every loop indexes 0..2 on all three axes, so the array
		 * must be at least 3x3x3.
		 */
		public void setCurPos(int[][][] curPos) {
			this.curPos = curPos;
		}

		/**
		 * Occupied means equal to the current type; any other value, -1 included, counts as empty.
		 */
		public boolean getFull(int x, int y,int z) {
			return curPos[x][y][z] == getType();
		}

		public double getzMin() {
			return zMin;
		}

		public void setzMin(double zMin) {
			this.zMin = zMin;
		}

		public double getzMax() {
			return zMax;
		}

		public void setzMax(double zMax) {
			this.zMax = zMax;
		}

		public double getxMin() {
			return xMin;
		}

		public void setxMin(double xMin) {
			this.xMin = xMin;
		}

		public double getxMax() {
			return xMax;
		}

		public void setxMax(double xMax) {
			this.xMax = xMax;
		}

		public float getxAngle() {
			return xAngle;
		}

		/**
		 * Exactly 1 or -1 is taken as a step and added; any other value replaces the angle. From
		 * 0, setxAngle(1) twice gives 2, setxAngle(0) resets to 0, and an absolute 1 cannot be
		 * set.
		 */
		public void setxAngle(float xAngle) {
			if(xAngle == 1.0f || xAngle == -1.0f)
				this.xAngle += xAngle;
			else
				this.xAngle = xAngle;
		}

		public float getyAngle() {
			return yAngle;
		}

		/**
		 * Same step-or-replace rule as setxAngle.
		 */
		public void setyAngle(float yAngle) {
			if(yAngle == 1.0f || yAngle == -1.0f)
				this.yAngle += yAngle;
			else
				this.yAngle = yAngle;
		}

		public float getzAngle() {
			return zAngle;
		}

		/**
		 * Same step-or-replace rule as setxAngle.
		 */
		public void setzAngle(float zAngle) {
			if(zAngle == 1.0f || zAngle == -1.0f)
				this.zAngle += zAngle;
			else
				this.zAngle = zAngle;
		}
		
		/**
		 * Writes -1 to all 27 cells of curPos, the same as clearCurPos(curPos).
		 */
		private void setCoords(){
			int z;
			int y;
			int x;
		    for(y=0; y<=2; y++) 
		      for(z=0; z<=2; z++) 
		        for(x=0; x<=2; x++)
		         curPos[x][y][z]=-1;
		}
		public int getXpos() {
			return Xpos;
		}

		/**
		 * Xpos and Zpos are only stored here; no grid method reads them.
		 */
		public void setXpos(int xpos) {
			Xpos = xpos;
		}

		public int getZpos() {
			return Zpos;
		}

		public void setZpos(int zpos) {
			Zpos = zpos;
		}

		public int getBlockID() {
			return blockID;
		}

		/**
		 * setType adds 1 to whatever value is set here.
		 */
		public void setBlockID(int blockID) {
			this.blockID = blockID;
		}
}
