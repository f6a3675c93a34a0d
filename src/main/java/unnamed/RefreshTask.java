package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

final class RefreshTask extends TimerTask 
{
    private ProcessingCanvas canvas;

    // method for initializing
    RefreshTask(ProcessingCanvas canvas) 
    { 
       this.canvas=canvas;
    }

    // method for initiating task's execution
    public final void run() 
    { 
        try
		{
            // refresh canvas
            canvas.refresh();
        }
        catch (MediaException e) 
		{
			e.printStackTrace();		
		}
    }
}
