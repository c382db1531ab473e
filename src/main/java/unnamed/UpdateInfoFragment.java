/*
 * Builds and runs an account-update form. buildContent reads verifyType, data and nickname from
 * the arguments, then lays out a header over a scrolling area that holds a logo, six titled fields
 * and cancel/confirm buttons. onViewCreated fills in phone or email from data and locks fields
 * according to verifyType, so it depends on buildContent having run first. Tapping the address
 * field hands a ProvinceClickListener to the host, and the pick is kept in selectedProvince.
 * Confirm checks phone and email and sends AUTH_UPDATE_INFO through callback, while
 * setIdentityImage shows a chosen photo inside the identity field.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONObject;

import vcc.mobile.sdk.view.custom.Header;
import vcc.mobile.sdk.view.custom.Scroll;
import vcc.mobile.sdk.view.custom.button.NegativeButton;
import vcc.mobile.sdk.view.custom.button.PosetiveButton;
import vcc.mobile.sdk.view.custom.titleedtitext.BaseTitleEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.BotEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.MiddleEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.TopEditText;

public class UpdateInfoFragment
  extends BaseFragment
  implements View.OnClickListener
{
  /**
   * Passed to sendRequest with each update request.
   */
  public final String TAG = UpdateInfoFragment.class.getSimpleName();
  /**
   * setId, the layout rules, findViewById and onClick all use these ids.
   */
  private final int headerId = 196609;
  private final int logoId = 196610;
  private final int formLayoutId = 196611;
  private final int phoneInputId = 196612;
  private final int nicknameInputId = 196621;
  private final int fullNameInputId = 196630;
  private final int emailInputId = 196639;
  private final int addressInputId = 196648;
  private final int identityInputId = 196657;
  private final int buttonLayoutId = 196666;
  private final int cancelButtonId = 196667;
  private final int confirmButtonId = 196668;
  /**
   * Normalised to 0 or 1 in buildContent: 0 treats data as the phone, 1 as the email.
   */
  private int verifyType = 0;
  /**
   * A value from the arguments, shown in the phone or email field as chosen by verifyType.
   */
  private String data = null;
  /**
   * Shown in the nickname field, which onViewCreated locks.
   */
  private String nickname = null;
  /**
   * The row picked in the province list, read as a JSONObject. It stays null until a pick is made,
   * which makes the city sent empty.
   */
  private Object selectedProvince = null;
  
  /**
   * Runs after onCreateView, so rootView holds the built form. If that step fell back to a blank
   * view, the lookups return null and the first setEditText throws, which is only logged.
   */
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
  	  super.onViewCreated(view, savedInstanceState);
  	  
  	  try
  	  {
  	  	  int vType = this.verifyType;
  	  	  if ((vType == 0) || (vType == 1)) {
  	  		  verifyType = vType;
  	  		  
  	  	  	  BaseTitleEditText phoneView= (BaseTitleEditText)this.rootView.findViewById(phoneInputId);
  	  	  	  BaseTitleEditText emailView= (BaseTitleEditText)this.rootView.findViewById(emailInputId);
  	  	  	  BaseTitleEditText nicknameView= (BaseTitleEditText)this.rootView.findViewById(nicknameInputId);
  	  	  	  
  	  	  	  nicknameView.setEditText(nickname);
  	  	  	  // True locks the field here, so the nickname can't be edited.
  	  	  	  setEditable(true, nicknameView);
  	  	  	  
  	  	  	  switch (vType) {
	  	  	  	  // Type 0 shows data as the phone and locks it, leaving email blank and editable;
	  	  	  	  // type 1 is the mirror image.
	  	  	  	  case 0 :
	  	  	  		  phoneView.setEditText(data);
	  	  	  		  emailView.setEditText("");
	  	  	  		  setEditable(true, phoneView);
	  	  	  		  setEditable(false, emailView);
	  	  	  		  break;
	  	  	  	  case 1 : 
	  	  	  		  phoneView.setEditText("");
	  	  	  		  emailView.setEditText(data);
	  	  	  		  setEditable(false, phoneView);
	  	  	  		  setEditable(true, emailView);
	  	  	  		  break;
  	  	  	  }
  	  	  	  
  	  	  }
  	  }
  	  catch (Exception ERR)
  	  {
  		  ERR.printStackTrace();
  	  }
  }
  
  // true installs a filter that rejects every edit, false a pass-through filter
  private void setEditable(boolean enable, BaseTitleEditText editText) throws Exception
  {
	  if (enable) {
		  	editText.setFilters(new InputFilter[] { new InputFilter() {
		  	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		  		// A deletion arrives with an empty source, and returning the replaced span of dest
		  		// puts it straight back. For example, selecting "ab" and deleting it returns "ab".
		  		if (source.length() <= 0) {
		  			return dest.subSequence(dstart, dend);
		  		}
		  		// Any typed or pasted text is swapped for nothing, so insertions are dropped too.
		  		return "";
		  	}
		  }
		  	});
	  }
	  else {
		  editText.setFilters(new InputFilter[] { new InputFilter() {
			  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				  // Returning null tells the framework to accept the change as given.
				  return null;
			  }
		  }
		  });
	  }
  }
  
  /**
   * Arguments are read first, and verifyType is normalised before any view is made. Views are then
   * created and configured, and only at the end joined into one tree.
   */
  protected final View buildContent()
    throws Exception
  {
  	  super.buildContent();
  	  try {
  		  	  Bundle args = this.arguments;
  		  	  // getInt gives 0 and getString gives null for a missing key. A null arguments bundle
  		  	  // throws here, and the silent catch leaves the fields at their previous values.
  		  	  this.verifyType = args.getInt("params:verifyType");
  		  	  this.data = args.getString("params:data");
  		  	  this.nickname = args.getString("params:nickname");
  	  }
  	  catch (Exception ERR) {}
  	  // Any other type, for example 2, falls back to 0.
  	  if ((this.verifyType != 0) && (this.verifyType != 1)) {
  		  this.verifyType = 0;
  	  }
  	  
  	  int unit = (int)AppUtils.dpToPx(10.0F, getActivity());
  	  // Twice the truncated 10 dp value, used for the 20 dp gaps below.
  	  int double_unit = unit * 2;
  	  
  	  	//super RelativeLayout
  	  	//layout_width=fill_parent
  	  	//layout_height=fill_parent
  	  	//background=color:background:main
  	  RelativeLayout rootView = new RelativeLayout(getActivity());
  	  ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  	  rootView.setLayoutParams(rootParam);
  	  // parseColor throws on a missing or malformed property, and onCreateView then shows a blank
  	  // view.
  	  rootView.setBackgroundColor(Color.parseColor(this.properties.getProperty("color.background.main")));
  	  
  	  	//Header
  	  Header header = new Header(getActivity()) {
  		  // Back and the cancel button both end in callback.goBack(); a failure there is only
  		  // logged.
  		  public final void onBack() {
  			  super.onBack();
  			  
  			  try {
  				  	UpdateInfoFragment.this.callback.goBack();
  			  }
  			  catch (Exception ERR) {
  				  ERR.printStackTrace();
  			  }
  		  }
  	  };
  	  header.setId(headerId);
  	  header.setMode(0);
  	  header.setTitle("BẢO MẬT NÂNG CAO");
  	  // If no bitmap loads, the back icon keeps whatever Header set.
  	  loadImage("icon_back.png", header.backIcon);
  	  
  	  	//ScrollView
  	  	//layout_width=fill_parent
  	  	//layout_height=fill_parent
  	  	//layout_under=Header
  	  Scroll scrollView = new Scroll(getActivity());
  	  RelativeLayout.LayoutParams scrollParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  	  // Anchored on the header id set above.
  	  scrollParam.addRule(RelativeLayout.BELOW, headerId);
  	  scrollView.setLayoutParams(scrollParam);
  	  
  	  	//super RelativeLayout
	  	//layout_width=fill_parent
	  	//layout_height=wrap_content
  	  RelativeLayout scrollContent = new RelativeLayout(getActivity());
  	  // FrameLayout params with a wrapped height, so the content's height follows the form inside
  	  // the scroll container.
  	  FrameLayout.LayoutParams scrollContentParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  	  scrollContent.setLayoutParams(scrollContentParam);
  	  // The bottom padding leaves 20 dp below the button row when scrolled to the end.
  	  scrollContent.setPadding(0, 0, 0, double_unit);

  	  	//ImageView logo
		//layout_width=wrap_content
		//layout_height=40dp
		//layout_aligntop=superLayout:top
		//layout_centerhorizontal=true
		//layout_marginTopDp=10
  	  RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)AppUtils.dpToPx(40.0F, getActivity()));
  	  logoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
  	  // Inside the scroll content, the logo is pinned to its top rather than placed below the
  	  // header.
  	  logoParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
  	  logoParam.setMargins(logoParam.leftMargin, unit, logoParam.rightMargin, unit);
  	  
  	  ImageView logoView = new ImageView(getActivity());
  	  logoView.setId(logoId);
  	  logoView.setLayoutParams(logoParam);
  	  logoView.setAdjustViewBounds(true);
  	  logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
  	  loadImage(this.properties.getProperty("image.logo"), logoView);

  	  	//UiForm Layout
        //layout_width=fill_parent
        //layout_marginStartDp=20
        //layout_marginEndDp=20
        //layout_under=ImageView logo
  	  RelativeLayout.LayoutParams layoutFormParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  	  // The form gets 20 dp left and right and 10 dp above and below.
  	  layoutFormParam.setMargins(double_unit, unit, double_unit, unit);
  	  // The form sits under the logo inside the same scroll content, which is where logoId
  	  // resolves.
  	  layoutFormParam.addRule(RelativeLayout.BELOW, logoId);
  	  LinearLayout formLayout = new LinearLayout(getActivity());
  	  formLayout.setId(formLayoutId);
  	  // Vertical, so the six fields stack in the order they are added at the end of this method.
  	  formLayout.setOrientation(LinearLayout.VERTICAL);
  	  formLayout.setLayoutParams(layoutFormParam);
  	  
  	  	//Top EditText
        //layout_width=fill_parent
        //layout_height=50dp
  	  LinearLayout.LayoutParams phoneParam= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50.0F, getActivity()));
  	  TopEditText phoneView= new TopEditText(this.getActivity());
  	  phoneView.setId(phoneInputId);
  	  phoneView.setLayoutParams(phoneParam);
  	  phoneView.setTitle("Điện thoại");
  	  phoneView.setVisibility(View.VISIBLE);
  	  phoneView.setEditHint("");
  	  // The phone input type brings up a phone-number keyboard.
  	  phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
  	  loadImage("icon_mobile.png", phoneView.trailingIcon);
  	  
  	  	//Middle EditText
        //layout_width=fill_parent
        //layout_height=50dp
  	  LinearLayout.LayoutParams middleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50.0F, getActivity()));
  	  MiddleEditText nicknameView = new MiddleEditText(getActivity());
  	  nicknameView.setId(nicknameInputId);
  	  nicknameView.setLayoutParams(middleParam);
  	  nicknameView.setTitle("Nickname");
  	  nicknameView.setVisibility(View.VISIBLE);
  	  nicknameView.setEditHint("");
  	  
  	  	//Middle EditText
        //layout_width=fill_parent
        //layout_height=50dp
  	  middleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50.0F, getActivity()));
  	  MiddleEditText fullNameView = new MiddleEditText(getActivity());
  	  fullNameView.setId(fullNameInputId);
  	  fullNameView.setLayoutParams(middleParam);
  	  fullNameView.setTitle("Họ và tên");
  	  fullNameView.setVisibility(View.VISIBLE);
  	  fullNameView.setEditHint("");
  	  
  	  	//Middle EditText
        //layout_width=fill_parent
        //layout_height=50dp
  	  middleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50.0F, getActivity()));
  	  MiddleEditText emailView = new MiddleEditText(getActivity());
  	  emailView.setId(emailInputId);
  	  emailView.setLayoutParams(middleParam);
  	  emailView.setTitle("Email");
  	  emailView.setVisibility(View.VISIBLE);
  	  emailView.setEditHint("");
  	  
  	  	//Middle EditText
        //layout_width=fill_parent
        //layout_height=50dp
  	  middleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50.0F, getActivity()));
  	  // Subclassed so that tapping either the text or the icon hands this field's province
  	  // listener to the host through callback.
  	  MiddleEditText addressView = new MiddleEditText(getActivity()) {
  		  // Made once per field and bound to this field, whose hint later shows the picked
  		  // province name.
  		  UpdateInfoFragment.ProvinceClickListener provinceListener = new UpdateInfoFragment.ProvinceClickListener(this);
  		  
  		  public final void onEditClick()
  		    throws Exception
  		  {
  		    super.onEditClick();
  		    UpdateInfoFragment.this.callback.setOnItemClickListener(this.provinceListener);
  		  }
  		  
  		  public final void onIconClick()
  		    throws Exception
  		  {
  		    super.onIconClick();
  		    UpdateInfoFragment.this.callback.setOnItemClickListener(this.provinceListener);
  		  }
  	  };
  	  
  	  addressView.setId(addressInputId);
  	  addressView.setLayoutParams(middleParam);
  	  addressView.setTitle("Địa chỉ");
  	  addressView.setVisibility(View.VISIBLE);
  	  addressView.setState(1);
  	  addressView.setTrailingIconPadding((int)AppUtils.dpToPx(7.0F, getActivity()));
  	  addressView.setLeadingIconPadding((int)AppUtils.dpToPx(5.0F, getActivity()));
  	  // Shown until a province is picked; ProvinceClickListener then replaces this hint with the
  	  // province name, so the name lives in the hint rather than the text.
  	  addressView.setHintText("Chọn tỉnh thành");
  	  loadImage("icon_drop.png", addressView.trailingIcon);
  	  loadImage("icon_location.png", addressView.leadingIcon);

  	  	//Bot EditText
        //layout_width=fill_parent
        //layout_height=50dp
  	  LinearLayout.LayoutParams botParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50.0F, getActivity()));
  	  // An icon tap also calls callback.clearImage after the field's own handling.
  	  BotEditText identityView = new BotEditText(getActivity()) {
  		  public final void onIconClick() throws Exception {
  			  super.onIconClick();
  			  UpdateInfoFragment.this.callback.clearImage();
  		  }
  	  };
  	  identityView.setId(identityInputId);
  	  identityView.setLayoutParams(botParam);
  	  identityView.setTitle("CMTND");
  	  identityView.setHintText("Cập nhật bằng hình ảnh");
  	  identityView.setVisibility(View.VISIBLE);
  	  identityView.setState(2);
  	  // Only the trailing card icon is shown in this field.
  	  identityView.leadingIcon.setVisibility(View.GONE);
  	  loadImage("icon_identity_card.png", identityView.trailingIcon);
  	  
  	  	//super RelativeLayout
  	  	//layout_width=fill_parent
  	  	//layout_height=wrap_content
  	  RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  	  // The button row gets 20 dp on all sides.
  	  buttonLayoutParam.setMargins(double_unit, double_unit, double_unit, double_unit);
  	  // The buttons sit under the form, which is why formLayout carries an id.
  	  buttonLayoutParam.addRule(RelativeLayout.BELOW, formLayoutId);
  	  RelativeLayout buttonLayout = new RelativeLayout(getActivity());
  	  buttonLayout.setId(buttonLayoutId);
  	  buttonLayout.setLayoutParams(buttonLayoutParam);
  	 
  	 	//Cancel button
  	  RelativeLayout.LayoutParams cancelParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)AppUtils.dpToPx(40.0F, getActivity()));
  	  cancelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
  	  NegativeButton cancelButton = new NegativeButton(getActivity());
  	  cancelButton.setId(cancelButtonId);
  	  cancelButton.setLayoutParams(cancelParam);
  	  // Both buttons report to this fragment's onClick, which tells them apart by id.
  	  cancelButton.setOnClickListener(this);
  	  
  	  	//Confirm button
  	  RelativeLayout.LayoutParams confirmParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)AppUtils.dpToPx(40.0F, getActivity()));
  	  confirmParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  	  PosetiveButton confirmButton = new PosetiveButton(getActivity());
  	  confirmButton.setId(confirmButtonId);
  	  confirmButton.setLayoutParams(confirmParam);
  	  confirmButton.setOnClickListener(this);
  	  
  	  // In the final tree, rootView holds the header and the scroll, the scroll holds
  	  // scrollContent with the logo, form and button row, and the form holds the six fields in
  	  // display order.
  	  rootView.addView(header);
  	  rootView.addView(scrollView);
  	  scrollView.addView(scrollContent);
  	  scrollContent.addView(logoView);
  	  scrollContent.addView(formLayout);
  	  formLayout.addView(phoneView);
  	  formLayout.addView(nicknameView);
  	  formLayout.addView(fullNameView);
  	  formLayout.addView(emailView);
  	  formLayout.addView(addressView);
  	  formLayout.addView(identityView);
  	  scrollContent.addView(buttonLayout);
  	  buttonLayout.addView(cancelButton);
  	  buttonLayout.addView(confirmButton);
  	return rootView;
  }
  
  /**
   * Called from BaseFragment.onDestroy. Each lookup is null-checked, so a blank or partial
   * rootView only skips steps, and any other exception is logged.
   */
  protected final void releaseViews()
    throws Exception
  {
  	  super.releaseViews();
  	  
  	  try {
  		  	  Header header = (Header)this.rootView.findViewById(headerId);
		  	  if (header != null) {
		  		  	header.clearImage();
		  	  }
		  	  
		  	  ImageView logoView = (ImageView)this.rootView.findViewById(logoId);
		  	  if (logoView != null) {
		  		  	logoView.setImageBitmap(null);
		  	  }
		  	  
		  	  // Every form field, locked or not, has its images cleared.
		  	  BaseTitleEditText phoneView = (BaseTitleEditText)this.rootView.findViewById(phoneInputId);
		  	  if (phoneView != null) {
		  		  	phoneView.clearImages();
		  	  }
		  	  
		  	  BaseTitleEditText nicknameView = (BaseTitleEditText)this.rootView.findViewById(nicknameInputId);
		  	  if (nicknameView != null) {
		  		  	nicknameView.clearImages();
		  	  }
		  	  
		  	  BaseTitleEditText fullnameView = (BaseTitleEditText)this.rootView.findViewById(fullNameInputId);
		  	  if (fullnameView != null) {
		  		  	fullnameView.clearImages();
		  	  }
		  	  
		  	  BaseTitleEditText emailView = (BaseTitleEditText)this.rootView.findViewById(emailInputId);
		  	  if (emailView != null) {
		  		  	emailView.clearImages();
		  	  }
		  	  
		  	  BaseTitleEditText addressView = (BaseTitleEditText)this.rootView.findViewById(addressInputId);
		  	  if (addressView != null) {
		  		  	addressView.clearImages();
		  	  }
		  	  
		  	  BaseTitleEditText identityView = (BaseTitleEditText)this.rootView.findViewById(identityInputId);
		  	  if (identityView != null) {
		  		  	identityView.clearImages();
		  	  }
  		  	  
  	  }
  	  catch (Exception ERR)
  	  {
  		  ERR.printStackTrace();
  	  }
  }

  public void onClick(View view)
  {
    try
    {
      // cancelButtonId is the cancel button and confirmButtonId is the confirm button.
      switch (view.getId()) {
      	  // Switching on these ids compiles because they are final fields initialised with
      	  // constants.
      	  case cancelButtonId : 
      		  	this.callback.goBack();
      		  	break;
      	  case confirmButtonId : 
      	  	  	// If any of these four fields can't be found, the tap does nothing.
      	  	  	BaseTitleEditText phoneView= (BaseTitleEditText)this.rootView.findViewById(phoneInputId);
      	  	  	BaseTitleEditText fullnameView= (BaseTitleEditText)this.rootView.findViewById(fullNameInputId);
      	  	  	BaseTitleEditText emailView = (BaseTitleEditText)this.rootView.findViewById(emailInputId);
      	  	  	BaseTitleEditText identityView= (BaseTitleEditText)this.rootView.findViewById(identityInputId);
      	  	  
      	  	  	if ((phoneView != null) && (fullnameView != null) && (emailView != null) && (identityView != null)) {
      	  	  		String phone = phoneView.getEditText().toString();
      	  	  		String fullname = fullnameView.getEditText().toString();
      	  	  		String email = emailView.getEditText().toString();
      	  	  		// optString gives an empty string when the picked row has no id, just as when
      	  	  		// nothing was picked.
      	  	  		String city = (this.selectedProvince!= null) ? ((JSONObject)this.selectedProvince).optString("id") : "";
      	  	  		
      	  	  		// Phone and then email are required, and only the first empty one is reported.
      	  	  		// Full name and city may be empty.
      	  	  		if (android.text.TextUtils.isEmpty(phone)) {
      	  	  			Toast.makeText(getActivity(), "Chưa điền số điện thoại", Toast.LENGTH_SHORT).show();
      	  	  			return ;
      	  	  		}
      	  	  		if (android.text.TextUtils.isEmpty(email)) {
      	  	  			Toast.makeText(getActivity(), "Chưa điền email", Toast.LENGTH_SHORT).show();
      	  	  			return ;
      	  	  		}
      	  	  		// The bundle holds verifyType, an update flag and the four values. The value
      	  	  		// keys are the UTF-8 text of byte constants inherited from the implemented key
      	  	  		// interfaces.
      	  	  		Bundle args = new Bundle();
      	  	  		args.putInt("params:verifyType", this.verifyType);
      	  	  		args.putBoolean("params:udpateInfo", true);
      	  	  		args.putString(decodeUtf8(MOBILE_KEY), phone);
      	  	  		args.putString(decodeUtf8(FULL_NAME_KEY), fullname);
      	  	  		args.putString(decodeUtf8(EMAIL_FIELD), email);
      	  	  		args.putString(decodeUtf8(CITY_KEY), city);
      	  	  		
      	  	  		// Both send AUTH_UPDATE_INFO; type 0 puts the typed email under
      	  	  		// "params:verifyAccount", type 1 puts the phone there.
      	  	  		if (verifyType != 1) {
      	  	  			// Here the locked field is phone, so the account put under
      	  	  			// params:verifyAccount is the email, the field the user filled in.
      	  	  			args.putString("params:verifyAccount", email);
      	  	  			this.callback.sendRequest(ApiMethod.AUTH_UPDATE_INFO, 0, this.TAG, args, 
      	  	  					phone, fullname, email, city, "");
      	  	  		}
      	  	  		else {
      	  	  			args.putString("params:verifyAccount", phone);
      	  	  			// This call passes an explicit Object[] where the other passes five
      	  	  			// separate values; the varargs parameter receives the same array either
      	  	  			// way.
      	  	  			this.callback.sendRequest(ApiMethod.AUTH_UPDATE_INFO, 0, 
      	  	  					this.TAG, args, new Object[] {phone, fullname, email, city, ""});
      	  	  		}
      	  	  		
      	  	  	}
      	  
      	  // The confirm case falls through to here and only breaks.
      	  default : break;
      }
    }
    catch (Exception ERR)
    {
      ERR.printStackTrace();
    }
  }
  
  /**
   * Shows the photo at filePath in the identity field and grows the field to 120 dp; an empty or
   * null path shrinks it back to 50 dp and shows the hint again. A decoding failure is logged, and
   * the resize still happens.
   */
  public final void setIdentityImage(String filePath) throws Exception
  {
	  	BaseTitleEditText identityView = (BaseTitleEditText)this.rootView.findViewById(identityInputId);
  	  	if (identityView != null) {
  	  		ImageView iconView = identityView.clearIcon;
  	  		Bitmap bitmap = null;
  	  		
  	  		try {
  	  			BitmapFactory.Options options = new BitmapFactory.Options();
  	  			// The first pass reads only the image size, without allocating pixels.
  	  			options.inJustDecodeBounds = true;
  	  			
  	  			BitmapFactory.decodeFile(filePath, options);
  	  			int h = options.outHeight;
  	  			int w = options.outWidth;

  	  			// downsample by the larger side in steps of 500 px
  	  			int inSampleSize = h > w ? h : w;
  	  			// The longer side picks the step. A 4000x3000 photo gives 4000 / 500 + 1 = 9,
  	  			// which the decoder rounds down to the power of two 8, giving 500x375. A longer
  	  			// side under 500 px decodes at full size.
  	  			inSampleSize = inSampleSize / 500 + 1;
  	  			
  	  			options = new BitmapFactory.Options();
  	  			options.inSampleSize = inSampleSize;
  	  			bitmap = BitmapFactory.decodeFile(filePath, options);
  	  			
  	  			// Rotates by the file's EXIF orientation; on out-of-memory this yields null and
  	  			// the icon is cleared.
  	  			bitmap = correctOrientation(bitmap, filePath);
  	  			iconView.setImageBitmap(bitmap);
  	  		}
  	  		catch (Exception ERR) {
  	  			ERR.printStackTrace();
  	  		}
  	  		
  	  		// The cast holds because the field lives in the vertical LinearLayout form.
  	  		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)identityView.getLayoutParams();
  	  		
  	  		if (param != null) {
  	  			// isEmpty treats null and an empty string alike.
  	  			if (!TextUtils.isEmpty(filePath)) {
  	  				param.height = (int)AppUtils.dpToPx(120.0F, getActivity());
  	  				identityView.setHintVisibility(View.GONE);
  	  			}
  	  			else {
  	  				param.height = (int)AppUtils.dpToPx(50.0F, getActivity());
  	  				identityView.setHintVisibility(View.VISIBLE);
  	  			}
  	  			// Setting the params again makes the layout pick up the new height.
  	  			identityView.setLayoutParams(param);
  	  		}
  	  	}
  }
  
  /**
   * An inner class rather than a static one, so a pick can write the enclosing fragment's
   * selectedProvince and reach its callback.
   */
  final class ProvinceClickListener
  	implements AdapterView.OnItemClickListener
  {
	  	MiddleEditText editText = null;
	  
	  	public ProvinceClickListener(MiddleEditText editText)
	  	{
	  		this.editText = editText;
	  	}
	  	
	  	public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
	  	{
	  		try
	  		{
	  			// The adapter's rows are read as JSONObjects here and in onClick.
	  			UpdateInfoFragment.this.selectedProvince = adapterView.getItemAtPosition(index);
	  			
	  			CityListAdapter adapter = (CityListAdapter)adapterView.getAdapter();
	  			// The adapter is cast to CityListAdapter; marking the index and notifying redraws
	  			// the list with the new selected index.
	  			adapter.setSelectedIndex(index);
	  			adapter.notifyDataSetChanged();
	  			
	  			// The name goes into the hint, not the text; a row without a name gives an empty
	  			// hint.
	  			editText.setHintText(((JSONObject)UpdateInfoFragment.this.selectedProvince).optString("name"));
	  			// Closing the popup comes last, so a failure above leaves it open and is only
	  			// logged.
	  			UpdateInfoFragment.this.callback.dismissPopup();
	  		}
	  		catch (Exception ERR)
	  		{
	  			ERR.printStackTrace();
	  		}
	  	}
  }
}
