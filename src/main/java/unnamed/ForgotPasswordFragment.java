/*
 * Builds a password-recovery screen in code and sends the typed email or phone number to the
 * recovery API. buildContent creates a header with a back action, then a scrolling column holding
 * a logo, a note, a single input and a submit button. The views needed later get fixed ids, so
 * releaseViews and onClick can find them again in rootView. releaseViews clears images held by the
 * header, logo and input. onClick reads the input on submit, shows a toast if it is empty, and
 * otherwise hands it to callback.sendRequestWithToken.
 */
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

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the tag argument of the recovery request in onClick.
     */
    public final String tag = ForgotPasswordFragment.class.getSimpleName();

    /**
     * These ids are set on views in buildContent and looked up through rootView.findViewById in
     * releaseViews and onClick, so they must stay distinct within this layout. Being private final
     * ints with constant initializers makes them compile-time constants, which submitId needs to
     * serve as a switch case label.
     */
    private final int headerId = 0x0070001;
    private final int logoId = 0x0070002;
    private final int formId = 0x0070003;
    private final int noteId = 0x0070004;
    private final int inputId = 0x0070005;
    private final int submitId = 0x007000E;

    @Override
    protected final View buildContent() throws Exception {
        // The base class's buildContent runs first, but its return value is discarded; this method
        // returns its own root.
        super.buildContent();

        // Converts dp to pixels for the current screen density; the 10dp and 20dp values are
        // reused as margins throughout the layout.
        int smallMargin = (int) AppUtils.dpToPx(10, getActivity());
        int mediumMargin = (int) AppUtils.dpToPx(20, getActivity());

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Color.parseColor throws IllegalArgumentException on an unparsable property value, and
        // buildContent lets that propagate since it declares throws Exception.
        root.setBackgroundColor(Color.parseColor(properties.getProperty("color.background.main")));

        {
            // Back runs the Header's own handling, then asks the callback to go back. An
            // exception from the callback is only logged, so back never throws.
            Header header = new Header(getActivity()) {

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

            // The id must be set so the scroll view below can anchor itself with
            // RelativeLayout.BELOW headerId.
            header.setId(headerId);
            header.setMode(0);
            header.setTitle("QUÊN MẬT KHẨU");

            // Fills the Header's backIcon view; releaseViews later calls header.clearImage() on
            // this header.
            loadImage("icon_back.png", header.backIcon);

            root.addView(header);
        }
        {

            Scroll scroll = new Scroll(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Places the scroll area under the header instead of overlapping it from the top of
            // root.
            params.addRule(RelativeLayout.BELOW, headerId);
            scroll.setLayoutParams(params);

            root.addView(scroll);

            {
                RelativeLayout content = new RelativeLayout(getActivity());
                // The height wraps its children, so the content can grow taller than the scroll
                // view's own area.
                content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                scroll.addView(content);

                {
                    // Logo is fixed at 40dp tall; with adjustViewBounds its width follows the
                    // image's aspect ratio. Side margins keep their defaults, and top and bottom
                    // get 10dp.
                    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(40, this.getActivity()));
                    logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    logoParams.setMargins(logoParams.leftMargin, smallMargin, logoParams.rightMargin, smallMargin);
                    ImageView logo = new ImageView(this.getActivity());
                    logo.setId(logoId);
                    logo.setLayoutParams(logoParams);
                    logo.setAdjustViewBounds(true);
                    logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The logo image name comes from the image.logo property rather than a fixed
                    // file name.
                    this.loadImage(properties.getProperty("image.logo"), logo);

                    content.addView(logo);
                }
                {
                    RelativeLayout.LayoutParams formParams;
                    formParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    formParams.setMargins(mediumMargin, smallMargin, mediumMargin, smallMargin);
                    // Anchors the form under the logo, which is why the logo needs logoId.
                    formParams.addRule(RelativeLayout.BELOW, logoId);

                    LinearLayout form = new LinearLayout(getActivity());
                    form.setId(formId);
                    form.setOrientation(LinearLayout.VERTICAL);
                    form.setLayoutParams(formParams);

                    content.addView(form);

                    {
                        LinearLayout.LayoutParams noteParams;
                        noteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        LightNoteTextView note = new LightNoteTextView(getActivity());
                        note.setId(noteId);
                        note.setGravity(Gravity.CENTER_HORIZONTAL);
                        note.setLayoutParams(noteParams);
                        note.setText("Điền email hoặc số điện thoại đã đăng ký vào ô dưới đây để lấy lại mật khẩu");

                        form.addView(note);
                    }
                    {
                        // A 50dp-tall input with a 10dp gap separating it from the note above.
                        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(50, getActivity()));
                        inputParams.setMargins(0, smallMargin, 0, 0);

                        RoundEditText input = new RoundEditText(getActivity());
                        input.setId(inputId);
                        // The title is hidden, so only the hint describes what to enter.
                        input.hideTitle();
                        input.setLayoutParams(inputParams);
                        input.setEditHint("Email/Số điện thoại");

                        form.addView(input);
                    }
                    {
                        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                (int) AppUtils.dpToPx(40, getActivity())
                        );

                        submitParams.setMargins(smallMargin, smallMargin, smallMargin, smallMargin);
                        submitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // The button is a child of content, not of the form, so it is placed with
                        // RelativeLayout rules: below the form via formId and centred
                        // horizontally.
                        submitParams.addRule(RelativeLayout.BELOW, formId);

                        PosetiveButton submitButton = new PosetiveButton(getActivity());
                        submitButton.setId(submitId);
                        submitButton.setLayoutParams(submitParams);
                        submitButton.setText("GỬI");
                        submitButton.setTextSize(16);
                        // Clicks go to onClick, which dispatches on the view id.
                        submitButton.setOnClickListener(this);

                        content.addView(submitButton);
                    }
                }

            }

        }

        return root;
    }


    @Override
    protected final void releaseViews() throws Exception {
        // Each lookup is null-checked so a missing view is skipped. An exception stops the
        // remaining clears and is only logged, so release never throws from here.
        super.releaseViews();

        try {
            {
                Header header = (Header) rootView.findViewById(headerId);

                if (header != null)
                    header.clearImage();
            }
            {
                ImageView logo = (ImageView) rootView.findViewById(logoId);

                if (logo != null)
                    logo.setImageBitmap(null);
            }
            {
                BaseTitleEditText input = (BaseTitleEditText) rootView.findViewById(inputId);

                if (input != null)
                    input.clearImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only submitId is handled; any other id falls through the switch and does nothing.
            switch (v.getId()) {
                case submitId:

                    BaseTitleEditText input = (BaseTitleEditText) rootView.findViewById(inputId);

                    // Without the input view nothing is sent and no message is shown.
                    if (input == null)
                        break;

                    String account = input.getEditText().toString();

                    // TextUtils.isEmpty catches null and "", but whitespace such as " " passes and
                    // is sent as the account.
                    if (TextUtils.isEmpty(account)) {
                        Toast.makeText(getActivity(), "Chưa điền email/số điện thoại", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Sends AUTH_RECOVER_PASS with no params bundle; the account travels as the
                    // extra argument after the null.
                    callback.sendRequestWithToken(ApiMethod.AUTH_RECOVER_PASS, tag, null, account);
                    break;
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the callback, is logged and the click is
            // otherwise ignored.
            e.printStackTrace();
        }
    }
}
