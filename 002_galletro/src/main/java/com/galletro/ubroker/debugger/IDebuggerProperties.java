package com.galletro.ubroker.debugger;

/**
 * The broker's settings for its debugger relay, handed in by the broker.
 */
public interface IDebuggerProperties {

	/** Returns the passphrase a debugger must give to connect; null or empty lets any debugger connect. */
	public String getPassphrase();

	/** Returns true when SSL connections use the broker's own key entry, false for the debugger's. */
	public boolean getUseBrokerKeyAlias();

	/** Returns the alias of the debugger's own key entry. */
	public String getKeyAlias();

	/** Returns the password of the debugger's own key entry. */
	public String getKeyAliasPassword();
}
