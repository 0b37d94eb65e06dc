/*
 * Carries a user's Info together with a token string, both public.
 */
package using.com.using.model.msg;

public class Msg {
    public Info info;
    public String token;
}
