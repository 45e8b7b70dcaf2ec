/*
 * Turns server JSON into model objects, stores the shared app configuration in the Setting
 * singleton, and supplies UI, date, price and input-check helpers. fetchSetting is the entry point
 * for the configuration payload: it hands each known top-level key to a private fetcher, and each
 * fetcher writes one part of Setting. The JSON fetchers do not rethrow. On a parsing error they
 * call enableNoConnectionView on the view they were given and leave their part unchanged or partly
 * built. One static ProgressDialog is shared by showPD and hidePD, so the two calls must be
 * paired. The date helpers parse "yyyy-MM-dd HH:mm:ss" text and convert between calendars through
 * JalaliCalendar.
 */
package ir.eldetro.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.eldetro.R;
import ir.eldetro.activities.common.WebActivity;
import ir.eldetro.models.Answer;
import ir.eldetro.models.Att;
import ir.eldetro.models.Bank;
import ir.eldetro.models.BuyRequest;
import ir.eldetro.models.Category;
import ir.eldetro.models.City;
import ir.eldetro.models.Comment;
import ir.eldetro.models.Group;
import ir.eldetro.models.Product;
import ir.eldetro.models.Province;
import ir.eldetro.models.Purchase;
import ir.eldetro.models.Question;
import ir.eldetro.models.SendType;
import ir.eldetro.models.Slider;
import ir.eldetro.models.Special;
import ir.eldetro.models.Ticket;
import ir.eldetro.singletons.Setting;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The only shared state is the progress-dialog field; every other result
 * either goes back to the caller or is written into the Setting singleton.
 */
public class MyHelper {

    //region ProgressDialog Methods
    private static ProgressDialog progressDialog;

