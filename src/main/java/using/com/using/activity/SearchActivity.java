/*
 * Shows accompaniment search results in a paged list: a keyword from the launching intent's "skey"
 * extra or from the search box is sent to the app service with freshly generated security codes,
 * and each successful response appends one page of results to the adapter. The fields currentPage
 * and totalPages are overwritten from the server's pager on every success, and the scroll listener
 * compares them to decide between requesting currentPage + 1 and showing a no-more-data toast. A
 * new search from the button or a pull-to-refresh first clears the adapter and resets currentPage
 * to 1.
 */
package using.com.using.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.model.auto.Music;
import using.com.using.model.search.SerachBen;
import using.com.using.rewrite.view.ClearEditText;
import using.com.using.util.ApiUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.Util;
import using.com.using.view.ScrollChildSwipeRefreshLayout;
import using.com.using.view_page_Adapter.index.LatestAccsAdapter;

public class SearchActivity extends BaseActivity {
    public static String keyword = "";
    /**
     * Backing list given to the adapter in onCreate; this class never modifies it directly, and
     * results reach it only through adapter.addNewsItem.
     */
    final ArrayList<Music> musicList = new ArrayList<Music>();
    private ListView listView;
    private ImageView menuIcon;
    private LatestAccsAdapter adapter;
    private ScrollChildSwipeRefreshLayout refreshLayout;
    /**
     * Lets anonymous listeners and callbacks pass this activity as a Context or call finish on it.
     */
    protected Activity hostActivity = this;
    private TextView titleView;
    private ClearEditText searchText;
    private LinearLayout menuLayout;
    private LinearLayout backButton;
    private ImageView searchButton;
    /**
     * 搜索结果中总的页数
     */
    private int totalPages;
    /**
     * 搜索结果中当前页
     */
    private int currentPage = 1;

    /**
     * Starts a search for key at currentPage. A key that is empty after trimming sends nothing and
     * only stops the spinner started in onCreate. Otherwise the key is written back into the
     * search box, because the scroll and refresh listeners later read the query from there.
     */
    private void searchFor(String key) {
        if (key.trim().length() == 0) {
            refreshLayout.setRefreshing(false);
            return;
        }
        searchText.setText(key);
        loadSearchResults(key, currentPage);
    }

