/*
 * Moving sprite that steps once per move call in one of four directions and draws an animation
 * picked by its type and direction. Once exploding is set, it stops moving and loops the explosion
 * animation instead. The sprite sheet is static: the first constructor call loads it from the
 * resource pack, and every later instance shares it.
 */
import javax.microedition.lcdui.Graphics;

public class Actor {
	public int type;
	public int x;
	public int y;
	
	static SpriteSheet sprites		= null;
	
	/**
	 * Integer division gives 128/120 = 1, so scale, and with it every new actor's speed, is 1
	 * pixel per move.
	 */
	public final static int scale				= 1 * java.lang.Math.max(java.lang.Math.max(128, 128) / 120, 1);
	
	/**
	 * 0 up, 1 down, 2 right, 3 left; draw also adds it to the animation index, so type 1 facing
	 * right uses 1 + 4 + 2 = 7.
	 */
	public int direction;
	public int angle;
	public int baseAngle;
	public int frame;
	
	public boolean exploding;
	public boolean finished;
	
	public int speed;
	
	Actor(){
		new Actor(0, 0, 0);
	}
	
	Actor(int type, int x, int y){
		if(sprites==null){
			Resources.closeResource();
			Resources.openResource("/1");
			
			byte spriteData[] = Resources.readBytes(0);
			
			Resources.closeResource();
			sprites = new SpriteSheet();
			sprites.load(spriteData, 0);
			sprites.prepare(0, 0, -1, 0);
		}
		
		this.type = type;
		this.x = x;		this.y = y;
		
		switch(this.type){
			case 0:
				baseAngle = 0;
				angle = 0;
				break;
		}
		
		frame = 0;
		
		finished = false;
		
		exploding = false;
		
		speed = scale;
	}
	
	public void setDirection(int direction){
		this.direction = direction;
		angle = baseAngle + this.direction;
	}
	
	public void draw(Graphics g){
		if(exploding){
			g.setClip(0, 0, 128, 128);
			
			sprites.draw(g, 0, frame, x, y, 0);
			
			frame++;
			// Finished is raised on the call that draws the last explosion frame; the modulo then
			// wraps frame to 0.
			if(frame==sprites.frameCount(0)) finished = true;
			frame %= sprites.frameCount(0);
		} else {
			switch(type){
				case 0:
				case 1:
				case 2:
					g.setClip(0, 0, 128, 128);
					
					// one animation per type and direction
					sprites.draw(g, 1 + 4*type + direction, frame, x, y, 0);
					
					frame++;
					frame %= sprites.frameCount(1 + 4*type + direction);
					break;
			}
		}
	}
	
	public void move(){
		if(exploding) return;
		
		switch(type){
			case 0:
			case 1:
			case 2:
				switch(direction){
					case 0:	// up
						y -= speed;
						break;
					case 1:	// down
						y += speed;
						break;
					case 2:	// right
						x += speed;
						break;
					case 3:	// left
						x -= speed;
						break;
				}	
		}
	}
}
