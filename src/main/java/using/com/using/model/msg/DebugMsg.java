/*
 * Reply where msg is plain text, with a Debug block and int flag.
 */
package using.com.using.model.msg;

public class DebugMsg {
    public Debug debug;
    public String msg;
    public int success_flag;
}
