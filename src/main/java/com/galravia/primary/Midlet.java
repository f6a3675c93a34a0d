/*
 * Runs the game's screens and its ads. View ads are requested at start ("start"), on exit ("end")
 * and mid-game ("mid", mandatory), each with this MIDlet passed as listener. constructorMainApp
 * must run before startMainApp, loadImages or paintAdBanner, because it creates the canvases they
 * use. startMainApp sends the app request and starts an AdLoader, whose callbacks set
 * existing_Banner; paintAdBanner draws that banner, or company_Banner when it is null.
 * AppState.state values 0, 1 and 2 stand for the processing, menu and game canvases, and pauseApp
 * and InAppBillboard record the matching canvas so that resumeMainApp can show it again.
 */
package com.galravia.primary;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

import unnamed.AdAppRequest;
import unnamed.AdHost;
import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdViewRequest;
import unnamed.AdZones;
import unnamed.GameScreen;
import unnamed.MenuCanvas;
import unnamed.ProcessingCanvas;

public class Midlet extends MIDlet implements AdListener,AdHost
{
    /**
     * Opened by AdAction when the loaded ad has no click action of its own.
     */
    private String siteUrl="http://www.gamestudio.example/";
    /**
     * House banner used whenever no image ad is held; it is sized to the full width of the
     * processing canvas and one eighth of its height.
     */
    public static Image company_Banner;
    
    public ProcessingCanvas canvas_Processing;
    public MenuCanvas canvas_Menu;
    public GameScreen canvas_Game;
    private Displayable currentDisplay;
    
    /**
     * Pixels the scrolling banner has moved left, kept between 0 and the processing canvas width;
     * a static paint sets it back to 0.
     */
    private int bannerOffset=0;
    
    /**
     * Only asks for the closing ad, which the user may skip; nothing here ends the MIDlet.
     */
    public void destroyApp(boolean unconditional)
    {
        Hashtable viewRequestParams=new Hashtable();
        viewRequestParams.put ("zoneId", AdZones.idOf(AppState.zone));
        viewRequestParams.put ("showAt", "end");
        viewRequestParams.put ("viewMandatory", "false");
        new AdViewRequest(this,viewRequestParams);
    }
    protected void pauseApp()
    {
        // Any state outside 0 to 2 keeps the canvas recorded earlier.
        if(AppState.state==0)
        {
            currentDisplay=canvas_Processing;
        }
        else if(AppState.state==1)
        {
            currentDisplay=canvas_Menu;
        }
        else if(AppState.state==2)
        {
            currentDisplay=canvas_Game;
        }
    }
    protected void startApp()
    {
        Hashtable viewRequestParams=new Hashtable();
        viewRequestParams.put ("zoneId", AdZones.idOf(AppState.zone));
        viewRequestParams.put ("showAt", "start");
        viewRequestParams.put ("viewMandatory", "false");
        new AdViewRequest(this,viewRequestParams);
    }
    public void loadImages()
    {
        try
        {
            // Needs canvas_Processing to exist already; for a 240x320 canvas the banner is 240x40.
            // Any failure is swallowed and leaves company_Banner null.
            company_Banner=AppState.loadImage("/static/more.png",canvas_Processing.getWidth(), canvas_Processing.getHeight()/8);
        }
        catch(Exception e)
        {   }
    }
    public void constructorMainApp()
    {
        canvas_Processing=new ProcessingCanvas(this);
        canvas_Menu=new MenuCanvas(this);
        canvas_Game=new GameScreen(this);
        
        loadImages();
    }
    public void startMainApp()
    {
        if(AppState.state==0)
        {
            this.callToProcessing(1);
        }
        
        Hashtable appRequestParams=new Hashtable();
        appRequestParams.put("appId",AdZones.idOf(AppState.appId));
        new AdAppRequest(this,appRequestParams);
                            
        // The loader's own thread fetches the ad, then calls vservAdReceived or vservAdFailed from
        // that thread.
        adSmall = new AdLoader(this);
        adSmall.start();   
    }
    public void resumeMainApp()
    {
        Display.getDisplay(this).setCurrent(currentDisplay);
    }
    
    public static Image existing_Banner;
    public AdLoader adSmall;
    
    public void vservAdReceived(Object obj)
    {
        // Only image ads can be drawn, so a text ad falls back to the house banner.
        if(((AdLoader)obj).getAdType().equals("image"))
        {
            existing_Banner=(Image)((AdLoader)obj).getContent();
        }
        else
            existing_Banner=company_Banner;
    }
    public void vservAdFailed(Object obj)
    {
        // A null banner makes paintAdBanner draw company_Banner instead.
        existing_Banner=null;       
    }
    public void InAppBillboard()
    {
        if(AppState.state==0)
        {
            currentDisplay=canvas_Processing;
        }
        else if(AppState.state==1)
        {
            currentDisplay=canvas_Menu;
        }
        else if(AppState.state==2)
        {
            currentDisplay=canvas_Game;
        }
        Hashtable viewRequestParams=new Hashtable();
        viewRequestParams.put("zoneId", AdZones.idOf(AppState.zone));
        viewRequestParams.put("showAt", "mid");
        viewRequestParams.put("viewMandatory", "true");
        viewRequestParams.put("proceedTime", "15");
        new AdViewRequest(this, viewRequestParams);
    }
    public void callToProcessing(int next)
    {
        AppState.state=0;
        canvas_Processing.show(next);
    }
    public void callToMenu()
    {
        AppState.state=1;
        canvas_Menu.show();
    }
    public void callToGame() throws MediaException
    {
        AppState.state=2;
        canvas_Game.startGame();
    }
    
    public void paintAdBanner(Graphics g, int centerX, int top, boolean canScroll,
            int ticker) {
        if (!canScroll) {
            if (existing_Banner != null)
                g.drawImage(existing_Banner, centerX, top,
                        Graphics.TOP | Graphics.HCENTER);
            else
                g.drawImage(Midlet.company_Banner, centerX, top,
                        Graphics.TOP | Graphics.HCENTER);
            bannerOffset = 0;
        } else {
            if (Midlet.existing_Banner != null) {
                // draw the banner shifted by the offset so that it scrolls to the left
                g.drawImage(Midlet.existing_Banner, centerX - bannerOffset,
                        top, Graphics.TOP | Graphics.HCENTER);
                // The second copy is drawn 2*centerX to the right, which is one screen width when
                // centerX is half the width, so it fills the gap as the first copy slides out.
                // With width 240, centerX 120 and offset 60, the copies are centered at 60 and
                // 300.
                g.drawImage(Midlet.existing_Banner, 3 * centerX
                        - bannerOffset, top, Graphics.TOP
                        | Graphics.HCENTER);
            } else {
                g.drawImage(Midlet.company_Banner, 3 * centerX
                        - bannerOffset, top, Graphics.TOP
                        | Graphics.HCENTER);
                g.drawImage(Midlet.company_Banner, centerX - bannerOffset,
                        top, Graphics.TOP | Graphics.HCENTER);
            }

            bannerOffset++;
            // Past one screen width the two copies line up again with offset 0, so the reset
            // causes no jump.
            if (bannerOffset > canvas_Processing.getWidth()) {
                bannerOffset = 0;
            }
        }
    }
    public void AdAction() {
        // adSmall exists only after startMainApp; a failure to open siteUrl is ignored.
        if (adSmall.hasAction)
            adSmall.performAction();
        else {
            try {
                platformRequest(siteUrl);
            } catch (ConnectionNotFoundException cnfe) {
                
            }
        }
    }
}
