/*
 * Supplies City rows to a spinner-style AdapterView, each drawn from item_spinner with the city's
 * name in black text. Item ids are the cities' own ids, so a selection callback's id argument is
 * the City id rather than the position. changeDataSet swaps in a new backing list.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eldetro.R;
import ir.eldetro.models.City;

import java.util.ArrayList;

public class CitySpinnerAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<City> cities;
    private LayoutInflater inflater;

    private OnCitySpinnerClickedListener mClickedListener;

    public CitySpinnerAdapter(Context context, ArrayList<City> cities)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    public void changeDataSet(ArrayList<City> newData)
    {
        // The old list is emptied before the reference is replaced, so any other holder of that
        // list sees it become empty.
        cities.clear();
        cities = newData;
    }

    @Override
    public int getCount()
    {
        return cities.size();
    }

    @Override
    public Object getItem(int i)
    {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Returns the City's id widened to long, not the index i.
        return cities.get(i).getId();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup)
    {
        // Each call inflates a fresh row with no parent instead of reusing convertView.
        convertView = inflater.inflate(R.layout.item_spinner, null);
        TextView city = convertView.findViewById(R.id.tvSpinnerItem);
        city.setTextColor(context.getResources().getColor(R.color.black));
        city.setText(cities.get(i).getName());

        return convertView;
    }


    public void setOnCitySpinnerClickedListener(OnCitySpinnerClickedListener clickedListener) {
        this.mClickedListener = clickedListener;
    }

    public interface OnCitySpinnerClickedListener{
        void onCitySpinnerItemClicked(City selectedCity);
    }
}
