package com.caramelads.internal.consent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import consent.ConsentDialogView;
import consent.ConsentStorage;

/**
 * Shows the consent form. Agreeing stores status 1 and declining stores status 2; either closes
 * the form. The policy link opens its address in the browser.
 */
public class ConsentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A back press stores nothing, so the status stays as it was.
        final ConsentStorage storage = ConsentStorage.getInstance(this);
        ConsentDialogView view = new ConsentDialogView(this, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The address is the linked part of the privacy text.
                Spanned text = (Spanned) ((TextView) widget).getText();
                // The span's range within the widget's text gives the address, so the linked text
                // must itself be the address.
                String url = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        view.getAgreeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapters treat any status other than 2 as consent.
                storage.setConsentStatus(1);
                finish();
            }
        });
        view.getDeclineView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapters turn 2 into the GDPR string "0" for AdColony and the "npa" extra
                // for AdMob.
                storage.setConsentStatus(2);
                finish();
            }
        });
        setContentView(view);
    }
}
