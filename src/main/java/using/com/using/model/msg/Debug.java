/*
 * Public-field holder of eight text values, nested in replies as debug; no behavior.
 */
package using.com.using.model.msg;

public class Debug {
    public String action;
    public String controller;
    public String id;
    public String keyChange;
    public String module;
    public String randomCode;
    public String secCode;
    public String token;
}
