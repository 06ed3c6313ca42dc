/*
 * Shows a list of ServiceItemInfo names as clickable rows, where tapping a row passes that item's
 * value, as a launch JSON string, to LaunchRouter.launchDirect. TestActivity creates it with an
 * empty list and swaps in loaded data through setItems, which redraws the list.
 */
package com.quavafen.jump;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlara.bearsports.R;
import com.quavafen.carlife.bean.ServiceItemInfo;

import java.util.List;

public class ServiceItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount and getView read it directly.
     */
    private List<ServiceItemInfo> items;

    public ServiceItemAdapter(Context context, List<ServiceItemInfo> items ) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String name = items.get(position).getName();
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder= new ViewHolder();
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_testlist_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_test);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(name);
        // The listener is set again on every bind because recycled rows change position. At click
        // time it reads the current items field, so after setItems a click uses the new list.
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchRouter.launchDirect(context,items.get(position).getValue());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's TextView in the view's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        private  TextView nameView;
    }

    public void setItems(List<ServiceItemInfo> items) {
        // Replaces the reference rather than copying it, so later changes to the caller's list
        // show after the next notify.
        this.items = items;
        notifyDataSetChanged();
    }
}
