/*
 * Styles an activity window's status bar, and optionally its navigation bar, according to the
 * running API level. Builder gathers options, and apply() creates an instance and runs
 * applyStatusBar. Below KitKat that does nothing. Otherwise it sets dark icons through two
 * reflection paths and the Marshmallow flags, then runs either the Lollipop or the KitKat styling,
 * and finally setTranslucentStatus if requested. Apart from the option snapshot, instances hold
 * darkModeApplied, set when a reflection path succeeds so the fake status bar view is skipped
 * later in the same run, and statusBarView, the last fake bar added. getStatusBarHeight and
 * setTranslucentStatus are static and can be used without a builder.
 */
package com.dalneno.telecom.baselib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtil {
  private Window window;
  private View statusBarView;

  private int minApi;
  private boolean darkMode = false;
  private boolean translucentStatusBar = false;
  private boolean translucentNavBar = false;
  private boolean paddingActionBar = false;
  private boolean fakeStatusBar;

  private View actionBarView;

  /**
   * -1 means no color chosen. Because opaque white is also -1 as an ARGB int, passing white is
   * treated the same as no color.
   */
  private int statusBarColor;
  private Drawable statusBarDrawable;

  /**
   * Read by both version styles after applyDarkModeIcons has run, so its value depends on that
   * call coming first.
   */
  private boolean darkModeApplied = false;

  private StatusBarUtil(int minApi, Window window, boolean darkMode, boolean translucentStatusBar, boolean translucentNavBar, boolean paddingActionBar, View actionBarView, boolean fakeStatusBar, int statusBarColor, Drawable statusBarDrawable) {
    this.minApi = minApi;
    this.window = window;
    this.darkMode = darkMode;
    this.translucentStatusBar = translucentStatusBar;
    this.translucentNavBar = translucentNavBar;
    this.paddingActionBar = paddingActionBar;
    this.actionBarView = actionBarView;
    this.fakeStatusBar = fakeStatusBar;
    this.statusBarColor = statusBarColor;
    this.statusBarDrawable = statusBarDrawable;
  }

  /**
   * 是否低于 Android 4.4
   */
  public static boolean isBelowKitKat() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
  }

  /**
   * Returns 0 below KitKat, or when getIdentifier finds no framework status_bar_height dimension,
   * which it signals with 0.
   */
  public static int getStatusBarHeight(Context context) {
    int statusBarHeight = 0;
    if (!isBelowKitKat()) {
      Context appContext = context.getApplicationContext();
      int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        statusBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
      }
    }
    return statusBarHeight;
  }

  /**
   * Makes the status bar transparent in a way chosen by API level and reports whether a branch
   * succeeded. Any reflective failure is printed and yields false, as does an SDK below
   * ICE_CREAM_SANDWICH or a missing field on the oldest path.
   */
  public static boolean setTranslucentStatus(Window window) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Class lpClass = WindowManager.LayoutParams.class;
        // The constants are read by reflection; for static fields getInt ignores its argument.
        int flagTranslucentStatus = lpClass.getField("FLAG_TRANSLUCENT_STATUS").getInt(lpClass);
        int flagDrawsSystemBarBackground = lpClass.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS").getInt(lpClass);

        Class viewClass = View.class;
        int uiFlagLayoutFullscreen = viewClass.getField("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN").getInt(viewClass);
        int uiFlagLayoutStable = viewClass.getField("SYSTEM_UI_FLAG_LAYOUT_STABLE").getInt(viewClass);

        window.clearFlags(flagTranslucentStatus);
        // This replaces the whole visibility mask, so flags set earlier in the same run, such as
        // those from applyMarshmallowStyle, are dropped on M and later.
        window.getDecorView().setSystemUiVisibility(uiFlagLayoutFullscreen | uiFlagLayoutStable);
        window.addFlags(flagDrawsSystemBarBackground);

        // 最后才是设置这个透明色
        Method method = Window.class.getMethod("setStatusBarColor", int.class);
        method.invoke(window, Color.TRANSPARENT);
        return true;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        int flagTranslucentStatus = (localLayoutParams.getClass().getField("FLAG_TRANSLUCENT_STATUS").getInt(localLayoutParams));
        // API 19 to 22 only add FLAG_TRANSLUCENT_STATUS.
        window.addFlags(flagTranslucentStatus);
        return true;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        // 14-18 版本
        View decorView = window.getDecorView();
        // A field that is absent or not an int falls through to return false.
        Field[] sysUIViewFields = View.class.getDeclaredFields();
        Field viewFlagField = null;
        for (Field field : sysUIViewFields) {
          if (field.getName().equals("SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND")) {
            viewFlagField = field;
            break;
          }
        }
        if (viewFlagField != null && viewFlagField.getType() == int.class) {
          int flagValue = viewFlagField.getInt(null);
          Method method = decorView.getClass().getMethod("setSystemUiVisibility", int.class);
          method.invoke(decorView, flagValue);
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static Builder builder(Activity activity) {
    // The builder starts with minApi -1, colors unset and every flag off, apart from darkMode set
    // through setDarkMode.
    return (new Builder()).setActivity(activity);
  }

  private void applyStatusBar() {
    if (!isBelowKitKat()) {
      applyDefaultStyle();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        applyLollipopStyle();
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        applyKitKatStyle();
      }

      // Runs last. Its return value is ignored, so a failed reflective call leaves the earlier
      // styling in place.
      if (translucentStatusBar) {
        setTranslucentStatus(window);
      }
    }
  }

  private void applyDefaultStyle() {
    // Vendor dark icons are attempted before the Marshmallow flags, and both run before the
    // version-specific style that reads darkModeApplied.
    applyDarkModeIcons();
    applyMarshmallowStyle();
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void applyMarshmallowStyle() {
    // The runtime check is needed because @TargetApi only silences lint. When darkMode is false
    // this method changes nothing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
    if (darkMode) {
      // 包含 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR、SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 与 SYSTEM_UI_FLAG_LAYOUT_STABLE
      int systemUiVisibility = window.getDecorView().getSystemUiVisibility() | 0x80002500;
      window.setStatusBarColor(Color.TRANSPARENT);
      window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void applyKitKatStyle() {
    // The flag is set or cleared on the attributes object and takes effect through setAttributes.
    WindowManager.LayoutParams localLayoutParams = window.getAttributes();
    if (translucentStatusBar) {
      localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    } else {
      localLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }
    window.setAttributes(localLayoutParams);

    // Padding and the fake bar are repeated here because this branch runs instead of the Lollipop
    // one, never alongside it.
    if (paddingActionBar) addPaddingToActionBar(actionBarView);
    if (fakeStatusBar && !darkModeApplied) addFakeStatusBarView(window.getContext(), (ViewGroup) window.getDecorView());
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void applyLollipopStyle() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
    int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
    // Example: with translucentStatusBar false and statusBarColor Color.RED, the layout flags are
    // added and the bar is painted red. With false and -1, the status bar is left alone.
    if (translucentStatusBar || statusBarColor != -1) {
      systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
      window.setStatusBarColor(statusBarColor != -1 ? statusBarColor : Color.TRANSPARENT);
    }

    if (translucentNavBar) {
      systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
      // The navigation bar reuses statusBarColor, or transparent when that is -1.
      window.setNavigationBarColor(statusBarColor != -1 ? statusBarColor : Color.TRANSPARENT);
    }

    if (paddingActionBar) addPaddingToActionBar(actionBarView);
    // The collected flags are written once, after every option has been merged in.
    window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    // The fake bar is skipped whenever a vendor dark-mode call succeeded, even when darkMode was
    // false.
    if (fakeStatusBar && !darkModeApplied) addFakeStatusBarView(window.getContext(), (ViewGroup) window.getDecorView());
  }

  /**
   * 设置魅族、小米系统的深色状态栏图标
   */
  private void applyDarkModeIcons() {
    // Tries setMeizuDarkMode first. Any exception falls through to setMiuiDarkMode, and a failure
    // there is swallowed, leaving darkModeApplied false. It is called with darkMode false too, so
    // a successful path clears the flag.
    try {
      setMeizuDarkMode(darkMode);
    } catch (Exception notMeizu) {
      try {
        setMiuiDarkMode(darkMode);
      } catch (Exception notMiui) {
      }
    }
  }

  private void setMiuiDarkMode(boolean dark) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
    Class<? extends Window> clazz = window.getClass();
    // A missing class throws ClassNotFoundException, which applyDarkModeIcons catches.
    Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
    int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
    Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
    // Passes the flag or 0 as the first argument and the flag itself as the second.
    setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
    // Reached only if every reflective lookup and the invoke succeeded.
    darkModeApplied = true;
  }

  private void setMeizuDarkMode(boolean dark) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
    WindowManager.LayoutParams lp = window.getAttributes();
    Class<?> layoutParamsClass = Class.forName("android.view.WindowManager$LayoutParams");
    // Both fields are looked up with getDeclaredField; if either is absent, NoSuchFieldException
    // ends this path before anything is written.
    Field darkFlag = layoutParamsClass.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
    Field meizuFlags = layoutParamsClass.getDeclaredField("meizuFlags");
    // setAccessible lets the field be read and written even if it is not public.
    meizuFlags.setAccessible(true);
    int bit = darkFlag.getInt(lp);
    int value = meizuFlags.getInt(lp);
    // Sets or clears only this bit, keeping the other bits of meizuFlags.
    if (dark) {
      value |= bit;
    } else {
      value &= ~bit;
    }
    // The updated value is written into lp, the object returned by window.getAttributes().
    meizuFlags.set(lp, value);
    darkModeApplied = true;
  }

  private void addFakeStatusBarView(Context context, final ViewGroup root) {
    // A new view is created on every call, and statusBarView keeps only the latest.
    statusBarView = new View(context);

    // The fake bar is full width, as tall as getStatusBarHeight reports, and pinned to the top.
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
    lp.gravity = Gravity.TOP;
    statusBarView.setLayoutParams(lp);
    // A drawable takes priority over a color; with neither, the view has no background.
    if (statusBarDrawable != null) {
      statusBarView.setBackgroundDrawable(statusBarDrawable);
    } else if (statusBarColor != -1) {
      statusBarView.setBackgroundColor(statusBarColor);
    }

    root.addView(statusBarView);
  }

  private void addPaddingToActionBar(final View actionBarView) {
    // Thrown synchronously from apply when paddingActionBar is on but no view was supplied.
    if (actionBarView == null) {
      throw new IllegalArgumentException("'actionBarView' cannot be null.");
    }
    // post runs the change later on the view's UI thread, so getLayoutParams must be non-null by
    // then.
    actionBarView.post(new Runnable() {
      @Override
      public void run() {
        // Example: top padding 0, bar height 72px and view height 168 become padding 72 and height
        // 240. Each run adds the bar height again.
        actionBarView.setPadding(actionBarView.getPaddingLeft(), actionBarView.getPaddingTop() + getStatusBarHeight(actionBarView.getContext()), actionBarView.getPaddingRight(),
                actionBarView.getPaddingBottom());
        actionBarView.getLayoutParams().height += getStatusBarHeight(actionBarView.getContext());
      }
    });
  }

  /**
   * Collects options with defaults: minApi -1, statusBarColor -1 (unset), every flag false.
   */
  public static class Builder {
    private int minApi = -1;
    private Window window;
    private boolean darkMode = false;
    private boolean translucentStatusBar = false;
    private boolean translucentNavBar = false;
    private boolean paddingActionBar = false;
    private boolean fakeStatusBar;

    private View actionBarView;

    private int statusBarColor = -1;
    private Drawable statusBarDrawable;

    public Builder setActivity(Activity activity) {
      // The window comes from this activity. builder() calls this, so window is set whenever that
      // factory is used.
      this.window = activity.getWindow();
      return this;
    }

    /**
     * 设置状态栏图标是否为深色模式
     */
    public Builder setDarkMode(boolean darkMode) {
      this.darkMode = darkMode;
      return this;
    }

    public void apply() {
      // Runs when minApi is -1 or greater than the device SDK. Examples: minApi -1 always runs,
      // minApi 30 on SDK 28 runs, and minApi 21 on SDK 28 does nothing.
      if (this.minApi == -1 || this.minApi > Build.VERSION.SDK_INT) {
        new StatusBarUtil(this.minApi, this.window, this.darkMode, this.translucentStatusBar, this.translucentNavBar, this.paddingActionBar, this.actionBarView, this.fakeStatusBar, this.statusBarColor, statusBarDrawable).applyStatusBar();
      }
    }
  }
}
