/*
 * Turns the disc toward a target angle from a background thread. Each constructor works out a
 * direction (-1, 0 or 1), a step count and a delay in milliseconds. run then posts count messages
 * whose what equals the direction to disc.handler, sleeping between them. Last it posts a what-2
 * message carrying endAngle, so the handler lands exactly on the target.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import com.jalvaza.weibo.disc.MyDisc;

public class DiscRotateThread extends Thread {
	final MyDisc disc;
	/**
	 * Milliseconds between step messages. Both constructors overwrite this default.
	 */
	int delay=5;
	int startAngle;
	int endAngle;
	int direction;
	int count;//循环次数
	

    /**
     * Uses the disc's current angle as the start, and end must be 0, 90, 180 or 270. The start is
     * sorted into 90-degree sectors centred on those angles, which gives 0, 90 or 180 steps, and a
     * half turn always goes in direction 1. Any other end leaves direction and count at 0, so only
     * the final message is sent.
     */
    public DiscRotateThread(MyDisc disc, int end){
        
        
    	this.disc = disc;
    	
    	
        startAngle = MyDisc.getRotation(disc);
        
       

        endAngle = end;
        
        delay=2;
        
        
        if(end == 0 ){
            
            // For example, start 100 lies in the sector centred on 90, so the disc takes 90 steps
            // in direction -1 to reach 0.
            if(startAngle>=45&&startAngle<135){
            
                direction = -1;
            
                count =90;
            
            } else if(startAngle>=225&&startAngle<315){
            
                direction = 1;
            
                count = 90;
            
            } else if(startAngle>=315||startAngle<45){
            
                // Already in the target's sector: there are no steps, and the final message moves
                // the disc straight to 0.
                direction = 0;
            
                count = 0;
            
            } else if(startAngle>=135&&startAngle<225){
            
                direction = 1;
                
                delay=2;
            
                count = 180;            
            
            }
            
        } else if(end == 90){
            
            if(startAngle>=135&&startAngle<225){
                
                direction = -1;
            
                count = 90;
            
            } else if(startAngle>=45&&startAngle<135){
            
                direction = 0;
            
                count = 0;
            
            } else if(startAngle>=225&&startAngle<315){
            
                direction = 1;
                
                delay=2;
            
                count = 180;                        
            
            } else if(startAngle>=315||startAngle<45){
            
                direction = 1;
            
                count = 90;            
            
            }
            
        } else if(end == 180){
            
            if(startAngle>=135&&startAngle<225){
            
                direction = 0;
            
                count = 0;
            
            } else if(startAngle>=45&&startAngle<135){
            
                direction = 1;
            
                count = 90;
            
            } else if(startAngle>=225&&startAngle<315){
            
                direction = -1;
            
                count = 90;
            
            } else if(startAngle>=315||startAngle<45){
            
                direction = 1;
                
                delay=2;
            
                count = 180;                        
            
            }
        } else if(end == 270){
            
            if(startAngle>=225&&startAngle<315){
            
                direction = 0;
            
                count = 0;
            
            } else if(startAngle>=135&&startAngle<225){
            
                direction = 1;
            
                count = 90;
            
            } else if(startAngle>=45&&startAngle<135){
            
                direction = 1;
                
                delay=2;
            
                count= 180;                        
            
            } else if(startAngle>=315||startAngle<45){
            
                direction = -1;
            
                count = 90;            
            
            }        
        }                        

    }
    
    /**
     * For end 0, a start of 270 or more wraps forward (start 300 takes 60 steps in direction 1),
     * and a smaller start turns back by start steps. For any other end, it takes |start - end|
     * steps toward the end with no wrapping: 90 to 270 is 180 steps in direction 1.
     */
    public DiscRotateThread(MyDisc disc, int start, int end){
    	
    	this.disc = disc;
        

        startAngle = start;
        
       

        endAngle = end;
        
        delay=4;
        
        
        if(end == 0){
            
            if(start==0||start==360){
            
                direction = 0;
            
                count = 0;
            
            } else if(start>=270){
            
                direction = 1;
            
                count = 360- start;
            
            } else {
            
                direction = -1;
            
                count = start;            
            
            }
            
        } else {
            
            int diff = start - end;

            if(diff>0){
            
                direction = -1;
            
                count = diff;
            
            } else if(diff<0){
            
                direction = 1;
            
                count = Math.abs(diff);                        
            
            } else {
            
                direction = 0;
            
                count = 0;
            
            }

        }                        

    }
    
    @Override
    public void run() {
        

        Log.i("lyz5","forNumber:"+count+"---type:"+direction+"---start:"+startAngle+"---end:"+endAngle);
        
    	// Messages are only queued here, and the disc changes when disc.handler processes them. An
    	// interrupt sets the flag again, so later sleeps return at once and the remaining steps go
    	// out with no delay. The what-2 message is still sent after the loop.
    	for(int i = 0;i<count;i++){
            Message msg=Message.obtain();
            msg.what=direction;

            disc.handler.sendMessage(msg);
            
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                this.interrupt();
            }
    	}
           
    	Message msg=Message.obtain();
    	msg.what=2;
    	msg.arg1=endAngle;
    	disc.handler.sendMessage(msg);
	}
}
