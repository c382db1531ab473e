/*
 * One stored account; FileStorage op 12 puts the email in username and the token in password.
 */
package unnamed;

final public class Account {
	public String username = null;
	public String password = null;
}
