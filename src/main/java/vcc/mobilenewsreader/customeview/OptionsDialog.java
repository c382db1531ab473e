/*
 * Presents share, copy-link and open-in-browser actions for one news article, taking link, title
 * and image from the DetailNewsEntity passed to setDetailNewsEntity. onCreate inflates
 * dialog_options and routes all seven buttons to this class's onClick. onClick branches on the
 * button id and builds an Intent, a Facebook link share or a clipboard entry for the chosen
 * action. The constructor casts the context to MainActivity, and that activity starts every Intent
 * and receives the activity results.
 */
package vcc.mobilenewsreader.customeview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import vcc.mobilenewsreader.activity.LoginActivity;
import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.DetailNewsEntity;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.PreferenceUtil;

public class OptionsDialog extends Dialog implements View.OnClickListener {

    private final String LOVE = "love";

    private final String UNLOVE = "unlove";

    private LayoutInflater mInflater = null;

    private MainActivity mContext = null;

    private TextView likeNumberView = null;

    private ImageView imageLikeView = null;

    private RelativeLayout likeView = null;

    private DetailNewsEntity detailNews = null;

    private String likeNumber = "0";

    PreferenceUtil preferenceUtil;

    private boolean isWaitingLike = false;

    private boolean isWaitingUnlike = false;

    ShareDialog shareDialog;

    private final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    private int isShowLike = 0;

    public void setIsShowLike(int isShowLike) {
        this.isShowLike = isShowLike;
    }

    /**
     * Walks subset and returns false at the first element missing from superset, otherwise true;
     * an empty subset yields true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    public void setDetailNewsEntity(DetailNewsEntity detailNews) {
        this.detailNews = detailNews;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }

    /**
     * A context that is not a MainActivity throws ClassCastException here, before the dialog is
     * ever shown.
     */
    public OptionsDialog(Context context) {
        super(context);
        mContext = (MainActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ShareDialog uses the activity as its host, so it can only be built once the cast
        // context is available.
        shareDialog = new ShareDialog(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // preferenceUtil exists only after onCreate has run, which is why the share-to-app branch
        // of onClick checks it for null.
        preferenceUtil = new PreferenceUtil(getContext());
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.dialog_options, null);
        layout.findViewById(R.id.dialogOptionsClose).setOnClickListener(this);
        layout.findViewById(R.id.dialogOptionsShareMail).setOnClickListener(this);
        layout.findViewById(R.id.dialogOptionsShareFacebook).setOnClickListener(this);
        layout.findViewById(R.id.dialogOptionsShareLinkHay).setOnClickListener(this);
        layout.findViewById(R.id.dialogOptionsCopyLink).setOnClickListener(this);
        layout.findViewById(R.id.dialogOptionsBrower).setOnClickListener(this);
        layout.findViewById(R.id.dialogOptionsShareMessage).setOnClickListener(this);

        // Back presses and outside touches do not close the dialog; it closes only from onClick,
        // and the close button reaches dismiss through the default case.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        // requestFeature has to come before setContentView, which is why the title is removed
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        getWindow().setGravity(Gravity.CENTER);
        // The size is set after setContentView so the window spans the full width and is only as
        // tall as the layout.
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Without an entity there is no link to share, so every button, close included, only shows
        // a toast and leaves the dialog open.
        if (detailNews == null) {
            Toast.makeText(mContext, "Có lỗi xảy ra với đường link.", Toast.LENGTH_SHORT).show();
            return;
        }
        String link = detailNews.linkShare;
        String title = detailNews.newsTitle;
        // The body text is also taken from newsTitle, so for a title T and link L the shared text
        // reads "T(L)".
        String content = detailNews.newsTitle;
        String imageLink = detailNews.newsImageLink;
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.dialogOptionsShareMail:
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content + "(" + link + ")");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                // This second setType replaces text/plain, so the intent is sent with the
                // message/rfc822 type that mail apps handle.
                intent.setType("message/rfc822");
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.dialogOptionsShareMessage:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("sms_body", content + "(" + link + ")");
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.dialogOptionsShareFacebook:
                // If the Facebook share dialog cannot show link content, nothing is shared, but
                // the options dialog still closes.
                if ((ShareDialog.canShow(ShareLinkContent.class))) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(title)
                            .setImageUrl(Uri.parse(imageLink))
                            .setContentDescription(content != null && !content.isEmpty() ? content : title)
                            .setContentUrl(Uri.parse(link)).build();
                    shareDialog.show(linkContent);
                }
                dismiss();
                break;
            case R.id.dialogOptionsShareLinkHay:
                // A logged-in user's text, image link and URL go to the component named by
                // Constant with request code 1. Otherwise LoginActivity opens with code 1111.
                // MainActivity's onActivityResult receives either result, and the options dialog
                // stays open in this case.
                if (preferenceUtil != null && preferenceUtil.getLoginSuccess()) {
                    intent.setComponent(new ComponentName(Constant.SHARE_PACKAGE, Constant.SHARE_PACKAGE_LINKHAY));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "" + content);
                    intent.putExtra(Intent.EXTRA_STREAM, "" + content);
                    intent.putExtra("vcc.mobile.data.categories.imageLink", imageLink);
                    intent.putExtra("vcc.mobile.data.categories.linkurl", link);
                    intent.putExtra("url_web", link);
                    mContext.startActivityForResult(intent, 1);
                } else {
                    Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                    mContext.startActivityForResult(loginIntent, 1111);
                }

                break;
            case R.id.dialogOptionsCopyLink:
                // API levels below 11 only have the text-based clipboard, while newer levels store
                // a ClipData labelled "news".
                if (android.os.Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(link);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("news", link);
                    clipboard.setPrimaryClip(clip);
                }
                dismiss();
                break;
            case R.id.dialogOptionsBrower:
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the share link in whatever app handles ACTION_VIEW for that URI, usually a
                // browser.
                intent.setData(Uri.parse(link));
                mContext.startActivity(intent);
                dismiss();
            // The close button and any id not matched above land here and only dismiss.
            default:
                dismiss();
                break;
        }
    }
}
