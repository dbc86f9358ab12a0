/*
 * Loads a URL in a WebView inside a dialog whose header shows loading progress and then the page's
 * own title. The WebChromeClient keeps the most recent page title, starting from the caller's
 * title, and rewrites the header on every progress update.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.dialogs.BaseDialog;
import app.util.AndroidUtils;

public class WebViewDialog extends BaseDialog {
    private final String title;
    private final String url;

    public WebViewDialog(Context context, String title, String url) {
        super(context, R.layout.dialog_webview);
        this.title = title;
        this.url = url;
    }

    public void open() {
        TextView titleView = (TextView) findContentView(R.id.textView_dialog_webview_titulo);
        WebView webView = (WebView) findContentView(R.id.webView_dialog);
        LinearLayout closeAction = (LinearLayout) findContentView(R.id.linearLayout_accion_cerrar);
        titleView.setText(title);
        webView.setWebChromeClient(new WebChromeClient() {
            // Holds the caller's title until onReceivedTitle replaces it. Progress updates read
            // it, so the header switches to the page's title once one arrives.
            private String pageTitle = WebViewDialog.this.title;

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100) {
                    // For example, a title of Help at 40 percent shows "Help (40%)...".
                    String text = pageTitle + " (" + progress + "%)...";
                    titleView.setText(text);
                } else if (!pageTitle.isEmpty()) {
                    titleView.setText(pageTitle);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                pageTitle = receivedTitle;
            }
        });
        // Occasionally clear the cache so the page gets reloaded fresh
        if (AndroidUtils.randomInt(0, 5) == 0) {
            // Passing true also removes cached files on disk, not only in memory. This runs before
            // loadUrl, so that load starts from the cleared cache.
            webView.clearCache(true);
        }
        webView.loadUrl(url);
        closeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewDialog.this.dismissDialog();
            }
        });
        showDialog();
    }
}
