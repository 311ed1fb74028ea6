/*
 * Adapts a list of TaskBean to a ListView, one row per task in list order, each showing the task's
 * title and end time from the row layout item_patrol_record.
 */
package com.sellenex.meilingunajia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellenex.meilingunajia.R;
import com.sellenex.xunjian.bean.TaskBean;

import java.util.List;

/**
 * Rows of the patrol task list: each task's title and end time.
 */
public class PatrolRecordAdapter extends BaseAdapter {
    private List<TaskBean> list;
    private Context context;

    /**
     * Keeps the given list reference, so getCount and getView read whatever that list holds at the
     * time they run.
     */
    public PatrolRecordAdapter(List<TaskBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row layout is inflated only when no recycled view is passed in; both texts are set on
        // every call, so a recycled row never keeps another task's text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_patrol_record, null);
        }
        TaskBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_end_time)).setText(bean.getEnd_time());
        return convertView;
    }
}
