package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.galravia.primary.AppState;

public final class Bullet
{
        // screen dimensions
        public int screenWidth, screenHeight;            
                                     
        // our bullet sprite
        private Sprite sprite;
        // x position of cannon
		private int posX;
        // y position of canon
        private int posY;
        // state of canon
		private int fired;
		
		// reference to the game screen
    	GameScreen gameCanvas;
              
            // method for intializing      
        public Bullet(GameScreen game)
		{ 
		   gameCanvas = game;        
        }
              
        // method for resetting cannon
        public final void reset()
		{  
		   // reset position and navigate off the screen
		   fired = 0;
		   posX = screenWidth+sprite.getWidth();
		   posY = screenHeight/2;
        }  
			
		//load cannon sprite image
        public final void load()
		{
            try 
			{
			   int divisor=25;				
		       // initialize the bullet sprite again
               Image image = AppState.loadImage("/game/bullet.png", screenWidth/divisor, screenWidth/divisor);
               sprite = new Sprite(image);
           }
		   catch (Exception e)
		   {              
           }
		   // replace cannon
           reset();
        }
            
        // method for drawing the bullet        
        protected final void paint(Graphics g)
		{
            sprite.setPosition(posX-sprite.getWidth()/2,posY);
            sprite.paint(g);
        }
		
		//  method for setting up/firing projectile	
        public final void fire()
		{
		   		   	   
		   if(fired == 0)
		   {
		 	 posX = gameCanvas.level.x+gameCanvas.level.frames[0].getWidth()/2;
		 	 posY = gameCanvas.level.y;
		 	 fired = 1;
	       }
	  
        }
			
		// method for moving projectile/bullet up the screen
    	public final void move()
		{
            // move the bullet up the screen
			int projectileSpeed=6;	  
		  	if(GameScreen.state == 0)
			{
		 	 if(fired == 1)
			 {
                if (posY > -sprite.getWidth()) 
				{
                    posY = posY - projectileSpeed;
                }
                else
				{
                  // if cannon goes off the screen
   				  fired = 0;
                  posX = screenHeight*2;
                }                
		    }
	 	  }
        }
		
		public final boolean hitsTarget(Sprite target)
		{
		  boolean hasHit=false;
		  
		  if (sprite.collidesWith(target, true)) 
          {
		     gameCanvas.soundPlayer.playSound(SoundPlayer.BLAST); 
		     hasHit = true;
			//	 reset cannon
				posY = screenWidth+sprite.getWidth();
				posX = screenHeight*2;
				fired=0;
				gameCanvas.hud.addPoints(5);
		  }     
              
          return hasHit;
        } 
                
        public final void release()
		{
          sprite=null;	
        }
}
