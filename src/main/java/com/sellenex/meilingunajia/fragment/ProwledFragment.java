/*
 * Shows a patrol dashboard: today's date and weekday, counts from the "alltask", "finishtask" and
 * "waittask" endpoints, and tiles that open the record screen or the patrol screen. The root view
 * is inflated once and kept in the view field, so data loads on first creation, on pull-to-refresh
 * and each time the fragment is shown again. Each request's Cancelable goes into mRequests so that
 * hiding the fragment can cancel requests still running. changeData turns each reply into a list
 * size or "--".
 */
package com.sellenex.meilingunajia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellenex.meilingunajia.R;
import com.sellenex.meilingunajia.Utils.ToastUtil;
import com.sellenex.meilingunajia.activity.PatrolActivity;
import com.sellenex.meilingunajia.activity.PatrolRecordActivity;
import com.sellenex.meilingunajia.constant.Futil;
import com.sellenex.xunjian.bean.TaskBean;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ProwledFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView tvTimeToday;
    private TextView tvTaskOver;
    private TextView mYiChang;
    private TextView mDaoQi;
    private LinearLayout patrolFragmentLil4Metask;
    private LinearLayout patrolFragmentLil4Daoqi;
    private LinearLayout patrolFragmentLil4Yichang;
    private TextView tvTaskCount;
    /**
     * initData appends three entries on every call and nothing here removes them, so hiding the
     * fragment walks every request made so far.
     */
    private LinkedList<Callback.Cancelable> mRequests = new LinkedList<>();
    private TextView tvStartProwled;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view lookup and the first load happen only once; later calls return the
        // cached view.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.patrol_fragment, null);
            final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    initData();
                    // The refresh spinner stops after a fixed 3000 ms, whether or not the three
                    // requests have finished.
                    refreshLayout.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                            , 3000);
                }
            });

            mYiChang = view.findViewById(R.id.yichang_num);
            mDaoQi = view.findViewById(R.id.daoqi_num);
            tvTimeToday = view.findViewById(R.id.tv_time_today);
            tvTaskOver = view.findViewById(R.id.tv_task_over);
            tvTaskCount = view.findViewById(R.id.tv_task_count);
            patrolFragmentLil4Metask = view.findViewById(R.id.patrol_fragment_lil4_metask);
            patrolFragmentLil4Daoqi = view.findViewById(R.id.patrol_fragment_lil4_daoqi);
            patrolFragmentLil4Yichang = view.findViewById(R.id.patrol_fragment_lil4_yichang);
            patrolFragmentLil4Metask.setOnClickListener(this);
            patrolFragmentLil4Daoqi.setOnClickListener(this);
            patrolFragmentLil4Yichang.setOnClickListener(this);
            tvStartProwled = view.findViewById(R.id.tv_start_prowled);
            tvStartProwled.setOnClickListener(this);
            initData();

        }
        setHeader();

        // A cached view can still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {

        Calendar calendar = Calendar.getInstance();
        int nian = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based
        int yue = calendar.get(Calendar.MONTH) + 1;
        int ri = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, and the array starts with Sunday. For example,
        // Wednesday is 4, which gives index 3, the fourth entry.
        int zhou = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        if (zhou < 0) {
            zhou = 0;
        }
        tvTimeToday.setText(nian + "年" + yue + "月" + ri + "日    " + week[zhou]);


        // The three requests are sent with no parameters and run independently; each one fills its
        // own TextView.
        Callback.Cancelable cancelable = Futil.xutilsXC("alltask", null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                changeData(tvTaskCount, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows "--" instead of a count.
                tvTaskCount.setText("--");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        mRequests.add(cancelable);


        cancelable = Futil.xutilsXC("finishtask", null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                changeData(tvTaskOver, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                tvTaskOver.setText("--");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        mRequests.add(cancelable);


        cancelable = Futil.xutilsXC("waittask", null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                changeData(mDaoQi, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDaoQi.setText("--");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        mRequests.add(cancelable);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible reloads the date and counts. Becoming hidden cancels every stored
        // request that is not already cancelled, so its callbacks do not fire.
        if (view != null && !hidden) {
            initData();
        } else if (view != null) {
            for (int i = 0; i < mRequests.size(); i++) {
                Callback.Cancelable cancelable = mRequests.get(i);
                if (cancelable != null && !cancelable.isCancelled()) {
                    cancelable.cancel();
                }
            }
        }

        super.onHiddenChanged(hidden);
    }

    /**
     * Fills one count view from a raw reply. It shows the size of the parsed "data" list, and "--"
     * on bad JSON, on a status other than "1", or when parsing fails.
     */
    private synchronized void changeData(TextView textView, String result) {
        // The placeholder is set first, so any path that never sets a count, such as a null list,
        // leaves "--" showing.
        textView.setText("--");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            // When the body is not JSON, the raw body is shown as a toast.
            ToastUtil.show(result);
            textView.setText("--");
        }
        if (jsonObject != null) {
            if (jsonObject.optString("status").equals("1")) {
                String mData = jsonObject.optString("data");
                List<TaskBean> taskBeans = null;
                try {
                    taskBeans = TaskBean.arrayTaskBeanFromData(mData);
                    if (taskBeans != null) {
                        // The count is the list size; for example, a data array with 3 entries
                        // shows "3".
                        textView.setText(taskBeans.size() + "");
                    }
                } catch (Exception e) {
                    textView.setText("--");

                }

            } else {
                textView.setText("--");
            }
        }
    }

    private void setHeader() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The three tiles open PatrolRecordActivity and differ only in the "title" extra. The
        // start button opens PatrolActivity with no extras.
        switch (v.getId()) {
            case R.id.patrol_fragment_lil4_metask:
                intent = new Intent(getActivity(), PatrolRecordActivity.class);
                intent.putExtra("title", "我的任务");
                startActivity(intent);
                break;
            case R.id.patrol_fragment_lil4_daoqi:
                intent = new Intent(getActivity(), PatrolRecordActivity.class);
                intent.putExtra("title", "到期巡查");
                startActivity(intent);
                break;
            case R.id.patrol_fragment_lil4_yichang:
                intent = new Intent(getActivity(), PatrolRecordActivity.class);
                intent.putExtra("title", "异常设备");
                startActivity(intent);
                break;
            case R.id.tv_start_prowled:
                startActivity(new Intent(getActivity(), PatrolActivity.class));
                break;
        }

    }
}
