/*
 * Shows a draggable floating ball as a window-manager overlay above an Activity. Its size comes
 * from an asset config when the envelope feature is on, and is 50dp otherwise. Touch events move
 * the window by rewriting layoutParams x/y. Once the ball is visible or released on screen, a
 * three-tick main-thread countdown hands it to FloatAnimManager.moveToBorder, and
 * BorderMoveCallback then docks it. Docking shrinks the window to half width and swaps the icon
 * for an edge variant; the next touch-down restores full width. The fields docked, dockSide,
 * redDotVisible and animating are shared by the touch handler, the dock animation callbacks and
 * updateDockIcon, and animating makes onTouch ignore input while an animation runs.
 */
package com.jaltano.bn.bnfloat.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.bn.bnfloat.FloatEventListener;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnGifView;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFloatIconUtils;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

/**
 * 小窗口，显示在悬浮球这里
 *
 */
public final class FloatWindowSmallView extends BaseFloatView implements View.OnTouchListener {
	
	private static void log(String msg) {
		BnLog.d("FloatWindowSmallView", msg);
	}

	/**
	 * Full, undocked window size in pixels. Docking shrinks only layoutParams.width, and
	 * touch-down uses this field to restore the size.
	 */
	private int height;
	private int width;
	/**
	 * Static, so a value loaded from the envelope config is shared by every instance. Outside
	 * envelope mode, createContentView does not assign it.
	 */
	private static int padding;
	
	private RelativeLayout rootLayout;
	/**
	 * 0:already not touch
	 * 1:the first time touch
	 * 2:user has move the view, but not up
	 */
	private int touchState = 0;
	/**
	 * touchX/touchY hold the finger position relative to the content view.
	 * touchOffsetX/touchOffsetY hold where the finger sits inside the ball, so moveView keeps that
	 * grab point under the finger.
	 */
	private float touchX;
	private float touchY;
	private float touchOffsetX;
	private float touchOffsetY;
	private FloatEventListener listener;
	/**
	 * Reused by getLocation, so every caller receives the same array instance.
	 */
	private int[] location = new int[2];
	private BnGifView gifView;
	/**
	 * The Activity's content root, used as the coordinate origin by getRelativeX and getRelativeY.
	 */
	private View contentView;
	
	private boolean docked = false;
	// 1: docked left, 2: docked right, 3: not docked
	private int dockSide = 0;
	
	private boolean redDotVisible = false;
	ImageView redDot;
	
	/**
	 * Package-private so BorderMoveCallback can set it around the border animation.
	 */
	boolean animating = false;

