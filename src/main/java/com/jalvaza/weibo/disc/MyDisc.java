/*
 * Custom View that draws a rotatable launcher disc: a central memory-cleaning button with a rising
 * water gauge, a tab ring around it, and an outer ring of eight icons taken from a block of 32
 * items. init must run first and in its set order: restore the saved sector and rotation, build
 * paints, load and merge the four item lists, scale the bitmaps, read memory, then place the
 * icons. Touches go through dispatchTouchEvent, where drags change the item angles and the overall
 * rotation, and that rotation picks which block of eight is shown. Taps and releases go through
 * handleClick and snapToSector. The private state is exposed through static accessors that take
 * the view, and DiscMessageHandler, DiscRotateThread and CleanAnimationThread are each built with
 * this view.
 */
package com.jalvaza.weibo.disc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaza.weibo.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MemoryInfoHelper;
import unnamed.DatabaseHelper;
import unnamed.AppInfo;
import unnamed.DiscMessageHandler;
import unnamed.DiscRotateThread;
import unnamed.Vector3;
import unnamed.CleanAnimationThread;
import unnamed.ItemListener;
import unnamed.DiscItem;
import unnamed.DiscHelper;
import unnamed.PrefsUtil;
import unnamed.Stats;
import unnamed.ToastUtil;

public class MyDisc extends View {
	// 图标大小 42
	public static int iconSize = 42;
	/**
	 * Degrees between neighbouring items; each loader, layoutSlots and resetSlots set it to 45
	 * (360 / 8) before laying out a block.
	 */
	private int angleStep;
	private Paint maskPaint;
	private Paint textPaint;
	private Paint xferPaint;// 画水波的.
	private Paint percentPaint;// 显示内存百分比

	/**
	 * Starting alpha for the icon and label paints; moveDisc and advanceRotation later replace it
	 * through setAlphaForPaint.
	 */
	private static int alphaValue = 255;
	// 中心点位置
	private Vector3 center = null;

	// 滑动旋转时的角度变化量
	private int touchDelta = 0;
	// 按下所处的扇形角度
	private int sectorIndex = 0;

	// 移动或按下时，比较角度变化的临时变量
	private int lastTouchAngle = 0;
	// rotation表示盘转过的总角度
	private int rotation = 0;

	// 中心的滚动区域的尺寸
	private int tabSizeDp = 155;
	// 圆盘的大小
	private int discSizeDp = 360;
	// 每个draw偏移的数值
	private int labelOffsetDp = 13;
	// 中部的一键加速，后面的背景图尺寸
	private int clearSizeDp = 76;
	// 后面水波图册的大小
	private int waterSizeDp = 110;
	// 百分比显示的数字大小
	private int percentSizeDp = 19;
	// 旋转时不能触发其他事件
	private boolean animating = false;

	// 按钮一键清理click
	private boolean cleaning = false;
	// 是否点击到一键清理区域
	private boolean touchingCenter = false;
	// 前一次的扇形位置
	private int lastSector = -1;
	// 当前要跳转的完整页面的角度
	private int pendingAngle = -1;
	// 默认占用的内存百分比
	private int usedPercent = 0;
	// 纯粹显示的内存百分比，决定统计时的.
	public int displayPercent = 0;
	/**
	 * Set in init by casting the context to DiscActivity, so the view only works inside that
	 * activity; it gets onItemSelected for icon taps and onDismiss for taps outside the disc.
	 */
	private ItemListener callback;
	private PorterDuffXfermode xfermode;
	/**
	 * Memory-use percentage behind the gauge; onDraw subtracts 7 from it and clamps at 0, both for
	 * the water height and for the printed text.
	 */
	private int waterLevel = 0;
	/**
	 * Pixels the water image rises per percent, computed in loadBitmaps from the water image
	 * height.
	 */
	private float waterStep = 0;
	private Context context;
	/**
	 * Created in every constructor with this view, so it exists before init runs.
	 */
	public Handler handler;
	/**
	 * Baseline that reportCleaned compares against; it is only raised when a clean frees memory.
	 */
	private long availMemory;// 可用内存
	private long totalMemory;// 总内存
	/**
	 * Press position and time, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float downX;
	private float downY;
	private long touchDownTime;
	private long touchUpTime;
	/**
	 * Raw list of Integer sector indices: one entry per ACTION_DOWN plus one from moveDisc
	 * whenever the sector changes; snapToSector reads its last two entries to judge which way the
	 * disc was turned.
	 */
	private ArrayList sectorHistory = new ArrayList();
	private Bitmap tabBg;
	private Bitmap tabShadow;
	private Bitmap discBg;
	private Bitmap clearIcon;
	private Bitmap clearMask;
	private Bitmap waterLow;// 少于50
	private Bitmap waterMid;// 51-74
	private Bitmap waterHigh;// 75+
	/**
	 * Whichever of the three water images matches the current level; onDraw draws this one.
	 */
	private Bitmap waterCurrent;
	public boolean animationEnabled = false;

	private DiscItem[] categorySlots;// 分类
	private DiscItem[] appSlots;// 应用
	private DiscItem[] recentSlots;// 最近使用
	private DiscItem[] systemSlots;// 系统
	/**
	 * Built by mergeSlots as 32 items in four blocks of eight; sectorIndex is the start of the
	 * visible block.
	 */
	private DiscItem[] allSlots;// 所有的放在一起

	private List categoryItems;
	private List appItems;
	private List recentItems;
	private List systemItems;

	/**
	 * All constructors only create the handler; center, paints, bitmaps and items stay null until
	 * init runs, so drawing or touching before init fails.
	 */
	public MyDisc(Context context) {
		super(context);
		handler = new DiscMessageHandler(this);
	}

	public MyDisc(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new DiscMessageHandler(this);
	}

