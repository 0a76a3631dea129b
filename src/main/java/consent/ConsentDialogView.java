/*
 * Builds a full-screen scrolling consent form and exposes its agree button and decline text so a
 * caller can attach click handlers. What the privacy link does comes from the click span the
 * caller passes in. Construction sets match-parent size and then hands all content to
 * ConsentViewBuilder.
 */
package consent;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import consent.ui.ConsentViewBuilder;

public class ConsentDialogView extends ScrollView {

    private Button agreeButton;
    private TextView declineView;

    public ConsentDialogView(Context context, ClickableSpan privacyPolicyClickListener) {
        super(context);
        initView(privacyPolicyClickListener);
    }

    private void initView(ClickableSpan privacyPolicyClickListener) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buildViews(this, privacyPolicyClickListener);
    }


    public Button getAgreeButton() {
        return agreeButton;
    }

    public TextView getDeclineView() {
        return declineView;
    }

    private void buildViews(ViewGroup parent, ClickableSpan privacyPolicyClickListener) {
        ConsentViewBuilder builder = new ConsentViewBuilder();
        // initLayout has to come first: it makes the builder's single container, which every later
        // add call appends to, and a ScrollView may hold only one direct child.
        builder.initLayout(parent);

        builder.addTitle(parent);
        builder.addPrivacyText(parent, privacyPolicyClickListener);
        builder.addDescription(parent);

        agreeButton = builder.createAgreeButton(parent);
        declineView = builder.createDeclineView(parent);
    }
}
