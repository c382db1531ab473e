package vcc.mobilenewsreader.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vcc.mobilenewsreader.activity.LinkHayShareScreen;

/**
 * Asks for a LinkHay username when the account has none; OK hands it to LinkHayShareScreen.register,
 * which closes this dialog once the name is taken.
 */
public class DialogUsernameFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText edtUsername = new EditText(getActivity());
		edtUsername.setId(android.R.id.edit);
		edtUsername.setSingleLine(true);
		edtUsername.setHint("Tên LinkHay");
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("Chọn tên LinkHay")
				.setView(edtUsername)
				.setPositiveButton("OK", null)
				.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((LinkHayShareScreen) getActivity()).register(edtUsername.getText().toString().trim());
					}
				});
			}
		});
		return dialog;
	}
}
