/*
 * Keeps the current order in one shared lazily created instance: order lines keyed by product id,
 * a running total price and item count, the chosen send type, an address and a note. addItem and
 * removeItem change one line's quantity by one and move the running totals by the product's
 * special price when it has one, else by its regular price. The totals are kept next to the lines
 * rather than recomputed from them, so lines should change only through these two methods.
 * getOrderItems turns the lines into JSON, and getFinalPrice and getFormattedSendPrice weigh the
 * send cost against Setting's maxPrice.
 */
package ir.eldetro.singletons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.eldetro.R;
import ir.eldetro.custom.Font;
import ir.eldetro.models.Address;
import ir.eldetro.models.OrderItem;
import ir.eldetro.models.Product;
import ir.eldetro.models.SendType;
import ir.eldetro.utils.MyHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart
{
    private static ShoppingCart Instance = null;
    private double totalPrice = 0;
    private int totalNumber = 0;
    private String description = "";
    private SendType sendType = null;
    private Address address = null;
    private SparseArray<OrderItem> items;

    private ShoppingCart()
    {
        items = new SparseArray<>();
    }

    public static synchronized ShoppingCart getInstance()
    {
        if (Instance == null)
        {
            Instance = new ShoppingCart();
        }
        return Instance;
    }


    /**
     * A product that already has a line adds one to it; otherwise a new line starts at quantity 1.
     * Example: adding a product priced 1000 twice gives one line of quantity 2, totalPrice 2000
     * and totalNumber 2.
     */
    public void addItem(Product product)
    {
        int id = product.getId();
        if (items.indexOfKey(id) > -1)
        {
            addItemQuantity(product);
        }
        else
        {
            addNewItem(product);
        }

        if (product.isSpecial())
        {
            totalPrice += product.getSpecial().getPrice();
        }
        else
        {
            totalPrice += product.getPrice();
        }
        totalNumber++;
    }

    private void addNewItem(Product product)
    {
        items.put(product.getId(), new OrderItem(product, 1));
    }

    private void addItemQuantity(Product product)
    {
        OrderItem item = items.get(product.getId());
        // get returns the stored OrderItem itself, so increaseQuantity already changes the line;
        // put writes the same object back under the same key.
        item.increaseQuantity(1);
        items.put(product.getId(), item);
    }

    /**
     * A product with no line changes nothing, so the totals only go down by what was added before.
     */
    public void removeItem(Product product)
    {
        int id = product.getId();
        if (items.indexOfKey(id) > -1)
        {
            OrderItem item = items.get(id);
            // A line at quantity 1 is removed entirely rather than kept at 0, so
            // getNumberOfSaleLine counts only lines still holding items.
            if (item.getQuantity() == 1)
            {
                items.remove(id);
            }
            else
            {
                item.increaseQuantity(-1);
                items.put(product.getId(), item);
            }

            if (product.isSpecial())
            {
                totalPrice -= product.getSpecial().getPrice();
            }
            else
            {
                totalPrice -= product.getPrice();
            }
            totalNumber--;
        }
    }

    public int getItemQuantity(int id)
    {
        // Returns 0 for a product with no line; the size check just skips the lookup on an empty
        // cart.
        if (items.size() > 0 && items.indexOfKey(id) > -1)
        {
            return items.get(id).getQuantity();
        }
        return 0;
    }

    /**
     * The address is not reset, unlike description and sendType, so it carries over into the next
     * order.
     */
    public void emptyShoppingCart()
    {
        totalNumber = 0;
        totalPrice = 0;
        description = "";
        sendType = null;
        if (items.size() > 0)
        {
            items.clear();
        }
    }

    public SparseArray<OrderItem> getItems()
    {
        return items;
    }

    /**
     * Each line becomes an object with product_id, quantity and price, the price taken from
     * OrderItem.getFinalPrice(). A line whose put throws JSONException is left out without notice.
     * An empty cart gives "[]".
     */
    public String getOrderItems()
    {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < items.size(); i++)
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("product_id", items.get(items.keyAt(i)).getProduct().getId());
                jsonObject.put("quantity", items.get(items.keyAt(i)).getQuantity());
                jsonObject.put("price", items.get(items.keyAt(i)).getFinalPrice());
                jsonArray.put(jsonObject);
            }
            catch (JSONException e)
            {

            }


        }
        return jsonArray.toString();
    }

    public int getNumberOfSaleLine()
    {
        return items.size();
    }

    public double getTotalPrice()
    {
        return totalPrice;
    }

    public double getFinalPrice()
    {
        // The send cost is left out only when the total has reached Setting's maxPrice, a send
        // type is chosen and its id is not 3. Example with the default maxPrice 200000 and a send
        // cost of 15000: a total of 250000 with send type id 1 gives 250000; with id 3 it gives
        // 265000; a total of 150000 gives 165000.
        if (getTotalPrice() >= Setting.getInstance().getMaxPrice() && sendType != null && sendType.getId() != 3)
        {
            return getTotalPrice();
        }
        return getTotalPrice() + getSendPrice();
    }

    public int getTotalNumber()
    {
        return totalNumber;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public SendType getSendType()
    {
        return sendType;
    }

    public void setSendType(SendType sendType)
    {
        this.sendType = sendType;
    }

    /**
     * With no send type chosen the cost counts as 0.
     */
    public double getSendPrice()
    {
        if (this.sendType != null)
            return this.sendType.getCost();
        else
            return 0;
    }

    public String getFormattedSendPrice()
    {
        // Same test as getFinalPrice, so this first fixed label appears exactly when that price
        // left the send cost out.
        if (getTotalPrice() >= Setting.getInstance().getMaxPrice() && sendType != null && sendType.getId() != 3)
        {
            return "رایگان";
        }
        double sp = getSendPrice();
        // A cost of exactly 0, including no send type chosen, returns the other fixed label
        // instead of a formatted amount.
        if (sp != 0)
        {
            return MyHelper.getTuman(sp);
        }
        else
        {
            return "مشخص نشده";
        }
    }

    public Address getAddress()
    {
        return address;
    }

    public void setAddress(Address address)
    {
        this.address = address;
    }

    /**
     * A styled TextView serves as the dialog title. With action "close" the button finishes the
     * host, so context must then be an Activity or the cast throws; any other action only
     * dismisses the dialog. A null action throws at equals.
     */
    public void showBagEmptyDialog(final Context context, String action)
    {
        String title = context.getString(R.string.bag_empty_alert_title);
        TextView myMsg = new TextView(context);
        myMsg.setText(title);

        myMsg.setTypeface(Font.getLight(context));
        myMsg.setPadding(0, 30, 0, 30);
        myMsg.setGravity(Gravity.CENTER);

        myMsg.setLayoutParams(new LinearLayoutCompat.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        myMsg.setTextColor(Color.WHITE);
        myMsg.setTextSize(18);
        myMsg.setBackgroundColor(context.getResources().getColor(R.color.primary));
        if (action.equals("close"))
        {
            new AlertDialog.Builder(context)
                    .setCustomTitle(myMsg)
                    .setMessage(context.getString(R.string.bag_empty_alert_message))
                    .setPositiveButton(context.getString(R.string.bag_empty_alert_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        }
        else
        {
            new AlertDialog.Builder(context)
                    .setCustomTitle(myMsg)
                    .setMessage(context.getString(R.string.bag_empty_alert_message))
                    .setPositiveButton(context.getString(R.string.bag_empty_alert_ok), null).show();
        }
    }
}
