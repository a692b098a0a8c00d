/*
 * Patrolling enemy that bounces along one axis, set by patrolMode, and may drift across the other,
 * set by turnMode; each reverses at the Config bounds. The sprite sheet is static and loaded once.
 * Draw loops the animation for the enemy's type, or a death animation at index 3 once dead is set,
 * raising finished on its last frame.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy {
	/**
	 * Integer division gives 128/240 = 0, 128/120 = 1 and 128/80 = 1, each raised to at least 1,
	 * so all three speeds equal 1.
	 */
	public static final int slowSpeed			= 1 * java.lang.Math.max(java.lang.Math.min(128, 128) / 240, 1);
	public static final int mediumSpeed			= 1 * java.lang.Math.max(java.lang.Math.min(128, 128) / 120, 1);
	public static final int fastSpeed			= 1 * java.lang.Math.max(java.lang.Math.min(128, 128) / 80, 1);

	public int type;
	public int x;
	public int y;
	
	static SpriteSheet sprites		= null;
	
	public int frame				= 0;
	int tick;
	
	public int patrolMode;
	public int turnMode;
	public int step;
	public int spare				= 0;
	
	public boolean dead;
	public boolean finished;
	
	/**
	 * Maps types 0 to 2 to their animation index in the sheet.
	 */
	public static final int typeIndices[] = {0, 1, 2};
	
	Enemy(){
		tick = 0;
		new Enemy(0, 0, 0);
	}
	
	Enemy(int type, int x, int y){
		tick = 0;
		
		if(sprites==null){
			Resources.closeResource();
			Resources.openResource("/1");
			
			byte spriteData[] = Resources.readBytes(5);
			
			Resources.closeResource();
			sprites = new SpriteSheet();
			sprites.load(spriteData, 0);
			sprites.prepare(0, 0, 5, 0);
		}
		
		this.type = type;
		this.x = x;		this.y = y;
		
		switch(this.type){
			case 0:
				step = Enemy.slowSpeed;
				break;
			case 1:
				step = Enemy.mediumSpeed;
				break;
			case 2:
				step = Enemy.fastSpeed;
				break;
		}
		
		finished = false;
		dead = false;
	}
	
	public void draw(Graphics g){
		if(dead){
			g.setClip(0, 0, 128, 128);
			
			sprites.draw(g, 3, frame, x, y, 0);
			
			frame++;
			if(frame==sprites.frameCount(3)) finished = true;
			frame %= sprites.frameCount(3);
		} else {
			g.setClip(0, 0, 128, 128);
			
			sprites.draw(g, typeIndices[type], frame, x, y, 0);
			
			frame++;
			frame %= sprites.frameCount(typeIndices[type]);
		}
	}
	
	public void update(){
		if(dead) return;
		
		switch(patrolMode){
			case 0:	// up
				y -= step;
				if(y<Config.minY) patrolMode = 1;
				break;
			case 1:	// down
				y+= step;
				if(y>=Config.patrolMaxY) patrolMode = 0;
				break;
			case 2:	// right
				x += step;
				if(x>=Config.patrolMaxX) patrolMode = 3;
				break;
			case 3:	// left
				x -= step;
				if(x<Config.minX) patrolMode = 2;
				break;
		}
		
		// sideways drift across the patrol axis
		if(patrolMode==1 || patrolMode==0){
			// For vertical patrols the drift is horizontal: 3 moves left until below minX, 2 moves
			// right until turnMaxX; any other turnMode means no drift.
			if(turnMode==3){
				x -= step;
				if(x<Config.minX) turnMode = 2;
			} else if(turnMode==2){
				x += step;
				if(x>=Config.turnMaxX) turnMode = 3;
			}
		} else {
			if(turnMode==3){
				y -= step;
				if(y<Config.minY) turnMode = 2;
			} else if(turnMode==2){
				y += step;
				if(y>=Config.turnMaxY) turnMode = 3;
			}
		}
	}
	
	/**
	 * mode1 becomes patrolMode and mode2 turnMode; a patrolMode outside 0 to 3 adds no patrol
	 * movement.
	 */
	public void setMode(int mode1, int mode2){
		patrolMode = mode1;
		turnMode = mode2;
	}
}
