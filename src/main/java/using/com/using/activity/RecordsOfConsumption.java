/*
 * Lists the user's consumption records through PaymentAdapter. They load from the server when the
 * screen opens and again on each pull-to-refresh. In loadRecords, the callback stops the refresh
 * spinner, parses the JSON body with Gson into a PaymentBean, copies each Msg into a fresh list,
 * and passes it to showPayments, which swaps in a new adapter. onCreate must look up listView and
 * swipeRefresh and start the spinner before initViews runs, because initViews issues the first
 * load. onResume redirects to Login when no token is held.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.Adapter.PaymentAdapter;
import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.model.UserPayment.Msg;
import using.com.using.model.UserPayment.PaymentBean;
import using.com.using.util.ApiUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.view.ScrollChildSwipeRefreshLayout;

public class RecordsOfConsumption extends BaseActivity{

    private ListView listView;
    private ScrollChildSwipeRefreshLayout swipeRefresh;
    private Activity activity = this;
    private EditText searchText;
    private ImageView searchButton;
    private LinearLayout menuShowLayout;
    private ImageView menuShowIcon;
    private PaymentAdapter adapter;

    /**
     * A new adapter is built and set on every load, so the list shows exactly the latest result
     * instead of appending to the old one.
     */
    private void showPayments(final ArrayList<Msg> paymentArrayList) {
        adapter = new PaymentAdapter(this,paymentArrayList);
        listView.setAdapter(adapter);
    }

    private void initViews(){
        TextView text = (TextView) findViewById(R.id.two_title);
        text.setText("消费纪录");
        // The first load starts here. Its callback uses only listView and swipeRefresh, which
        // onCreate has already looked up.
        loadRecords();
        menuShowLayout = (LinearLayout) findViewById(R.id.ll_menu_show2);
        menuShowIcon = (ImageView) findViewById(R.id.iv_menu_show2);
        menuShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuShowIcon,RecordsOfConsumption.this);
            }
        });
        searchText = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.serach_button);
        SearchViewUtil.bindSearchView(this,searchText,searchButton);
    }

    private void initListeners(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        }
                        // 判断滚动到顶部
                        if (view.getFirstVisiblePosition() == 0) {
                        }
                        break;
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        swipeRefresh.setScrollUpChild(listView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Each pull repeats the full request. Nothing tracks pages or earlier results.
                loadRecords();
            }
        });

    }

    public void loadRecords(){
        // Built fresh per call and filled only by this call's callback, so overlapping refreshes
        // each keep their own list.
        final ArrayList<Msg> paymentArrayList = new ArrayList<>();
        try {
            // A NoSuchAlgorithmException here skips the request, so the spinner started in
            // onCreate is not stopped by this call.
            Util.generateSecCode();
            ApiUtil.createAppService().getConsumptionRecords(
                    Util.secCode,
                    Util.randomCode,
                    UserUtil.token
            ).enqueue(new Callback<JSONObject>() {

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // An empty body becomes an IOException that carries the HTTP status message,
                    // so Util.showFailure handles it like a transport error.
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner stops for any non-null body, whatever success_flag says.
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                    // Any flag other than 1 only stops the spinner and shows nothing else.
                    final int success_flag = response.body().optInt("success_flag");
                    if (success_flag == 1) {
                        // Emptiness is detected by searching the whole JSON text for [], so an
                        // empty array anywhere in the body shows the no-records toast. The list
                        // already on screen is left as it was.
                        if (response.body().toString().contains("[]")){
                            ToastUtil.showShort(activity,"您还没有任何消费记录哦!");
                        }
                        else {
                            Gson gson = new Gson();

                            // The body is turned back into text so Gson can map it onto
                            // PaymentBean. Here msg must be an array of records.
                            PaymentBean paymentBean = gson.fromJson(response.body().toString(), new TypeToken<PaymentBean>() {}.getType());
                            List<Msg> payments = paymentBean.getMsg();

                            // Only these seven fields of each record are copied into a new Msg and
                            // reach the adapter.
                            for (int i = 0; i < payments.size(); i++) {
                                Msg msg = new Msg();
                                msg.setComments(payments.get(i).getComments());
                                msg.setUcoinAfter(payments.get(i).getUcoinAfter());
                                msg.setUcoinBefore(payments.get(i).getUcoinBefore());
                                msg.setId(payments.get(i).getId());
                                msg.setCustomerId(payments.get(i).getCustomerId());
                                msg.setCreatedOn(payments.get(i).getCreatedOn());
                                msg.setUcoinChange(payments.get(i).getUcoinChange());
                                paymentArrayList.add(msg);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPayments(paymentArrayList);
                                }
                            });
                        }

                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Receives both transport errors and the empty-body case routed here above.
                    Util.showFailure(activity, swipeRefresh, t);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.records_of_consumption);
        LinearLayout back = (LinearLayout) findViewById(R.id.back_button);
        bindBackClick(this, back);
        listView = (ListView)findViewById(R.id.payment_listview);
        swipeRefresh = (ScrollChildSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        // The spinner is started here and stopped in the loadRecords callback.
        swipeRefresh.setRefreshing(true);
        initViews();
        initListeners();
        Util.refreshPlayBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a screen reached or returned to without a token opens Login
        // and closes itself.
        if (UserUtil.token == null) {
            Toast.makeText(this, "请登录再使用此功能！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        }
    }
}
