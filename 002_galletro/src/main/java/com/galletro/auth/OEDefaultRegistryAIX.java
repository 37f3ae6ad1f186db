/*
 * Supplies the concrete keystore data and password that the inherited OEDomainRegistry loading
 * code uses when no external keystore stream is given.
 */
package com.galletro.auth;

public class OEDefaultRegistryAIX extends OEDomainRegistry {

	// Base64 encoded keystore holding the default domains
	private static final String REGISTRY = "zs7OzgAAAAIAAAACAAAAAwABKgAAAUUIs0HOrO0ABXNyABlqYXZheC5jcnlwdG8uU2VhbGVkT2JqZWN0PjY9psO3VHACAARbAA1lbmNvZGVkUGFyYW1zdAACW0JbABBlbmNyeXB0ZWRDb250ZW50cQB+AAFMAAlwYXJhbXNBbGd0ABJMamF2YS9sYW5nL1N0cmluZztMAAdzZWFsQWxncQB+AAJ4cHVyAAJbQqzzF/gGCFTgAgAAeHAAAAAPMA0ECGcGoLNJkoPwAgEUdXEAfgAEAAAAgBrssduwBxrELgXW0OvViG2haxSPy6LlWQVSm+5zKz9km/PvwkIa8hxKUcOjKRUYaLw9M+Tm6GMQ0xJDp7r1C34jIxyLyUKoUSmwTfeTnCSMTfIOMYZCTXEFrqp23xUjfFjwZNM2AzZa+S+hBRWi/LbHe92oDrGxjnYzsmbPb0WpdAADUEJFdAAWUEJFV2l0aE1ENUFuZFRyaXBsZURFUwAAAAMAAV8AAAFFCLM72aztAAVzcgAZamF2YXguY3J5cHRvLlNlYWxlZE9iamVjdD42PabDt1RwAgAEWwANZW5jb2RlZFBhcmFtc3QAAltCWwAQZW5jcnlwdGVkQ29udGVudHEAfgABTAAJcGFyYW1zQWxndAASTGphdmEvbGFuZy9TdHJpbmc7TAAHc2VhbEFsZ3EAfgACeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAADzANBAgoX+3iGUdU9wIBFHVxAH4ABAAAAICnaeapteWA+QJOlMA4DPS2iKZdnjr1gWuUgT5vMqhc0O0ykIh6+jd2DuzH2BpT3P8QjiC2RAtGCQ7oFJS70VC/Dc7y75YV6zY14etNM7jhT0OHIJ3TvZHzCizBLGt3P9jS2aMOVw1lycAimHCylIdrCQtPuxUIPvNFOvjun7piX3QAA1BCRXQAFlBCRVdpdGhNRDVBbmRUcmlwbGVERVN3neL5dAOILw3/Jy5fH3KV51tXyQ==";

	/**
	 * doLoadRegistry() Base64-decodes this string and loads the bytes as a keystore of the current
	 * type, JCEKS by default.
	 */
	@Override
	protected String getEncodedRegistry() {
		return REGISTRY;
	}

	// the keystore password is the class name
	@Override
	protected char[] getRegistryPassword() {
		// Building a fresh OEDefaultRegistryAIX makes the result its fully qualified name even
		// when called on a subclass, so renaming or moving this class changes the password and the
		// embedded keystore no longer loads.
		return (new OEDefaultRegistryAIX()).getClass()
			.getName().toCharArray();
	}

}
