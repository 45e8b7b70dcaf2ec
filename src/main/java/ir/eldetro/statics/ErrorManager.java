/*
 * Groups status codes as String constants. Because they are strings, they must be compared with
 * equals, not ==, and they differ in type from the int codes in Response.
 */
package ir.eldetro.statics;

public class ErrorManager {

    public static final String Success = "200";

    //Server Side Error....
    public static final String failed = "4007";
    /**
     * Like failed, this falls under the server-side group above. Each value is a distinct string.
     */
    public static final String PasswordIncorrect = "4005";
    public static final String MobileExist = "4003";
    public static final String InactiveUser = "5001";
    public static final String InactiveShop = "5002";
    public static final String InactiveProduct = "5003";
    public static final String NoFileReceived = "4008";
    public static final String NotFound = "4004";
}
