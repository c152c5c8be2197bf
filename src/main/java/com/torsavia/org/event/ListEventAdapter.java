/*
 * Binds each EventModel to an item_event row. The row shows the name, the image loaded from its
 * URL, a start–end date range, and a badge picked from isRunning.
 */
package com.torsavia.org.event;

import android.content.Context;

import com.torsavia.org.R;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder;
import com.torsavia.org.event.model.EventModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListEventAdapter extends SuperAdapter<EventModel> {

    /**
     * Used both to parse the start and end strings and to re-format them; the formatted text keeps
     * the pattern's trailing space.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");

    public ListEventAdapter(Context context, List<EventModel> items) {
        super(context, items, R.layout.item_event);
    }

    @Override
    public void onBind(SuperViewHolder helper, int viewType, int layoutPosition, EventModel item) {
        helper.setText(R.id.eventName, item.getProName());
        helper.setImageByUrl(R.id.eventImg, item.getImgUrl());
        try {
            Date begin = sdf.parse(item.getStartTime());
            Date end = sdf.parse(item.getEndTime());
            // Re-formats each parsed date and swaps '-' for '.', then joins the two with a long
            // dash. The pattern's trailing space therefore sits before the dash and at the end.
            helper.setText(R.id.eventTime, sdf.format(begin).replace("-", ".") + "——" + sdf.format(end).replace("-", "."));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (item.isRunning()) {
            helper.setImageResource(R.id.eventNow, R.mipmap.event_now);
        } else {
            helper.setImageResource(R.id.eventNow, R.mipmap.event_off);
        }
    }
}
