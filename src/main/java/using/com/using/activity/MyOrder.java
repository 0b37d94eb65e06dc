/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets the user delete them.
 * onCreate binds the list and refresh layout, starts the spinner and calls initViews. initViews
 * builds OrderAdapter over the shared musicList and calls loadOrders. loadOrders fetches orders
 * through Retrofit, rebuilds musicList from the Gson-parsed response, and attaches the adapter
 * through showMusicList. The adapter reports taps through click, where the delete icon opens a
 * confirm dialog; a confirmed delete calls deleteOrder and reloads after any non-null response.
 * onResume sends users without a token to Login.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import using.com.using.Adapter.OrderAdapter;
import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.model.auto.Msg;
import using.com.using.model.OrderNoPay.OrderNoPayBean;
import using.com.using.model.auto.Music;
import using.com.using.util.ApiUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.view.ScrollChildSwipeRefreshLayout;

public class MyOrder extends BaseActivity implements OrderAdapter.Callback  {

    private Activity activity = this;
    /**
     * The single list shared with orderAdapter. loadOrders clears and refills this same object
     * rather than replacing it, so the adapter always reads the current rows.
     */
    ArrayList<Music> musicList = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private LinearLayout backLayout;
    /**
     * onCreate assigns it before initViews uses it.
     */
    private ListView orderListView;
    private ImageView menuIcon;
    private ImageView searchButton;
    /**
     * Assigned in onCreate before initViews, which registers the pull-to-refresh listener on it.
     */
    private ScrollChildSwipeRefreshLayout refreshLayout;


    private EditText searchText;
    private LinearLayout menuLayout;

