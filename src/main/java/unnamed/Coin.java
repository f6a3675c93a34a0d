package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.galravia.primary.AppState;

public final class Coin
{
    // screen dimensions
    public int screenWidth, screenHeight;            
    // animation frames for the coin
    private int[] frameSequence = new int[]{0, 1, 2, 3, 4, 5, 6};

    // our coin sprite
    private Sprite sprite;
    
    // x position of coin
	private int posX;
    // y position of coin
    private int posY;

	// state of coin
    private int state;
    
    // reference to the game screen
    GameScreen gameCanvas;
    
    // method for intializing      
    public Coin(GameScreen game, int i)	
    {
		gameCanvas = game;
    }
              
    // method for resetting the coin state
    public final void shuffleFrames()
	{      
		int value=0,count=0;
		
		Vector numbers = new Vector(100);        
        do
		{   
		    value=randomInRange(0,10);
            //add each unique number to the vector
			if(!numbers.contains(new Integer(value)))
        	{ 
			    numbers.addElement(new Integer(value));
                count++;
            } 
  		}
		while (count < 10);     
         
        //read back the first numbers; only the state is reset
        for (int m=0;m<frameSequence.length;m++) 
		{
		   Integer.parseInt(numbers.elementAt(m).toString());
           state=0;
        } 
    }
		
	//	load the coin sprite image
    public final void loadSprite(int coinNo)
	{
        try 
		{
	        // initialize the image
           Image image = AppState.loadImage("/game/coin.png",(screenWidth/7)*frameSequence.length,screenWidth/7);
           // initialize our sprite with the image
           sprite = new Sprite(image, image.getWidth() / frameSequence.length, image.getHeight()); 
           sprite.setFrameSequence(frameSequence);
       }
	   catch (Exception e) 
	   {           
       }
	   // reset the coin state
	   shuffleFrames();
       // replace the coin
       resetPosition();
    }
	
	// method for replacing the coin when falling AND/OR if dropped
    private void resetPosition()
	{
	    posX = randomInRange(0,screenWidth-sprite.getWidth());
		posY = 0-randomInRange(0,screenHeight*3);
	}

	// method for generating positions for the coin  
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
	
    // method for drawing the coin sprtie    
    protected final void paint(Graphics g)
	{
        // set position and paint the sprite image of coin
  	    sprite.setPosition(posX,posY-(sprite.getHeight()/2));
        sprite.paint(g);			
    }
              
    // method for updating the coin    
    public final void update()
	{
	    boolean hasHit;
			
        if(GameScreen.state == 0)
		{	   
           // move coin
  	       if (posY < screenHeight) 
		   {
               posY = posY + 6;
           }
  	       else
		   {
            // replace coin if it fell down   
            resetPosition();
           }
	 
	       // animate the sprite image of coin	
           sprite.nextFrame();
        }			

		//	check if coin is hit by player
        hasHit = gameCanvas.level.checkHit(sprite, 1);
        if (hasHit) 
		{
           // replace coin
  	   	   resetPosition();
        }
	}
	
	//		release sprite		
	public final void release()
	{
	 sprite=null;
	}
            
}
