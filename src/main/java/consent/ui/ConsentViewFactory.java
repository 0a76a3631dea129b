/*
 * Creates plain views for the consent form: initLayout puts a white vertical LinearLayout inside
 * the parent, and addTextView and addButton append match-width views to it in call order. Each
 * returned view is cast unchecked to T.
 */
package consent.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class ConsentViewFactory<T> {

    private LinearLayout container;

    /**
     * Must run before addTextView or addButton, which add to container; calling it again replaces
     * container and adds a second layout to the parent.
     */
    public void initLayout(ViewGroup parent) {
        container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(35, 5, 35, 5);
        container.setBackgroundColor(Color.WHITE);
        parent.setBackgroundColor(Color.WHITE);
        parent.addView(container);
    }

    T addTextView(ViewGroup parent) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(params);
        textView.setTextColor(Color.BLACK);
        container.addView(textView);
        return (T) textView;
    }

    T addButton(ViewGroup parent, String title) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button button = new Button(parent.getContext());
        button.setText(title);
        button.setLayoutParams(params);
        container.addView(button);

        return (T) button;
    }

    /**
     * Unlike the other add methods, this one does not put the web view into container, so it needs
     * no initLayout and the caller must attach the view; loading starts at once.
     */
    T addWebView(Context context, String url) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebView webView = new WebView(context);
        webView.setLayoutParams(params);
        webView.loadUrl(url);

        return (T) webView;
    }
}