	public FloatWindowSmallView(Context context) {
		super(context);
		handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * 设置配置文件中指定的悬浮动图大小，未指定大小时默认50*60，内边距5
	 */
    private String fileName;
    /**
     * The config's width, height and size are dp values converted to px. They are kept only when
     * width and height are both non-zero. A missing file, a parse error or a zero value falls back
     * to 50x60dp with 5dp padding; fileName keeps any value parsed before the fallback.
     */
    private void loadEnvConfig() {
        String mConfig = AssetsUtils.getFile(context, "bnsdk/config/img/bn_env/env_config.json");
        try {
            if (!TextUtils.isEmpty(mConfig)) {
                JSONObject config = new JSONObject(mConfig);
                width = DisplayUtils.dp2px(context, config.optInt("width"));
                height = DisplayUtils.dp2px(context, config.optInt("height"));
                padding = DisplayUtils.dp2px(context, config.optInt("size"));
                // "default" means no custom animation, and applyMovieResource then uses the
                // bundled envelope logo.
                fileName = config.optString("fileName","default");
                if (width != 0 && height != 0) {
                    return;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        width = DisplayUtils.dp2px(context, 50.0F);
        height = DisplayUtils.dp2px(context, 60.0F);
        padding = DisplayUtils.dp2px(context, 5.0F);
    }

    //小窗口为动图
    private void applyMovieResource() {
        try {
            if (!TextUtils.isEmpty(fileName) && !"default".equals(fileName)) {
                // Opening and closing the asset checks that it exists. A missing file throws and
                // falls through to the built-in drawable.
                context.getAssets().open("bnsdk/config/img/bn_env/" + fileName).close();
                gifView.setMovieResource("bnsdk/config/img/bn_env/" + fileName);
                return;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        gifView.setMovieResource(UIManager.getDrawable(context, BnR.DrawableNames.envFloatLogo));
    }

	@Override
	protected View createContentView() {
		rootLayout = new RelativeLayout(context);
		rootLayout.setClipChildren(false);
        if(EnvelopeManager.getInstance().isEnabled()){
            loadEnvConfig();
        }else{
            width = DisplayUtils.dp2px(context, 50.0F);
            height = DisplayUtils.dp2px(context, 50.0F);
        }
		
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(width, height);
		rootLayout.setLayoutParams(rootParams);
		
		gifView = new BnGifView(context);
		// Padding is subtracted once from each dimension and the image is centred, so it splits
		// evenly across both sides. For example, 50x60dp with 5dp padding gives a 45x55dp image
		// with 2.5dp on each side.
		gifView.setSize(width - padding, height - padding);
		RelativeLayout.LayoutParams gifParams = new RelativeLayout.LayoutParams(width - padding, height - padding);
		gifParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gifView.setLayoutParams(gifParams);
		if(EnvelopeManager.getInstance().isEnabled()){
            applyMovieResource();
        }else{
            gifView.setMovieResource(UIManager.getDrawable(context, BnFloatIconUtils.getIdenIconName()));
        }
		rootLayout.addView(gifView);
		
		redDot = new ImageView(context);
		RelativeLayout.LayoutParams point = new RelativeLayout.LayoutParams(32 ,32);
		point.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		point.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		redDot.setLayoutParams(point);
		redDot.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.reddot));
		redDot.setScaleType(ImageView.ScaleType.FIT_XY);
		rootLayout.addView(redDot);
		// At this point docked is false and dockSide is 0, so updateDockIcon only hides the dot
		// and leaves the icon untouched.
		hideRedDot();
		rootLayout.setOnTouchListener(this);
		
		
		// The context must be an Activity, or this cast throws.
		contentView = ((Activity)context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		
		return rootLayout;
	}
	
	@Override
	protected WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Not focusable and not touch-modal, so key input and touches outside the ball reach the
		// app underneath.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = width;
		layoutParams.height = height;
		
		// START|TOP gravity makes x and y plain offsets from the left and top, which moveView and
		// the dock code rely on. The ball starts at x 0, half the screen height down.
		layoutParams.gravity = Gravity.START | Gravity.TOP;
		DisplayMetrics dm = new DisplayMetrics(); 
		this.windowManager.getDefaultDisplay().getMetrics(dm);
        layoutParams.y = dm.heightPixels/2;
		
		return layoutParams;
	}

	@Override
	public void onAdd() {
		log("float view add");
		// The countdown starts only on a hidden-to-visible transition, so repeated onAdd/onShow
		// calls do not post extra tasks.
		if (hidden) {
			startCountdown();
		}
		hidden = false;
        super.onAdd();
	}

	@Override
	public void onShow() {
		log("float view show");
		if (hidden) {
			startCountdown();
		}
		hidden = false;
		super.onShow();
	}

	@Override
	public void onHide() {
		log("float view hide");
		// Cancels any pending countdown so a hidden ball is not slid to the border.
		if (!hidden) {
			resetCountdown();
		}
		hidden = true;
		super.onHide();
	}

	@Override
	public void onRemove() {
		log("float view remove");
		if (!hidden) {
			resetCountdown();
		}
		hidden = true;
		super.onRemove();
	}

	public void showRedDot() {
		log("reddot show");
		redDotVisible = true;
		updateDockIcon(dockSide);
	}
	
	public void hideRedDot() {
		log("reddot hide");
		redDotVisible = false;
		updateDockIcon(dockSide);
	}
	
	/**
	 * When docked, the separate dot is hidden and the edge icon variant carries the dot instead.
	 * Side 1 picks the left variant with top-right dot params, and side 2 the right variant with
	 * top-left params. When undocked, only side 3 restores the full icon; any other side just
	 * toggles dot visibility.
	 */
	private void updateDockIcon(int side) {
		synchronized (this) {
			if (docked) {
				redDot.setVisibility(View.GONE);
				RelativeLayout.LayoutParams point = new RelativeLayout.LayoutParams(32 ,32);
				if (side == 1) {
					if(redDotVisible) {
						gifView.setMovieResource(UIManager.getDrawable(context, BnR.DrawableNames.floatLogoLeftDot));
					}
					else {
						gifView.setMovieResource(UIManager.getDrawable(context, BnFloatIconUtils.getIdenLeftName()));
					}
					point.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					point.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				else if (side == 2) {
					if(redDotVisible) {
						gifView.setMovieResource(UIManager.getDrawable(context, BnR.DrawableNames.floatLogoRightDot));
					}
					else {
						gifView.setMovieResource(UIManager.getDrawable(context, BnFloatIconUtils.getIdenRightName()));
					}
					point.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					point.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				redDot.setLayoutParams(point);
			}
			else {
				if (side == 3) {
					if(EnvelopeManager.getInstance().isEnabled()){
                        applyMovieResource();
                    }else{
                        gifView.setMovieResource(UIManager.getDrawable(context, BnFloatIconUtils.getIdenIconName()));
                    }
				}
				if(redDotVisible) {
					redDot.setVisibility(View.VISIBLE);
				}
				else {
					redDot.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 与控件左上角的x
	 * @param event
	 * @return
	 */
	private float getRelativeX(MotionEvent event) {
		int[] viewLocation = new int[2];
		contentView.getLocationOnScreen(viewLocation);
		int x = viewLocation[0];
		
		// Converts the raw screen X into X relative to the content view's left edge.
		float rawX = event.getRawX() - x;
		return rawX;
	}
	
	/**
	 * @param event
	 * @return  event.getRawY() - content view top + action bar height
	 */
	private float getRelativeY(MotionEvent event) {
		int[] viewLocation = new int[2];
		contentView.getLocationOnScreen(viewLocation);
		int y = viewLocation[1];
		
		int actionBarHeight = 0;
		if (((Activity)context).getActionBar() != null) {
			actionBarHeight = ((Activity)context).getActionBar().getHeight();
		}
		// Example: rawY 500, content top 200 and action bar 100 give 500 - 200 + 100 = 400.
		float rawY = event.getRawY() - y + actionBarHeight;
		return rawY;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (animating) {
			// Returning false lets the event through and records no touch state while an animation
			// runs.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchState = 1;
			resetCountdown();
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			touchX = getRelativeX(event);
			touchY = getRelativeY(event);
			try {
				if (docked) {
					// A docked window is half width. It is restored to full width and x is clamped
					// into [0, screen width - width] so the whole ball is on screen again.
					if (layoutParams.width < width) {
						layoutParams.width = width;
						gifView.setSize(layoutParams.width - padding, layoutParams.height - padding);
						if (layoutParams.x < 0) {
							layoutParams.x = 0;
						}
						else if (layoutParams.x > windowManager.getDefaultDisplay().getWidth() - width) {
							layoutParams.x = windowManager.getDefaultDisplay().getWidth() - width;
						}
						windowManager.updateViewLayout(rootLayout, layoutParams);
					}
					
					// Adjusts the grab offset after undocking. At the left edge the offset becomes
					// touchX, so the first move computes x near 0. At the right edge the offset
					// grows by width/1.5, for example 100px for a 150px ball.
					if (layoutParams.x <= 0) {
						touchOffsetX = touchX;
					}
					else if (layoutParams.x >= windowManager.getDefaultDisplay().getWidth() - width) {
						touchOffsetX += width / 1.5;
					}
					docked = false;
					dockSide = 3;
					updateDockIcon(3);
				}
				if (listener != null) {
					listener.floatDown(touchX, touchY);
				}
			} catch (Throwable e) {
				BnLog.catchLog(e);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			try {
				if (touchState == 1) {
					// Movement within 20px of the down point is ignored, so a tap does not shift
					// the ball. After the threshold is first crossed, touchState becomes 2 and
					// every move follows the finger.
					if (	   Math.abs(getRelativeX(event) - touchX) > 20
							|| Math.abs(getRelativeY(event) - touchY) > 20) {
						touchX = getRelativeX(event);
						touchY = getRelativeY(event);
						moveView();
					}
					else {
						break;
					}
				}
				else if (touchState == 2) {
					touchX = getRelativeX(event);
					touchY = getRelativeY(event);
					moveView();
				}
				else {
					break;
				}

                // Outside envelope mode, dragging past either edge docks at once. finishTouch then
                // sets touchState to 0, so later MOVE events break out and UP skips finishTouch
                // until the next DOWN.
                if(!EnvelopeManager.getInstance().isEnabled()){
                    if (layoutParams.x < 0) {
                        // docked is set before finishTouch runs, so that call skips the countdown.
                        docked = true;
                        dockLeft();
                        finishTouch();
                        break;
                    }
                    else if (layoutParams.x > windowManager.getDefaultDisplay().getWidth() - width) {
                        dockRight();
                        docked = true;
                        finishTouch();
                        break;
                    }
                }

				touchState = 2;
			} catch (Throwable e) {
				BnLog.catchLog(e);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a gesture started by DOWN and not already finished by an edge dock is finished
			// here.
			if (touchState != 0) {
				finishTouch();
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	private void finishTouch() {
		touchState = 0;
		if (!docked) {
			// A ball released partly off screen without docking (envelope mode) only has its dot
			// moved to the inner corner: left overflow gives top-right and right overflow gives
			// top-left. No countdown starts then; one starts only when the ball is fully inside
			// the screen.
			if (layoutParams.x < 0 || layoutParams.x > windowManager.getDefaultDisplay().getWidth() - width) {
                RelativeLayout.LayoutParams point = new RelativeLayout.LayoutParams(32, 32);
                if (layoutParams.x <= 0) {
                    point.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    point.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    point.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    point.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                redDot.setLayoutParams(point);
            } else {
                startCountdown();
			}
		}

		if (listener != null) {
			listener.floatUp(touchX, touchY);
		}
	}

	
	private void moveView() {
		try {
			if (listener != null) {
				listener.floatMove(touchX, touchY);
			}
			// Example: grabbed 30px into the ball with the finger at relative X 230 gives x = 200.
			layoutParams.x = (int) (touchX - touchOffsetX);
			layoutParams.y = (int) (touchY - touchOffsetY);
			this.windowManager.updateViewLayout(rootLayout, layoutParams);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}
	
	/**
	 * The middle callback snaps the window to x 0 at half width, or half width plus 4dp for UI
	 * type "2". It then marks the ball docked on side 1 and swaps to the left edge icon.
	 */
	final void dockLeft() {
		// 到中间偏左
		FloatAnimManager.startDockAnim(
				rootLayout, 
				0,
				-width,
				0,
				0,
				400,
				200,
				new FloatAnimManager.OnFloatAnimListener() {
					
					@Override
					public void start(Animator animation) {
						animating = true;
					}
					
					@Override
					public void end(Animator animation) {
						animating = false;
					}
					
					@Override
					public void cancel(Animator animation) {
						animating = false;
					}

					@Override
					public boolean middle(Animator animation) {
						try {
							layoutParams.x = 0;
							if ("2".equals(UIManager.getSdkUiType())) {
								layoutParams.width = width / 2  + UIManager.dip2px(context, 4f);
							}
							else {
								layoutParams.width = width / 2;
							}
							
							windowManager.updateViewLayout(rootLayout, layoutParams);
							gifView.setSize(layoutParams.width, layoutParams.height);
							
							docked = true;
                            dockSide = 1;
                            updateDockIcon(1);
							
							return true;
						} catch (Throwable e) {
							BnLog.catchLog(e);
							return false;
						}
					}

					@Override
					public void error(String reason) {
						// If the animation reports an error, the same final layout is applied
						// directly with the left icon; dockSide is left as it was.
						animating = false;
						try {
							layoutParams.x = 0;
							if ("2".equals(UIManager.getSdkUiType())) {
								layoutParams.width = width / 2  + UIManager.dip2px(context, 4f);
							}
							else {
								layoutParams.width = width / 2;
							}
							
							windowManager.updateViewLayout(rootLayout, layoutParams);
							gifView.setSize(layoutParams.width, layoutParams.height);
							gifView.setMovieResource(UIManager.getDrawable(context, BnFloatIconUtils.getIdenLeftName()));
							docked = true;
						} catch (Throwable e) {
							BnLog.catchLog(e);
						}
					}
				});
	}
	
	final void dockRight() {
		// 到中间偏右
		FloatAnimManager.startDockAnim(
				rootLayout, 
				0,
				width,
				0,
				0,
				400,
				200,
				new FloatAnimManager.OnFloatAnimListener() {
					
					@Override
					public void start(Animator animation) {
						animating = true;
					}
					
					@Override
					public void end(Animator animation) {
						animating = false;
					}
					
					@Override
					public void cancel(Animator animation) {
						animating = false;
					}
					
					@Override
					public boolean middle(Animator animation) {
						try {
							// The window is width/2 wide but placed width/3 from the right edge.
							// For example, width 150 on a 1080px screen gives x 1030 with a 75px
							// window, so 25px lies past the edge.
							layoutParams.x = windowManager.getDefaultDisplay().getWidth() - width / 3;
							if ("2".equals(UIManager.getSdkUiType())) {
                        		layoutParams.width = width / 2  + UIManager.dip2px(context, 4f);
                        	}
                        	else {
                        		layoutParams.width = width / 2;
                        	}
							windowManager.updateViewLayout(rootLayout, layoutParams);
                        	gifView.setSize(layoutParams.width - padding, layoutParams.height - padding);
							
							docked = true;
                            dockSide = 2;
                            updateDockIcon(2);
							
							return true;
						} catch (Throwable e) {
							BnLog.catchLog(e);
							return false;
						}
					}
					
					@Override
					public void error(String reason) {
						animating = false;
						try {
							layoutParams.x = windowManager.getDefaultDisplay().getWidth() - width / 3;
							if ("2".equals(UIManager.getSdkUiType())) {
								layoutParams.width = width / 2  + UIManager.dip2px(context, 4f);
							}
							else {
								layoutParams.width = width / 2;
							}
							windowManager.updateViewLayout(rootLayout, layoutParams);
							gifView.setSize(layoutParams.width - padding, layoutParams.height - padding);
							gifView.setMovieResource(UIManager.getDrawable(context, BnFloatIconUtils.getIdenRightName()));
							docked = true;
						} catch (Throwable e) {
							BnLog.catchLog(e);
						}
					}
				});
	}
	
	public int[] getLocation() {
		// Adds half the full ball size to the image's top-left screen position and returns the
		// shared location array.
		gifView.getLocationOnScreen(location);
		location[0] += width / 2;
		location[1] += height / 2;
		return location;
	}
	
	public int getHalfWidth() {
		return width / 2;
	}
	
	public int getHalfHeight() {
		return height / 2;
	}
	
	private void resetCountdown() {
		try {
            // Restores three ticks and removes any queued tick, so the next startCountdown starts
            // a fresh three-second run.
            countdown = 3;
            countdownRunning = false;

            if (handler != null && countdownTask != null) {
                handler.removeCallbacks(countdownTask);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
	}
	
	private int countdown = 3;
	private boolean countdownRunning = false;
	private void startCountdown() {
		// The running flag stops a second tick chain from starting. Ticks post every 1000ms: 3→2,
		// repost; 2→1, repost; 1→0, which calls moveToBoundary about three seconds after the
		// start.
		if (!countdownRunning) {
			countdownRunning = true;
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.postDelayed(countdownTask, 1000);
		}
	}
	
	// 倒计时结束后悬浮球移动到边界
	private Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
            try {
				// A tick that runs after resetCountdown does nothing, because the flag is then
				// false.
				if (countdownRunning) {
					countdown--;
					if (countdown > 0) {
						handler.postDelayed(this, 1000);
					} else {
						moveToBoundary();
					}
				}
			} catch (Throwable e) {
				BnLog.catchLog(e);
			}
		}
	};
	private Handler handler;
	/**
	 * Starts true so the first onAdd or onShow begins the countdown.
	 */
	private boolean hidden = true;

	private void moveToBoundary() {
		BnLog.d("FloatWindowSmallView", "the float move to boundary use amin");
		// Resetting first clears countdownRunning, so a later startCountdown can schedule again.
		// The last touchX is passed to the border move, and BorderMoveCallback handles the end.
		resetCountdown();
		try {
			FloatAnimManager.moveToBorder(rootLayout, windowManager, layoutParams, touchX, width, new BorderMoveCallback(this));
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}
	
	public boolean isHidden() {
		return hidden;
	}

	// Set while a dialog has hidden the ball for its own time on screen.
	private boolean floatHidden = false;

	public boolean isFloatHidden() {
		return floatHidden;
	}

	public void hideFloat() {
		// floatHidden is recorded only if the ball was visible, so restoreFloat never shows a ball
		// that was hidden for another reason.
		if (!hidden) {
			floatHidden = true;
			onHide();
		}
	}

	public void restoreFloat() {
		if (floatHidden) {
			floatHidden = false;
			onShow();
		}
	}
	
	public void setListener(FloatEventListener listener) {
		this.listener = listener;
	}

	public void refreshOnXiaomi() {
		try {
			// On devices reporting this manufacturer, the window is removed and re-added with the
			// same params; on other devices nothing happens.
			if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
				BnLog.d("FloatWindowSmallView", "update float view, the phone type is xiaomi");
				if(windowManager != null){
					windowManager.removeView(rootLayout);
					windowManager.addView(rootLayout, layoutParams);
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}
}