    /**
     * Requests one page of results for key and appends them to the adapter on success.
     * generateSecCode runs first because the request reads Util.secCode and Util.randomCode right
     * afterwards; if it throws NoSuchAlgorithmException the trace is printed and the request is
     * still sent with whatever those fields already hold.
     */
    private void loadSearchResults(String key, int page) {
        try {
            Util.generateSecCode();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        ApiUtil.createAppService().search(key, page,
                Util.secCode, Util.randomCode).enqueue(
                new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call,
                                           Response<JSONObject> response) {
                        // A response without a body, such as one with a non-2xx status, goes
                        // through onFailure with the HTTP message, so the spinner and the error
                        // display follow one path.
                        if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                        // The spinner stops on every response that has a body, whether or not
                        // success_flag reports success.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }

                        });
                        JSONObject responseJson = response.body();
                        // optInt yields 0 when success_flag is absent, so a response without the
                        // flag takes the else branch and shows msg.
                        int success_flag = responseJson.optInt("success_flag");
                        String msg = responseJson.optString("msg");
                        if (success_flag == 1) {
                            Gson gson = new Gson();
                            // The body is parsed a second time into SerachBen to reach the
                            // accompaniments list and the pager.
                            SerachBen serachBen = gson.fromJson(response.body().toString(), SerachBen.class);
                            List<Music> music = serachBen.getMsg().accompaniments;
                            // Paging state comes only from the server: with totalPageNum 3 and
                            // currentPageNum 2, the next idle scroll at the end requests page 3,
                            // and after that only the toast shows. A failed request leaves both
                            // fields unchanged, so the same page is requested again on the next
                            // scroll.
                            totalPages = serachBen.getMsg().getPager().getTotalPageNum();
                            currentPage = serachBen.getMsg().getPager().getCurrentPageNum();
                            // Each result is copied into a new Music marked ONLINE; artistPhoto is
                            // taken from the first artist only when the artists list is non-null
                            // and non-empty, and stays unset otherwise.
                            for (int i = 0; i < music.size(); i++) {
                                Music item = new Music();
                                item.setId(music.get(i).getId());
                                item.setName(music.get(i).getName());
                                item.setPrice(music.get(i).getPrice());
                                item.setDuration(music.get(i).getDuration());
                                item.setCreatedOn(music.get(i).getCreatedOn());
                                item.setSample_frequency(music.get(i).getSample_frequency());
                                item.setFile_size(music.get(i).getFile_size());
                                item.setLast_updated_on(music.get(i).getLast_updated_on());
                                item.setStatus(music.get(i).getStatus());
                                item.setFile_type(music.get(i).getFile_type());
                                item.setFile_name(music.get(i).getFile_name());
                                item.setPrecision(music.get(i).getPrecision());
                                item.setBitrate(music.get(i).getBitrate());
                                item.setArtists(music.get(i).getArtists());
                                item.setCap(music.get(i).getCap());
                                item.setSample_encoding(music.get(i).getSample_encoding());
                                item.setIs_recommended(music.get(i).getIs_recommended());
                                item.setType(Music.Type.ONLINE);
                                if (music.get(i).getArtists() != null && !music.get(i).getArtists().isEmpty()){
                                    item.setArtistPhoto(music.get(i).getArtists().get(0).getPhoto());
                                }
                                adapter.addNewsItem(item);
                            }
                            adapter.setType(true);
                            // Once all rows of this page are added, the list height is refit on
                            // the UI thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    fitListHeight();
                                }

                            });
                        } else {
                            // A flag other than 1 shows the server's msg; no rows are added and
                            // the paging fields keep their values.
                            ToastUtil.showShort(hostActivity, msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // Transport errors and body-less responses both end here, and the refresh
                        // layout is passed along with the error to Util.showFailure.
                        Util.showFailure(hostActivity, refreshLayout, t);
                    }
                });
    }

    /**
     * Looks up every view field; it must run after setContentView and before the adapter, the
     * listeners or searchFor touch these fields.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_search);
        refreshLayout = (ScrollChildSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        searchText = (ClearEditText) findViewById(R.id.search_text);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu_show2);
        backButton = (LinearLayout) findViewById(R.id.back_button);
        menuIcon = (ImageView) findViewById(R.id.iv_menu_show2);
        searchButton = (ImageView) findViewById(R.id.serach_button);
        titleView = (TextView) findViewById(R.id.two_title);
    }

    private void setClickListeners() {
        menuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuIcon, hostActivity);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A query that is blank after trimming only shows a hint toast, and the current
                // results stay on screen.
                if (searchText.getText().toString().trim().equals("")) {
                    Toast.makeText(hostActivity, "请输入您要搜索的歌曲名称或歌手名称", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Clearing and resetting to page 1 before searchFor makes a new query start a
                    // fresh list instead of appending to the pages of the previous one.
                    adapter.clear();
                    currentPage = 1;
                    searchFor(searchText.getText().toString().trim());
                }
            }
        });
    }

    private void setupScrollAndRefresh() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loading is triggered only when scrolling stops with the last row
                        // visible. currentPage is the page last loaded; the next one is requested
                        // while it is below totalPages, and at the last page only the toast shows.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (currentPage < totalPages) {
                                loadSearchResults(searchText.getText().toString(), currentPage + 1);
                            } else {
                                ToastUtil.showShort(hostActivity, "没有更多数据了");
                            }
                        } else if (view.getFirstVisiblePosition() == 0) {
                            //第一项
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        refreshLayout
                .setScrollUpChild(listView);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh restarts at page 1 with the text currently in the box,
                        // clearing the old rows first so the reloaded page is not shown twice.
                        currentPage = 1;
                        adapter.clear();
                        loadSearchResults(searchText.getText().toString(), currentPage);
                    }
                });
    }

    /**
     * Hands the list to Util.setListViewHeightByChildren; it is called after each page is
     * appended.
     */
    public void fitListHeight() {
        Util.setListViewHeightByChildren(listView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        bindViews();
        // The adapter must exist before searchFor, because the response callback appends to it.
        adapter = new LatestAccsAdapter(
                hostActivity, musicList, hostActivity);
        listView.setAdapter(adapter);
        // The spinner is shown at once and is stopped when the search answers or fails, or by a
        // blank key.
        refreshLayout.setRefreshing(true);
        // Without extras or an "skey" value no request is made, and the spinner keeps running
        // until a search or refresh finishes.
        Bundle extras = hostActivity.getIntent().getExtras();
        if (null != extras) {
            String key = extras.getString("skey");
            if (null != key) {
                searchFor(key);
            }
        }
        setupScrollAndRefresh();
        titleView.setText("搜索");
        setClickListeners();
    }
}
