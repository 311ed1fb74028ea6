/*
 * Records one patrol inspection. The user picks a task from a popup list, picks a unit of that
 * task from a second popup, marks the equipment normal or abnormal, writes a remark and uploads
 * the result. onCreateView builds both popups and their backing lists before wiring the layout, so
 * the click handler can fill them later. The chosen task and unit live in mTaskNumBean and
 * mUnitNumBean, which the unit request and the submit step both read; choosing a different task
 * clears the unit. Every request goes through Futil.xutilsXC, and its JSON reply counts as a
 * success only when "status" is "1".
 */
package com.sellenex.meilingunajia.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellenex.meilingunajia.R;
import com.sellenex.meilingunajia.Utils.DialogUtils;
import com.sellenex.meilingunajia.Utils.ToastUtil;
import com.sellenex.meilingunajia.constant.Futil;
import com.sellenex.meilingunajia.view.MyDialog;
import com.sellenex.xunjian.bean.TaskNumBean;
import com.sellenex.xunjian.bean.UnitNumBean;
import com.sellenex.xunjian.ui.SmoothCheckBox;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ProwleContentFragment extends Fragment implements View.OnClickListener {


    public int i;
    /**
     * Read from the host activity's intent. When it is empty, the task popup lists every task from
     * "taskcno"; otherwise it shows the single task returned by "taskcno_one".
     */
    private String mIt_id;
    private EditText mRemarks;
    private SmoothCheckBox mZhengChang;
    private SmoothCheckBox mYiChang;
    private PopupWindow mTaskPopupWindow;
    private List<TaskNumBean> mTasks;
    private CommonAdapter<TaskNumBean> mTaskAdapter;
    private PopupWindow mUnitPopupWindow;
    private List<UnitNumBean> mUnits;
    private TextView tvUnit;
    private TextView mRenWu;
    private CommonAdapter<UnitNumBean> mUnitAdapter;
    /**
     * The task picked in the task popup. The unit request and the submit step both need it; it is
     * null until the user taps a row.
     */
    private TaskNumBean mTaskNumBean;
    /**
     * The unit picked in the unit popup. It is reset to null whenever a different task is picked,
     * so the submit step asks for a unit again.
     */
    private UnitNumBean mUnitNumBean;
    /**
     * Loading dialog for the task and unit requests. It is shown before each request and dismissed
     * in that request's onFinished.
     */
    private MyDialog mMyDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_prowled_content, null);

        mIt_id = getActivity().getIntent().getStringExtra("it_id");

        mMyDialog = DialogUtils.GetDialog(getContext());
        // Outside touches cannot close the dialog, so it stays up until the request's onFinished
        // dismisses it.
        mMyDialog.setCanceledOnTouchOutside(false);

        // Both popups are built first because they create mTasks, mUnits and their adapters, which
        // the request callbacks in onClick clear and refill.
        initTaskPopWindow();
        initUnitPopWindow();
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.patrol_main_lil3_renwu).setOnClickListener(this);
        view.findViewById(R.id.patrol_main_lil3_danyuan).setOnClickListener(this);
        mRemarks = view.findViewById(R.id.edt_tv);
        tvUnit = view.findViewById(R.id.tv_unit);
        mRenWu = view.findViewById(R.id.renweu);


        view.findViewById(R.id.ll_yichang).setOnClickListener(this);
        view.findViewById(R.id.ll_zhengchang).setOnClickListener(this);
        view.findViewById(R.id.xuncha).setOnClickListener(this);
        mYiChang = view.findViewById(R.id.ck_yichang);
        mZhengChang = view.findViewById(R.id.ck_zhengchang);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patrol_main_lil3_renwu:
                mMyDialog.show();
                HashMap<String, String> parmater_work = new HashMap<>();
                if (!TextUtils.isEmpty(mIt_id)) {
                    parmater_work.put("it_id", mIt_id);
                }
                // The endpoint follows the same test as the parameter above: "taskcno" with no
                // parameters when mIt_id is empty, and "taskcno_one" with it_id otherwise.
                String taskUrl = TextUtils.isEmpty(mIt_id) ? "taskcno" : "taskcno_one";
                Futil.xutilsXC(taskUrl, parmater_work, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = null;
                        try {
                            // A body that is not JSON leaves jsonObject null, so nothing happens
                            // except the dialog being dismissed in onFinished.
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                        }
                        if (jsonObject != null) {
                            if (jsonObject.optString("status").equals("1")) {
                                String mData = jsonObject.optString("data");
                                // The list parser runs only when data is non-empty and there is no
                                // mIt_id. In every other case data is parsed as one object, so the
                                // popup then holds exactly one entry.
                                if (!TextUtils.isEmpty(mData) && TextUtils.isEmpty(mIt_id)) {
                                    List<TaskNumBean> taskNumBeans = TaskNumBean.arrayTaskNumBeanFromData(mData);
                                    mTasks.clear();
                                    mTasks.addAll(taskNumBeans);
                                    mTaskAdapter.notifyDataSetChanged();
                                } else {
                                    TaskNumBean taskNumBean = TaskNumBean.objectFromData(mData);
                                    mTasks.clear();
                                    mTasks.add(taskNumBean);
                                    mTaskAdapter.notifyDataSetChanged();
                                }
                                // The popup opens only on a "1" status, at the bottom of the
                                // window that holds the tapped row.
                                mTaskPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        mMyDialog.dismiss();
                    }
                });
                break;
            case R.id.patrol_main_lil3_danyuan:
                // Units are fetched by the chosen task's itc_id, so a task must be picked first.
                if (mTaskNumBean == null) {
                    ToastUtil.show("请先选择任务");
                    return;
                }
                // Without a network connection this returns silently, before the dialog is shown.
                if (!Futil.isNetworkConnected()) {
                    return;
                }
                mMyDialog.show();
                HashMap<String, String> parmater = new HashMap<>();
                parmater.put("itc_id", mTaskNumBean.getItc_id());
                Futil.xutilsXC("taskunit", parmater, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                        }
                        if (jsonObject != null) {
                            if (jsonObject.optString("status").equals("1")) {
                                String mData = jsonObject.optString("data");
                                // Empty data leaves the popup closed and the previous unit list
                                // unchanged.
                                if (!TextUtils.isEmpty(mData)) {
                                    List<UnitNumBean> unitNumBeans = UnitNumBean.arrayUnitNumBeanFromData(mData);
                                    mUnits.clear();
                                    mUnits.addAll(unitNumBeans);
                                    mUnitAdapter.notifyDataSetChanged();
                                    mUnitPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        mMyDialog.dismiss();
                    }
                });
                break;

            // The two rows work as a radio pair. Tapping the row that is already checked returns
            // early, so once a choice is made exactly one box stays checked.
            case R.id.ll_yichang:
                if (mYiChang.isChecked()) {
                    return;
                }
                mYiChang.setChecked(true, true);
                mZhengChang.setChecked(false, true);

                break;
            case R.id.ll_zhengchang:
                if (mZhengChang.isChecked()) {
                    return;
                }
                mYiChang.setChecked(false, true);
                mZhengChang.setChecked(true, true);

                break;
            // Checks run in order: task, unit, normal or abnormal, then remarks. The first one
            // missing shows a toast and stops the upload.
            case R.id.xuncha:
                if (mTaskNumBean == null) {
                    ToastUtil.show("请选择任务");
                    return;
                }
                if (mUnitNumBean == null) {
                    ToastUtil.show("请选择单元");
                    return;
                }
                if (!mYiChang.isChecked() && !mZhengChang.isChecked()) {
                    ToastUtil.show("请选择设备异常信息");
                    return;
                }
                String beizhu = mRemarks.getText().toString().trim();
                if (TextUtils.isEmpty(beizhu)) {
                    ToastUtil.show("请填写备注信息");
                    return;
                }
                HashMap<String, String> parmaters = new HashMap<>();
                parmaters.put("itc_id", mTaskNumBean.getItc_id());
                parmaters.put("ipu_id", mUnitNumBean.getIpu_id());
                // Sends "Y" when abnormal is checked and "N" otherwise; the checks above ensure
                // that "N" means normal was chosen.
                parmaters.put("is_abnormal", mYiChang.isChecked() ? "Y" : "N");
                // Whole seconds since the epoch, using integer division; for example 5,250 ms
                // becomes "5".
                parmaters.put("inspect_time", System.currentTimeMillis() / 1000 + "");
                parmaters.put("remarks", mRemarks.getText().toString().trim());
                // This request shows no loading dialog and its onFinished does nothing.
                Futil.xutilsXC("taskinfo", parmaters, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            // A reply that is not JSON shows the failure toast, and the null check
                            // below then skips everything else.
                            ToastUtil.show("上传失败");
                        }
                        if (jsonObject != null) {
                            if (jsonObject.optString("status").equals("1")) {
                                ToastUtil.show(jsonObject.optString("infotxt"));
                                // On success the server's message is shown and the screen is left
                                // with a back press.
                                getActivity().onBackPressed();
                            } else {
                                String s = jsonObject.optString("infotxt");
                                // Falls back to the generic failure text when the server sends no
                                // message.
                                ToastUtil.show(TextUtils.isEmpty(s) ? "上传失败" : s);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.show("上传失败");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
                break;
        }
    }

    /**
     * Builds the full-screen, focusable task popup. It holds a list backed by mTasks, and tapping
     * a row stores the task, shows its number in mRenWu and closes the popup.
     */
    private PopupWindow initTaskPopWindow() {
        View view = View.inflate(getActivity(), R.layout.popwindow_unit, null);

        mTaskPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);


        RecyclerView rv = view.findViewById(R.id.rv_unit);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTasks = new ArrayList<TaskNumBean>();
        // The adapter shares the mTasks instance, so the request callback only clears and refills
        // that list and calls notifyDataSetChanged.
        mTaskAdapter = new CommonAdapter<TaskNumBean>(getActivity(), R.layout.item_unit, mTasks) {
            @Override
            protected void convert(ViewHolder holder, final TaskNumBean taskNumBean, final int position) {
                holder.setText(R.id.tv_unit, mTasks.get(position).getTask_no());
                holder.setOnClickListener(R.id.rv_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is read from mTasks at the bound position when tapped, not from
                        // the item passed to convert.
                        TaskNumBean numBean = mTasks.get(position);
                        // Only a switch to a task not equal to the current one clears the unit and
                        // its label. On the first pick there is no unit to clear, because the unit
                        // popup needs a task before it can open.
                        if (mTaskNumBean != null) {
                            if (!numBean.equals(mTaskNumBean)) {
                                mUnitNumBean = null;
                                tvUnit.setText("");
                            }
                        }
                        mTaskNumBean = numBean;
                        String title = mTaskNumBean.getTask_no();
                        mRenWu.setText(title);
                        mTaskPopupWindow.dismiss();
                    }
                });

            }
        };
        rv.setAdapter(mTaskAdapter);

        // The translucent black backdrop fills the popup's full-screen area behind the list.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mTaskPopupWindow.setBackgroundDrawable(dw);

        mTaskPopupWindow.setFocusable(true);
        mTaskPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Any touch that reaches the popup's root view, and is not consumed by a row, closes the
        // popup. Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mTaskPopupWindow.isShowing()) {
                    mTaskPopupWindow.dismiss();
                }
                return false;
            }
        });
        return mTaskPopupWindow;

    }

    /**
     * Builds the unit popup the same way as the task popup, backed by mUnits. Picking a unit only
     * records it and sets tvUnit's text, because no other selection depends on it.
     */
    private PopupWindow initUnitPopWindow() {
        View view = View.inflate(getActivity(), R.layout.popwindow_unit, null);
        mUnitPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        RecyclerView rv = view.findViewById(R.id.rv_unit);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUnits = new ArrayList<UnitNumBean>();
        mUnitAdapter = new CommonAdapter<UnitNumBean>(getActivity(), R.layout.item_unit, mUnits) {
            @Override
            protected void convert(ViewHolder holder, UnitNumBean unitNumBean, final int position) {
                holder.setText(R.id.tv_unit, unitNumBean.getTitle());
                holder.setOnClickListener(R.id.rv_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The unit is read from mUnits at the bound position, which the request
                        // callback refills before the popup opens.
                        mUnitNumBean = mUnits.get(position);
                        String title = mUnitNumBean.getTitle();
                        tvUnit.setText(title);
                        mUnitPopupWindow.dismiss();
                    }
                });
            }
        };
        rv.setAdapter(mUnitAdapter);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mUnitPopupWindow.setBackgroundDrawable(dw);

        mUnitPopupWindow.setFocusable(true);
        mUnitPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mUnitPopupWindow.isShowing()) {
                    mUnitPopupWindow.dismiss();
                }
                return false;
            }
        });
        return mUnitPopupWindow;

    }


}
