/*
 * Holds integer result codes, kept as int unlike the String codes in ErrorManager.
 */
package ir.eldetro.statics;

public class Response {

    public static final int success = 200;
    public static final int fail = 300;
    public static final int cannot = 301;
}
