/*
 * Holds one user's profile fields, saved addresses, favorite product ids and unseen message count
 * in one lazily created shared instance. Addresses are added, updated by id and removed by id in
 * place in the list. Favorites sit in a StringBuilder of product ids as text, read and changed
 * through MyHelper, and insertFav and removeFav store whatever builder MyHelper returns. clear()
 * drops the instance, so code still holding the old object keeps its other fields.
 */
package ir.eldetro.singletons;

import ir.eldetro.models.Address;
import ir.eldetro.models.City;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class User
{
    private static User Instance = null;

    private User()
    {
        addresses = new ArrayList<>();
    }

    public static synchronized User getInstance()
    {
        if (Instance == null)
        {
            Instance = new User();
        }
        return Instance;
    }

    private int id;
    private String name;
    private String username;
    private String mobile;
    private String email;
    private ArrayList<Address> addresses;
    private String tell;
    private String melliCode;
    private String cardNumber;
    private String accountNumber;
    /**
     * Starts as an empty builder, so isFav works before setFav is ever called.
     */
    private StringBuilder fav = new StringBuilder();
    private int messagesNotSeen=0;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public ArrayList<Address> getAddresses()
    {
        return addresses;
    }

    public void setAddresses(ArrayList<Address> addresses)
    {
        this.addresses = addresses;
    }

    /**
     * The list is recreated when setAddresses left it null, so adding works even then.
     */
    public void addAddress(Address address)
    {
        if(addresses!=null)
        {
            addresses.add(address);
        }
        else
        {
            addresses=new ArrayList<>();
            addresses.add(address);
        }

    }

    /**
     * Returns the list index of the updated address, or -1 when no address has that id, in which
     * case nothing changes. The loop does not stop at a match, so with duplicate ids the last
     * match decides. The list must not be null, or the loop throws NullPointerException.
     */
    public int updateAddress(int addressId,City city, String address,String postalCode)
    {
        int result = -1;

        for (Address ad: addresses)
        {
            if(ad.getId()==addressId)
            {
                result=addresses.indexOf(ad);
            }
        }
        if(result!=-1)
        {
            addresses.get(result).setCity(city);
            addresses.get(result).setAddress(address);
            addresses.get(result).setPostalCode(postalCode);
        }
        return result;
    }

    /**
     * Only the first address with the id is removed, and an unknown id leaves the list unchanged;
     * the break ends the loop before the index shift from remove matters.
     */
    public void removeAddress(int addressId)
    {
        for(int i=0;i<addresses.size();i++)
        {
            if (addresses.get(i).getId()==addressId)
            {
                addresses.remove(i);
                break;
            }
        }
    }

    public String getTell() {
        return tell;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }

    public String getMelliCode() {
        return melliCode;
    }

    public void setMelliCode(String melliCode) {
        this.melliCode = melliCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public StringBuilder getFav() {
        return fav;
    }

    public void setFav(StringBuilder fav) {
        this.fav = fav;
    }
    public boolean isFav(int productId) {
        // The id is turned into decimal text, the same form insertFav and removeFav use.
        String pid = productId + "";
        return MyHelper.existInStringBuilder(fav, pid);
    }

    public void insertFav(int productId) {
        String pid = productId + "";
        // The returned builder is stored, so fav may become a different object from one a caller
        // got earlier from getFav().
        fav = MyHelper.addToStringBuilder(fav, pid);
    }

    public void removeFav(int productId) {
        String pid = productId + "";
        fav = MyHelper.removeFromStringBuilder(fav, pid);
    }

    public int getMessagesNotSeenNumber()
    {
        return messagesNotSeen;
    }

    public void setMessagesNotSeenNumber(int messagesNotSeen)
    {
        this.messagesNotSeen = messagesNotSeen;
    }

    public void decreaseMessagesNotSeenNumber() {
        // Stops at 0, so extra decrements never make the count negative.
        if(messagesNotSeen>0)
        {
            messagesNotSeen--;
        }
    }

    /**
     * Empties the address list in place, when there is one, then drops the instance so the next
     * getInstance() starts empty.
     */
    public void clear()
    {
        try
        {
            if (addresses != null)
                addresses.clear();
            Instance=null;
        }
        catch (Exception e)
        {

        }

    }
}
