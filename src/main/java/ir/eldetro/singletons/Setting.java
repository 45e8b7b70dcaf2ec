/*
 * Holds app-wide data in one lazily created shared instance: app version and download link,
 * categories, sliders, banks, send types, a price threshold and display width. Callers fill it
 * through the setters and read it through getInstance(). The getters hand back the stored
 * collections themselves, so a change made by one caller is seen by every other reader. After
 * clear() an old reference still points at the dropped object, while getInstance() builds a fresh
 * one.
 */
package ir.eldetro.singletons;

import ir.eldetro.models.Bank;
import ir.eldetro.models.Category;
import ir.eldetro.models.SendType;
import ir.eldetro.models.Slider;

import java.util.ArrayList;
import java.util.Map;

public class Setting
{
    private static Setting Instance=null;
    private Setting(){}
    /**
     * Being synchronized makes the null check and the creation one step, so callers that arrive
     * together get the same instance.
     */
    public static synchronized Setting getInstance()
    {
        if(Instance==null)
        {
            Instance = new Setting();
        }
        return Instance;
    }
    /**
     * Empties in place each collection that was set, so references held elsewhere also become
     * empty. It then drops the instance so the next getInstance() starts from defaults.
     */
    public void clear()
    {
        try
        {
            if (mainCats != null) mainCats.clear();
            if (allCats != null) allCats.clear();
            if (allSubSliders != null) allSubSliders.clear();
            if (mainSlider != null) mainSlider.clear();
            if (banks != null) banks.clear();
            if (sendTypes != null) sendTypes.clear();
            news=null;
            Instance=null;
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Starts false on every new instance, including the one getInstance() builds after clear().
     */
    private boolean set=false;
    private boolean sailSystem;
    private int appVersion;
    private String apkUrl;
    private Slider news;
    private ArrayList<Category> mainCats;
    private Map<Integer,Category> allCats;
    private ArrayList<Slider> mainSlider;
    private ArrayList<ArrayList<Slider>> allSubSliders;
    private  ArrayList<Bank> banks;
    private ArrayList<SendType> sendTypes;
    /**
     * This default holds until setMaxPrice replaces it; ShoppingCart leaves the send cost out when
     * the cart total reaches this value and the send type id is not 3.
     */
    private double maxPrice=200000;
    private int DisplayWidth;

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public boolean isSailSystem() {
        return sailSystem;
    }

    public void setSailSystem(boolean sailSystem) {
        this.sailSystem = sailSystem;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public Slider getNews() {
        return news;
    }

    public void setNews(Slider news) {
        this.news = news;
    }

    public ArrayList<Category> getMainCats() {
        return mainCats;
    }

    public void setMainCats(ArrayList<Category> mainCats) {
        this.mainCats = mainCats;
    }

    public Map<Integer, Category> getAllCats() {
        return allCats;
    }

    public void setAllCats(Map<Integer, Category> allCats) {
        this.allCats = allCats;
    }

    public ArrayList<Slider> getMainSlider() {
        return mainSlider;
    }

    public void setMainSlider(ArrayList<Slider> mainSlider) {
        this.mainSlider = mainSlider;
    }

    public ArrayList<ArrayList<Slider>> getAllSubSliders() {
        return allSubSliders;
    }

    public void setAllSubSliders(ArrayList<ArrayList<Slider>> allSubSliders) {
        this.allSubSliders = allSubSliders;
    }


    /**
     * Builds a new list of the categories in allCats whose getParentId() is 0, in the map's
     * iteration order. allCats is read through getInstance() rather than this, so on an instance
     * dropped by clear() the new instance's map is read. allCats must be set first, otherwise
     * entrySet() is called on null and throws NullPointerException.
     */
    public ArrayList<Category> getMainCatsFromAllCats()
    {
        ArrayList<Category> result = new ArrayList<>();
        for (Map.Entry<Integer, Category> entry :getInstance().getAllCats().entrySet())
        {
            if(entry.getValue().getParentId()==0)
            {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    public ArrayList<Bank> getBanks() {
        return banks;
    }

    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
    }

    public ArrayList<SendType> getSendTypes() {
        return sendTypes;
    }

    public void setSendTypes(ArrayList<SendType> sendTypes) {
        this.sendTypes = sendTypes;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getDisplayWidth() {
        return DisplayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        DisplayWidth = displayWidth;
    }
}
