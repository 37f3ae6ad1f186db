package com.galletro.ubroker.util;

/*
 * Names of the properties that the tools read from a tool instance's property group.
 */
public interface IPropConst
{
   /** URL of the REST manager web application of a REST adapter instance */
   public static final String REST_URL_PROP = "restUrl";
   /**
    * How a REST adapter instance authenticates to its web server: 0 none, 1 the built-in
    * credentials, 2 a user id given with the command
    */
   public static final String WEB_SERVER_AUTH_PROP = "webServerAuth";
}
