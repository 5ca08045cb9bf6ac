/*
 * Mutable record for one disc entry: its icon, position, angle, launch target and text, tied to
 * its owning MyDisc.
 */
package unnamed;

import android.graphics.Bitmap;

import com.jalvaza.weibo.disc.MyDisc;

public class DiscItem {

	public int id;
	public Bitmap icon;
	public int angle;
	public float y;
	public String tag;
	public float x;
	public Class targetClass;
	public String link;
	public String data;
	public String packageName;
	public String title;
	public String action;
	
	final MyDisc owner;
	
	public DiscItem(MyDisc owner){
		this.owner = owner;
	}
}
