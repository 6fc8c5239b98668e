// Stand-in, not the maker's real library: trailing slash helpers.
package mx.gwtutils;

public class MxroGWTUtils {

	public static String assertSlash(String path) {
		return path.endsWith("/") ? path : path + "/";
	}

	public static String assertNoSlash(String path) {
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

}