    /**
     * The tapped view's tag holds the row position. The position is read only when the user
     * confirms, to pick the order id out of musicList.
     */
    private void showDeleteDialog(final View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除订单吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike loadOrders, this request does not call generateSecCode; it sends whatever
                // Util.secCode and Util.randomCode the last generation left.
                ApiUtil.createAppService().deleteOrder(Util.secCode, Util.randomCode, UserUtil.token, String.valueOf(musicList.get((int)view.getTag()).getId())).enqueue(new retrofit2.Callback<JSONObject>() {
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        ToastUtil.showShort(MyOrder.this, String.valueOf(t.getMessage()));
                    }

                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // A null body, which Retrofit gives for a non-2xx status, is routed to
                        // onFailure with the HTTP status message, so it shows the same toast as a
                        // network error.
                        if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                        JSONObject returnJson = response.body();
                        int code = returnJson.optInt("success_flag");
                        String message = returnJson.optInt("msg") + "";
                        // A success_flag of 1 is the only success value. Both branches reload, so
                        // the list matches the server whichever way the delete went.
                        if(code == 1){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyOrder.this, "订单删除成功", Toast.LENGTH_LONG).show();
                                    loadOrders();
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyOrder.this, "订单已经删除或已经付款", Toast.LENGTH_LONG).show();
                                    loadOrders();
                                }
                            });
                        }
                    }
                });
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    /**
     * The adapter already wraps musicList; setting it here and then sizing the list needs the
     * adapter in place, because the height calculation measures through it.
     */
    private void showMusicList(ArrayList<Music> listmusic){
        if(listmusic!=null){
            orderListView.setAdapter(orderAdapter);
            setListViewHeightBasedOnChildren(orderListView);
        }
    }



    private void initViews(){

        ((TextView) this.findViewById(R.id.two_title)).setText("我的订单");
        menuLayout = (LinearLayout) this.findViewById(R.id.ll_menu_show2);
        menuIcon = (ImageView) this.findViewById(R.id.iv_menu_show2);
        backLayout = (LinearLayout)this.findViewById(R.id.back_button);

        // The adapter must exist before loadOrders, whose response handler notifies it.
        orderAdapter = new OrderAdapter(activity, musicList, this, this);
        loadOrders();



        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuIcon, MyOrder.this);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        searchText      = (EditText) this.findViewById(R.id.search_text);
        searchButton    = (ImageView) this.findViewById(R.id.serach_button);

        SearchViewUtil.bindSearchView(this, searchText, searchButton);



        orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch(scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if(view.getLastVisiblePosition() == view.getCount() - 1){

                        }else if(view.getFirstVisiblePosition() == 0){

                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });



        refreshLayout.setScrollUpChild(orderListView);
        // Pulling down re-runs loadOrders; the spinner is cleared once a response with a body
        // arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
    }


    /**
     * Gives the ListView a fixed height equal to all its rows plus the dividers between them. For
     * example, three rows of 120px with a 2px divider give 360 + 2 × 2 = 364.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view. measure(0, 0) passes an UNSPECIFIED
            // spec, so every row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);

            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n − 1 dividers between them, hence the count minus one.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void click(View v) {
        // Only the delete icon is handled; showDeleteDialog reads the position from the view's tag
        // itself.
        int position = (Integer)v.getTag();
        switch(v.getId()){
            case R.id.img_delete:
                showDeleteDialog(v);
                break;
        }
    }


    public void loadOrders(){
        try{
            // Refreshes Util.secCode and Util.randomCode before they are read as request
            // arguments. If it throws NoSuchAlgorithmException, the catch below skips the request
            // entirely.
            Util.generateSecCode();
            ApiUtil.createAppService().fetchOrders(Util.secCode, Util.randomCode, UserUtil.token).enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    Util.showFailure(activity, refreshLayout, t);
                }

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner stops for any response with a body, including one with a
                            // failure flag.
                            refreshLayout.setRefreshing(false);
                        }
                    });
                    // The list is cleared before the flag is checked, so a failure flag or an
                    // empty result leaves an empty list rather than stale rows.
                    musicList.clear();
                    orderAdapter.notifyDataSetChanged();
                    if(response.body().optInt("success_flag") == 1){
                        // The empty case is detected by searching the whole JSON text for "[]", so
                        // an empty array anywhere in the body takes this branch.
                        if(response.body().toString().contains("[]")){
                            orderAdapter.notifyDataSetChanged();
                            ToastUtil.showShort(activity, "您还没有任何订单哦,快去挑选心仪的伴奏吧!");
                            return;
                        }
                        // Gson maps the body's string form onto OrderNoPayBean. Each Msg supplies
                        // an order, its accompaniment (getAcc) and its artists, which are
                        // flattened into one Music row.
                        OrderNoPayBean bean = new Gson().fromJson(response.body().toString(), OrderNoPayBean.class);

                        List<Msg> msgs = bean.getMsg();
                        for(int i=0;i<msgs.size();i++){
                            Music music = new Music();
                            music.setAccompanimentName(msgs.get(i).getOrder().getAccompanimentName());
                            music.setAccompanimentPrice(msgs.get(i).getOrder().getAccompanimentPrice());
                            music.setCustomerName(msgs.get(i).getOrder().getCustomerName());
                            music.setCustomerEmail(msgs.get(i).getOrder().getCustomerEmail());
                            // The order id arrives as a string; a non-numeric id makes parseInt
                            // throw NumberFormatException.
                            music.setId(Integer.parseInt(msgs.get(i).getOrder().getId()));
                            music.setAccompanimentId(msgs.get(i).getOrder().getAccompanimentId());
                            music.setCustomerId(msgs.get(i).getOrder().getCustomerId());
                            music.setStatus(msgs.get(i).getOrder().getStatus());
                            music.setCreatedOn(msgs.get(i).getOrder().getCreatedOn());
                            music.setUpdatedOn(msgs.get(i).getOrder().getUpdatedOn());
                            music.setPrice(msgs.get(i).getOrder().getPrice());
                            music.setOrderNum(msgs.get(i).getOrder().getOrderNum());
                            music.setKey(msgs.get(i).getOrder().getKey());
                            music.setDuration(msgs.get(i).getAcc().getDuration());
                            music.setFileSize(msgs.get(i).getAcc().getFileSize());
                            music.setFileType(msgs.get(i).getAcc().getFileType());
                            music.setBitrate(msgs.get(i).getAcc().getBitrate());
                            // Only the first artist is kept; an empty artists list throws
                            // IndexOutOfBoundsException.
                            music.setSingerName(msgs.get(i).getArtists().get(0).getName());
                            music.setSingerId(msgs.get(i).getArtists().get(0).getId());
                            musicList.add(music);
                        }
                        // showMusicList sets the adapter and layout params, so it is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMusicList(musicList);
                            }
                        });
                    }
                }
            });
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
    }

    /**
     * 手机自带返回按钮
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order);

        orderListView = (ListView) this.findViewById(R.id.lv_myorder);
        refreshLayout = (ScrollChildSwipeRefreshLayout) this.findViewById(R.id.mSwipeRefresh);
        refreshLayout.setRefreshing(true);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the first one, which comes after onCreate has already
        // called loadOrders. Without a token the user is sent to Login and this screen finishes.
        if(UserUtil.token == null){
            Toast.makeText(this, "请登录再使用此功能！", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, Login.class));
            this.finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
