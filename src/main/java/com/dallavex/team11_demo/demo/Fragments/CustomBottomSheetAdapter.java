/*
 * Adapts a list of School objects to custom_list_view_row rows, showing each school's name, type
 * and distance in kilometres. Row child views are cached in a ViewHolder stored in each row's tag,
 * so recycled rows skip findViewById.
 */
package com.dallavex.team11_demo.demo.Fragments;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallavex.team11_demo.demo.R;
import com.dallavex.team11_demo.demo.entity.School;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomBottomSheetAdapter extends ArrayAdapter<School> {

    private ArrayList<School> dataSet;
    Context mContext;
    Location location;
    /**
     * Keeps at most one decimal and drops a trailing zero: 2.34 shows as "2.3" and 2.0 as "2".
     */
    DecimalFormat df = new DecimalFormat("#.#");

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        TextView txtType;
        TextView txtDistance;
    }

    public CustomBottomSheetAdapter(ArrayList<School> data, Context context, Location location) {
        super(context, R.layout.custom_list_view_row, data);
        this.dataSet = data;
        this.mContext=context;
        this.location = location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        School s = getItem(position);

        ViewHolder viewHolder;


        // A row is inflated only when no recycled view is offered; new rows store their child
        // lookups in the tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the list attaches the row itself.
            convertView = inflater.inflate(R.layout.custom_list_view_row, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.custom_list_view_school_name);
            viewHolder.txtType = convertView.findViewById(R.id.custom_list_view_type);
            viewHolder.txtDistance = convertView.findViewById(R.id.custom_list_view_distance);

            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();

        }
        viewHolder.txtName.setText(s.getName());
        viewHolder.txtType.setText(s.getSchoolType());
        // Text is set on every call, since a recycled row still shows its previous school.
        viewHolder.txtDistance.setText(df.format(s.getDistance()/1000)+ " km");

        // Tags the name view with its row position, separate from the holder stored on the row
        // view.
        viewHolder.txtName.setTag(position);

        return convertView;

    }
}
