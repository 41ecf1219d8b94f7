/*
 * WebViewClient that routes payment-page navigation. Links starting with alipay go to the
 * installed app through a VIEW intent, render.alipay.com pages open outside the WebView, weixin
 * links are dropped, and any other URL loads in the same WebView. The request-based overload
 * reduces the request to a URL string and delegates to the string overload, so all routing lives
 * there.
 */
package com.SybeNex.mGame;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AlipayWebViewClient extends WebViewClient {
    final BackGround ground;

    AlipayWebViewClient(BackGround ground) {
        this.ground = ground;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url;
        // On API 21 and later the URL comes from the request's Uri; below that the request's own
        // string form is used.
        if (Build.VERSION.SDK_INT >= 21) {
            url = request.getUrl().toString();
        } else {
            url = request.toString();
        }
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("alipay")) {
            try {
                // When the app is missing, a notice is shown and nothing is launched; a failed
                // startActivity is only logged.
                if (BackGround.isAlipayInstalled(BackGround.context)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    BackGround.context.startActivity(intent);
                } else {
                    BackGround.showNotice("尚未安装支付宝,您可选择继续浏览器付款");
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        } else if (!url.startsWith("weixin")) {
            if (url.startsWith("https://render.alipay.com")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The BROWSABLE category limits the VIEW intent to activities that accept
                    // links opened from a browser.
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

        // Returning true on every path tells the WebView the URL was handled here, so it never
        // navigates by itself.
        return true;
    }
}
