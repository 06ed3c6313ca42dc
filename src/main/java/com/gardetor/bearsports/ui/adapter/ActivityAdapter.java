/*
 * Binds a list of step-activity items to item_step_activity rows: the title text, and the
 * before-click image loaded by Glide. setData swaps the whole list and redraws every row. Taps go
 * to the one listener from setOnItemClickListener, which is read at tap time.
 */
package com.gardetor.bearsports.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardetor.bearsports.bean.StepActivityBean;
import com.fenlara.bearsports.R;

import java.util.List;

/**
 * The hot-activity row of the step screen: one image and title per item; a tap reports the
 * item's position.
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {

    private Context context;
    private List<StepActivityBean.DataBean.ItemsBean> items;
    private ItemClickListener listener;

    public ActivityAdapter(Context context, List<StepActivityBean.DataBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the caller's list reference without copying it. notifyDataSetChanged then rebinds
     * every row, and a null list shows no rows.
     */
    public void setData(List<StepActivityBean.DataBean.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_step_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound position indexes the list the adapter holds now, so the list must not change
        // without a notify call.
        StepActivityBean.DataBean.ItemsBean item = items.get(position);
        holder.titleText.setText(item.getTitle());
        Glide.with(context).load(item.getBefore_click_img_url()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the tap happens, so one set after binding still
                // gets taps. With none set, a tap does nothing.
                if (listener != null) {
                    // getAdapterPosition, not the bound position, so a row that moved since
                    // binding reports where it is now. It is RecyclerView.NO_POSITION (-1) while a
                    // layout change is pending.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView titleText;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_activity);
            titleText = itemView.findViewById(R.id.tv_activity_title);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
