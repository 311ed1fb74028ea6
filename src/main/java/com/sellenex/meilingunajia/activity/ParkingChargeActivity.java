/*
 * Lets the user choose a province plate prefix from a grid popup, type a plate number, and then
 * see a parking fee with a QR code image in a dimmed popup. The confirm click calls
 * Encrypt.GetSaveToken with the stored save_id, the handler and the code -10000. The handler's
 * -10000 branch takes save_token from the reply and passes it to StopCarFeeXutils.
 * StopCarFeeXutils sends the park_fee request through Futil.xutils with the code -47, and the
 * handler's -47 branch builds the fee popup. The handler and the stored user values link the two
 * requests, so the fee request only starts after a token reply with state 1.
 */
package com.sellenex.meilingunajia.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.meilingunajia.R;
import com.sellenex.meilingunajia.Utils.Encrypt;
import com.sellenex.meilingunajia.constant.Command;
import com.sellenex.meilingunajia.constant.Futil;
import com.sellenex.meilingunajia.views.DividerItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingChargeActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Holds the 31 province short forms in the order the grid shows them; it is filled once in
     * initData.
     */
    private List<String> mdatas;
    private EditText edtNumber;
    private ImageView ivOpenPop;
    private LinearLayout llInfo;
    /**
     * Holds the latest prefix popup so the item click listener built with it can dismiss it.
     */
    private PopupWindow popShortThand;
    private RelativeLayout header;
    private TextView tvSubordinateArea;
    private TextView tvComfirm;
    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the UI thread
     * and its branches can touch views. The what codes -10000 and -47 match the codes passed in
     * onClick and StopCarFeeXutils.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -10000) {//获取save_token
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    // A reply whose state is not 1 is ignored here with no message to the user. A
                    // missing key throws JSONException, which is only printed.
                    if(obj.getInt("state")==1){
                        JSONObject data=obj.getJSONObject("return_data");
                        String save_token=data.getString("save_token");
                        StopCarFeeXutils(save_token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(msg.what==-47){
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    if(obj.getInt("state")==1){
                        JSONObject data=obj.getJSONObject("return_data");
                        String park_fee=data.getString("park_fee");
                        String qrcode=data.getString("qrcode");
                        // A new popup view is inflated for each fee reply; no reference to it is
                        // kept past this block.
                        View inflate = View.inflate(context, R.layout.pop_stop_car_fee, null);
                        ImageView ivQrCode = inflate.findViewById(R.id.iv_QR_code);
                        TextView tvStopCarFee = inflate.findViewById(R.id.tv_stop_car_fee);
                        tvStopCarFee.setText("您应缴纳停车费用"+park_fee+"元");
                        ImageLoader.getInstance().displayImage(qrcode,ivQrCode);

                        //根据屏幕动态获取宽度
                        int width=context.getResources().getDisplayMetrics().widthPixels;
                        ViewGroup.LayoutParams params=ivQrCode.getLayoutParams();
                        // Keeps the QR image square at 70% of the screen width, e.g. 1080 px wide
                        // gives (int)(1080 * 0.7) = 756, so 756 x 756.
                        params.height=(int)(width * 0.7);
                        params.width=(int)(width * 0.7);
                        ivQrCode.setLayoutParams(params);





                        // The true argument makes the popup focusable, so the back key and outside
                        // touches can close it once the background below is set.
                        PopupWindow popStopCarFee=new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                        //1. 若使用pop的out_side_touch，控件必须要有background,否则会无效
                        popStopCarFee.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        //2.实现背景变暗
                        //设置背景颜色变暗
                        WindowManager.LayoutParams lp=getWindow().getAttributes();
                        // An alpha of 0.4 dims the whole activity window while the popup shows;
                        // onDismiss puts it back to 1.0.
                        lp.alpha=0.4f;
                        //刷新
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        //设置参数
                        getWindow().setAttributes(lp);
                        //3.处理popupWindow消失时间，因为退出时背景也需要恢复原样
                        popStopCarFee.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams lp=getWindow().getAttributes();
                                lp.alpha=1.0f;
                                //刷新
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                //设置参数
                                getWindow().setAttributes(lp);
                            }
                        });
                        popStopCarFee.showAtLocation(llInfo, Gravity.CENTER,100,100);




                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setheader and before any click, because setheader uses header
        // and onClick uses the views it finds.
        setContentView(R.layout.activity_parking_charge);
        initView();
        setheader();
        initData();
    }

    private void initView() {
        header = findViewById(R.id.title_layout);
        tvSubordinateArea = findViewById(R.id.tv_subordinate_area);
        ivOpenPop = findViewById(R.id.iv_open_pop);
        ivOpenPop.setOnClickListener(this);
        edtNumber = findViewById(R.id.edt_number);
        llInfo = findViewById(R.id.ll_info);
        tvComfirm = findViewById(R.id.tv_comfirm);
        tvComfirm.setOnClickListener(this);

    }

    private void setheader() {
        setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        }, true);

        setMiddleTextview(header, "停车收费");
    }

    /**
     * The order of the adds sets the order of the grid cells, left to right in rows of six.
     */
    private void initData() {
        mdatas = new ArrayList<String>();
        mdatas.add("京");
        mdatas.add("津");
        mdatas.add("冀");
        mdatas.add("晋");
        mdatas.add("蒙");
        mdatas.add("辽");
        mdatas.add("吉");
        mdatas.add("黑");
        mdatas.add("沪");
        mdatas.add("苏");
        mdatas.add("浙");
        mdatas.add("皖");
        mdatas.add("闽");
        mdatas.add("赣");
        mdatas.add("鲁");
        mdatas.add("豫");
        mdatas.add("鄂");
        mdatas.add("湘");
        mdatas.add("粤");
        mdatas.add("桂");
        mdatas.add("琼");
        mdatas.add("川");
        mdatas.add("贵");
        mdatas.add("云");
        mdatas.add("渝");
        mdatas.add("藏");
        mdatas.add("陕");
        mdatas.add("甘");
        mdatas.add("青");
        mdatas.add("宁");
        mdatas.add("新");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_pop:
                View popLayout = View.inflate(context, R.layout.pop_short_thand, null);
                RecyclerView rvShortThand = popLayout.findViewById(R.id.rv_short_thand);
                // Six columns: the 31 entries fill 5 full rows and a sixth row with one cell (31 =
                // 5 * 6 + 1).
                rvShortThand.setLayoutManager(new GridLayoutManager(context,6));
                rvShortThand.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
                rvShortThand.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

                // A new popup and adapter are built on every click of the arrow, and the field is
                // overwritten each time.
                popShortThand = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
                if (!popShortThand.isShowing()){
                    popShortThand.showAsDropDown(llInfo,0,0);
                    // The down icon marks the grid as open; picking an entry sets the up icon
                    // back.
                    ivOpenPop.setImageResource(R.drawable.icon_ty_down);
                }
                CommonAdapter<String> shortThandAdapter = new CommonAdapter<String>(context, R.layout.item_car_number, mdatas) {
                    @Override
                    protected void convert(ViewHolder holder, final String carNumber, int position) {
                        holder.setText(R.id.tv_car_number, carNumber);
                        holder.setOnClickListener(R.id.tv_car_number, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen prefix is only shown in tvSubordinateArea.
                                tvSubordinateArea.setText(carNumber);
                                ivOpenPop.setImageResource(R.drawable.icon_ty_up);
                                popShortThand.dismiss();
                            }
                        });
                    }
                };
                rvShortThand.setAdapter(shortThandAdapter);
                break;
            case R.id.tv_comfirm:
                 // Only an empty field is rejected; text made of spaces passes and is sent as
                 // typed.
                 if(edtNumber.getText().toString().equals("")){
                     Futil.showToast(context,"请输入车牌号");
                 }else {
                     // save_id is read from SpUtil with "" as the default, and the token reply
                     // comes back to the handler under -10000.
                     Encrypt.GetSaveToken(SpUtil.getString("save_id",""),handler,-10000);
                 }
                break;
        }
    }

    /**
     * Runs only from the handler after a state-1 token reply, and it reads edtNumber when that
     * reply comes in, not when confirm was tapped.
     */
    private void StopCarFeeXutils(String save_token) {

        HashMap<String, String> map = new HashMap<String, String>();
        Encrypt.setMap(map, "mlgj_api", "service", "park_fee");
        // user_id and session_rndid come from SpUtil with "" as the default, so the request is
        // still sent if they were never stored.
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("save_token", save_token);
        // Only the typed text is sent as car_number; the prefix picked in the grid is not added to
        // it.
        map.put("car_number", edtNumber.getText().toString());
        Futil.xutils(Command.TextUrl, map, handler,
                -47);
    }

}
