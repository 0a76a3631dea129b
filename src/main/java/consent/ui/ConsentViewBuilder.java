/*
 * Creates and styles each view of the consent form, appending them in call order to the container
 * that ConsentViewFactory's initLayout adds to the parent. Text views get bold type, a white
 * background and sizes in scaled pixels. The privacy paragraph gets a tappable, colored tail whose
 * handler the caller supplies. Because the factory is extended without a type argument, its add
 * methods return Object, so every result is cast here.
 */
package consent.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public final class ConsentViewBuilder extends ConsentViewFactory {

    public ConsentViewBuilder() {
        super();
    }

    public WebView createWebView(Context context, String url) {
        return (WebView)addWebView(context, url);
    }

    public Button createAgreeButton(ViewGroup parent) {
        Button view = (Button) addButton(parent, "YES, I AGREE");
        view.setBackgroundColor(Color.argb(255, 255, 125, 34));
        view.setTextColor(Color.WHITE);
        return view;
    }

    public TextView createDeclineView(ViewGroup parent) {
        TextView declineTextView = (TextView)addTextView(parent);
        // Both views are added together, so the description always sits directly below the decline
        // text; only the first is returned, leaving the description without a handle.
        TextView declineDescriptionTextView = (TextView)addTextView(parent);

        declineTextView.setText("NO, THANK YOU");
        // setTextAlignment exists only from API level 17, so older devices rely on the setGravity
        // call below for centering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            declineTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }
        // Padding values are raw pixels, so the gap above the decline text varies with screen
        // density.
        declineTextView.setPadding(15, 85, 15, 15);
        declineTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        declineTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        declineDescriptionTextView.setText("I understand that I will still see ads, but they may not be as relevant to my interests.");

        // styleText sets color and background but keeps the padding, alignment and underline set
        // above.
        styleText(declineTextView, 27, Color.BLACK);
        styleText(declineDescriptionTextView, 18, Color.BLACK);
        return declineTextView;
    }

    public void addTitle(ViewGroup parent) {
        TextView textView = (TextView) addTextView(parent);
        textView.setText("Personalize Your Ad Experience");
        styleText(textView, 27, Color.BLACK);
    }

    public void addDescription(ViewGroup parent) {
        TextView textView = (TextView) addTextView(parent);
        textView.setText("By agreeing, you confirm that you are over the age 16 and would like personalized ad experience");
        // Padding of 50 px above and 35 px below separates the description from the privacy text
        // before it and the agree button after it.
        textView.setPadding(0, 50, 0, 35);
        styleText(textView, 18, Color.BLACK);
    }

    public TextView addPrivacyText(ViewGroup parent, ClickableSpan privacyPolicyClickListener) {
        TextView textView = (TextView) addTextView(parent);
        SpannableString privacyPolicySpannable = new SpannableString("This app personalize your advertising experience using CaramelAds. " +
                "CaramelAds and it's partners may collect and process personal data such as device identifiers, " +
                "location data, and other demographic and interest data to provide advertising experience tailored to you." +
                "By consenting to this improved ad experience, you'll see ads that CaramelAds and its partners believe are more relevant to you. " +
                "Policy and partners list: https://caramelads.com/privacy-policy.html");

        // the last 42 characters are the policy URL, which is made clickable
        privacyPolicySpannable.setSpan(privacyPolicyClickListener,
                privacyPolicySpannable.length() - 42,
                privacyPolicySpannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyPolicySpannable.setSpan(new ForegroundColorSpan(Color.argb(255, 30, 153, 142)),
                privacyPolicySpannable.length() - 42,
                privacyPolicySpannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(privacyPolicySpannable);
        // Without LinkMovementMethod the ClickableSpan never receives taps; the transparent
        // highlight keeps the tapped range from being shaded.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);

        styleText(textView, 18, Color.BLACK);
        return textView;
    }

    /**
     * Every text view in the form passes through here, so changing it restyles all of them; the
     * int size widens to the float overload, which reads it as scaled pixels.
     */
    private void styleText(TextView view, int textSize, int textColor) {
        view.setTextSize(textSize);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(textColor);
        view.setBackgroundColor(Color.WHITE);
    }
}
