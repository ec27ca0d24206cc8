/*
 * Connects BrowseBannerActivity's web view field to its view in the layout and later clears it.
 * The one-argument constructor searches the window's decor view, while the two-argument one
 * searches any root it is given. unbind() nulls the stored target before clearing the field, so a
 * second call throws.
 */
package com.sysalin.malaysia.homebanners;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.webview.VideoEnabledWebView;

public class BrowseBannerActivity_ViewBinding implements Unbinder {
    private BrowseBannerActivity target;

    @UiThread
    public BrowseBannerActivity_ViewBinding(BrowseBannerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BrowseBannerActivity_ViewBinding(BrowseBannerActivity target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or the view is not a VideoEnabledWebView.
        // The quoted field name appears in that error.
        target.mWebViewforurl = Utils.findRequiredViewAsType(source, R.id.webViewforurl, "field 'mWebViewforurl'", VideoEnabledWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrowseBannerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebViewforurl = null;
    }
}
