/*
 * Binds event items to rows showing a name, an image, a start–end date range and a running or
 * stopped icon. Tapping a row opens CcWebActivity with the event name as "title" and its link URL
 * as "url". The one date formatter in the field is used both to parse the raw start and end times
 * and to format them back for display.
 */
package com.torsavia.org.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torsavia.org.R;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder;
import com.torsavia.org.event.model.EventModel;
import com.torsavia.org.web.CcWebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainListAdapter extends SuperAdapter<EventModel> {
    /**
     * The pattern ends in a space, so each formatted date carries a trailing space into the
     * displayed range.
     */
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd ");
    public MainListAdapter(Context context, List<EventModel> objects) {
        super(context, objects, R.layout.item_event);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final EventModel item) {
        holder.setText(R.id.eventName,item.getProName());
        holder.setImageByUrl(R.id.eventImg,item.getImgUrl());
        try {
            Date start = sdf.parse(item.getStartTime());
            Date end = sdf.parse(item.getEndTime());
            // Each date is turned from yyyy-MM-dd form into yyyy.MM.dd form, giving text shaped
            // like "yyyy.MM.dd ——yyyy.MM.dd ", including both trailing spaces.
            holder.setText(R.id.eventTime, sdf.format(start).replace("-", ".") + "——" + sdf.format(end).replace("-", "."));
        } catch (ParseException e) {
            // If either time fails to parse, eventTime is not set for this row, and the click
            // listener and status icon are still bound.
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), CcWebActivity.class);
                intent.putExtra("title",item.getProName());
                intent.putExtra("url",item.getLinkUrl());
                getContext().startActivity(intent);
            }
        });
        // The running flag alone chooses between the event_now and event_off icons.
        if (item.isRunning())
            holder.setImageResource(R.id.eventNow,R.mipmap.event_now);
        else
            holder.setImageResource(R.id.eventNow,R.mipmap.event_off);
    }
}
