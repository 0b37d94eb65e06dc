/*
 * Keeps the logged-in user's profile in static fields shared by all screens; nothing here loads,
 * saves or clears them.
 */
package using.com.using.util;

/**
 * The user logged in; token is null while nobody is.
 */
public class UserUtil {
    public static String token;
    public static String userId;
    public static String name;
    public static String email;
    public static String mobile;
    public static String customerType;
    public static String joinDate;
    public static String status;
    public static String binded;
    public static int uCoin;
    public static int coinCount;
}
