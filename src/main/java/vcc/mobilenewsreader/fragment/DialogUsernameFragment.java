package vcc.mobilenewsreader.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import vcc.mobilenewsreader.activity.LinkHayShareScreen;

/**
 * Asks for a LinkHay username when the account has none; OK hands it to LinkHayShareScreen.register,
 * which closes this dialog once the name is taken. Its views come from onCreateView, so isVisible()
 * holds while it shows.
 */
public class DialogUsernameFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Chọn tên LinkHay");
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText edtUsername = new EditText(getActivity());
		edtUsername.setId(android.R.id.edit);
		edtUsername.setSingleLine(true);
		edtUsername.setHint("Tên LinkHay");
		Button btnOk = new Button(getActivity());
		btnOk.setId(android.R.id.button1);
		btnOk.setText("OK");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LinkHayShareScreen) getActivity()).register(edtUsername.getText().toString().trim());
			}
		});
		layout.addView(edtUsername);
		layout.addView(btnOk);
		return layout;
	}
}
