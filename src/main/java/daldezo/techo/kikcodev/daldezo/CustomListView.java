/*
 * Adapts a list of string maps, one map per row, to a list widget, filling a row layout of four
 * text views from the keys "package", "price", "detail" and "status", and using "rp_id" as the row
 * id. getView inflates a new row only when no recycled view is passed in. It caches that row's
 * text views in a ViewHolder stored as the view's tag, so later calls can rebind a recycled row
 * without looking the views up again.
 */
package daldezo.techo.kikcodev.daldezo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomListView extends BaseAdapter {

    /**
     * The constructor replaces this empty default with the caller's list reference, not a copy of
     * it.
     */
    ArrayList<HashMap<String, String>> arrayData = new ArrayList<HashMap<String, String>>();
    Context context;
    private ViewHolder holder = null;

    public CustomListView(ArrayList<HashMap<String, String>> data, Context cont) {
        arrayData = data;
        context = cont;
    }

    @Override
    public int getCount() {
        return arrayData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's "rp_id" must be a decimal number. For example, "42" gives id 42, while a
        // missing or non-numeric value makes parseLong throw.
        String rp_id = arrayData.get(position).get("rp_id");
        return Long.parseLong(rp_id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every row must hold all five keys, because a missing key yields null and the toString
        // call then throws.
        String id = arrayData.get(position).get("rp_id").toString();
        String pack = arrayData.get(position).get("package").toString();
        String price = arrayData.get(position).get("price").toString();
        String detail = arrayData.get(position).get("detail").toString();
        String status = arrayData.get(position).get("status").toString();

        if (convertView == null) {
            // The context passed to the constructor must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_listview, parent, false);

            TextView txtPackage = (TextView) convertView.findViewById(R.id.txtPackage);
            TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            TextView txtDetail = (TextView) convertView.findViewById(R.id.txtDetail);
            TextView txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);

            holder = new ViewHolder();
            holder.view = convertView;
            holder.txtPackage = txtPackage;
            holder.txtPrice = txtPrice;
            holder.txtDetail = txtDetail;
            holder.txtStatus = txtStatus;

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtPackage.setText(pack);
        holder.txtPrice.setText(price);
        holder.txtDetail.setText(detail);
        holder.txtStatus.setText(status);
        // A recycled row keeps its previous background, so the colour is set on every bind: yellow
        // when the status equals the fixed marker string, and transparent otherwise.
        holder.view.setBackgroundColor(status.equals("ค้างชำระ") ? Color.YELLOW : Color.TRANSPARENT);

        return convertView;
    }

    class ViewHolder {
        View view;
        TextView txtPackage, txtPrice, txtDetail, txtStatus;
        int color;
    }
}
