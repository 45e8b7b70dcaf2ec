/*
 * Defines the query keys used by the property search filters, and each constant returns its key
 * string through getVal. It also has a static lookup that turns a buy-plan code into its Persian
 * label. The BUY_PLAN_TOURISM, BUY_PLAN_BUY and BUY_PLAN_RENT constants hold the codes "1", "2"
 * and "3" that this lookup accepts.
 */
package ir.eldetro.custom;

public enum FilterType {
    BUY_PLAN("buy-plan"),
    BUY_PLAN_TOURISM("1"),
    BUY_PLAN_BUY("2"),
    BUY_PLAN_RENT("3"),
    CITY("city"),
    TYPE("type"),
    REGISTER_CODE("register_code"),

    PRICE_FROM("price-from"),
    PRICE_TO("price-to"),

    MORTGAGE_FROM("mortgage-from"),
    MORTGAGE_TO("mortgage-to"),

    RENT_FROM("rent-from"),
    RENT_TO("rent-to"),

    CAPACITY_FROM("capacity-from"),
    CAPACITY_TO("capacity-to"),

    AREA_FROM("area-from"),
    AREA_TO("area-to"),

    ROOM_FROM("room-from"),
    ROOM_TO("room-to"),

    FLOOR("floor"),

    LOCATION("property_search_location"),

    PRIVACY("privacy"),

    FEATURE("feature");

    private String val;

    FilterType(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    /**
     * Any code other than "1", "2" or "3" gives an empty string. A null key throws
     * NullPointerException from the String switch.
     */
    public static String getPersianBuyPlanName(String buyPlanKey) {
        String buyPlanValue;
        switch (buyPlanKey) {
            case "1":
                buyPlanValue = "گردشگری";
                break;
            case "2":
                buyPlanValue = "خرید و فروش";
                break;
            case "3":
                buyPlanValue = "رهن و اجاره";
                break;
            default:
                buyPlanValue = "";
                break;
        }
        return buyPlanValue;
    }
}