    /**
     * Shows the loading dialog only when none is held, so a second call before hidePD does nothing
     * and overlapping loads share one dialog. The dialog can be cancelled by back press or an
     * outside touch, but cancelling does not clear the static field. hidePD must therefore still
     * run before a new dialog can appear. The field keeps a reference to the given Activity until
     * hidePD runs.
     */
    public static void showPD(Activity act) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(act);
            progressDialog.setMessage("دریافت اطلاعات");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }
    }

    public static void hidePD() {
        if (progressDialog != null) {
            // Dismisses the dialog and clears the field. When no dialog is held it does nothing,
            // so it can be called on every exit path, including after errors.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    //endregion

    //region Internet Connection Methods
    public static boolean haveNetworkConnection(Context activity) {
        // Counts the device as online only when there is an active network and its type is Wi-Fi
        // or mobile. No active network gives null and therefore false, and any other network type
        // also returns false.
        NetworkInfo ni = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (ni != null &&
                (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE));
    }

    public static void enableNoConnectionView(View view) {
        RelativeLayout rl = view.findViewById(R.id.rlContent);
        ImageView iv = view.findViewById(R.id.ivRefresh);

        // The given view must contain both rlContent and ivRefresh. This call hides the content
        // and shows the refresh icon, and disableNoConnectionView reverses it. Every JSON fetcher
        // here calls this on failure, so the view passed to them needs these ids.
        iv.setVisibility(View.VISIBLE);
        rl.setVisibility(View.GONE);
    }

    public static void disableNoConnectionView(View view) {
        RelativeLayout rl = view.findViewById(R.id.rlContent);
        ImageView iv = view.findViewById(R.id.ivRefresh);

        iv.setVisibility(View.GONE);
        rl.setVisibility(View.VISIBLE);
    }
    //endregion

    //region Set Methods
    public static boolean fetchSetting(JSONObject jsonObject, View view) {

        // Dispatches each known key to its fetcher in a fixed order; an absent key leaves that
        // part of Setting as it was. Each fetcher catches its own errors. The outer catch
        // therefore mainly sees getJSONArray failing because a key holds a non-array value, or a
        // failure while scanning the keys, and only then is the set flag cleared. A fetcher that
        // fails internally still lets setSet(true) run.
        try {
            //region MainCats Section
            if (jsonObject.has("mainCats"))
                fetchMainCats(jsonObject.getJSONArray("mainCats"), view);
            //endregion

            //region AllCats Section
            if (jsonObject.has("allCats"))
                fetchAllCats(jsonObject.getJSONArray("allCats"), view);
            //endregion

            //region App Version
            if (jsonObject.has("appVersion"))
                fetchAppVersion(jsonObject.getJSONArray("appVersion"), view);
            //endregion

            //region Sale Status
            if (jsonObject.has("sailSystem"))
                fetchSailSystem(jsonObject.getJSONArray("sailSystem"), view);
            //endregion

            //region News
            if (jsonObject.has("news"))
                fetchNews(jsonObject.getJSONArray("news"), view);
            //endregion

            //region Main Slider
            if (jsonObject.has("mainSlider"))
                fetchMainSlider(jsonObject.getJSONArray("mainSlider"), view);
            //endregion

            //region SubSliders
            Iterator iterator = jsonObject.keys();
            // Collects every key that contains subSlider, such as subSlider1 and subSlider2. The
            // match is case-sensitive, so mainSlider is not picked up. The arrays are gathered in
            // the order keys() yields them, and that order becomes the index order of Setting's
            // sub-slider list.
            ArrayList<JSONArray> array = new ArrayList<>();
            String str;

            while (iterator.hasNext()) {
                str = iterator.next().toString();
                if (str.contains("subSlider")) {
                    array.add(jsonObject.getJSONArray(str));
                }
            }

            // Sub-sliders are stored only when at least one matching key exists; otherwise Setting
            // keeps its previous sub-slider list.
            if (array.size() > 0)
                fetchSubSliders(array, view);
            //endregion

            //region Banks
            if (jsonObject.has("banks"))
                fetchBanks(jsonObject.getJSONArray("banks"), view);
            //endregion

            //region SendTypes
            if (jsonObject.has("sendTypes"))
                fetchSendTypes(jsonObject.getJSONArray("sendTypes"), view);
            //endregion

            //region Buy Limited
            if (jsonObject.has("buyLimited"))
                fetchBuyLimited(jsonObject.getJSONArray("buyLimited"), view);
            //endregion

            Setting.getInstance().setSet(true);
        } catch (Exception e) {
            // Fetchers that ran before the failure keep whatever they already wrote to Setting;
            // only the flag and the view change here.
            Setting.getInstance().setSet(false);
            enableNoConnectionView(view);
        }
        // Returns false on every path; callers learn the outcome from Setting's set flag instead.
        return false;
    }

    private static void fetchMainCats(JSONArray array, View view) {
        try {
            // Builds the ordered list of main categories, each carrying its product listing.
            // Setting is written only after every category parses, so one bad entry keeps the
            // previous list.
            ArrayList<Category> mainCats = new ArrayList<>();
            JSONObject temp;

            for (int i = 0; i < array.length(); i++) {
                temp = array.getJSONObject(i);

                //region Extract Products In this Category
                ArrayList<Product> productsForCategory = new ArrayList<>();
                // products_belong_main_category is required, and a missing key throws to the outer
                // catch. Its products are parsed in listing form, with hasProduct false.
                JSONArray jsonArray = temp.getJSONArray("products_belong_main_category");
                try {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // fetchProduct catches its own failures and returns null, so a product
                        // that fails becomes a null entry here. This inner catch only sees errors
                        // from getJSONObject, such as a non-object element, and it then abandons
                        // the whole category list.
                        productsForCategory.add(fetchProduct(jsonArray.getJSONObject(j), false, view));
                    }
                } catch (Exception e) {
                    enableNoConnectionView(view);
                    return;
                }
                //endregion

                mainCats.add(
                        new Category(
                                temp.getInt("id"),
                                temp.getString("name"),
                                temp.getInt("parent_id"),
                                temp.getInt("depth"),
                                temp.isNull("path") ? "" : temp.getString("path"),
                                temp.isNull("display_order") ? 1 : temp.getInt("display_order"),
                                temp.has("thumbnail") ? temp.getString("thumbnail") : "",
                                productsForCategory
                        )
                );
            }

            // Replaces the main-category list in one step, after all entries are built.
            Setting.getInstance().setMainCats(mainCats);
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    /**
     * Parses a product in one of two shapes. With hasProduct false, jsonObject is a flat listing
     * entry. With true, it is a detail wrapper: the product sits under the product key, and
     * comment and question sit beside it. The first try builds the core Product and returns null
     * if a required field fails. The second try adds optional extras; if one fails, it returns the
     * product built so far.
     */
    public static Product fetchProduct(JSONObject jsonObject, boolean hasProduct, View view) {
        Product product;
        JSONObject productObject = null;
        try {
            if (!hasProduct) {
                // In listing form, a missing thumbnail becomes an empty string, a null code
                // becomes empty, and a null product_type gives an empty type name and type id 0.
                String thumbnail = jsonObject.has("thumbnail") ? jsonObject.getString("thumbnail") : "";
                product = new Product(
                        jsonObject.getInt("id"),
                        jsonObject.getString("name"),
                        jsonObject.getInt("category_id"),
                        jsonObject.isNull("code") ? "" : jsonObject.getString("code"),
                        jsonObject.getDouble("price"),
                        thumbnail.contains("https://farmstoreapp.example/") ? thumbnail.substring(29) : thumbnail,
                        jsonObject.isNull("product_type") ? "" : jsonObject.getJSONObject("product_type").getString("name"),
                        jsonObject.isNull("product_type") ? 0 : jsonObject.getJSONObject("product_type").getInt("id")
                );
            } else {
                // In detail form, brand is optional: a null brand empties both the brand name and
                // the supplier name. product_type is required here, unlike in listing form, and a
                // null max_sale becomes -1.
                productObject = jsonObject.getJSONObject("product");
                product = new Product(
                        productObject.getInt("id"),
                        productObject.getString("name"),
                        productObject.isNull("en_name") ? "" : productObject.getString("en_name"),
                        productObject.getInt("category_id"),
                        productObject.isNull("code") ? "" : productObject.getString("code"),
                        productObject.getString("description"),
                        productObject.isNull("brand") ? "" : productObject.getJSONObject("brand").getString("name"),
                        productObject.isNull("brand") ? "" : productObject.getJSONObject("brand").getJSONObject("supplier").getString("name"),
                        productObject.getJSONObject("product_type").getString("name"),
                        productObject.getJSONObject("product_type").getInt("id"),
                        productObject.getDouble("price"),
                        productObject.isNull("max_sale") ? -1 : productObject.getInt("max_sale"),
                        (productObject.has("thumbnail") ? productObject.getString("thumbnail") : "")
                );
            }
        } catch (Exception e) {
            enableNoConnectionView(view);
            return null;
        }

        try {
            // Listing form reads only the special offer and returns. productObject is null on this
            // path, so none of the detail steps below may run for it.
            if (!hasProduct) {
                //region Add Special
                if (jsonObject.has("specials_api") && !jsonObject.isNull("specials_api") && jsonObject.getJSONArray("specials_api").length() > 0) {
                    // Only the first entry of specials_api is used, and further entries are
                    // ignored. A missing, null or empty array leaves the product without a
                    // special.
                    Special special = new Special(
                            jsonObject.getJSONArray("specials_api").getJSONObject(0).getJSONObject("special_type").getInt("id"),
                            jsonObject.getJSONArray("specials_api").getJSONObject(0).getJSONObject("special_type").getString("name"),
                            jsonObject.getJSONArray("specials_api").getJSONObject(0).getString("expire"),
                            jsonObject.getJSONArray("specials_api").getJSONObject(0).getDouble("price")
                    );
                    product.setSpecial(special);
                }
                //endregion
                return product;
            }

            //region Add Pictures
            if (productObject.has("pictures")) {
                // Picture URLs are copied in array order. If pictures holds a non-array value, the
                // code jumps to the catch below, which returns the product without pictures or any
                // later extras.
                String[] array = new String[productObject.getJSONArray("pictures").length()];

                for (int i = 0; i < productObject.getJSONArray("pictures").length(); i++) {
                    array[i] = productObject.getJSONArray("pictures").getString(i);
                }

                product.setPictures(array);
            }
            //endregion

            //region Add Atts
            if (productObject.has("atts") && !productObject.isNull("atts")) {
                ArrayList<Group> groups = new ArrayList<>();
                Group group;
                Map<Integer, Att> attMap;
                // atts is an object keyed by group id. Each group holds an object of arrays, and
                // each row in those arrays describes one attribute, sometimes with an att_item.
                // Rows are merged by att id into one Att per group, so options spread over several
                // rows end up on a single attribute.
                Iterator<String> keys = productObject.getJSONObject("atts").keys();
                JSONArray json_array;
                JSONObject jsonObjectSection = productObject.getJSONObject("atts");
                JSONObject temp;
                String key;

                boolean firstRow;
                while (keys.hasNext()) {
                    key = keys.next();
                    // The id parsed from the key is only a starting value: the first row replaces
                    // it with att_group's id and also sets the name. A key that is not an integer
                    // throws NumberFormatException and ends extra parsing. A group with no rows
                    // keeps the key's id and gets no name.
                    group = new Group(Integer.parseInt(key));
                    attMap = new HashMap<>();
                    firstRow = true;

                    Iterator<String> keys_groups = jsonObjectSection.getJSONObject(key).keys();
                    String group_key;
                    while (keys_groups.hasNext()) {
                        group_key = keys_groups.next();
                        json_array = jsonObjectSection.getJSONObject(key).getJSONArray(group_key);

                        for (int i = 0; i < json_array.length(); i++) {
                            temp = json_array.getJSONObject(i);

                            if (firstRow) {
                                group.setName(temp.getJSONObject("att").getJSONObject("att_group").getString("title"));
                                group.setId(temp.getJSONObject("att").getJSONObject("att_group").getInt("id"));
                                firstRow = false;
                            }

                            // Merge rule: a repeated att id whose row has an att_item adds that
                            // item to the existing Att. Example: rows (att 5, item 1) and (att 5,
                            // item 2) yield one Att 5 with items 1 and 2. A row whose att_item is
                            // null always puts a fresh Att, which replaces any earlier Att with
                            // that id along with the items it had collected.
                            if (attMap.containsKey(temp.getJSONObject("att").getInt("id")) && !temp.isNull("att_item")) {
                                attMap.get(temp.getJSONObject("att").getInt("id")).addAttItems(
                                        temp.getJSONObject("att_item").getInt("id"),
                                        temp.getJSONObject("att_item").getString("title")
                                );
                            } else {
                                if (temp.isNull("att_item")) {
                                    attMap.put(
                                            temp.getJSONObject("att").getInt("id"),
                                            new Att(
                                                    temp.getJSONObject("att").getInt("id"),
                                                    temp.getJSONObject("att").getString("title"),
                                                    temp.isNull("value") ? "" : temp.getString("value"),
                                                    temp.getJSONObject("att").getJSONObject("att_type").getString("slug")
                                            )
                                    );
                                } else {
                                    // This is the first row for this att id and it carries an
                                    // item, so the Att is created and the item attached before the
                                    // Att is stored.
                                    Att att = new Att(
                                            temp.getJSONObject("att").getInt("id"),
                                            temp.getJSONObject("att").getString("title"),
                                            temp.isNull("value") ? "" : temp.getString("value"),
                                            temp.getJSONObject("att").getJSONObject("att_type").getString("slug")
                                    );
                                    att.addAttItems(
                                            temp.getJSONObject("att_item").getInt("id"),
                                            temp.getJSONObject("att_item").getString("title")
                                    );
                                    attMap.put(temp.getJSONObject("att").getInt("id"), att);
                                }
                            }
                        }
                    }
                    // attMap is a HashMap, so attribute order inside a group need not follow the
                    // JSON order.
                    group.setAtts(attMap);
                    groups.add(group);
                }
                product.setGroups(groups);
            }
            //endregion

            //region Add Special
            if (productObject.has("specials_api") && !productObject.isNull("specials_api")
                    && productObject.getJSONArray("specials_api").length() > 0) {
                // Same rule as in listing form: only the first specials_api entry counts.
                Special special = new Special(
                        productObject.getJSONArray("specials_api").getJSONObject(0).getJSONObject("special_type").getInt("id"),
                        productObject.getJSONArray("specials_api").getJSONObject(0).getJSONObject("special_type").getString("name"),
                        productObject.getJSONArray("specials_api").getJSONObject(0).getString("expire"),
                        productObject.getJSONArray("specials_api").getJSONObject(0).getDouble("price")
                );
                product.setSpecial(special);
            }
            //endregion

            if (!jsonObject.isNull("comment")) {
                // comment and question are read from the wrapper, not from productObject. isNull
                // is true both for a missing key and for JSON null, so either case skips the
                // section.
                JSONArray jsonArray_comment = jsonObject.getJSONArray("comment");
                for (int i = 0; i < jsonArray_comment.length(); i++) {
                    // Each comment needs id, user_id, text, user.name, created_at and the yes and
                    // no counts. One malformed comment throws, which stops the remaining comments
                    // and all questions; comments already added stay on the product.
                    product.addComment(new Comment(
                            jsonArray_comment.getJSONObject(i).getInt("id"),
                            jsonArray_comment.getJSONObject(i).getInt("user_id"),
                            jsonArray_comment.getJSONObject(i).getString("comment"),
                            jsonArray_comment.getJSONObject(i).getJSONObject("user").getString("name"),
                            jsonArray_comment.getJSONObject(i).getString("created_at"),
                            jsonArray_comment.getJSONObject(i).getInt("yes"),
                            jsonArray_comment.getJSONObject(i).getInt("no")
                    ));
                }
            }

            if (!jsonObject.isNull("question")) {
                JSONArray jsonArray_question = jsonObject.getJSONArray("question");
                for (int i = 0; i < jsonArray_question.length(); i++) {
                    JSONObject tempObject = jsonArray_question.getJSONObject(i);
                    Question question = new Question(
                            tempObject.getInt("id"),
                            tempObject.getInt("user_id"),
                            tempObject.getString("comment"),
                            tempObject.getJSONObject("user").getString("name"),
                            tempObject.getString("created_at")
                    );
                    // Answers are optional for each question, and each answer needs a user name
                    // and type. A question is added only after all of its answers parse.
                    if (!tempObject.isNull("answers")) {
                        JSONArray jsonArray_answer = tempObject.getJSONArray("answers");
                        for (int j = 0; j < jsonArray_answer.length(); j++) {
                            question.addAnswer(new Answer(
                                    jsonArray_answer.getJSONObject(j).getInt("id"),
                                    jsonArray_answer.getJSONObject(j).getInt("answerable_id"),
                                    jsonArray_answer.getJSONObject(j).getString("answer"),
                                    jsonArray_answer.getJSONObject(j).getJSONObject("user").getString("name"),
                                    jsonArray_answer.getJSONObject(j).getJSONObject("user").getString("type"),
                                    jsonArray_answer.getJSONObject(j).getString("created_at"),
                                    jsonArray_answer.getJSONObject(j).getInt("yes"),
                                    jsonArray_answer.getJSONObject(j).getInt("no")
                            ));
                        }
                    }
                    product.addQuestion(question);
                }
            }

            return product;
        } catch (Exception e) {
            enableNoConnectionView(view);
            // Returns the product with whatever extras were attached before the failure, not null.
            // A non-null result therefore does not mean the detail parsed completely.
            return product;
        }
    }

    private static void fetchAllCats(JSONArray array, View view) {
        try {
            JSONObject temp;
            // Builds a lookup from id to category, without product lists; a repeated id keeps the
            // last entry. Any bad entry discards the whole map, and Setting keeps its previous
            // one.
            Map<Integer, Category> allCats = new HashMap<>();

            for (int i = 0; i < array.length(); i++) {
                temp = array.getJSONObject(i);
                allCats.put(
                        temp.getInt("id"),
                        new Category(
                                temp.getInt("id"),
                                temp.getString("name"),
                                temp.getInt("parent_id"),
                                temp.getInt("depth"),
                                temp.isNull("path") ? "" : temp.getString("path"),
                                temp.isNull("display_order") ? 1 : temp.getInt("display_order"),
                                temp.has("thumbnail") ? temp.getString("thumbnail") : ""
                        )
                );
            }

            Setting.getInstance().setAllCats(allCats);
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    private static void fetchAppVersion(JSONArray array, View view) {
        try {
            // Reads only the first element. Its description must hold an integer version, for
            // example "12" gives 12. Non-numeric text throws before the APK url is stored, so
            // neither field changes.
            Setting.getInstance().setAppVersion(
                    Integer.parseInt(array.getJSONObject(0).getString("description"))
            );
            Setting.getInstance().setApkUrl(
                    array.getJSONObject(0).getString("url")
            );
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    private static void fetchSailSystem(JSONArray array, View view) {
        try {
            // Sale is switched on only when status equals 1; 0, 2 or any other value switches it
            // off.
            Setting.getInstance().setSailSystem(
                    array.getJSONObject(0).getInt("status") == 1
            );
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    private static void fetchBuyLimited(JSONArray array, View view) {
        try {
            // The purchase limit is the first element's description parsed as a double, for
            // example "5000000" gives 5000000.0. Non-numeric text leaves the limit unchanged.
            Setting.getInstance().setMaxPrice(
                    Double.parseDouble(array.getJSONObject(0).getString("description"))
            );
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    private static void fetchNews(JSONArray array, View view) {
        try {
            // Only the first array element becomes the news item. If fetchSlider fails it returns
            // null, and that null is what gets stored.
            Setting.getInstance().setNews(fetchSlider(array.getJSONObject(0), view));
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    private static void fetchMainSlider(JSONArray array, View view) {
        try {
            // Keeps the array order. A slider that fails to parse is stored as a null entry,
            // because fetchSlider returns null instead of throwing.
            ArrayList<Slider> mainSliders = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                mainSliders.add(fetchSlider(array.getJSONObject(i), view));
            }

            Setting.getInstance().setMainSlider(mainSliders);
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    private static Slider fetchSlider(JSONObject jsonObject, View view) {
        try {
            // thumbnail is optional and becomes empty when absent. id, name, description, url and
            // typeable_type are required, and a missing one yields null after the no-connection
            // view is shown.
            return new Slider(
                    jsonObject.getInt("id"),
                    jsonObject.getString("name"),
                    jsonObject.getString("description"),
                    jsonObject.getString("url"),
                    jsonObject.has("thumbnail") ? jsonObject.getString("thumbnail") : "",
                    jsonObject.getString("typeable_type")
            );
        } catch (Exception e) {
            enableNoConnectionView(view);
            return null;
        }
    }

    private static void fetchSubSliders(ArrayList<JSONArray> arrays, View view) {
        try {
            // Produces one list per collected JSON array, with the outer index following the order
            // in which fetchSetting gathered the subSlider keys.
            ArrayList<ArrayList<Slider>> allSubSliders = new ArrayList<>();
            ArrayList<Slider> tempArray;
            JSONArray tempJSONArray;

            for (int i = 0; i < arrays.size(); i++) {
                tempJSONArray = arrays.get(i);
                tempArray = new ArrayList<>();
                for (int j = 0; j < tempJSONArray.length(); j++) {
                    tempArray.add(
                            fetchSlider(tempJSONArray.getJSONObject(j), view)
                    );
                }
                allSubSliders.add(tempArray);
            }

            Setting.getInstance().setAllSubSliders(allSubSliders);
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    public static int findPositionInArray(ArrayList<Category> mainCats, int id) {
        // Returns the index of the first category with the given id, or 0 when none matches, so a
        // miss looks the same as a match at the first position. Example: ids [4, 9, 2] with id 9
        // give 1, and id 7 gives 0.
        int pos = 0;
        for (int i = 0; i < mainCats.size(); i++) {
            if (mainCats.get(i).getId() == id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public static ArrayList<Product> fetchProducts(JSONArray array, View view) {
        // Parses listing-form products in order. On a failure, the list built so far is returned
        // rather than an empty one, and products that fetchProduct could not parse appear as null
        // entries.
        ArrayList<Product> products = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                products.add(MyHelper.fetchProduct(array.getJSONObject(i), false, view));
            }

        } catch (Exception e) {
            enableNoConnectionView(view);
        }
        return products;
    }

    public static ArrayList<Product> fetchFavorites(JSONArray array, View view) {
        ArrayList<Product> products = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                // Each favourite wraps its product under the product key, but the inner object is
                // parsed in listing form, so comments and questions are not read.
                products.add(MyHelper.fetchProduct(array.getJSONObject(i).getJSONObject("product"), false, view));
            }

        } catch (Exception e) {
            enableNoConnectionView(view);
        }
        return products;
    }

    private static void fetchBanks(JSONArray array, View view) {
        try {
            // Each bank needs id, port and bank_name; one bad entry keeps Setting's previous bank
            // list.
            ArrayList<Bank> banks = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                banks.add(new Bank(
                        array.getJSONObject(i).getInt("id"),
                        array.getJSONObject(i).getString("port"),
                        array.getJSONObject(i).getString("bank_name")
                ));
            }

            Setting.getInstance().setBanks(banks);
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    private static void fetchSendTypes(JSONArray array, View view) {
        try {
            // Each send type needs id, name and a numeric cost. The new list replaces Setting's
            // list only when every entry parses.
            ArrayList<SendType> sendTypes = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                sendTypes.add(new SendType(
                        array.getJSONObject(i).getInt("id"),
                        array.getJSONObject(i).getString("name"),
                        array.getJSONObject(i).getDouble("cost")
                ));
            }

            Setting.getInstance().setSendTypes(sendTypes);
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
    }

    public static ArrayList<Ticket> fetchTickets(JSONArray array, View view) {
        // Every entry needs all five fields, including answer and answer_date. On a bad entry, the
        // tickets parsed so far are returned.
        ArrayList<Ticket> tickets = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                tickets.add(new Ticket(
                        array.getJSONObject(i).getInt("id"),
                        array.getJSONObject(i).getString("question"),
                        array.getJSONObject(i).getString("answer"),
                        array.getJSONObject(i).getString("question_date"),
                        array.getJSONObject(i).getString("answer_date")
                ));
            }
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
        return tickets;
    }

    public static ArrayList<Purchase> fetchPurchases(JSONArray array, View view) {
        // status is kept as the raw integer. As with tickets, a failure returns the entries parsed
        // before it.
        ArrayList<Purchase> purchases = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                purchases.add(new Purchase(
                        array.getJSONObject(i).getInt("id"),
                        array.getJSONObject(i).getDouble("total_price"),
                        array.getJSONObject(i).getString("created_at"),
                        array.getJSONObject(i).getInt("status")
                ));
            }
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
        return purchases;
    }

    public static ArrayList<BuyRequest> fetchBuyRequests(JSONArray array, View view) {
        ArrayList<BuyRequest> buyRequests = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                buyRequests.add(new BuyRequest(
                        array.getJSONObject(i).getInt("id"),
                        array.getJSONObject(i).getString("product_name"),
                        array.getJSONObject(i).getString("description")
                ));
            }
        } catch (Exception e) {
            enableNoConnectionView(view);
        }
        return buyRequests;
    }

    public static boolean existInStringBuilder(StringBuilder builder, String val) {
        // Treats the builder as a comma-separated list of ids and looks for an exact token.
        // Example: "3,7,12" contains "7" but not "1".
        String[] split = builder.toString().split(",");
        for (String str : split) {
            if (str.equals(val)) {
                return true;
            }
        }
        return false;
    }

    public static StringBuilder removeFromStringBuilder(StringBuilder builder, String val) {
        String[] split = builder.toString().split(",");
        // Builds a new builder and leaves the given one unchanged. It drops every token equal to
        // val and rejoins the rest with commas. Example: "3,7,12,7" without "7" gives "3,12".
        StringBuilder newBuilder = new StringBuilder();
        for (String str : split) {
            if (!str.equals(val)) {
                if (newBuilder.length() > 0) {
                    newBuilder.append(",");
                }

                newBuilder.append(str);
            }
        }
        return newBuilder;
    }

    public static StringBuilder addToStringBuilder(StringBuilder builder, String val) {
        // Changes and returns the same builder. A comma is added only between tokens, so an empty
        // builder gets no leading comma. Duplicates are not checked: adding "7" to "3,7" gives
        // "3,7,7".
        if (builder.length() > 0) {
            builder.append(",");
        }

        builder.append(val);
        return builder;
    }

    public static int getTypeBackground(String type) {
        // Checks the two substrings in order, so the first match wins. A type matching neither
        // falls back to the yes background, and a null type throws.
        if (type.contains("نا")) {
            return R.drawable.type_no_background;
        } else if (type.contains("زود")) {
            return R.drawable.type_soon_background;
        } else {
            return R.drawable.type_yes_background;
        }
    }

    public static String doubleFormat(double num) {
        // Keeps at most one fraction digit, drops a trailing zero and rounds half-even. For
        // example, 12.34 gives "12.3", 5.0 gives "5" and 12.25 gives "12.2". The output uses the
        // default locale's number symbols.
        DecimalFormat df = new DecimalFormat("###.#");
        return df.format(num);
    }

    public static void removeFromJSONArray(JSONArray array, String id) throws JSONException {
        // Removes only the first object whose id, read as a string, equals id; no match leaves the
        // array unchanged. Any element that is not an object with an id makes a JSONException
        // reach the caller.
        int position = -1;
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("id").equals(id)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            array.remove(position);
        }
    }

    public static String readFromJSONArray(JSONArray array, String id) throws JSONException {
        // Returns the value of the first object whose id matches, or an empty string when none
        // does, so a missing id and an empty value look the same.
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("id").equals(id)) {
                return array.getJSONObject(i).getString("value");
            }
        }
        return "";
    }

    public static boolean isEmpty(String str) {
        // Treats both the empty string and the literal text null as empty; a Java null argument
        // throws.
        return (str.isEmpty() || str.equals("null"));
    }

    //endregion

    //region ProgressBar Methods

    public static void showProgressView(ProgressBar pb) {
        pb.setVisibility(View.VISIBLE);
    }

    public static void hideProgressView(ProgressBar pb) {
        pb.setVisibility(View.GONE);
    }

    //endregion

    //region MACROS
    public static void setImage(Context context, ImageView iv, int drawableID) {
        iv.setImageDrawable(context.getResources().getDrawable(drawableID));
    }
    //endregion

    //region Go To Telegram
    public static void openTelegram(Context context) {
        try {
            // Opens the channel through the tg scheme. NEW_TASK lets a context that is not an
            // Activity start it. When no installed app handles the scheme, startActivity throws
            // and a short toast is shown instead.
            Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
            telegram.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(telegram);
        } catch (Exception e) {
            Toast.makeText(context, "نرم افزار تلگرام یافت نشد", Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region Open Instagram
    public static void openInstagram(Context context, String url) {
        Uri uri = Uri.parse(url);
        try {
            // URLs that contain instagram are sent to that app through setPackage; other URLs open
            // in WebActivity with title and url extras. If the app is missing, the catch shows a
            // toast and falls back to WebActivity with the same extras.
            if (url.contains("instagram")) {
                Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                insta.setPackage("com.instagram.android");
                insta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(insta);
            } else {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "محتوا");
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, "نرم افزار اینستاگرام یافت نشد", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("title", "محتوا");
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }
    //endregion

    //region Calendar
    public static boolean isPastFromNow(String str) {
        boolean res = false;
        try {
            // Parses the text in the device's default time zone and compares it with the current
            // time; an equal instant does not count as past. Text that does not parse prints the
            // stack trace and returns false.
            Long nowTime = Calendar.getInstance().getTimeInMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(formatter.parse(str));
            if (nowTime > cal.getTimeInMillis()) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getHourInDayFromMiladi(String str) {
        // Returns the hour of the parsed time in the range 0 to 23, or 8 when the text does not
        // parse.
        int res = 8;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(formatter.parse(str));
            res = cal.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getShamsiFromMiladi(String str) {
        // Returns the input unchanged when it does not parse. The month given to gregorianToJalali
        // is Calendar.MONTH, which counts January as 0. The result joins year, month and day with
        // " / ".
        String res = str;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(formatter.parse(str));
            JalaliCalendar.YearMonthDate ymd = JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE)
            ));
            res = ymd.getYear() + " / " + ymd.getMonth() + " / " + ymd.getDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getTimeInMillisFromShamsi(int year, int month, int day) {
        // Converts a Jalali date to Gregorian and then to epoch milliseconds through
        // getTimeInMillisFromMiladi, so the result follows that method's rules.
        JalaliCalendar.YearMonthDate ymd = JalaliCalendar.jalaliToGregorian(new JalaliCalendar.YearMonthDate(year, month, day));
        return getTimeInMillisFromMiladi(ymd.getYear(), ymd.getMonth(), ymd.getDate());
    }

    public static String getTimeInMillisFromMiladi(int year, int month, int day) {
        // Starts from the current moment and overwrites only the year, month and day, so hours,
        // minutes and seconds stay at the current time. month goes to Calendar.MONTH, which counts
        // January as 0. The result is the millisecond value written as a decimal string.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        return String.valueOf(cal.getTimeInMillis());
    }
    //endregion

    //region Price Methods
    public static String getTuman(double price) {
        // Concatenation renders the double as text, for example 1500.0 as "1500.0" or 1.0E7 as
        // "1.0E7". getCommasFormat parses that text back before grouping it.
        return getCommasFormat("" + price) + " تومان";
    }

    public static String getTuman(String str) {
        return getCommasFormat(str) + " تومان";
    }

    public static String getCommasFormat(String str) {
        // Groups digits in threes and prints no fraction digits, rounding half-even: "1234567"
        // gives "1,234,567" and "2.5" gives "2". Text that is not a number makes
        // Double.parseDouble throw NumberFormatException to the caller.
        String pattern = "###,###,###,###,###";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(Double.parseDouble(str));
    }

    public static String getRial(String str) {
        // Only appends the unit; unlike getTuman, no digit grouping is applied.
        return str + " ریال";
    }


    //endregion

    //region Varible Int and Str
    public static boolean hasString(JSONObject object, String key) {
        // True only when the key exists and its value is not JSON null.
        return (object.has(key) && !object.isNull(key));
    }
    //endregion

    //region Provinces and Cities Methods
    public static ArrayList<String> getCitiesName(ArrayList<City> cities) {
        ArrayList<String> names = new ArrayList<>();
        for (City c : cities) {
            names.add(c.getName());
        }
        return names;
    }

    public static ArrayList<String> getProvincesName(ArrayList<Province> provinces) {
        ArrayList<String> names = new ArrayList<>();
        for (Province p : provinces) {
            names.add(p.getName());
        }
        return names;
    }

    public static ArrayList<String> getCitiesName(ArrayList<City> cities, int provinceID) {
        ArrayList<String> names = new ArrayList<>();
        // Keeps the cities whose province id matches, in list order; no match gives an empty list.
        for (City c : cities) {
            if (c.getProvinceId() == provinceID) {
                names.add(c.getName());
            }
        }
        return names;
    }


    public static int getCityId(ArrayList<City> cities, String name) {
        // Returns the id of the first city whose name matches exactly, or -1 when none does.
        for (City c : cities) {
            if (c.getName().equals(name)) {
                return c.getId();
            }
        }
        return -1;
    }

    public static int getCityPosition(ArrayList<City> cities, int ID) {
        for (City c : cities) {
            if (c.getId() == ID) {
                // The index comes from indexOf on the matched city. The method returns -1 when no
                // city has the given id.
                return cities.indexOf(c);
            }
        }
        return -1;
    }


    public static int getProvinceId(ArrayList<Province> provinces, String name) {
        for (Province p : provinces) {
            if (p.getName().equals(name)) {
                return p.getId();
            }
        }
        return -1;
    }

    public static int getProvincePosition(ArrayList<Province> provinces, int ID) {
        // Same lookup as getCityPosition, but over provinces; it returns -1 when no province has
        // the id.
        for (Province p : provinces) {
            if (p.getId() == ID) {
                return provinces.indexOf(p);
            }
        }
        return -1;
    }
    //endregion

    //region Validation Methods
    public static boolean isNumeric(String strNum) {
        // Accepts an optional leading minus, then digits, then optionally a dot followed by
        // digits. "-12.5" passes, while "+3", ".5", "3." and "1e5" fail. The pattern is compiled
        // on each call.
        Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
        if (strNum == null) {
            return false;
        }
        return pattern.matcher(strNum).matches();
    }

    public static boolean isPersianValid(String str) {
        // Accepts only the listed Persian letters, diacritics and the space, in any amount.
        // Because of the star, the empty string matches; digits and Latin letters fail.
        String PATTERN = "^[پچجحخهعغفقثصضشسیبلاتنمکگوئدذرزطظژؤإأءًٌٍَُِّآی ]*$";
        Pattern pattern = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isEmailValid(String str) {
        // Uses Android's built-in email pattern, which must match the whole string.
        return (Patterns.EMAIL_ADDRESS.matcher(str).matches());
    }

    public static boolean isMobileValid(String str) {
        // Requires the text to start with 09 and be exactly 11 characters long, then also requires
        // isNumeric to accept it. startsWith runs first, so a null argument throws.
        boolean res = str.startsWith("09") && str.length() == 11;
        if (res) {
            res = isNumeric(str);
        }
        return res;
    }
    //endregion


}
