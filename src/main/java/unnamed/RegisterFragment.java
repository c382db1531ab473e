/*
 * Builds a sign-up screen in code that registers an account by phone or by email, switching the
 * account field between the two modes. registerType, where 0 is phone and 1 is email, is read from
 * arguments in buildContent. setRegisterType applies it to the account field in onViewCreated, and
 * the underlined bottom link flips it. The accepted flag tracks the terms icon. On register,
 * onClick checks terms and fields, then sends one of three requests: phone verification, phone
 * registration with a stored special key, or email registration.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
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

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    public final String tag = RegisterFragment.class.getSimpleName();

    /**
     * View ids set in buildContent and found again via rootView.findViewById. As constant
     * variables they also serve as switch case labels in onClick, so each must stay distinct.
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
     * A registerType equal to this selects the email path in onClick; any other value, in practice
     * 0, takes the phone path.
     */
    private final int emailType = 1;
    /**
     * Used both in the password hint and in onClick's length check: with 5, "abcd" is rejected and
     * "abcde" accepted.
     */
    private final int minPasswordLength = 5;

    /**
     * Kept at 0 or 1. buildContent resets out-of-range values to 0, and setRegisterType ignores
     * them.
     */
    private int registerType = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // Runs before super.onViewCreated. It clears the account field and sets its title,
            // hint, icon and input type for the current registerType. An exception, such as a
            // NullPointerException when a view is not found, is only logged.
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

            // When no key exists for the account, nothing changes here; neither the icon nor the
            // flag is reset to unaccepted.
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
        // The base buildContent runs first; its return value is ignored, and this method returns
        // its own root.
        super.buildContent();

        try {
            // Bundle.getInt returns 0 for a missing key, so an absent type already means phone
            // mode. The catch only matters if arguments itself is null.
            registerType = arguments.getInt("params:registerType");
        } catch (Exception e) {
            // no type given, the default one is used
        }

        // Any other value, such as 2 or -1, falls back to 0, phone mode.
        if (registerType != 0 && registerType != 1)
            registerType = 0;

        int smallMargin = (int) AppUtils.dpToPx(10, getActivity());
        // The 20dp-equivalent margin is derived by doubling the converted 10dp value rather than
        // converting 20dp separately.
        int mediumMargin = smallMargin * 2;

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.parseColor(properties.getProperty("color.background.main")));

        {
            Header header = new Header(getActivity()) {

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

            header.setId(headerId);
            header.setMode(0);
            header.setTitle("TẠO TÀI KHOẢN");

            loadImage("icon_back.png", header.backIcon);

            root.addView(header);
        }
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(mediumMargin, smallMargin, mediumMargin, smallMargin);
            // The bottom bar is pinned to the bottom of root, and the scroll view is placed ABOVE
            // it, so the mode link stays visible while the form scrolls.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            LinearLayout tabLayout = new LinearLayout(getActivity());
            tabLayout.setId(tabLayoutId);
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            tabLayout.setLayoutParams(params);
            tabLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            root.addView(tabLayout);

            {
                LinearLayout.LayoutParams switchLinkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                NoteTextView switchLink = new NoteTextView(getActivity());
                switchLink.setId(switchLinkId);
                switchLink.setLayoutParams(switchLinkParams);
                switchLink.setText("Đăng ký bằng email");
                // ORs in the underline flag so the view's existing paint flags are kept.
                switchLink.setPaintFlags(switchLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // A tap flips registerType between 0 and 1 in onClick.
                switchLink.setOnClickListener(this);

                tabLayout.addView(switchLink);
            }
        }
        {
            Scroll scroll = new Scroll(getActivity());

            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            scrollParams.addRule(RelativeLayout.BELOW, headerId);
            // With both rules, the scroll fills exactly the space between the header and the
            // bottom bar. Both anchor ids must be set on those views for the rules to resolve.
            scrollParams.addRule(RelativeLayout.ABOVE, tabLayoutId);

            scroll.setLayoutParams(scrollParams);

            root.addView(scroll);

            {
                RelativeLayout content = new RelativeLayout(getActivity());
                content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                scroll.addView(content);

                {
                    RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Leaves 30dp above the form (three small margins) and 20dp on each side.
                    formParams.setMargins(mediumMargin, smallMargin * 3, mediumMargin, smallMargin);

                    LinearLayout form = new LinearLayout(getActivity());
                    form.setId(formLayoutId);
                    form.setOrientation(LinearLayout.VERTICAL);
                    form.setLayoutParams(formParams);

                    content.addView(form);

                    {
                        LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(50, getActivity()));

                        TopEditText phoneInput = new TopEditText(getActivity());
                        // Despite its name, this field holds either the phone number or the email;
                        // setRegisterType rewrites its title, hint, icon and input type on every
                        // mode change.
                        phoneInput.setId(phoneInputId);
                        phoneInput.setLayoutParams(phoneParams);
                        phoneInput.setTitle("Điện thoại");
                        phoneInput.setVisibility(View.VISIBLE);
                        phoneInput.setEditHint("");

                        form.addView(phoneInput);
                    }
                    {
                        LinearLayout.LayoutParams nicknameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(50, getActivity()));

                        MiddleEditText nicknameInput = new MiddleEditText(getActivity());
                        nicknameInput.setId(nicknameInputId);
                        nicknameInput.setLayoutParams(nicknameParams);
                        nicknameInput.setTitle("Nickname");
                        nicknameInput.setVisibility(View.VISIBLE);
                        nicknameInput.setEditHint("");

                        form.addView(nicknameInput);
                    }
                    {
                        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(50, getActivity()));

                        // The eye icon toggles masking.
                        BotEditText passwordInput = new BotEditText(getActivity()) {

                            // toggles between hidden and visible password
                            @Override
                            public final void onIconClick() throws Exception {
                                super.onIconClick();

                                try {
                                    // Looks itself up by id instead of using this. The icon and
                                    // input type are chosen from the current passwordVisible
                                    // before the flag flips, so the first tap, with false, loads
                                    // the shown icon and plain text input.
                                    BaseTitleEditText passwordEdit = (BaseTitleEditText) rootView.findViewById(passwordInputId);

                                    if (passwordVisible) {
                                        loadImage("icon_pass.png", passwordEdit.trailingIcon);
                                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                    } else {
                                        loadImage("icon_pass_show.png", passwordEdit.trailingIcon);
                                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                                    }

                                    passwordVisible = !passwordVisible;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        passwordInput.setId(passwordInputId);
                        passwordInput.setLayoutParams(passwordParams);
                        // Builds the hint from minPasswordLength, so the hint and the length check
                        // in onClick stay in step.
                        passwordInput.setEditHint(String.format("Tối thiểu %s ký tự", new Object[] {
                                minPasswordLength
                        }));
                        passwordInput.setTitle("Mật khẩu");
                        passwordInput.setVisibility(View.VISIBLE);
                        passwordInput.setTrailingIconPadding((int) AppUtils.dpToPx(3, getActivity()));
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // The field starts masked with a matching false flag, so the first icon
                        // tap reveals the password.
                        passwordVisible = false;

                        this.loadImage("icon_pass.png", passwordInput.trailingIcon);
                        form.addView(passwordInput);
                    }
                }
                {
                    RelativeLayout.LayoutParams acceptRowParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    acceptRowParams.setMargins(mediumMargin, smallMargin, mediumMargin, smallMargin);
                    acceptRowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    acceptRowParams.addRule(RelativeLayout.BELOW, formLayoutId);

                    LinearLayout acceptRow = new LinearLayout(getActivity());
                    acceptRow.setId(acceptRowId);
                    acceptRow.setOrientation(LinearLayout.HORIZONTAL);
                    acceptRow.setLayoutParams(acceptRowParams);
                    acceptRow.setGravity(Gravity.CENTER_VERTICAL);

                    content.addView(acceptRow);

                    {
                        LinearLayout.LayoutParams acceptIconParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(32, getActivity()), (int) AppUtils.dpToPx(32, getActivity()));
                        acceptIconParams.setMargins(0, 0, 0, 0);

                        ImageView acceptIcon = new ImageView(getActivity());
                        acceptIcon.setId(acceptIconId);
                        acceptIcon.setLayoutParams(acceptIconParams);
                        acceptIcon.setAdjustViewBounds(true);
                        acceptIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Padding of 10dp, with 5dp on the right, inside the 32dp box leaves the
                        // image about 17dp wide and 12dp tall under FIT_CENTER, while the whole
                        // 32dp area stays tappable.
                        acceptIcon.setPadding(smallMargin, smallMargin, smallMargin / 2, smallMargin);
                        acceptIcon.setOnClickListener(this);

                        loadImage("icon_unaccept.png", acceptIcon);
                        // Icon and flag start together as unaccepted; onClick and onResume change
                        // them as a pair.
                        accepted = false;

                        acceptRow.addView(acceptIcon);
                    }
                    {
                        LinearLayout.LayoutParams termsParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        LightNoteTextView terms = new LightNoteTextView(getActivity()) {
                            @Override
                            public final void onSegmentClick(int index) {
                                super.onSegmentClick(index);

                                // Only segment 1 opens the terms page through
                                // callback.openWebPage; other indices get only the base handling.
                                if (index != 1)
                                    return;

                                try {
                                    RegisterFragment.this.callback.openWebPage("http://m.accounts.example/terms", "ĐIỀU KHOẢN SỬ DỤNG");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        terms.setId(termsViewId);
                        terms.setLayoutParams(termsParams);
                        terms.setPadding(0, 0, 0, 0);
                        terms.setLinkedText(new int[] {
                                0x1
                        }, null, "Tôi đồng ý với các ", "điều khoản sử dụng");

                        acceptRow.addView(terms);
                    }
                }
                {
                    RelativeLayout.LayoutParams buttonRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonRowParams.setMargins(mediumMargin, mediumMargin, mediumMargin, smallMargin);
                    // This row sits below the accept row, with the back button aligned left and
                    // the register button right.
                    buttonRowParams.addRule(RelativeLayout.BELOW, acceptRowId);

                    RelativeLayout buttonRow = new RelativeLayout(getActivity());
                    buttonRow.setLayoutParams(buttonRowParams);

                    content.addView(buttonRow);

                    {
                        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                (int) AppUtils.dpToPx(40, getActivity())
                        );

                        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                        NegativeButton backButton = new NegativeButton(getActivity());
                        backButton.setId(backButtonId);
                        backButton.setLayoutParams(backParams);
                        // Back and register clicks are both handled in onClick by id.
                        backButton.setOnClickListener(this);

                        buttonRow.addView(backButton);
                    }
                    {
                        RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                (int) AppUtils.dpToPx(40, getActivity())
                        );
                        registerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        PosetiveButton registerButton = new PosetiveButton(getActivity());
                        registerButton.setId(registerButtonId);
                        registerButton.setLayoutParams(registerParams);
                        registerButton.setOnClickListener(this);

                        buttonRow.addView(registerButton);
                    }

                }

            }
        }

        return root;
    }

    @Override
    protected final void releaseViews() throws Exception {
        // Clears images of the header and the three inputs, skipping any view not found. An
        // exception stops the remaining clears and is only logged.
        super.releaseViews();

        try {
            {
                Header header = (Header) rootView.findViewById(headerId);

                if (header != null)
                    header.clearImage();
            }
            {
                BaseTitleEditText phoneInput = (BaseTitleEditText) rootView.findViewById(phoneInputId);

                if (phoneInput != null)
                    phoneInput.clearImages();
            }
            {
                BaseTitleEditText nicknameInput = (BaseTitleEditText) rootView.findViewById(nicknameInputId);

                if (nicknameInput != null)
                    nicknameInput.clearImages();
            }
            {
                BaseTitleEditText passwordInput = (BaseTitleEditText) rootView.findViewById(passwordInputId);

                if (passwordInput != null)
                    passwordInput.clearImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the terms are accepted. It must match the icon shown, since onClick flips the icon
     * based on this value.
     */
    private boolean accepted = false;
    /**
     * Whether the password is shown unmasked; read and flipped only by the password field's icon
     * handler.
     */
    private boolean passwordVisible = false;

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case switchLinkId:
                    // Since registerType is kept at 0 or 1, this swaps phone and email mode and
                    // rewrites the account field.
                    setRegisterType((registerType != 0) ? 0 : 1);
                    break;
                case acceptIconId:
                    ImageView acceptIcon = (ImageView) rootView.findViewById(acceptIconId);

                    if (acceptIcon != null) {
                        // Picks the image from the flag before flipping it: when accepted is
                        // false, the accept icon is loaded and accepted becomes true.
                        loadImage((accepted) ? "icon_unaccept.png" : "icon_accept.png", acceptIcon);
                        accepted = !accepted;

                    }
                    break;
                case backButtonId:
                    callback.goBack();
                    break;
                case registerButtonId:

                    // Terms are checked before any field is read. This message goes through
                    // callback.handleResponse instead of a toast.
                    if (!accepted) {
                        callback.handleResponse("Bạn cần đồng ý với điều khoản sử dụng", null, null);
                        return;
                    }

                    BaseTitleEditText accountEdit = (BaseTitleEditText) rootView.findViewById(phoneInputId);
                    BaseTitleEditText nicknameEdit = (BaseTitleEditText) rootView.findViewById(nicknameInputId);
                    BaseTitleEditText passwordEdit = (BaseTitleEditText) rootView.findViewById(passwordInputId);

                    // If any field is missing, the click does nothing, with no message.
                    if (accountEdit == null || nicknameEdit == null || passwordEdit == null)
                        break;

                    String account = accountEdit.getEditText().toString();
                    String nickname = nicknameEdit.getEditText().toString();
                    String password = passwordEdit.getEditText().toString();

                    // Checks run in order (account, nickname, password, length), and the first
                    // failure shows a toast and stops. The account message depends on the mode.
                    // Whitespace-only input passes these emptiness checks.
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

                    // length() counts UTF-16 chars, so a 4-char password fails against the minimum
                    // of 5.
                    if (password.length() < minPasswordLength) {
                        Toast.makeText(getActivity(), String.format("Password cần ít nhất %s kí tự", new Object[] { minPasswordLength }), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // One bundle serves all three requests; the type and account are always set
                    // before the mode-specific keys.
                    Bundle params = new Bundle();

                    params.putInt("params:verifyType", registerType);
                    params.putString("params:verifyAccount", account);

                    // Phone mode. Without a stored special key, the mobile verification request is
                    // sent with password and nickname in the bundle. With a key, registration is
                    // sent directly with the key.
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
                        params.putString("params:verifyUserName", nickname);
                        // Extra arguments here go account, nickname, password, while the phone
                        // registration above passes account, specialKey, password, nickname; keep
                        // each order when editing.
                        callback.sendRequestWithToken(ApiMethod.AUTH_REGISTER_EMAIL, tag, params, account, nickname, password);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRegisterType(int type) throws Exception {
        // Values other than 0 and 1 are ignored, leaving registerType and the views unchanged.
        if (type != 0 && type != 1) {
            return;
        }
        registerType = type;

        // Both views are used without null checks, so a missing one throws a NullPointerException
        // to the caller.
        BaseTitleEditText accountInput = (BaseTitleEditText) rootView.findViewById(phoneInputId);
        NoteTextView switchLink = (NoteTextView) rootView.findViewById(switchLinkId);

        // Clears the account text on every mode change, so text typed in one mode is not carried
        // into the other.
        accountInput.setEditText("");

        switch (type) {
            case 0:
                // Phone mode gets a mobile trailing icon and an empty hint.
                accountInput.setTitle("Điện thoại");
                accountInput.setEditHint("");

                loadImage("icon_mobile.png", accountInput.trailingIcon);
                // The phone class brings up the phone keypad.
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
                switchLink.setText("Đăng ký bằng email");

                break;
            case 1:
                accountInput.setTitle("Email");
                accountInput.setEditHint("name@example.com");

                // Email mode shows no trailing icon and uses plain text input.
                accountInput.trailingIcon.setImageBitmap(null);
                accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
                // The link text always names the other mode, the one a tap switches to.
                switchLink.setText("Đăng ký bằng điện thoại");

                break;
        }

    }
}
