// Stand-in for the HTTPClient library's CookieModule: names the cookie handling that callers
// remove from a connection (HTTPConnection.removeModule); this replacement keeps no cookies.
package HTTPClient;

public class CookieModule {
}
