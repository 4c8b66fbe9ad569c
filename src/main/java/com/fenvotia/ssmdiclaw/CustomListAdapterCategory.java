/*
 * Turns encoded "id###name###saved" strings into list rows that show the name beside a fixed icon.
 * The numeric id is set as the row view's id, and the adapter's items stay the original strings,
 * so callers get the full encoded string back from the list.
 */
package com.fenvotia.ssmdiclaw;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomListAdapterCategory extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] itemname;

    public CustomListAdapterCategory(Activity context,String[] itemname) {
        super(context, R.layout.mylistview, itemname);

        this.context=context;
        this.itemname=itemname;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A new row is inflated on every call. The recycled view argument is ignored.
        View rowView=inflater.inflate(R.layout.mylistview, null,true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        // Items are encoded as "id###name###saved"
        String[] res=itemname[position].split("###");



        // The string needs at least two fields after splitting. Otherwise indexing [1] throws.
        txtTitle.setText(res[1]);
           imageView.setImageResource(R.drawable.inf);
       // The first field must parse as an int, or Integer.parseInt throws NumberFormatException.
       rowView.setId(Integer.parseInt(res[0]));

        return rowView;

    };
}
