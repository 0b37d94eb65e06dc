/*
 * Shows a list of recommended search words and opens a search screen for whichever row is tapped.
 * onAttach stores the host activity, and onCreateView finds the views, binds the search box and
 * registers pull-to-refresh. onActivityCreated starts the first loadData. Each load fetches the
 * words asynchronously and copies them into a new list. showRecommendList then builds a new
 * adapter and click handler on the UI thread. Refreshing simply repeats loadData.
 */
package using.com.using.fragement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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

import using.com.using.Adapter.RecommendAdapter;
import using.com.using.R;
import using.com.using.activity.SearchActivity;
import using.com.using.model.RecommendBean.Msg;
import using.com.using.model.RecommendBean.RecommendBean;
import using.com.using.util.ApiUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.Util;
import using.com.using.view.ScrollChildSwipeRefreshLayout;

/**
 * 推荐词
 */
public class RecommendFragment
        extends Fragment
{
    /**
     * 下拉刷新
     */
    private ScrollChildSwipeRefreshLayout refreshLayout;

    /**
     * 推荐列表
     */
    private ListView listView;


    /**
     * 文本输入框
     */
    private EditText searchText;

    /**
     * 查询按钮
     */
    private ImageView searchButton;

    /**
     * 初始化监听
     */
    private void initListeners()
    {
        // A refresh needs no clearing step because every successful load installs a new adapter.
        refreshLayout.setScrollUpChild(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                loadData();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews(View rootView)
    {
        listView = (ListView) rootView.findViewById(R.id.lv_recommend);
        refreshLayout = (ScrollChildSwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);
        searchText = (EditText) rootView.findViewById(R.id.search_text);
        searchButton = (ImageView) rootView.findViewById(R.id.serach_button);
        refreshLayout.setRefreshing(true);
        // Relies on activity already being set, which onAttach ensures before onCreateView calls
        // this.
        SearchViewUtil.bindSearchView(activity, searchText, searchButton);
    }

    /**
     * 推荐词适配器
     */
    private RecommendAdapter adapter;

    /**
     * 显示搜索列表
     */
    private void showRecommendList(final ArrayList<Msg> items)
    {
        // Each call replaces the previous adapter, and the click listener below is rebound to the
        // same items list the adapter shows.
        adapter = new RecommendAdapter(activity, items, activity);
        listView.setAdapter(adapter);

        /**
         * 列表点击监听事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                Intent intent = new Intent(activity, SearchActivity.class);
                // position indexes the same list the adapter displays. For example, tapping row 2
                // sends items.get(2)'s keyword as the "skey" extra.
                intent.putExtra("skey", items.get(position).getKeyword());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData()
    {
        // Declared final so the callback and the UI runnable can capture it. Each load fills its
        // own fresh list.
        final ArrayList<Msg> items = new ArrayList<>();

        try
        {
            // Must run before the request because the request reads the static Util.secCode and
            // Util.randomCode. On NoSuchAlgorithmException, no request is sent.
            Util.generateSecCode();

            ApiUtil.createAppService()
                .getRecommendWords(Util.secCode, Util.randomCode)
                .enqueue(new Callback<JSONObject>()
                {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response)
                    {
                        // A null body, which Retrofit returns for unsuccessful HTTP responses, is
                        // sent to onFailure as an IOException with the HTTP message.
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
                                // The spinner stops for any response with a body. With a
                                // success_flag other than 1, nothing else happens and the current
                                // list stays.
                                refreshLayout.setRefreshing(false);
                            }
                        });

                        if (1 == response.body().optInt("success_flag"))
                        {
                            Gson gson = new Gson();
                            // Parses the whole JSON text into RecommendBean, whose msg list holds
                            // the words.
                            RecommendBean recommendsContent =
                                    gson.fromJson(response.body().toString(), RecommendBean.class);

                            List<Msg> list =recommendsContent
                                    .getMsg();

                            // Copies only the name, keyword and image of each parsed entry into
                            // new Msg objects. An empty list yields an empty adapter.
                            for (int index = 0; index < list.size(); index++)
                            {
                                Msg item = new Msg();

                                item.setName(list.get(index).getName());
                                item.setKeyword(list.get(index).getKeyword());
                                item.setImage(list.get(index).getImage());

                                items.add(item);
                            }

                            // showRecommendList changes views, so it is posted to the UI thread.
                            activity.runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    showRecommendList(items);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t)
                    {
                        // Handles both network errors and the empty-body case forwarded from
                        // onResponse.
                        Util.showFailure(activity, refreshLayout, t);
                    }
                });

        }
        catch (NoSuchAlgorithmException e1)
        {
            // Only the stack trace is printed, and the list is left as it was.
            e1.printStackTrace();
        }

    }
    /**
     * 附着的activity
     */
    protected Activity activity;

    /**
     * Activity创建的时候调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load starts here, after onCreateView has created the views that loadData's
        // callbacks use.
        refreshLayout.setRefreshing(true);

        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The Activity and Context overloads both store the host, and the cast below requires the
        // context to be an Activity.
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false lets the container supply layout params while the fragment framework adds
        // the view itself.
        View view = inflater.inflate(R.layout.recommend, container, false);
        initViews(view);
        initListeners();
        return view;
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
}
