/*
 * Feeds a spinner with provinces: each row is a newly inflated item_spinner view showing the
 * province name in black. getItemId returns the province's own id rather than its index, and
 * changeDataSet swaps in another list.
 */
package ir.eldetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eldetro.R;
import ir.eldetro.models.Province;

import java.util.ArrayList;

public class ProvinceSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<Province> provinces;

    private Context context;

    private OnProvinceSpinnerClickedListener mClickedListener;

    public ProvinceSpinnerAdapter(Context context, ArrayList<Province> provinces) {

        this.context = context;

        inflater = LayoutInflater.from(context);

        this.provinces = provinces;

    }

    /**
     * clear() empties the current list object, which the caller may still hold, before the field
     * points at the new one, so passing that same list leaves zero items. No change notification
     * is sent here.
     */
    public void changeDataSet(ArrayList<Province> provinces) {

        this.provinces.clear();

        this.provinces = provinces;

    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int i) {
        return provinces.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Spinner selection callbacks therefore report the province id as their id argument.
        return provinces.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View row = inflater.inflate(R.layout.item_spinner, null);
        TextView TV = row.findViewById(R.id.tvSpinnerItem);
        TV.setTextColor(context.getResources().getColor(R.color.black));
        TV.setText(provinces.get(i).getName());

        return row;
    }

    public void setOnProvinceSpinnerClickedListener(OnProvinceSpinnerClickedListener mClickedListener) {
        this.mClickedListener = mClickedListener;
    }

    public interface OnProvinceSpinnerClickedListener {
        void onProvinceSpinnerItemClicked(Province selectedProvince);
    }
}
