package com.SybeNex.mGame;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HideItemWebViewClient extends WebViewClient {
    final BackGround ground;

    private final String script;

    HideItemWebViewClient(BackGround ground, String script) {
        this.ground = ground;
        this.script = script;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Item c = (Item) view.getTag();
        if (c != null) {
            // Resetting the tag is the signal for the touch listener to inject its function again.
            c.tag = null;
            // An empty script skips injection; the function is defined first and then called in a
            // second load.
            if (this.script.length() > 0) {
                String temp = "function hideItem() { " + this.script + " } ";
                view.loadUrl("javascript:".concat(String.valueOf(temp)));
                view.loadUrl("javascript:hideItem()");
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= 21) {
            String url = request.getUrl().toString();

            if (url.regionMatches(true, 0, "taptap://", 0, 9)) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");

                    // BROWSABLE limits the intent to activities that accept links opened from a
                    // browser.
                    intent.addCategory("android.intent.category.BROWSABLE");

                    intent.setData(Uri.parse(url));
                    BackGround.context.startActivity(intent);
                } catch (Exception e) {
                    // When no activity handles the scheme, the error is only logged and the page
                    // stays where it is.
                    e.printStackTrace(System.err);
                }
            } else {
                view.loadUrl(url);
            }
        } else {
            // Below API 21 the request's string form stands in for the URL.
            String url = request.toString();
            if (url.substring(0, 9).equalsIgnoreCase("taptap://")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");

                    intent.addCategory("android.intent.category.BROWSABLE");

                    intent.setData(Uri.parse(url));
                    BackGround.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
            } else {
                view.loadUrl(url);
            }
        }
        // true marks every URL as handled, so the WebView never loads one by itself; in-place
        // loads happen only through the loadUrl calls above.
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same routing as the request overload, for callers that pass a plain URL string.
        if (url.regionMatches(true, 0, "taptap://", 0, 9)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");

                intent.addCategory("android.intent.category.BROWSABLE");

                intent.setData(Uri.parse(url));
                BackGround.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