	public MyDisc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new DiscMessageHandler(this);
	}

	/**
	 * Rounds dp to pixels by adding 0.5 before truncating; at density 2.0, 42dp gives 84.5, which
	 * becomes 84px.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static void refreshSlots(MyDisc disc) {
		disc.updateSlotPositions();
	}

	/**
	 * Renders a drawable into a new square ARGB bitmap whose side is iconSize dp in pixels, so
	 * icons from any source share one size.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		int iconSize2 = dp2px(context, iconSize);
		Bitmap bitmap = Bitmap.createBitmap(
				iconSize2, // Width
				iconSize2, // Height
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, iconSize2, iconSize2);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Draws the bitmap with its centre on pos; integer halving of the size can shift it left or up
	 * by up to half a pixel.
	 */
	private void drawBitmapCentered(Canvas canvas, Bitmap bitmap, Vector3 pos) {
		final float x = (float) pos.x - bitmap.getWidth() / 2;
		final float y = (float) pos.y - bitmap.getHeight() / 2;
		canvas.drawBitmap(bitmap, x, y, null);
	}

	/**
	 * Unlike the centred draws, the top sits a quarter of the image height above the centre and
	 * moves up by percent times waterStep; with height 220px, percent 43 and step 1.1, the top is
	 * center.y - 55 - 47.3.
	 */
	private void drawWaterBitmap(Canvas canvas, Bitmap bitmap, Vector3 pos,
			Paint paint, int percent) {
		final float x = (float) pos.x - bitmap.getWidth() / 2;
		final float y = (float) pos.y - bitmap.getHeight() / 4 - percent
				* waterStep;
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	private void drawBitmapCenteredWithPaint(Canvas canvas, Bitmap bitmap,
			Vector3 pos, Paint paint) {
		final float x = (float) pos.x - bitmap.getWidth() / 2;
		final float y = (float) pos.y - bitmap.getHeight() / 2;
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	// 计算滚动的角度
	private int angleDelta(float x, float y) {
		int delta = 0;
		float r = (float) Math.sqrt((x - center.x) * (x - center.x)
				+ (y - center.y) * (y - center.y));
		int theta = (int) (180 * Math.acos((x - center.x) / r) / Math.PI);
		if (y < center.y)
			theta = -theta;
		if (lastTouchAngle != 0)
			delta = theta - lastTouchAngle;
		lastTouchAngle = theta;
		return delta;
	}

	/***
	 * 设定都满足百分比属性
	 */
	private void setAlphaForPaint(int alpha) {
		maskPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	/**
	 * Static accessors give outside code the private state of a given view; the setters write the
	 * field directly, with no range check and no redraw.
	 */
	public static int getRotation(MyDisc disc) {
		return disc.rotation;
	}

	public static Bitmap getWaterMid(MyDisc disc) {

		return disc.waterMid;
	}

	public static Bitmap getWaterLow(MyDisc disc) {

		return disc.waterLow;
	}

	public static Bitmap getWaterHigh(MyDisc disc) {
		return disc.waterHigh;
	}

	public static void setCurrentWater(MyDisc disc, Bitmap water) {
		disc.waterCurrent = water;
	}

	public static void setCleaning(MyDisc disc, boolean cleaning) {
		disc.cleaning = cleaning;
	}

	public static void setTouchingCenter(MyDisc myDisc, boolean touching) {
		myDisc.touchingCenter = touching;
	}

	public static void setLastTouchAngle(MyDisc disc, int angle) {
		disc.lastTouchAngle = angle;
	}

	public static void setAnimating(MyDisc disc, boolean animating) {
		disc.animating = animating;
	}

	public static void setUsedPercent(MyDisc disc, int percent) {
		disc.usedPercent = percent;
	}

	public static void setWaterLevel(MyDisc disc, int level) {
		disc.waterLevel = level;
	}

	public static long getTotalMemory(MyDisc disc) {
		return disc.totalMemory;
	}

	/**
	 * Turns the whole disc one degree through moveDisc; dir -1 goes backward, any other value
	 * forward.
	 */
	public static void rotateDisc(MyDisc myDisc, int dir) {
		myDisc.moveDisc(dir);
	}

	public static int getWaterLevel(MyDisc disc) {
		return disc.waterLevel;
	}

	public static int getUsedPercent(MyDisc disc) {
		return disc.usedPercent;
	}

	public static void setRotation(MyDisc disc, int rotation) {
		disc.rotation = rotation;
	}

	/**
	 * Shifts only the visible items' angles by one degree, without touching rotation or
	 * sectorIndex.
	 */
	public static void spinSlots(MyDisc disc, int dir) {
		disc.stepSlots(dir);
	}

	// 处理聚焦在一键清理的点击事件
	private void handleClick(MotionEvent ev) {
		float r = (float) Math.sqrt((ev.getX() - center.x)
				* (ev.getX() - center.x) + (ev.getY() - center.y)
				* (ev.getY() - center.y));
		// 点击了中间部分，就是轮盘的主体部分
		if (r < dp2px(context, clearSizeDp) / 2) {
			// Setting cleaning makes dispatchTouchEvent swallow all touches; setCleaning is the
			// only shown way to clear it.
			cleaning = true;
			// The helper is set up with type 1 and this view as its listener before start, so
			// those settings are in place when it runs.
			MemoryInfoHelper.getInstance(context).setType(1);
			MemoryInfoHelper.getInstance(context).setListener(this);

			MemoryInfoHelper.getInstance(context).start();
			new CleanAnimationThread(this).start();

			// Reports the one-tap clean to Stats with the database handle from DatabaseHelper and
			// fixed argument values.
			Stats.report(
					context,
					null,
					DatabaseHelper.getInstance(context).getDatabase(0),
					"4",
					"一键清理",
					"",
					"1");

			Log.i("lyz5", "1---cacheNewClean:" + displayPercent + "totalMemory:"
					+ totalMemory + "---->" + System.currentTimeMillis());

		} else if (r >= dp2px(context, clearSizeDp) / 2
				&& r < dp2px(context, tabSizeDp) / 2) {
			// 根据所在的不同角度划分到不同的点击方法
			updatePendingAngle(ev.getX(), ev.getY());
			// pendingAngle was just set, so snapToSector goes to the tapped quarter rather than
			// judging from the drag history.
			snapToSector();
		} else if (r > dp2px(context, discSizeDp) / 2) {
			callback.onDismiss();
		} else {
			checkSlotClick(ev.getX(), ev.getY());
		}
	}

	/**
	 * Returns the touch angle in degrees, measured clockwise from straight up: asin gives -90..90
	 * and each quadrant maps it into 0..360. Upper-right 45 gives 45, lower-right gives 135,
	 * lower-left gives 225, upper-left gives 315. Points exactly on an axis fall through to the
	 * raw arcsine, so straight right gives 90 and straight left gives -90.
	 */
	private int angleFromCenter(float x, float y) {
		float r = (float) Math.sqrt((x - center.x) * (x - center.x)
				+ (y - center.y) * (y - center.y));
		int theta = (int) (180 * Math.asin((x - center.x) / r) / Math.PI);
		if (x > center.x && y < center.y) {

			return theta;

		} else if (x > center.x && y > center.y) {
			return 180 - theta;

		} else if (x < center.x && y > center.y) {
			return 180 - theta;

		} else if (x < center.x && y < center.y) {
			return 360 + theta;
		}
		return theta;
	}

	// 旋转的操作，并未移动uislot的位置
	private void stepSlots(int dir) {
		// Only the eight items of the visible block are turned; the hidden blocks keep their
		// angles until they are laid out again.
		for (int i = sectorIndex + 0; i < sectorIndex + 8; i++) {
			if (dir == -1) {
				allSlots[i].angle--;
			} else {
				allSlots[i].angle++;
			}

			// Wraps into 0..360; exactly 360 is kept, not folded to 0.
			if (allSlots[i].angle > 360) {
				allSlots[i].angle -= 360;
			} else if (allSlots[i].angle < 0) {
				allSlots[i].angle += 360;
			}
		}
	}

	// 点击的是按钮，那么调用相应的方法处理
	private void checkSlotClick(float x, float y) {
		// Tests each visible item with a circle whose diameter is the icon size; the first hit
		// wins and the loop stops.
		for (int i = sectorIndex + 0; i < sectorIndex + 8; i++) {
			DiscItem s = allSlots[i];
			float r = (float) Math.sqrt((x - s.x) * (x - s.x)
					+ (y - s.y) * (y - s.y));

			if (r < dp2px(context, iconSize) / 2) {
				// 处理屏幕点击事件
				callback.onItemSelected(s);

				break;
			}
		}
	}

	/**
	 * Turns the disc by one degree and updates everything that depends on rotation: the visible
	 * block (0 from 315 round to 45, 8 for 45..134, 16 for 135..224, 24 for 225..314), the
	 * history, the new block's layout and the fade.
	 */
	private void moveDisc(int dir) {

		if (dir == -1) {
			rotation--;
		} else {
			rotation++;
		}

		if (rotation > 360) {
			rotation -= 360;
		} else if (rotation < 0) {
			rotation += 360;
		}

		// 当前索引检测点
		if (rotation < 315 && rotation >= 45) {
			if (rotation >= 45 && rotation < 135) {
				sectorIndex = 8;
			} else if (rotation >= 135 && rotation < 225) {
				sectorIndex = 16;
			} else if (rotation >= 225 && rotation < 315) {
				sectorIndex = 24;
			}
		} else {
			sectorIndex = 0;
		}

		// Records a sector only when it differs from the last entry, so the history holds changes,
		// not every step; the list must not be empty here, and each ACTION_DOWN adds an entry.
		if (((Integer) sectorHistory.get(sectorHistory.size() - 1)).intValue() != sectorIndex)
			sectorHistory.add(sectorIndex);

		// On entering a new block, forward steps (0→8→16→24→0) lay it out from 225 degrees and
		// backward steps from 315; lastSector -1 after ACTION_UP skips this on the first step of a
		// drag.
		if (lastSector == 0 && sectorIndex == 8) {
			layoutSlots(225);
		} else if (lastSector == 8 && sectorIndex == 16) {
			layoutSlots(225);
		} else if (lastSector == 16 && sectorIndex == 24) {
			layoutSlots(225);
		} else if (lastSector == 24 && sectorIndex == 0) {
			layoutSlots(225);
		} else if (lastSector == 0 && sectorIndex == 24) {
			layoutSlots(315);
		} else if (lastSector == 24 && sectorIndex == 16) {
			layoutSlots(315);
		} else if (lastSector == 16 && sectorIndex == 8) {
			layoutSlots(315);
		} else if (lastSector == 8 && sectorIndex == 0) {
			layoutSlots(315);
		}

		lastSector = sectorIndex;

		// Fades icons and labels within each 90-degree span: using the offset into the span, alpha
		// is 255 at 0, 0 at 45 and 255 again at 90, so items are invisible halfway between blocks.
		// Rotation 0 matches no branch and leaves alpha unchanged.
		if (rotation > 0 && rotation <= 90) {
			setAlphaForPaint((int) alphaForAngle(rotation));
		} else if (rotation > 90 && rotation <= 180) {
			setAlphaForPaint((int) alphaForAngle(rotation - 90));
		} else if (rotation > 180 && rotation <= 270) {
			setAlphaForPaint((int) alphaForAngle(rotation - 180));
		} else if (rotation > 270) {
			setAlphaForPaint((int) alphaForAngle(rotation - 270));
		}
	}

	// 从指定角度开始，每隔45度重新排列当前扇形的元素.
	private void layoutSlots(int startAngle) {
		int i;
		int val = startAngle;
		angleStep = 45;
		for (i = sectorIndex + 0; i < sectorIndex + 8; i++) {
			allSlots[i].angle = val;
			val += angleStep;
			if (val > 360) {
				val = val % 360;
			}
		}
	}

	// 缓缓透明化.
	double alphaForAngle(int angle) {
		// y = 255/45^2 x ^ 2 - 255 * 2/45 * x + 255
		return 0.1259259259259259 * (angle * angle) - 11.333333333333334 * angle + 255.0;
	}

	// 缩放bitmap等比例.
	public Bitmap scaleBitmap(Bitmap src, int size) {
		// Scales both sides by the width ratio to keep the aspect ratio, so size sets only the
		// width: 300x200 scaled to 150 gives 150x100.
		int w = src.getWidth();
		int h = src.getHeight();
		float scale = (size) / (float) w;// 放大宽度的比例
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap dst = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
		Log.i("lyz2", "bitmapNew:" + dst.getWidth());
		// Recycles the source once a different bitmap is made; when the scale is 1 Android can
		// return the source itself, sameAs then matches and the source is kept.
		if (dst != null && !dst.isRecycled()) {
			// scale 会新生成一个bitmap，避免null和相同判断。
			if (!src.sameAs(dst)) {
				src.recycle();
			}
		}
		return dst;
	}

	// 宽高和高度不一致.
	public Bitmap scaleBitmapWH(Bitmap src, int width, int height) {
		// Scales width and height independently to fit the exact target size, then recycles the
		// source as scaleBitmap does.
		int w = src.getWidth();
		int h = src.getHeight();
		float scaleWidth = ((float) width / w);
		float scaleHeight = ((float) height / h);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap dst = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
		Log.i("lyz2", "bitmapNew:" + dst.getWidth());
		if (dst != null && !dst.isRecycled()) {
			// scale 会新生成一个bitmap，避免null和相同判断。
			if (!src.sameAs(dst)) {
				src.recycle();
			}
		}
		return dst;
	}

	// 初始化bitmap.
	public void loadBitmaps() {
		// Each bitmap is decoded and then replaced by its scaled copy, which recycles the
		// full-size decode.
		tabBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.disc_quick_launcher_tab_bg);
		tabBg = scaleBitmap(tabBg, dp2px(context, tabSizeDp));

		tabShadow = BitmapFactory.decodeResource(getResources(),
				R.drawable.disc_quick_launcher_shan);
		tabShadow = scaleBitmap(tabShadow, dp2px(context, tabSizeDp));

		discBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.disc_quick_launcher_bg);

		int size = dp2px(context, discSizeDp);
		// center.z becomes the disc radius in pixels; updateSlotPositions places the icon ring
		// from it, so this must run before that method.
		center.z = size / 2;
		Log.i("lyz2", "circle.radius:" + center.z);

		discBg = scaleBitmap(discBg, size);

		clearIcon = BitmapFactory
				.decodeResource(getResources(), R.drawable.disc_clear);
		clearIcon = scaleBitmap(clearIcon, dp2px(context, clearSizeDp));

		clearMask = BitmapFactory.decodeResource(getResources(),
				R.drawable.disc_clear_mask);
		clearMask = scaleBitmap(clearMask, dp2px(context, clearSizeDp));

		// All three water images share the clear button's width and the water height, so the gauge
		// keeps its geometry when onDraw switches between them.
		waterLow = BitmapFactory.decodeResource(getResources(),
				R.drawable.disc_clear_water1);
		waterLow = scaleBitmapWH(waterLow, dp2px(context, clearSizeDp),
				dp2px(context, waterSizeDp));

		waterMid = BitmapFactory.decodeResource(getResources(),
				R.drawable.disc_clear_water2);
		waterMid = scaleBitmapWH(waterMid, dp2px(context, clearSizeDp),
				dp2px(context, waterSizeDp));

		waterHigh = BitmapFactory.decodeResource(getResources(),
				R.drawable.disc_clear_water3);
		waterHigh = scaleBitmapWH(waterHigh, dp2px(context, clearSizeDp),
				dp2px(context, waterSizeDp));
		// Pixels per percent: half the water height over 100, with integer halving first; 220px
		// gives 110 / 100 = 1.1.
		waterStep = dp2px(context, waterSizeDp) / 2 / 100f;
		// SRC_IN keeps source pixels only where the destination already has coverage; onDraw uses
		// it to clip the water to the mask.
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	}

	// 根据回调的内存值更新显示的内存百分比
	public void updateFreeMemory(long usedMemory) {
		// A value of zero or less, or one above the total, is replaced by 55 before the ratio is
		// taken.
		if (usedMemory <= 0 || usedMemory > totalMemory) {
			usedMemory = 55;
		}
		double fen = (double) usedMemory / totalMemory;
		Log.i("lyz5", "availMemory:" + usedMemory + "totalMemory:" + totalMemory
				+ "fen:" + fen);
		if (fen >= 1.0) {
			displayPercent = 55;
		} else {
			// The display value is the complement of the ratio; 55 used of 100 total gives 100 -
			// 55 = 45.
			displayPercent = 100 - (int) (fen * 100);
		}
	}

	/**
	 * center must be set before initPaints and loadBitmaps, which read it; restoreState runs
	 * before initSlots and updateSlotPositions so the saved block is the one positioned;
	 * loadMemoryInfo follows loadBitmaps because it picks one of the water images.
	 */
	public void init(Context context, Vector3 center) {
		this.center = center;
		this.context = context;
		// 控制按钮点击的监听回调.
		this.callback = (DiscActivity) context;
		restoreState();
		initPaints();
		initSlots();
		loadBitmaps();
		loadMemoryInfo();
		updateSlotPositions();
	}

	// 绘制每一个元素
	void drawSlot(Canvas canvas, Bitmap icon, float x, float y, int slot,
			String name, Class target) {
		if (icon == null || name == null) {
			return;
		}
		final Paint paint = maskPaint;
		final int w = icon.getWidth();
		final int h = icon.getHeight();
		float left = x - w / 2;
		float top = y - h / 2;
		canvas.drawBitmap(icon, left, top, paint);
		canvas.drawText(name, x, y + h / 2 + dp2px(context, labelOffsetDp),
				textPaint);

	}

	// 放入对应的4个扇形数组中，然后开始puzzle
	private void initSlots() {
		// The four loaders must all run before mergeSlots, which reads eight entries from each
		// array.
		loadCategorySlots();
		loadAppSlots();
		loadRecentSlots();
		loadSystemSlots();
		mergeSlots();
	}

	/**
	 * 初始化画笔。
	 */
	private void initPaints() {
		// Label and percent text are white, centred and anti-aliased so they sit centred on the
		// given x.
		textPaint = new Paint();
		maskPaint = new Paint();
		percentPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		percentPaint.setColor(Color.WHITE);
		textPaint.setTextSize(dp2px(context, 11f));
		Log.i("lyz5", "circle.x:" + center.x + "--->dip2px(context, 12):"
				+ dp2px(context, 11f));
		percentPaint.setTextSize(dp2px(context, percentSizeDp));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAlpha(alphaValue);

		percentPaint.setAntiAlias(true);
		percentPaint.setTextAlign(Paint.Align.CENTER);

		maskPaint.setAlpha(alphaValue);
		// xferPaint carries no alpha, so the mask and water draw fully opaque; onDraw sets and
		// clears its xfermode each frame.
		xferPaint = new Paint();
		xferPaint.setColor(Color.WHITE);
	}

	private void mergeSlots() {
		// Fixed layout of 32 slots: 0-7 apps, 8-15 recent, 16-23 system, 24-31 categories. sectorIndex
		// picks the block of 8 that is drawn and hit-tested.
		allSlots = new DiscItem[4 * 8];
		for (int i = 0; i < 8; i++) {
			allSlots[i] = appSlots[i];

			allSlots[1 * 8 + i] = recentSlots[i];

			allSlots[2 * 8 + i] = systemSlots[i];

			allSlots[3 * 8 + i] = categorySlots[i];
		}

	}

	private void loadCategorySlots() {
		// Fills up to eight items, starting at 270 degrees and 45 apart; the item title comes from
		// getPackageName and packageName from getLabel. A cached icon bitmap is used when present,
		// otherwise the drawable is rendered. Spare slots get filler items with null icon and
		// title so the block still has eight entries.
		categoryItems = DiscHelper.getCategories(context);
		int angle = 270;
		categorySlots = new DiscItem[8];
		angleStep = 360 / categorySlots.length;
		for (int i = 0; i < categoryItems.size(); i++) {
			DiscItem s = new DiscItem(this);
			s.angle = angle;
			angle += angleStep;
			if (angle > 360 || angle < -360) {
				angle = angle % 360;
			}
			Bitmap b = ((AppInfo) categoryItems.get(i)).getIconBitmap();
			if (b == null) {
				s.icon = drawableToBitmap(((AppInfo) categoryItems.get(i)).getIcon());
			} else {
				s.icon = b;
			}
			s.id = 3;
			s.title = ((AppInfo) categoryItems.get(i)).getPackageName();

			s.packageName = ((AppInfo) categoryItems.get(i)).getLabel();
			s.tag = ((AppInfo) categoryItems.get(i)).getDescription();
			s.targetClass = ((AppInfo) categoryItems.get(i)).getActivityClass();
			categorySlots[i] = s;
		}
		if (categoryItems.size() < categorySlots.length) {
			for (int i = categoryItems.size(); i < categorySlots.length; i++) {
				DiscItem s = new DiscItem(this);
				s.angle = angle;
				angle += angleStep;
				if (angle > 360 || angle < -360) {
					angle = angle % 360;
				}

				s.icon = null;
				s.id = 3;
				s.title = null;
				s.targetClass = null;
				categorySlots[i] = s;
			}
		}
	}

	private void loadAppSlots() {
		// Each item's title is set from getPackageName, packageName from getLabel, link from
		// getAppName and data from getCategory; the loop writes one array entry per list item and
		// no filler items are created here.
		appItems = DiscHelper.getWebShortcuts(context);
		int angle = 270;
		appSlots = new DiscItem[8];
		angleStep = 360 / appSlots.length;
		for (int i = 0; i < appItems.size(); i++) {
			DiscItem s = new DiscItem(this);
			s.angle = angle;
			angle += angleStep;
			if (angle > 360 || angle < -360) {
				angle = angle % 360;
			}
			s.icon = drawableToBitmap(((AppInfo) appItems.get(i)).getIcon());
			s.id = 0;
			s.title = ((AppInfo) appItems.get(i)).getPackageName();

			s.packageName = ((AppInfo) appItems.get(i)).getLabel();
			s.link = ((AppInfo) appItems.get(i)).getAppName();
			s.data = ((AppInfo) appItems.get(i)).getCategory();
			appSlots[i] = s;
		}
	}

	private void loadRecentSlots() {
		// Recent items are shortened by setLabel before display; the rest of the block is padded
		// with blank items, as for the categories.
		recentItems = DiscHelper.getDiscApps(context);
		int angle = 270;
		recentSlots = new DiscItem[8];
		angleStep = 360 / recentSlots.length;
		for (int i = 0; i < recentItems.size(); i++) {
			DiscItem s = new DiscItem(this);
			s.angle = angle;
			angle += angleStep;
			if (angle > 360 || angle < -360) {
				angle = angle % 360;
			}
			s.icon = drawableToBitmap(((AppInfo) recentItems.get(i)).getIcon());
			s.id = 1;
			s.title = ((AppInfo) recentItems.get(i)).getPackageName();
			setLabel(s);
			s.targetClass = ((AppInfo) recentItems.get(i)).getActivityClass();
			s.packageName = ((AppInfo) recentItems.get(i)).getLabel();
			recentSlots[i] = s;
		}
		if (recentItems.size() < recentSlots.length) {
			for (int i = recentItems.size(); i < recentSlots.length; i++) {
				DiscItem s = new DiscItem(this);
				s.angle = angle;
				angle += angleStep;
				if (angle > 360 || angle < -360) {
					angle = angle % 360;
				}

				s.icon = null;
				s.id = 1;
				s.title = null;
				s.targetClass = null;
				recentSlots[i] = s;
			}
		}
	}

	/**
	 * 设置名称，过长时截断.
	 */
	public void setLabel(DiscItem slot) {
		int lenC = slot.title.length();
		if (lenC > 5) {
			int lenB = slot.title.getBytes().length;
			if (lenC == lenB) {
				if (lenC > 10) {
					slot.title = slot.title.substring(0, 10) + "..";
				}
			} else {
				if (lenB > 14) {
					slot.title = slot.title.substring(0, 5) + "..";
				}

			}
		}
	}

	private void loadSystemSlots() {
		// System items also fill action from getVersionName; any rest of the block is padded with
		// blank items.
		systemItems = DiscHelper.getDefaultApps(context);
		int angle = 270;
		systemSlots = new DiscItem[8];
		angleStep = 360 / systemSlots.length;
		for (int i = 0; i < systemItems.size(); i++) {
			DiscItem s = new DiscItem(this);
			s.angle = angle;
			angle += angleStep;
			if (angle > 360 || angle < -360) {
				angle = angle % 360;
			}
			s.icon = drawableToBitmap(((AppInfo) systemItems.get(i)).getIcon());
			s.id = 2;
			s.title = ((AppInfo) systemItems.get(i)).getPackageName();
			s.targetClass = ((AppInfo) systemItems.get(i)).getActivityClass();

			s.packageName = ((AppInfo) systemItems.get(i)).getLabel();
			s.link = ((AppInfo) systemItems.get(i)).getAppName();
			s.action = ((AppInfo) systemItems.get(i)).getVersionName();
			s.data = ((AppInfo) systemItems.get(i)).getCategory();
			systemSlots[i] = s;
		}
		if (systemItems.size() < systemSlots.length) {
			for (int i = systemItems.size(); i < systemSlots.length; i++) {
				DiscItem s = new DiscItem(this);
				s.angle = angle;
				angle += angleStep;
				if (angle > 360 || angle < -360) {
					angle = angle % 360;
				}

				s.icon = null;
				s.id = 2;
				s.title = null;
				s.targetClass = null;
				systemSlots[i] = s;
			}
		}
	}

	/**
	 * Rotates about the bitmap centre; createBitmap makes a larger bitmap to hold the rotated
	 * corners, and if memory runs out the unrotated bitmap is returned. onDraw calls this on every
	 * frame.
	 */
	Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight()
				/ 2f);
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// use unrotated bitmap
		}

		return bitmap;
	}

	/**
	 * 修改初始界面内存百分比.
	 */
	public void loadMemoryInfo() {
		// 可用内存
		availMemory = DiscHelper.getFreeMemory(context);
		// A zero, negative or inconsistent reading is replaced with 55 of 100, which yields a used
		// value of 45.
		totalMemory = DiscHelper.getAvailableMemory(context);
		if (availMemory <= 0 || totalMemory <= 0 || availMemory > totalMemory) {
			// 默认值
			availMemory = 55;
			totalMemory = 100;
		}
		double fen = (double) availMemory / totalMemory;
		Log.i("lyz5", "availMemory:" + availMemory + "totalMemory:"
				+ totalMemory + "fen:" + fen);
		if (fen >= 1) {
			// 50%
			usedPercent = 50;
			/***
			 * 实际上显示的内存百分比
			 */
			displayPercent = 55;
			waterLevel = usedPercent;
			if (waterLevel - 7 > 0 && waterLevel - 7 <= 50) {
				waterCurrent = waterLow;
			} else if (waterLevel - 7 > 50 && waterLevel - 7 <= 74) {
				waterCurrent = waterMid;
			} else {
				waterCurrent = waterHigh;
			}

		} else {
			// Used percent is the complement of the available ratio: 1.5 of 3 available gives 50.
			// The gauge image is picked from level minus 7: 1..50 low, 51..74 mid, anything else
			// (including 0 or less) high, so 50 gives 43, which picks the low image.
			usedPercent = 100 - (int) (fen * 100);

			displayPercent = 55;
			waterLevel = usedPercent;
			if (waterLevel - 7 > 0 && waterLevel - 7 <= 50) {
				waterCurrent = waterLow;
			} else if (waterLevel - 7 > 50 && waterLevel - 7 <= 74) {
				waterCurrent = waterMid;
			} else {
				waterCurrent = waterHigh;
			}

		}

	}

	public void reportCleaned(long availMemoryNew) {
		// Reports the gain only when the new reading is valid and larger: 1,572,864,000 after
		// 1,048,576,000 frees 524,288,000 bytes, which is 500M out of 1500M available. Other cases
		// show the already-optimal message.
		if (availMemoryNew > 0 && availMemoryNew <= totalMemory) {
			if (availMemoryNew > availMemory) {
				long d = availMemoryNew - availMemory;
				long m = d / 1024 / 1024;
				long mAvail = availMemoryNew / 1024 / 1024;
				ToastUtil.show(context, "成功释放了" + m + "M内存" + "\n当前可用内存为" + mAvail
						+ "M");
				availMemory = availMemoryNew;
			} else {
				ToastUtil.show(context, "已清理至最佳状态");
			}
		} else {
			ToastUtil.show(context, "已清理至最佳状态");
		}
		// 通知toast已释放内存多少
	}

	/**
	 * Lays out the visible block from 270 degrees, the same start the loaders use.
	 */
	public void resetSlots() {
		int angle = 270;
		angleStep = 45;
		for (int i = sectorIndex + 0; i < sectorIndex + 8; i++) {
			allSlots[i].angle = angle;
			angle += angleStep;
			if (angle > 360 || angle < -360) {
				angle = angle % 360;
			}
		}
	}

	/**
	 * 进行回收等操作.
	 * 
	 */
	public void release() {
		// Each bitmap is recycled once and then nulled; waterCurrent usually refers to one of the
		// three water images already recycled, so its isRecycled check skips it.
		if (tabBg != null && !tabBg.isRecycled()) {
			tabBg.recycle();
			tabBg = null;
		}
		if (tabShadow != null && !tabShadow.isRecycled()) {
			tabShadow.recycle();
			tabShadow = null;
		}
		if (discBg != null && !discBg.isRecycled()) {
			discBg.recycle();
			discBg = null;
		}
		if (clearIcon != null && !clearIcon.isRecycled()) {
			clearIcon.recycle();
			clearIcon = null;
		}
		if (clearMask != null && !clearMask.isRecycled()) {
			clearMask.recycle();
			clearMask = null;
		}
		if (waterLow != null && !waterLow.isRecycled()) {
			waterLow.recycle();
			waterLow = null;
		}

		if (waterMid != null && !waterMid.isRecycled()) {
			waterMid.recycle();
			waterMid = null;
		}

		if (waterHigh != null && !waterHigh.isRecycled()) {
			waterHigh.recycle();
			waterHigh = null;
		}

		if (waterCurrent != null && !waterCurrent.isRecycled()) {
			waterCurrent.recycle();
			waterCurrent = null;
		}

		// Saves the block and rotation as the last step, so the next init can restore them.
		saveState();
	}

	/**
	 * 保存当前索引和当前角度值，其他由初始化完成.
	 */
	private void saveState() {
		// Stored as "sectorIndex,rotation", for example "16,180"; restoreState parses this format.
		PrefsUtil.put(context, "disc_save_site", "disc_save_site", sectorIndex
				+ "," + rotation);
	}

	// 恢复保存的索引和角度
	private void restoreState() {
		// Defaults to "0,0" when nothing was saved; if either number fails to parse, both go back
		// to 0, and a string without a comma leaves the fields unchanged.
		String touchAngleSlot = (String) PrefsUtil.get(context, "disc_save_site",
				"disc_save_site", "0,0");
		String angleSlot[] = touchAngleSlot.split(",");
		if (angleSlot.length >= 2) {
			try {
				sectorIndex = Integer.parseInt(angleSlot[0]);
				rotation = Integer.parseInt(angleSlot[1]);
			} catch (Exception e) {
				sectorIndex = 0;
				rotation = 0;
			}
		}
	}

	// 处理滑动旋转事件
	private void rotateSlots(float x, float y) {
		// 移动量
		touchDelta = angleDelta(x, y);
		for (int i = sectorIndex + 0; i < sectorIndex + 8; i++) {
			allSlots[i].angle += touchDelta;
			if (allSlots[i].angle > 360) {
				allSlots[i].angle -= 360;
			} else if (allSlots[i].angle < 0) {
				allSlots[i].angle += 360;
			}
		}
	}

	/**
	 * 更新当前角度，以便更新索引等操作。
	 */
	private void advanceRotation() {
		// Same block, relayout and fade logic as moveDisc, driven by the drag delta; it does not
		// add to sectorHistory, so during a drag the history still ends with the entry from
		// ACTION_DOWN.
		rotation += touchDelta;
		if (rotation > 360) {
			rotation -= 360;
		} else if (rotation < 0) {
			rotation += 360;
		}

		if (rotation < 315 && rotation >= 45) {
			if (rotation >= 45 && rotation < 135) {
				sectorIndex = 8;
			} else if (rotation >= 135 && rotation < 225) {
				sectorIndex = 16;
			} else if (rotation >= 225 && rotation < 315) {
				sectorIndex = 24;
			}
		} else {
			sectorIndex = 0;
		}
		if (lastSector == 0 && sectorIndex == 8) {
			layoutSlots(225);
		} else if (lastSector == 8 && sectorIndex == 16) {
			layoutSlots(225);
		} else if (lastSector == 16 && sectorIndex == 24) {
			layoutSlots(225);
		} else if (lastSector == 24 && sectorIndex == 0) {
			layoutSlots(225);
		} else if (lastSector == 0 && sectorIndex == 24) {
			layoutSlots(315);
		} else if (lastSector == 24 && sectorIndex == 16) {
			layoutSlots(315);
		} else if (lastSector == 16 && sectorIndex == 8) {
			layoutSlots(315);
		} else if (lastSector == 8 && sectorIndex == 0) {
			layoutSlots(315);
		}
		lastSector = sectorIndex;

		if (rotation > 0 && rotation <= 90) {
			setAlphaForPaint((int) alphaForAngle(rotation));
		} else if (rotation > 90 && rotation <= 180) {
			setAlphaForPaint((int) alphaForAngle(rotation - 90));
		} else if (rotation > 180 && rotation <= 270) {
			setAlphaForPaint((int) alphaForAngle(rotation - 180));
		} else if (rotation > 270) {
			setAlphaForPaint((int) alphaForAngle(rotation - 270));
		}

	}

	/**
	 * 根据角度计算当前扇形中各元素的位置，以便贴图标.
	 */
	private void updateSlotPositions() {
		for (int i = sectorIndex + 0; i < sectorIndex + 8; i++) {
			DiscItem s = allSlots[i];
			// Slots sit on a ring at 39/60 of the disc radius, lifted 7px. x and y are
			// the screen point used for drawing and hit testing. A radius of 270px gives a ring
			// of 175.5px.
			s.x = (float) (center.x + (float) (center.z * 39.0 / 60
					* Math.cos(s.angle * Math.PI / 180)));
			s.y = (float) (center.y + (float) (center.z * 39.0 / 60
					* Math.sin(s.angle * Math.PI / 180))) - 7;
		}
	}

	/**
	 * 处理点击和滑动的操作.
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// All events are consumed and ignored while a snap animation or a clean is running, so the
		// disc cannot be turned mid-animation.
		if (animating)
			return true;

		if (cleaning) {
			return true;
		}

		// A press that began on the clear button ignores moves, so it cannot rotate the disc; UP
		// still runs and clears the flag.
		if (touchingCenter) {

			if (ev.getAction() == MotionEvent.ACTION_MOVE) {

				return true;
			}

		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownTime = System.currentTimeMillis();
			// 记录旋转前的角索引.
			downX = ev.getX();
			downY = ev.getY();
			// Records the block at the press so snapToSector can compare it with any later change.
			sectorHistory.add(sectorIndex);
			float r = (float) Math.sqrt((ev.getX() - center.x)
					* (ev.getX() - center.x) + (ev.getY() - center.y)
					* (ev.getY() - center.y));

			// 点击在中间部分，不会触发滚动事件.
			if (r < dp2px(context, clearSizeDp) / 2) {
				touchingCenter = true;
			}

			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touchUpTime = System.currentTimeMillis();

			// Resets the drag state so the next drag starts with a zero delta and without a
			// relayout on its first step.
			lastTouchAngle = 0;
			lastSector = -1;
			touchingCenter = false;

			// 小于300毫秒为单击事件
			if (touchUpTime - touchDownTime < 300) {
				// 也为单击事件
				if ((float) Math.sqrt((ev.getX() - downX) * (ev.getX() - downX)
						+ (ev.getY() - downY) * (ev.getY() - downY)) < 30) {
					handleClick(ev);
				} else {
					// 则处理旋转和自动滚动
					snapToSector();
				}
			} else {
				// 自动选择一个角度滚动.
				snapToSector();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// 手指滑动旋转时，图标处理.
			rotateSlots(ev.getX(), ev.getY());
			// Order matters: item angles and touchDelta come first, then rotation and the block,
			// then the screen positions used by onDraw and hit tests.
			advanceRotation();
			updateSlotPositions();
			invalidate();
			break;

		}
		return true;
	}

	/**
	 * 根据点击位置确定要跳转的扇形角度.
	 * 
	 * @param x
	 * @param y
	 */
	private void updatePendingAngle(float x, float y) {
		// Rounds the tap angle to the nearest quarter: 100 gives 90, 200 gives 180, 330 gives 0.
		int theta = angleFromCenter(x, y);

		if (theta < 315 && theta >= 45) {
			if (theta >= 45 && theta < 135) {
				pendingAngle = 90;
			} else if (theta >= 135 && theta < 225) {
				pendingAngle = 180;
			} else if (theta >= 225 && theta < 315) {
				pendingAngle = 270;
			}
		} else {
			pendingAngle = 0;
		}
	}

	// 自动滚动到最近的扇形角度.
	private void snapToSector() {

		// 根据当前已旋转的角度位置
		int size = sectorHistory.size();
		// Nothing is done with an empty history, because the direction is judged from it.
		if (size == 0)
			return;

		// Picks a target at one end of the 90-degree span that holds rotation; a pending tab angle
		// takes priority and is then cleared. Otherwise the last two history entries decide: in
		// this span, a history ending 24, 0 goes to 0 and a plain 0 goes to 270. animating is set
		// first so touches stay blocked, and setAnimating is the shown way to clear it.
		if (rotation == 0 || (rotation > 270 && rotation <= 360)) {
			animating = true;
			if (pendingAngle != -1) {
				new DiscRotateThread(this, pendingAngle).start();
				pendingAngle = -1;
			} else {
				if (((Integer) sectorHistory.get(size - 1)) == 0) {
					if (!(size >= 2 && ((Integer) sectorHistory
							.get(size - 2)) == 24)) {
						new DiscRotateThread(this, rotation, 270).start();
					} else {
						new DiscRotateThread(this, rotation, 0).start();
						return;
					}
				} else if (((Integer) sectorHistory.get(size - 1)) == 24) {
					if ((size >= 2 && ((Integer) sectorHistory
							.get(size - 2)) == 0)) {
						new DiscRotateThread(this, rotation, 270).start();
						return;
					} else {
						new DiscRotateThread(this, rotation, 0).start();

					}
				} else {
					// 直接滚动到0;
					new DiscRotateThread(this, rotation, 0).start();
				}
			}

		} else if (rotation > 0 && rotation <= 90) {
			// Span (0, 90]: a last entry of 0 goes to 90 unless the one before is 8, and a last
			// entry of 8 goes back to 0 unless the one before is 0.
			animating = true;
			if (pendingAngle != -1) {
				new DiscRotateThread(this, pendingAngle).start();
				pendingAngle = -1;
			} else {
				if (((Integer) sectorHistory.get(size - 1)) == 0) {
					if (!(size >= 2 && ((Integer) sectorHistory
							.get(size - 2)) == 8)) {
						new DiscRotateThread(this, rotation, 90).start();
					} else {
						new DiscRotateThread(this, rotation, 0).start();
						return;
					}
				} else if (((Integer) sectorHistory.get(size - 1)) == 8) {
					if ((size >= 2 && ((Integer) sectorHistory
							.get(size - 2)) == 0)) {
						new DiscRotateThread(this, rotation, 90).start();
						return;
					} else {
						new DiscRotateThread(this, rotation, 0).start();

					}
				} else {
					// 直接滚动到90;
					new DiscRotateThread(this, rotation, 90).start();
				}

			}
		} else if (rotation > 90 && rotation <= 180) {
			// Span (90, 180] with blocks 8 and 16, using the same rule as the spans before.
			animating = true;

			if (pendingAngle != -1) {
				new DiscRotateThread(this, pendingAngle).start();
				pendingAngle = -1;
			} else {

				if (((Integer) sectorHistory.get(size - 1)) == 8) {
					if (!(size >= 2 && ((Integer) sectorHistory
							.get(size - 2)) == 16)) {
						new DiscRotateThread(this, rotation, 180).start();
					} else {
						new DiscRotateThread(this, rotation, 90).start();
						return;
					}
				} else if (((Integer) sectorHistory.get(size - 1)) == 16) {
					if ((size >= 2 && ((Integer) sectorHistory
							.get(size - 2)) == 8)) {
						new DiscRotateThread(this, rotation, 180).start();
						return;
					} else {
						new DiscRotateThread(this, rotation, 90).start();

					}
				} else {
					// 直接滚动到180;
					new DiscRotateThread(this, rotation, 180).start();
				}
			}

		} else if (rotation > 180 && rotation <= 270) {
			// Span (180, 270] with blocks 16 and 24; a rotation above 270 goes to the first
			// branch, so every value from 0 to 360 is covered.
			animating = true;
			if (pendingAngle != -1) {
				new DiscRotateThread(this, pendingAngle).start();
				pendingAngle = -1;
			} else {
				if (((Integer) sectorHistory.get(size - 1)) == 16) {
					if (!(size >= 2 && ((Integer) sectorHistory
							.get(size - 2)) == 24)) {
						new DiscRotateThread(this, rotation, 270).start();
					} else {
						new DiscRotateThread(this, rotation, 180).start();
						return;
					}
				} else if (((Integer) sectorHistory.get(size - 1)) == 24) {
					if (size >= 2 && ((Integer) sectorHistory.get(size - 2)) == 16) {
						new DiscRotateThread(this, rotation, 270).start();
						return;
					} else {
						new DiscRotateThread(this, rotation, 180).start();

					}
				} else {
					// 直接滚动到270;
					new DiscRotateThread(this, rotation, 270).start();
				}

			}
		}

	}

	// 画一些东西.
	@Override
	public void onDraw(Canvas c) {

		// 按钮特殊部分，先绘制蒙版，然后使用滤镜混合模式。
		drawBitmapCenteredWithPaint(c, clearMask, center, xferPaint);
		xferPaint.setXfermode(xfermode);

		// The printed percent and the water height both use level minus 7, clamped at 0; a level
		// of 50 shows 43%.
		int percent = waterLevel - 7;
		if (percent < 0) {
			percent = 0;
		}

		drawWaterBitmap(c, waterCurrent, center, xferPaint, percent);
		xferPaint.setXfermode(null);
		/***
		 * 必须有maskbitmap才能相交选取两者，才能最后呈现出来<bitmap,paint>的颜色。
		 */
		c.drawText(percent + "%", (float) center.x, (float) center.y + dp2px(context,
				percentSizeDp) / 2, percentPaint);

		// Later draws cover earlier ones: disc background, the shadow turned by the current
		// rotation, the tab background, then the clear icon.
		drawBitmapCentered(c, discBg, center);
		drawBitmapCentered(c, rotateBitmap(tabShadow, rotation), center);
		drawBitmapCentered(c, tabBg, center);

		drawBitmapCentered(c, clearIcon, center);

		// 只绘制当前扇形的8个元素.
		for (int i = sectorIndex + 0; i < sectorIndex + 8; i++) {
			// Only the eight items of the visible block are drawn, at the positions set by
			// updateSlotPositions.
			DiscItem s = allSlots[i];
			drawSlot(c, s.icon, s.x, s.y, s.id, s.title,
					s.targetClass);
		}
	}

}
