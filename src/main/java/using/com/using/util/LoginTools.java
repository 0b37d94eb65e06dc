/*
 * Holds one static LoginBen shared across the whole process, so its flag lasts as long as the
 * process does.
 */
package using.com.using.util;

public class LoginTools {

    public static LoginBen loginBen = new LoginBen();

    public static class LoginBen {
        /** 0 until the login screen has been left once with back, then 1. */
        public int noLogin;
    }
}
