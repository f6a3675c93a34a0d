package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.galravia.primary.AppState;

public final class Road
{
      // screen dimensions
        public int screenWidth, screenHeight;            
                            
        // our sprite
        private Sprite sprite;
        // scroll position
        private int scrollY;
              
        // reference to the game screen
    	GameScreen gameCanvas;
           
            // method for intializing       
        public Road(GameScreen game)
		{
		    gameCanvas = game;		
        }

        // method for loading background image
        public final void load(int roadNo)
		{
            try 
			{
                // load the image of background road
                Image image = AppState.loadImage("/game/road.png", screenWidth, screenHeight);
                        
                // initialize the sprite
                sprite = new Sprite(image, image.getWidth(), image.getHeight());        
            }
			catch (Exception e) 
			{              
            }    
			shuffleTiles();
        }
		
		// 	fills a vector with unique random numbers; the result is not used
        public final void shuffleTiles()
		{
			int value=0;
			Vector numbers = new Vector(100);
			
			// Populate vector with the numbers from 0 to 99 in random order
			int count=0;
			do
			{   
			    Random random=new Random();
			    value=random.nextInt()%100;
			    if (value<0)
			    {
			        value=-value;
			    }
				//add unique number to the vector
				if (!numbers.contains(new Integer(value))) 
				{ 
			    numbers.addElement(new Integer(value));
					count++;
				} 
			}
			while (count < 100);    
			//read back the first numbers
			for (int m=0;m<7;m++) 
			{
				  Integer.parseInt(numbers.elementAt(m).toString());
			} 
        }  
            
       // method for drawing the road/background pattern  
        protected final void paint(Graphics g)
		{
            // set position and paint the background pattern
            sprite.setPosition(0, scrollY);
            sprite.paint(g);
            // and one more for the scrolling trick
            sprite.setPosition(0, scrollY - sprite.getHeight());
            sprite.paint(g);
        }
              
        // method for updating background scrool        
        public final void scroll()
		{
		   int speed=5;
           if(GameScreen.state == 0)
           {
              scrollY =scrollY+speed;
              if (scrollY >= screenHeight)
			  {
                 scrollY = 0;
              }
           }         
        }
		
		// method for releasing sprite
		public final void release()
		{
	 		sprite=null;
		}
}
