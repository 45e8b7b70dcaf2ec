/*
 * Builds every server endpoint and in-app page address as a static string, by joining path pieces
 * onto one root. There are three layers: the root site, API under it, and profile under API. User
 * is a relative segment that only makes sense appended after API. All values are fixed when the
 * class initializes, so the system property must be set before anything first touches Links;
 * setting it later changes nothing.
 */
package ir.eldetro.statics;

public class Links
{


    /**
     * Every address below is built by joining strings onto site. Changing it moves them all, and
     * the trailing slash must stay because no piece adds one. The system property "eldetro.site"
     * moves it, for example to the stand-in backend on this machine.
     */
    private static final String site = System.getProperty("eldetro.site", "https://farmmarket.example/");
    /**
     * The version prefix is added here, so for example uSignIn resolves to site +
     * "api/v1/user/login".
     */
    private static final String API = site + "api/v1/";
    /**
     * The trailing slash lets the profile entries append bare names, so tickets becomes site +
     * "api/v1/profile/tickets".
     */
    private static final String profile = API + "profile/";
    /**
     * This holds no root or prefix of its own and only forms a full address when joined after API.
     */
    private static final String User = "user/";



    /**
     * User
     */
    public static final String uSignIn = API + User + "login";
    public static final String uSignUp = API + User + "register";
    public static final String uRegisterConfirmMobile = API + User + "register/confirm-mobile";
    public static final String uConfirmCode = API + User + "confirm-code";
    public static final String uResendConfirmCode = API + User + "confirm-code/resend";
    public static final String uForgotPasswordConfirmMobile = API + User + "forgot-password/confirm-mobile";
    public static final String uForgotPasswordChangePassword = API + User + "forgot-password/change-password";
    /**
     * This skips the User segment, giving site + "api/v1/authenticate" and not a path under user/.
     */
    public static final String uAuthenticate = API + "authenticate";

    public static final String provinces = API + "provinces";
    public static final String cities = API + "cities";

    public static final String products = API + "products";
    public static final String product = API + "product";
    public static final String search = API + "search";

    public static final String payment = API + "payment";
    /**
     * This is not built from site, so moving the root leaves it unchanged. It is a plain
     * identifier string, not an address.
     */
    public static final String LAUNCH_FROM_URL="com.eldetro.payment.result";

    public static final String setting = API + "setting";
    /**
     * This is the bare root without the API prefix, so image paths are joined directly onto the
     * site.
     */
    public static final String images = site;
    public static final String attributes = API + "attributes";


    /**
     * other
     */
    public static final String related_to_farmer = site + "appView/related-to-farmer";
    public static final String about = site + "appView/about";
    public static final String contact = site + "appView/contactus";
    public static final String faq = site + "appView/faq";
    public static final String privacy = site + "appView/privacy-policy";
    public static final String rules = site + "appView/rules";
    public static final String why = site + "appView/why";




    /**
     * Each profile group pairs a listing path with action paths under it, such as store, update
     * and remove.
     */
    public static final String tickets = profile + "tickets";
    public static final String tickets_store = profile + "tickets/store";


    public static final String questions = profile + "question";
    public static final String question_store = profile + "question/store";

    public static final String answers = profile + "answer";
    public static final String answer_store = profile + "answer/store";
    public static final String answer_remove = profile + "answer/removeAnswer";
    public static final String answer_useful = profile + "answer/useful";


    public static final String comments = profile + "comment";
    public static final String comment_store = profile + "comment/store";
    public static final String comment_remove = profile + "comment/remove";
    public static final String comment_useful = profile + "comment/useful";


    public static final String buyRequest = profile + "buyRequest";
    public static final String buyRequest_store = profile + "buyRequest/store";
    public static final String buyRequest_update = profile + "buyRequest/update";
    public static final String buyRequest_delete = profile + "buyRequest/remove";


    public static final String requestInShop = profile + "requestInShop";
    public static final String requestInShop_store = profile + "requestInShop/store";
    public static final String requestInShop_update = profile + "requestInShop/update";
    public static final String requestInShop_delete = profile + "requestInShop/remove";

    public static final String favorites = profile + "favorites";
    public static final String favorites_store = profile + "favorites/store";
    public static final String favorites_delete = profile + "favorites/remove";

    /**
     * The single order view adds "/view" to the same usersOrders path that the list uses.
     */
    public static final String purchase = profile + "usersOrders/view";
    public static final String purchases = profile + "usersOrders";

    public static final String messages = profile + "messages";
    public static final String message_notseen = profile + "messages/notseen";
    public static final String message_notseen_count = profile + "messages/notseen/count";
    public static final String message_seen = profile + "messages/seen";


    public static final String user_information_update = profile + "information/update";
    public static final String user_password_update = profile + "password/update";
    public static final String user_address_store = profile + "address/store";
    public static final String user_address_update = profile + "address/update";
    public static final String user_address_remove = profile + "address/remove";

    /**
     * This spells "api/v1/" out literally instead of using API, so a change to API's segment does
     * not carry over here.
     */
    public static final String services = site + "api/v1/service.php";




}
