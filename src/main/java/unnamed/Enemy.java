package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.galravia.primary.AppState;

public final class Enemy
{
        // screen dimensions
        public int screenWidth, screenHeight;            
        // Frames for enemy aircraft	               
        private int[] enemyFrames= new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		1, 1, 1,1,1,1, 1, 1, 1,1,1,1,1,1};
        // animation frames for the blast exploding
        private int[] blastFrames = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
                
        // our ufo and blast sprites
        private Sprite enemySprite,blastSprite;
        // x position of ufo
		private int posX;
        // y position of ufo
        private int posY;
        // new spawn state of enemy
		private int spawnState;
        // are we exploding right now?
        private boolean exploding;
        // x,y position of our explosion sprites
        private int blastX, blastY;

        // explosion frame counter and reference
        private int blastFrame = 0;
               
        // reference to the game screen
        GameScreen gameCanvas;
              
        // method for intializing
        public Enemy(GameScreen game)
		{
		  gameCanvas = game;
        }
              
        // spawn a ufo
        public final void reset()
		{
		   int value=0,count=0;
		   Vector numbers = new Vector(100);
		      
		   do
		   {
		     value=randomInRange(0,10);
	         //add unique number to the vector
		     if(!numbers.contains(new Integer(value)))
             { 
			  numbers.addElement(new Integer(value));
			  count++;
		     } 
		   }
		   while(count < 10);    
			      
		   //read back the first numbers; only the spawn state is reset
	       for(int m=0;m<7;m++) 
	  	   {
		     Integer.parseInt(numbers.elementAt(m).toString());
             spawnState=0;
		   } 
				      
           // flag ufo as not exploding
           exploding = false;
		   // replace ufo
		   respawn();
        }
                    
        //load enemy aircraft sprite images
        public final void loadSprites(int planeNo)
		{
            try 
			{
			   int divisor=8;
               // load the two frames of animation for the enemy aircraft
               Image image = AppState.loadImage("/game/enemy"+planeNo+".png",(screenWidth/divisor)*2,screenWidth/divisor);
               // initialize our sprite with the ufo image
               enemySprite = new Sprite(image, image.getWidth()/2, image.getHeight()); 
               enemySprite.setFrameSequence(enemyFrames);
               // load our explosion sprites
               image = AppState.loadImage("/game/blast.png",
                       (screenWidth/divisor)*blastFrames.length,screenWidth/divisor);
               blastSprite = new Sprite(image, image.getWidth() / blastFrames.length, image.getHeight());
               blastSprite.setFrameSequence(blastFrames);     
            }
		    catch (Exception e)
			{              
            }           
            // replace ufo
            reset();
        }
			
		//method for replacing enemy aircraft
		private void respawn()
		{
           // method for putting a ufo (back) into our gamescreen
	       // and game space
		   posX = randomInRange(0,screenWidth-enemySprite.getWidth());
		   posY = 0-randomInRange(0,screenHeight*3);
		}
		
		// method for choosing random positions close to launching area
		private static int randomInRange(int min, int max) 
		{
			int value,modulus;
			Random random=new Random();
					
			value = random.nextInt(); 
		  	modulus = max - min;
			value %= modulus;
			if (value<0) 
			{
				value = -value;
			}
			value = min + value;
					
			return value;
		}
              
        // method for drawing ufo        
        protected final void paint(Graphics g)
		{
            // if exploding is in progress ...
            if (exploding) 
			{
               // set the position of the explosion sprite
               // and paint or draw the blast sprite
               blastSprite.setPosition(blastX, blastY);
               blastSprite.paint(g);
            }
            // set positon of the ufo's sprite
            // and draw the sprite
            enemySprite.setPosition(posX, posY);
            enemySprite.paint(g);
        }
              
        // method for updating upcoming deployment of ufo       
        public final void update()
		{
		    boolean isPlayerHit,isCannonHit;
          	//check if aircraft is exploding
		   	if(GameScreen.state == 0)
			{	
				 if (exploding) 
				 {
					// animate the explosion
					blastSprite.nextFrame();
					blastFrame = blastFrame + 1;
					// if we're done with the explosion ...
					if (blastFrame == 6) 
					{
						// flag that we're no longer exploding
						// and reset the frame count				
						exploding = false;
						blastFrame = 0;
					} 						
				 }
  	  	         // check if deployed ufo is still moving
                 if (posY < screenHeight) 
				 {
                    // if so, move down in the y axis
                    posY = posY + 6;
                 }
                 else 
				 {
                   // if not, deploy/throw new ufo
                   respawn();
                 }
	 		     // animate the ufo
                 enemySprite.nextFrame();
		   }
           // check if ufo hit our spaceship
           isPlayerHit=gameCanvas.level.checkHit(enemySprite, 2);
           if (isPlayerHit) 
		   {
               // replace/throw new ufo
               respawn();
           }
           // check if ufo hit by out cannons;
           // with no bullets the player hit result is kept
		   isCannonHit = isPlayerHit;
		   boolean bulletHit = false;
		   for (int i=0; i < gameCanvas.bullets.length && (!bulletHit); i++) 
           {
              isCannonHit = gameCanvas.bullets[i].hitsTarget(enemySprite);
              bulletHit = isCannonHit;
           }
		   if (isCannonHit) 
		   {
              // flag ufo as exploding
  	 		  exploding = true;
              // explode!!!
              blastX = posX;
              blastY = posY-enemySprite.getHeight()/2;
              // replace ufo
              respawn();
           }
        }
		
		//  method for releasing sprite
		public final void release()
		{
	 		enemySprite=null;
		}
            
}
