/*
 * Shows a non-cancelable update prompt built from dialog_update, whose two buttons act on the
 * UpdateItemEntity passed to setUpdateEntity. Cancel finishes the activity for a forced update.
 * For an optional update, cancel records the current time in Preference when remind_day is
 * positive. Update resets that stored time to -1, opens update_url with ACTION_VIEW and, when
 * forced, finishes the activity. With no entity set, both buttons only dismiss.
 */
package vcc.mobilenewsreader.customeview;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.RelativeLayout;

import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.UpdateItemEntity;
import vcc.mobilenewsreader.utils.Preference;

/**
 * Update prompt. When the update is forced, the context must be an Activity, since cancel and
 * update cast it in order to finish it.
 */
public class UpdateDialog extends Dialog {
    private LayoutInflater mInflater = null;

    private Context mContext = null;

    private UpdateItemEntity mUpdateEntity = null;

    public void setUpdateEntity(UpdateItemEntity entity) {
        this.mUpdateEntity = entity;
    }

    public UpdateDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.dialog_update, null);

        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateEntity != null) {
                    if (mUpdateEntity.is_forced_update == 1)
                        ((Activity) mContext).finish();
                    else {
                        // When remind_day is zero or negative nothing is written, so any cancel
                        // time stored earlier stays in place.
                        if (mUpdateEntity.remind_day > 0)
                            new Preference(mContext).setTimeCancelUpdate(System.currentTimeMillis());
                    }
                }
                dismiss();
            }
        });

        layout.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateEntity != null) {
                    Preference mPreference = new Preference(mContext);
                    // -1 marks that no cancel time is recorded, so choosing to update drops any
                    // pending reminder timestamp.
                    if (mPreference.getTimeCancelUpdate() != -1)
                        mPreference.setTimeCancelUpdate(-1);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mUpdateEntity.update_url));
                    mContext.startActivity(intent);
                    // A forced update finishes the activity here too, so the app is not kept on.
                    if (mUpdateEntity.is_forced_update == 1)
                        ((Activity) mContext).finish();
                }
                dismiss();
            }
        });
        // Because the dialog cannot be cancelled, the back key can't bypass a forced update; the
        // dialog closes only through the two buttons.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
