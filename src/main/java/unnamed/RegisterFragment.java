package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import vcc.mobile.sdk.view.custom.button.NegativeButton;
import vcc.mobile.sdk.view.custom.button.PosetiveButton;
import vcc.mobile.sdk.view.custom.textview.LightNoteTextView;
import vcc.mobile.sdk.view.custom.textview.NoteTextView;
import vcc.mobile.sdk.view.custom.titleedtitext.BaseTitleEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.BotEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.MiddleEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.TopEditText;

/**
 * Registration screen with a phone mode (type 0) and an email mode (type 1). It validates the form
 * and picks one of three requests depending on the mode and on a stored special key.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    public final String tag = RegisterFragment.class.getSimpleName();

    /**
     * IDs must be unique in this tree and stay compile-time constants for the onClick switch.
     */
    private final int headerId = 0x00010001;
    private final int tabLayoutId = 0x00010002;
    private final int switchLinkId = 0x00010003;
    private final int formLayoutId = 0x00010004;
    private final int phoneInputId = 0x00010005;

    private final int nicknameInputId = 0x0001000E;
    private final int passwordInputId = 0x00010017;

    private final int acceptRowId = 0x00010020;
    private final int acceptIconId = 0x00010021;
    private final int termsViewId = 0x00010022;

    private final int backButtonId = 0x00010023;
    private final int registerButtonId = 0x00010024;

    /**
     * Register type 1 is email. Any other accepted value (only 0) is treated as phone.
     */
    private final int emailType = 1;
    /**
     * Used both in the password hint and in the length check, so the two always show the same
     * number.
     */
    private final int minPasswordLength = 5;

    /**
     * Set from the fragment arguments in buildContent, then switched by the link at the bottom.
     */
    private int registerType = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // Runs once the views exist, because setRegisterType looks them up in rootView. It
            // also clears the account field.
            setRegisterType(registerType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Shows the accepted icon when a special key exists for the entered account, and sets
            // the accepted flag with it so icon and flag stay in step.
            String account = ((BaseTitleEditText) rootView.findViewById(phoneInputId)).getEditText().toString();

            if (!TextUtils.isEmpty(sdk.getSpecialKey(account))) {
                loadImage("icon_accept.png", (ImageView) rootView.findViewById(acceptIconId));
                accepted = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final View buildContent() throws Exception {
        super.buildContent();

        try {
            // A missing key gives 0 (phone). A null arguments bundle throws and is ignored, which
            // also leaves the default.
            registerType = arguments.getInt("params:registerType");
        } catch (Exception e) {
            // no type given, the default one is used
        }

        // Any value other than 0 or 1 falls back to phone.
        if (registerType != 0 && registerType != 1)
            registerType = 0;

        int smallMargin = (int) AppUtils.dpToPx(10, getActivity());
        int mediumMargin = smallMargin * 2;

        RelativeLayout $ = new RelativeLayout(getActivity());
        $.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        $.setBackgroundColor(Color.parseColor(properties.getProperty("color.background.main")));

        {
            Header $1 = new Header(getActivity()) {

                @Override
                public final void onBack() {
                    super.onBack();

                    try {
                        RegisterFragment.this.callback.goBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            $1.setId(headerId);
            $1.setMode(0);
            $1.setTitle("TẠO TÀI KHOẢN");

            loadImage("icon_back.png", $1.backIcon);

            $.addView($1);
        }
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);

            params.setMargins(mediumMargin, smallMargin, mediumMargin, smallMargin);
            // The mode-switch row is pinned to the bottom. The Scroll is placed above it.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            LinearLayout $1 = new LinearLayout(getActivity());
            $1.setId(tabLayoutId);
            $1.setOrientation(LinearLayout.HORIZONTAL);
            $1.setLayoutParams(params);
            $1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            $.addView($1);

            {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);

                NoteTextView $2 = new NoteTextView(getActivity());
                $2.setId(switchLinkId);
                $2.setLayoutParams(params1);
                $2.setText("Đăng ký bằng email");
                $2.setPaintFlags($2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                $2.setOnClickListener(this);

                $1.addView($2);
            }
        }
        {
            Scroll $1 = new Scroll(getActivity());

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -1);

            params2.addRule(RelativeLayout.BELOW, headerId);
            // The Scroll fills the space between the header and the bottom row. Both IDs must
            // already be set.
            params2.addRule(RelativeLayout.ABOVE, tabLayoutId);

            $1.setLayoutParams(params2);

            $.addView($1);

            {
                RelativeLayout $2 = new RelativeLayout(getActivity());
                $2.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));

                $1.addView($2);

                {
                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-1, -2);
                    // 30 dp above the form, 10 dp below, 20 dp at the sides.
                    params3.setMargins(mediumMargin, smallMargin * 3, mediumMargin, smallMargin);

                    LinearLayout $3 = new LinearLayout(getActivity());
                    $3.setId(formLayoutId);
                    $3.setOrientation(LinearLayout.VERTICAL);
                    $3.setLayoutParams(params3);

                    $2.addView($3);

                    {
                        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, (int) AppUtils.dpToPx(50, getActivity()));

                        TopEditText $4 = new TopEditText(getActivity());
                        $4.setId(phoneInputId);
                        $4.setLayoutParams(params4);
                        $4.setTitle("Điện thoại");
                        $4.setVisibility(View.VISIBLE);
                        $4.setEditHint("");

                        $3.addView($4);
                    }
                    {
                        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-1, (int) AppUtils.dpToPx(50, getActivity()));

                        MiddleEditText $4 = new MiddleEditText(getActivity());
                        $4.setId(nicknameInputId);
                        $4.setLayoutParams(params5);
                        $4.setTitle("Nickname");
                        $4.setVisibility(View.VISIBLE);
                        $4.setEditHint("");

                        $3.addView($4);
                    }
                    {
                        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(-1, (int) AppUtils.dpToPx(50, getActivity()));

                        // The eye icon toggles masking. 129 is TYPE_CLASS_TEXT with
                        // TYPE_TEXT_VARIATION_PASSWORD (1 | 0x80). 1 is plain text.
                        BotEditText $4 = new BotEditText(getActivity()) {

                            // toggles between hidden and visible password
                            @Override
                            public final void onIconClick() throws Exception {
                                super.onIconClick();

                                try {
                                    BaseTitleEditText $5 = (BaseTitleEditText) rootView.findViewById(passwordInputId);

                                    // passwordVisible describes the state before the click. It is
                                    // flipped only after the icon and input type have been
                                    // switched.
                                    if (passwordVisible) {
                                        loadImage("icon_pass.png", $5.trailingIcon);
                                        $5.setInputType(129);
                                    } else {
                                        loadImage("icon_pass_show.png", $5.trailingIcon);
                                        $5.setInputType(1);
                                    }

                                    passwordVisible = !passwordVisible;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        $4.setId(passwordInputId);
                        $4.setLayoutParams(params6);
                        // With minPasswordLength 5 this reads "Tối thiểu 5 ký tự".
                        $4.setEditHint(String.format("Tối thiểu %s ký tự", new Object[] {
                                minPasswordLength
                        }));
                        $4.setTitle("Mật khẩu");
                        $4.setVisibility(View.VISIBLE);
                        $4.setTrailingIconPadding((int) AppUtils.dpToPx(3, getActivity()));
                        $4.setInputType(129);
                        passwordVisible = false;

                        this.loadImage("icon_pass.png", $4.trailingIcon);
                        $3.addView($4);
                    }
                }
                {
                    RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
                            -2,
                            -2
                    );
                    params7.setMargins(mediumMargin, smallMargin, mediumMargin, smallMargin);
                    params7.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params7.addRule(RelativeLayout.BELOW, formLayoutId);

                    LinearLayout $3 = new LinearLayout(getActivity());
                    $3.setId(acceptRowId);
                    $3.setOrientation(LinearLayout.HORIZONTAL);
                    $3.setLayoutParams(params7);
                    $3.setGravity(Gravity.CENTER_VERTICAL);

                    $2.addView($3);

                    {
                        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(32, getActivity()), (int) AppUtils.dpToPx(32, getActivity()));
                        params11.setMargins(0, 0, 0, 0);

                        ImageView $4 = new ImageView(getActivity());
                        $4.setId(acceptIconId);
                        $4.setLayoutParams(params11);
                        $4.setAdjustViewBounds(true);
                        $4.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Padding of 10, 10, 5 and 10 px inside a 32 dp box narrows the image
                        // area. For example, at a density where 32 dp is 32 px, it leaves 17 × 12
                        // px.
                        $4.setPadding(smallMargin, smallMargin, smallMargin / 2, smallMargin);
                        $4.setOnClickListener(this);

                        loadImage("icon_unaccept.png", $4);
                        accepted = false;

                        $3.addView($4);
                    }
                    {
                        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(
                                -2, -2);

                        LightNoteTextView $4 = new LightNoteTextView(getActivity()) {
                            @Override
                            public final void onSegmentClick(int index) {
                                super.onSegmentClick(index);

                                // Only segment 1, the one marked in setLinkedText below, opens the
                                // terms page.
                                if (index != 1)
                                    return;

                                try {
                                    RegisterFragment.this.callback.openWebPage("http://m.accounts.example/terms", "ĐIỀU KHOẢN SỬ DỤNG");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        $4.setId(termsViewId);
                        $4.setLayoutParams(params10);
                        $4.setPadding(0, 0, 0, 0);
                        $4.setLinkedText(new int[] {
                                0x1
                        }, null, "Tôi đồng ý với các ", "điều khoản sử dụng");

                        $3.addView($4);
                    }
                }
                {
                    RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(-1, -2);
                    params8.setMargins(mediumMargin, mediumMargin, mediumMargin, smallMargin);
                    params8.addRule(RelativeLayout.BELOW, acceptRowId);

                    RelativeLayout $3 = new RelativeLayout(getActivity());
                    $3.setLayoutParams(params8);

                    $2.addView($3);

                    {
                        RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
                                -2,
                                (int) AppUtils.dpToPx(40, getActivity())
                        );

                        // Back sits at the left edge and register at the right edge of the same
                        // row.
                        params12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                        NegativeButton $4 = new NegativeButton(getActivity());
                        $4.setId(backButtonId);
                        $4.setLayoutParams(params12);
                        $4.setOnClickListener(this);

                        $3.addView($4);
                    }
                    {
                        RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(
                                -2,
                                (int) AppUtils.dpToPx(40, getActivity())
                        );
                        params13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        PosetiveButton $4 = new PosetiveButton(getActivity());
                        $4.setId(registerButtonId);
                        $4.setLayoutParams(params13);
                        $4.setOnClickListener(this);

                        $3.addView($4);
                    }

                }

            }
        }

        return $;
    }

    @Override
    protected final void releaseViews() throws Exception {
        super.releaseViews();

        try {
            {
                Header $ = (Header) rootView.findViewById(headerId);

                if ($ != null)
                    $.clearImage();
            }
            {
                BaseTitleEditText $ = (BaseTitleEditText) rootView.findViewById(phoneInputId);

                if ($ != null)
                    $.clearImages();
            }
            {
                BaseTitleEditText $ = (BaseTitleEditText) rootView.findViewById(nicknameInputId);

                if ($ != null)
                    $.clearImages();
            }
            {
                BaseTitleEditText $ = (BaseTitleEditText) rootView.findViewById(passwordInputId);

                if ($ != null)
                    $.clearImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * accepted is flipped by the accept icon and must be true before registering. passwordVisible
     * tracks the mask toggle of the password field.
     */
    private boolean accepted = false;
    private boolean passwordVisible = false;

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case switchLinkId:
                    // Flips between phone and email. setRegisterType also empties the account
                    // field.
                    setRegisterType((registerType != 0) ? 0 : 1);
                    break;
                case acceptIconId:
                    ImageView $ = (ImageView) rootView.findViewById(acceptIconId);

                    if ($ != null) {
                        // The icon is chosen from the old value, then the flag is flipped, so icon
                        // and flag stay in step.
                        loadImage((accepted) ? "icon_unaccept.png" : "icon_accept.png", $);
                        accepted = !accepted;

                    }
                    break;
                case backButtonId:
                    // Same action as the header's back.
                    callback.goBack();
                    break;
                case registerButtonId:

                    // Acceptance is checked before any field is read.
                    if (!accepted) {
                        callback.handleResponse("Bạn cần đồng ý với điều khoản sử dụng", null, null);
                        return;
                    }

                    BaseTitleEditText accountEdit = (BaseTitleEditText) rootView.findViewById(phoneInputId);
                    BaseTitleEditText nicknameEdit = (BaseTitleEditText) rootView.findViewById(nicknameInputId);
                    BaseTitleEditText passwordEdit = (BaseTitleEditText) rootView.findViewById(passwordInputId);

                    if (accountEdit == null || nicknameEdit == null || passwordEdit == null)
                        break;

                    String account = accountEdit.getEditText().toString();
                    String nickname = nicknameEdit.getEditText().toString();
                    String password = passwordEdit.getEditText().toString();

                    // Checks run in order: account, nickname, empty password, password length. The
                    // first failure shows a toast and stops.
                    if (TextUtils.isEmpty(account)) {
                        Toast.makeText(getActivity(), (registerType != emailType) ? "Chưa điền số điện thoại" : "Chưa điền email", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(nickname)) {
                        Toast.makeText(getActivity(), "Chưa điền nickname", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(getActivity(), "Chưa điền password", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // With a minimum of 5, "abcd" (4 characters) is rejected and "abcde" is
                    // accepted.
                    if (password.length() < minPasswordLength) {
                        Toast.makeText(getActivity(), String.format("Password cần ít nhất %s kí tự", new Object[] { minPasswordLength }), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Bundle params = new Bundle();

                    params.putInt("params:verifyType", registerType);
                    params.putString("params:verifyAccount", account);

                    // Phone with no stored special key: verify the number first, carrying password
                    // and nickname in the bundle. Phone with a key: register directly with it.
                    if (registerType != emailType) {

                        String specialKey = sdk.getSpecialKey(account);

                        if (TextUtils.isEmpty(specialKey)) {
                            params.putString("params:verifyPassWord", password);
                            params.putString("params:verifyUserName", nickname);

                            callback.sendRequest(ApiMethod.AUTH_VERIFY_MOBILE, 0, tag, params, new Object[] { account });
                        } else {

                            params.putInt("params:verifyType", registerType);
                            params.putString("params:data", account);
                            params.putString("params:nickname", nickname);

                            callback.sendRequestWithToken(ApiMethod.AUTH_REGISTER_MOBILE, tag, params, account, specialKey, password, nickname);
                        }

                    } else {
                        // Email registration goes straight to the register request with account,
                        // nickname and password.
                        params.putString("params:verifyUserName", nickname);
                        callback.sendRequestWithToken(ApiMethod.AUTH_REGISTER_EMAIL, tag, params, account, nickname, password);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores types other than 0 and 1. The input and the link must already be in rootView, or a
     * NullPointerException reaches the caller.
     */
    private void setRegisterType(int type) throws Exception {
        if (type != 0 && type != 1) {
            return;
        }
        registerType = type;

        BaseTitleEditText $ = (BaseTitleEditText) rootView.findViewById(phoneInputId);
        NoteTextView switchLink = (NoteTextView) rootView.findViewById(switchLinkId);

        // Clears the account whenever the mode is set, including the first call from
        // onViewCreated.
        $.setEditText("");

        switch (type) {
            case 0:
                $.setTitle("Điện thoại");
                $.setEditHint("");

                loadImage("icon_mobile.png", $.trailingIcon);
                // 3 is TYPE_CLASS_PHONE, which brings up the phone keypad.
                $.setInputType(3);
                switchLink.setText("Đăng ký bằng email");

                break;
            case 1:
                $.setTitle("Email");
                $.setEditHint("name@example.com");

                // Email mode shows no trailing icon and uses plain text input (1).
                $.trailingIcon.setImageBitmap(null);
                $.setInputType(1);
                switchLink.setText("Đăng ký bằng điện thoại");

                break;
        }

    }
}
