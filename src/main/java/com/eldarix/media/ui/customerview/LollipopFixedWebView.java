/*
 * A WebView whose constructors all pass the given context through getFixedContext before reaching
 * WebView, so the view is built on a derived context rather than the caller's.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

  public LollipopFixedWebView(Context context) {
    super(getFixedContext(context));
  }
  public LollipopFixedWebView(Context context, AttributeSet attributeSet) { super(getFixedContext(context), attributeSet); }
  public LollipopFixedWebView(Context context, AttributeSet attributeSet, int styleResId) { super(getFixedContext(context), attributeSet, styleResId); }
  public LollipopFixedWebView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) { super(getFixedContext(context), attributeSet, defStyleAttr, defStyleRes); }
  public LollipopFixedWebView(Context context, AttributeSet attributeSet, int defStyleAttr, boolean privateBrowsing) {super(getFixedContext(context), attributeSet, defStyleAttr, privateBrowsing); }

  /**
   * Returns a new Context derived from the given one with an empty Configuration override applied;
   * each call yields its own instance.
   */
  public static Context getFixedContext(Context context) {
    return context.createConfigurationContext(new Configuration());
  }
}
