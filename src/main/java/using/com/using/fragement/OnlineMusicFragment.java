/*
 * Shows the user's purchased accompaniments in a list that reloads on pull-to-refresh. onAttach
 * keeps the host activity, and onCreateView builds the adapter, turns the spinner on, wires the
 * listeners and starts the first load. loadMusic sends an asynchronous request and, when flagged
 * successful, parses the body with Gson into msgList and hands it to the shared adapter. A refresh
 * first removes the entries in msgList from the adapter, then calls loadMusic again. Views are
 * touched inside runOnUiThread blocks.
 */
package using.com.using.fragement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.model.mymccompaniment.MyMcoompanimentBen;
import using.com.using.model.mymccompaniment.msg.Msg;
import using.com.using.util.ApiUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.view.ScrollChildSwipeRefreshLayout;
import using.com.using.view_page_Adapter.MyMcoompanimentAdapter;

/**
 * 在线伴奏
 */
public class OnlineMusicFragment
    extends Fragment
{
    /**
     * 展示列表
     */
    private ListView listView;

    /**
     * 下拉刷新
     */
    private ScrollChildSwipeRefreshLayout refreshLayout;

    /**
     * 我的伴奏适配器
     */
    private MyMcoompanimentAdapter adapter;
    /**
     * 伴奏实体类
     */
    private List<Msg> msgList = new ArrayList<>();

    /**
     * 首页
     */
    private int pageIndex = 0;

    /**
     * 附着的Activty
     */
    protected Activity activity;

    /**
     * 监听事件
     */
    private void initListeners() {
        // The idle case tests whether the list rests at its top while its last row is still off
        // screen, for example 20 rows with rows 0 to 7 visible.
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() != view.getCount() - 1
                            && view.getFirstVisiblePosition() == 0)
                        {

                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount)
            {
            }
        });

        refreshLayout.setScrollUpChild(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Removes the rows from the previous load before fetching again. The check skips
                // removal before the first load finishes, and also when Gson left msgList null.
                if (msgList != null && msgList.size() > 0)
                {
                    adapter.removeDatas(msgList);
                }
                // Returns at once because the request is queued, and the spinner is turned off
                // later in the response callback.
                loadMusic();
            }
        });
    }

    /**
     * 加载在线伴奏
     */
    private void loadMusic()
    {
        try
        {
            // Refreshes the static Util.secCode and Util.randomCode that the request reads next.
            // If it throws NoSuchAlgorithmException, no request is sent and control goes to the
            // catch block.
            Util.generateSecCode();
            ApiUtil.createAppService()
                .getMyAccompaniments(Util.secCode, Util.randomCode, UserUtil.userId)
                .enqueue(new Callback<JSONObject>()
                {

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t)
                    {
                        // Both network errors and empty bodies, which onResponse forwards here,
                        // end in this one handler.
                        Util.showFailure(activity, refreshLayout, t);
                    }

                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response)
                    {
                        // Retrofit gives a null body for unsuccessful HTTP responses. It is turned
                        // into an IOException carrying the HTTP message so that it takes the same
                        // path as a network error.
                        if (response.body() == null)
                        {
                            onFailure(call, new IOException(response.message()));
                            return;
                        }
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The spinner stops for every response with a body, whatever its
                                // success_flag.
                                refreshLayout.setRefreshing(false);
                            }
                        });
                        JSONObject json = response.body();
                        // Only a success_flag of exactly 1 counts as success. A missing flag reads
                        // as 0 through optInt, so it shows the retry toast.
                        if (1 == json.optInt("success_flag"))
                        {
                            // Only an empty msg list takes this branch. The list is not parsed
                            // here, and the adapter keeps whatever it held.
                            if (json.optJSONArray("msg").length() == 0)
                            {
                                ToastUtil.showShort(activity, "您还没有购买任何伴奏哦,快去挑选心仪的伴奏吧!");
                            }
                            else
                            {
                                // The JSON body is turned back into text and parsed by Gson into
                                // the bean, whose msg list becomes msgList. A later refresh
                                // removes exactly these entries.
                                Gson gson = new Gson();
                                MyMcoompanimentBen bean =
                                    gson.fromJson(response.body().toString(), MyMcoompanimentBen.class);
                                msgList = bean.msg;
                                // The list is given to the adapter first, and then the adapter is
                                // attached to the ListView on the UI thread after each successful
                                // load.
                                adapter.setList(msgList);
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        listView.setAdapter(adapter);
                                    }
                                });
                            }
                        }
                        else
                        {
                            // Shown through runOnUiThread, like the other view updates in this
                            // callback.
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ToastUtil.showShort(activity, "数据获取失败,请刷新重试");
                                }
                            });
                        }
                    }
                });
        }
        catch (NoSuchAlgorithmException e)
        {
            // The stack trace is only printed, and neither the list nor the spinner is updated.
            e.printStackTrace();
        }
    }

    /**
     * Both overloads store the host in activity, which the adapter and callbacks use. onAttach
     * runs before onCreateView, so the field is set when the first load starts.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host context must be an Activity, otherwise a ClassCastException is
        // thrown.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Because the parent is null, the layout root's own layout params are not resolved against
        // a container.
        View view = inflater.inflate(R.layout.fragment_online_music, null);

        refreshLayout =
            (ScrollChildSwipeRefreshLayout)view.findViewById(R.id.mSwipeRefresh);

        // A single adapter per created view is reused by every reload. loadMusic only replaces its
        // list.
        adapter = new MyMcoompanimentAdapter(activity, activity);
        listView = (ListView)view.findViewById(R.id.lv_onlinemusic);

        // The spinner shows before the first request, and each new view triggers a fresh load.
        refreshLayout.setRefreshing(true);
        initListeners();
        loadMusic();
        return view;
    }
}
