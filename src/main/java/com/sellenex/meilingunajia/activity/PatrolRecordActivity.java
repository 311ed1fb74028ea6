/*
 * Lists patrol tasks on three tabs (all, waiting, finished), each of which loads from
 * Futil.xutilsXC under a request key held in mRequestKey. onCreate, a swipe refresh and each tab
 * click all set the key as needed and call xUtils. xUtils shows a blocking dialog and hands a
 * reply to changeData only if the key has not changed meanwhile; changeData then refills the
 * shared list the adapter shows. When the launch title is 到期巡查, the tab bar is hidden and only
 * waiting tasks load. On the waiting tab, tapping a row opens PatrolActivity with that task's
 * it_id.
 */
package com.sellenex.meilingunajia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.meilingunajia.R;
import com.sellenex.meilingunajia.Utils.DialogUtils;
import com.sellenex.meilingunajia.Utils.ToastUtil;
import com.sellenex.meilingunajia.adapter.PatrolRecordAdapter;
import com.sellenex.meilingunajia.constant.Futil;
import com.sellenex.meilingunajia.view.MyDialog;
import com.sellenex.xunjian.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class PatrolRecordActivity extends BaseActivity implements View.OnClickListener{
    private View mAllLine;
    private View mNoLine;
    private View mYesLine;
    RelativeLayout header;
    ListView lv;
    /**
     * The adapter holds this same list instance, so changeData must change it in place rather than
     * assign a new list.
     */
    List<TaskBean> mPatrols;
    private SwipeRefreshLayout mRefresh;
    PatrolRecordAdapter adapter;
    private MyDialog mMyDialog;
    /**
     * The request key passed to Futil.xutilsXC: alltask, waittask or
     * finishtask. Item clicks also read it.
     */
    private String mRequestKey="alltask";
    /**
     * initView and initlist must run before setRefreshing and xUtils, since they create mRefresh,
     * mPatrols and the adapter that the request path uses.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patrol_record_main);

        mMyDialog = DialogUtils.GetDialog(PatrolRecordActivity.this);
        // The dialog cannot be closed by a touch outside it, so it stays up until onFinished
        // dismisses it.
        mMyDialog.setCanceledOnTouchOutside(false);
        Intent it = getIntent();
        String title = it.getStringExtra("title");
        // Only this exact title hides the tab bar (R.id.change) and switches to waittask; any
        // other title keeps alltask and the tabs.
        if(title.equals("到期巡查")){
            findViewById(R.id.change).setVisibility(View.GONE);
            mRequestKey="waittask";
        }
        header = findViewById(R.id.patrol_record_main_header);
        lv = findViewById(R.id.patrol_record_main_lv);
        initView();
        setheader(title);
        initlist();
        mRefresh.setRefreshing(true);
        xUtils();
    }

    private void initView() {
        findViewById(R.id.all).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
        findViewById(R.id.yes).setOnClickListener(this);

        mAllLine = findViewById(R.id.all_line);
        mNoLine = findViewById(R.id.no_line);
        mYesLine = findViewById(R.id.yes_line);
    }

    /**
     * Each successful reply for the current tab replaces the whole list; one for a tab left
     * before it came is dropped in xUtils. Unparsable text is shown raw as a toast. A status other
     * than "1" or a data parse failure leaves the list as it was.
     */
    private  synchronized  void changeData(String jsonStr ){
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            json =null;
            ToastUtil.show(jsonStr);
        }

        // optString gives "" for a missing status, so such a reply counts as a failure and leaves
        // the list unchanged.
        if(json!=null&&json.optString("status").equals("1")){
            String data = json.optString("data");
            try {
                List<TaskBean> arrays = TaskBean.arrayTaskBeanFromData(data);
                if(arrays !=null){
                    // Clear then addAll keeps the list object the adapter was built with, so
                    // notifyDataSetChanged shows the new rows.
                    mPatrols.clear();
                    mPatrols.addAll(arrays);
                    adapter.notifyDataSetChanged();
                }
            }catch (Exception e){

            }
        }

    }

    private void xUtils() {
        // Without a network only a toast is shown and the spinner stops; no request is made.
        if(Futil.isNetworkConnected()){
            // Snapshot of the key when the request starts. Example: tap All, then No before the
            // reply comes; the reply carries key alltask, mRequestKey is now waittask, so
            // onSuccess drops it.
            final String key = mRequestKey;
            Futil.xutilsXC(mRequestKey,null, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if(key.equals(mRequestKey)){
                        changeData(result);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                // onFinished follows success, error or cancel, so the dialog and the refresh
                // spinner stop in every outcome.
                @Override
                public void onFinished() {
                    mMyDialog.dismiss();
                    mRefresh.setRefreshing(false);
                }
            });
            // The dialog is shown only when a request has been started; the offline branch shows a
            // toast instead.
            mMyDialog.show();
        }else{
            ToastUtil.show("请检查网络连接");
            mRefresh.setRefreshing(false);
        }
    }

    public void setheader(String title){
        // A null or empty title becomes "" so the header text is always set.
        if(TextUtils.isEmpty(title)){
            title="";
        }
        setMiddleTextview(header, title);
        setLeftImageView(header, R.drawable.left,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                }, true);
    }
    public void initlist() {
        mRefresh = findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads whichever tab mRequestKey names at that moment.
                xUtils();
            }
        });
        mPatrols = new ArrayList<TaskBean>();
        adapter = new PatrolRecordAdapter(mPatrols,this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows open PatrolActivity only on the waiting tab; position indexes mPatrols
                // because the adapter shows that list in order.
                if(mRequestKey.equals("waittask")){
                    Intent it = new Intent(PatrolRecordActivity.this,PatrolActivity.class);
                    it.putExtra("it_id",mPatrols.get(position).getIt_id());
                    startActivity(it);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all:
                // The key is set before xUtils so the new request and its captured key both use
                // the new tab. INVISIBLE keeps the space of the hidden underlines, so the tab row
                // does not shift.
                mRequestKey="alltask";
                mRefresh.setRefreshing(true);
                xUtils();
                mAllLine.setVisibility(View.VISIBLE);
                mNoLine.setVisibility(View.INVISIBLE);
                mYesLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.no:
                mRequestKey="waittask";
                mRefresh.setRefreshing(true);
                xUtils();
                mAllLine.setVisibility(View.INVISIBLE);
                mNoLine.setVisibility(View.VISIBLE);
                mYesLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.yes:
                mRequestKey="finishtask";
                mRefresh.setRefreshing(true);
                xUtils();
                mAllLine.setVisibility(View.INVISIBLE);
                mNoLine.setVisibility(View.INVISIBLE);
                mYesLine.setVisibility(View.VISIBLE);
                break;
        }
    }
}
