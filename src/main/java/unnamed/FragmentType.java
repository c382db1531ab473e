/*
 * Names the SDK's screens, each paired with a fixed string returned by getTag; LOGIN, for example,
 * gives "fragment:login".
 */
package unnamed;

public enum FragmentType {
	RECOVER_PASSWORD("fragment:recoverPassword"),
	LOGIN("fragment:login"),
	SELECT_ACCOUNT("fragment:selectAccount"),
	REGISTER("fragment:register"),
	REGISTER_VERIFY("fragment:verify"),
	ACCOUNT_DETAIL("fragment:accountDetail"),
	ACCOUNT_ADD_INFO("fragment:accountAddInfo"),
	ACCOUNT_PHONE_SUCCESS("fragment:accountPhoneSuccessl"),
	ACCOUNT_EMAIL_SUCCESS("fragment:accountEmailSuccess");

	private String tag = null;
	FragmentType(String tag) {
		this.tag = tag;
	}

	public final String getTag() throws Exception {
		return this.tag;
	}
}
