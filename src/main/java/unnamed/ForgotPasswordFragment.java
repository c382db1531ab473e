package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import vcc.mobile.sdk.view.custom.Header;
import vcc.mobile.sdk.view.custom.Scroll;
import vcc.mobile.sdk.view.custom.button.PosetiveButton;
import vcc.mobile.sdk.view.custom.textview.LightNoteTextView;
import vcc.mobile.sdk.view.custom.titleedtitext.BaseTitleEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.RoundEditText;

/**
 * Screen for recovering a password. The view tree is built in code, and the submit button sends
 * the entered email or phone number as a recover request.
 */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    public final String tag = ForgotPasswordFragment.class.getSimpleName();

    /**
     * These IDs must stay unique within this tree. RelativeLayout rules, findViewById and the
     * onClick switch all look views up by them.
     */
    private final int headerId = 0x0070001;
    private final int logoId = 0x0070002;
    private final int formId = 0x0070003;
    private final int noteId = 0x0070004;
    private final int inputId = 0x0070005;
    private final int submitId = 0x007000E;

    @Override
    protected final View buildContent() throws Exception {
        super.buildContent();

        // 10 and 20 dp in pixels, computed once and reused for every margin below.
        int smallMargin = (int) AppUtils.dpToPx(10, getActivity());
        int mediumMargin = (int) AppUtils.dpToPx(20, getActivity());

        RelativeLayout $ = new RelativeLayout(getActivity());
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT in all layout params here.
        $.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        $.setBackgroundColor(Color.parseColor(properties.getProperty("color.background.main")));

        {
            // Back runs the Header's own handling, then asks the callback to go back. An
            // exception from the callback is only logged, so back never throws.
            Header $1 = new Header(getActivity()) {

                @Override
                public final void onBack() {
                    super.onBack();

                    try {
                        ForgotPasswordFragment.this.callback.goBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The ID is set before the Scroll below refers to it with BELOW headerId.
            $1.setId(headerId);
            $1.setMode(0);
            $1.setTitle("QUÊN MẬT KHẨU");

            loadImage("icon_back.png", $1.backIcon);

            $.addView($1);
        }
        {

            Scroll $1 = new Scroll(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            // Keeps the scrolling content under the header instead of behind it.
            params.addRule(RelativeLayout.BELOW, headerId);
            $1.setLayoutParams(params);

            $.addView($1);

            {
                RelativeLayout $2 = new RelativeLayout(getActivity());
                // WRAP_CONTENT height lets the content grow past the screen so the Scroll can
                // scroll it.
                $2.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));

                $1.addView($2);

                {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2, (int) AppUtils.dpToPx(40, this.getActivity()));
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // Keeps the default side margins and only sets 10 dp above and below the logo.
                    params1.setMargins(params1.leftMargin, smallMargin, params1.rightMargin, smallMargin);
                    ImageView $3 = new ImageView(this.getActivity());
                    $3.setId(logoId);
                    $3.setLayoutParams(params1);
                    $3.setAdjustViewBounds(true);
                    $3.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    this.loadImage(properties.getProperty("image.logo"), $3);

                    $2.addView($3);
                }
                {
                    RelativeLayout.LayoutParams params2;
                    params2 = new RelativeLayout.LayoutParams(-1, -2);
                    params2.setMargins(mediumMargin, smallMargin, mediumMargin, smallMargin);
                    // Depends on logoId being set on the logo before layout runs.
                    params2.addRule(RelativeLayout.BELOW, logoId);

                    LinearLayout $4 = new LinearLayout(getActivity());
                    $4.setId(formId);
                    $4.setOrientation(LinearLayout.VERTICAL);
                    $4.setLayoutParams(params2);

                    $2.addView($4);

                    {
                        LinearLayout.LayoutParams params3;
                        params3 = new LinearLayout.LayoutParams(-1, -2);

                        LightNoteTextView $5 = new LightNoteTextView(getActivity());
                        $5.setId(noteId);
                        $5.setGravity(Gravity.CENTER_HORIZONTAL);
                        $5.setLayoutParams(params3);
                        $5.setText("Điền email hoặc số điện thoại đã đăng ký vào ô dưới đây để lấy lại mật khẩu");

                        $4.addView($5);
                    }
                    {
                        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, (int) AppUtils.dpToPx(50, getActivity()));
                        params4.setMargins(0, smallMargin, 0, 0);

                        RoundEditText $5 = new RoundEditText(getActivity());
                        $5.setId(inputId);
                        $5.hideTitle();
                        $5.setLayoutParams(params4);
                        $5.setEditHint("Email/Số điện thoại");

                        $4.addView($5);
                    }
                    {
                        // RelativeLayout params, because the button is added to the outer
                        // RelativeLayout and not to the form LinearLayout. That lets BELOW formId
                        // apply.
                        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                                -2,
                                (int) AppUtils.dpToPx(40, getActivity())
                        );

                        params5.setMargins(smallMargin, smallMargin, smallMargin, smallMargin);
                        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params5.addRule(RelativeLayout.BELOW, formId);

                        PosetiveButton $5 = new PosetiveButton(getActivity());
                        $5.setId(submitId);
                        $5.setLayoutParams(params5);
                        $5.setText("GỬI");
                        $5.setTextSize(16);
                        // Clicks go to onClick, which dispatches on submitId.
                        $5.setOnClickListener(this);

                        $2.addView($5);
                    }
                }

            }

        }

        return $;
    }


    @Override
    protected final void releaseViews() throws Exception {
        // Clears images held by the header, the logo and the input after the base release. One try
        // covers all three, so the first exception skips the rest.
        super.releaseViews();

        try {
            {
                Header $ = (Header) rootView.findViewById(headerId);

                if ($ != null)
                    $.clearImage();
            }
            {
                ImageView $ = (ImageView) rootView.findViewById(logoId);

                if ($ != null)
                    $.setImageBitmap(null);
            }
            {
                BaseTitleEditText $ = (BaseTitleEditText) rootView.findViewById(inputId);

                if ($ != null)
                    $.clearImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // A case label needs a compile-time constant. submitId qualifies only while it
                // stays final with a constant initializer.
                case submitId:

                    BaseTitleEditText $ = (BaseTitleEditText) rootView.findViewById(inputId);

                    // If the input is not in the tree, the click does nothing.
                    if ($ == null)
                        break;

                    // The text is not trimmed, so input made only of spaces passes the empty check
                    // and is sent.
                    String account = $.getEditText().toString();

                    if (TextUtils.isEmpty(account)) {
                        Toast.makeText(getActivity(), "Chưa điền email/số điện thoại", Toast.LENGTH_SHORT).show();
                        // The empty check returns before any request is made.
                        return;
                    }

                    callback.sendRequestWithToken(ApiMethod.AUTH_RECOVER_PASS, tag, null, account);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
