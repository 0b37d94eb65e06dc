/*
 * Builds a home screen: a list whose header holds a banner pager, three tab buttons and a search
 * box, and whose body shows songs from one of three server lists. Each tab's load method either
 * replays a cached JSON reply or fetches the whole list with Retrofit, and the append or fetch
 * callback then slices twenty entries from listOffset into the one shared adapter. currentTab and
 * listOffset are the shared paging state: tab clicks and pull-to-refresh reset the offset and
 * clear the adapter, and stopping at the list bottom advances it by twenty. Util.generateSecCode
 * must run before every request, since the calls read Util.secCode and Util.randomCode.
 */
package using.com.using.fragement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import using.com.using.hintview.ColorPointHintView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.activity.SearchActivity;
import using.com.using.model.auto.Artists;
import using.com.using.model.auto.Auto;
import using.com.using.model.auto.Banners;
import using.com.using.model.auto.Music;
import using.com.using.util.ACache;
import using.com.using.util.ApiUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;
import using.com.using.view.ScrollChildSwipeRefreshLayout;
import using.com.using.view_page_Adapter.index.LatestAccsAdapter;

/**
 * Implements AdapterView.OnItemClickListener, but its onItemClick body below is empty.
 */
public class IndexFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity, stored by both onAttach overloads; every UI-thread hop, toast, intent and
     * adapter in this class goes through it, so it must be set before onCreateView runs.
     */
    protected Activity activity;

    /**
     * ACache instance obtained in onCreateView; it holds the banner reply under indexCache and one
     * full reply per tab under indexMoreCache1, indexMoreCache2 and indexMoreCache3.
     */
    private ACache cache;
    /**
     * Backing list handed to the adapter when it is created; rows are added through
     * latestAccsAdapter.addNewsItem, and all three tabs share it.
     */
    final ArrayList<Music> musicList = new ArrayList<Music>();
    /**
     * Banner image URLs from the last index reply, written in setupContent and read by the
     * runnable that calls initBanners; its order matches bannerList, so a pager position maps to
     * the right keyword.
     */
    private String[] bannerImages;
    private ScrollChildSwipeRefreshLayout swipeRefreshLayout;

    private LatestAccsAdapter latestAccsAdapter;

    /**
     * Selected tab: 1 latest, 2 hot, 3 recommend. The fetch callbacks compare it with their own
     * tab number to drop replies that arrive after the user switched.
     */
    private int currentTab = 1;
    /**
     * Index of the first entry of the next page inside the full server list, a multiple of twenty:
     * 0 after a tab click or refresh, then 20, 40 and so on for each stop at the bottom.
     */
    private int listOffset = 0;
    private static int defaultTab = 1;
    /**
     * Static so refreshListView can reach it without an instance; each onCreateView overwrites it
     * with the newest view's list.
     */
    public static ListView listView;
    private View rootView;
    private String tag = "IndexFragment";

    private List<String> bannerUrls;

    /**
     * Assigned first from the root layout and then reassigned in initHeader to the pager inside
     * the header, so initBanners works on the header's pager.
     */
    private RollPagerView rollPagerView;
    private Button newestButton;
    private Button hotestButton;
    private Button recommendButton;

    private EditText searchEdit;
    private ImageView searchButton;


    /**
     * Passes the shared static list to Util.setListViewHeightByChildren; every append path posts
     * it to the UI thread after adding rows. Being public and static, it can be called without a
     * fragment reference.
     */
    public static void refreshListView() {
        Util.setListViewHeightByChildren(listView);
    }

    /**
     * Picks the loader for a tab, passing the shared listOffset field rather than a parameter; any
     * value other than 1, 2 or 3 loads nothing. The parameter shadows the field of the same name,
     * and every caller passes the field.
     */
    private void loadTab(int currentTab)
    {
        // Refreshes Util.secCode and Util.randomCode before a request reads them; a
        // NoSuchAlgorithmException is only printed and loading still goes on.
        try {
            Util.generateSecCode();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if(currentTab == 1)
        loadLatest(listOffset);
        else if(currentTab == 2)
        loadHot(listOffset);
        else if(currentTab == 3)
        loadRecommend(listOffset);
    }

    /**
     * Inflates the header layout, looks up its pager, tab buttons and search widgets, wires them
     * through setupContent and only then adds the header to the list.
     */
    private void initHeader(ListView listView)
    {
        // Passing the list as parent with attachToRoot false gives the header list-style layout
        // params without adding it yet; addHeaderView does that below.
        View header = LayoutInflater.from(activity).inflate(R.layout.index_header, listView, false);

        rollPagerView = (RollPagerView) header.findViewById(R.id.view_pager);


        newestButton = (Button) header.findViewById(R.id.btn_newest);
        hotestButton = (Button) header.findViewById(R.id.btn_hotest);
        recommendButton = (Button) header.findViewById(R.id.btn_tuijian);


        searchEdit = (EditText) header.findViewById(R.id.search_text);
        searchButton = (ImageView) header.findViewById(R.id.serach_button);

        // Must run after the findViewById calls above, because setupContent attaches click and key
        // listeners to these buttons and the search box.
        setupContent();
        // The header becomes position 0 of the list, so the list's getCount is one more than the
        // adapter's; the bottom check in setListeners compares against that larger count.
        listView.addHeaderView(header);

    }


    /**
     * 轮播图片适配器
     */
    class NormalAdapter extends StaticPagerAdapter {
        /**
         * Banner URLs in pager order; getCount is their number, so a position indexes straight
         * into this list.
         */
        private List<String> imageUrls;

        /**
         * The context argument is not kept; images are loaded with the context of each created
         * view.
         */
        public NormalAdapter(Context context, ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // A fresh ImageView is built for every page, cropped to fill the pager, and Picasso
            // loads the image into it asynchronously, so the page can show empty until the
            // download completes.
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if(imageUrls.get(position).contains("http:"))
            {
                Picasso.with(view.getContext()).load(imageUrls.get(position).replaceAll("http:","https:")).into(view);
            }else{
                Picasso.with(view.getContext()).load(imageUrls.get(position)).into(view);
            }

            return view;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }


    /**
     * Replays a cached latest-list reply: it stops the refresh spinner, then copies up to twenty
     * entries from offset into the adapter. Unlike fetchLatest it has no currentTab check and
     * writes nothing to the cache, since the data came from there.
     */
    private void appendLatestAccs(JSONObject js,int offset)
    {
        // Runs on the UI thread whatever the outcome below, so a pull-to-refresh spinner stops
        // even for a reply with a zero flag.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Any non-zero flag counts as success here, while setupContent accepts only 1; a zero flag
        // skips the whole block and leaves the list unchanged.
        if(js.optInt("success_flag")!=0) {

            Gson gson = new Gson();
            Auto indexData = gson.fromJson(js.toString(), Auto.class);

            // The reply carries the whole list; paging happens only here, by offset.
            List<Music> accs = indexData.getMsg().latestAccs;

            // Three cases on remaining = size - offset. With 45 entries: offset 0 or 20 leaves 45
            // or 25, so twenty rows are added; offset 40 leaves 5, so the last branch adds entries
            // 40 to 44; offset 60 leaves -15, so only the toast is shown.
            if(accs.size() - offset <= 0)
            {
                ToastUtil.showShort(activity, "没有更多数据了");
            }
            else if((accs.size() - offset) >=20)
            {
                // Copies exactly twenty entries, indexes offset to offset + 19, all inside the
                // list because at least twenty remain.
                for(int i = offset;i<offset + 20;i++)
                {
                    Music aMusic = new Music();
                    aMusic.setId(accs.get(i).getId());
                    aMusic.setName(accs.get(i).getName());
                    aMusic.setPrice(accs.get(i).getPrice());
                    aMusic.setDuration(accs.get(i).getDuration());
                    aMusic.setFile_size(accs.get(i).getFile_size());
                    aMusic.setFile_type(accs.get(i).getFile_type());
                    aMusic.setFile_name(accs.get(i).getFile_name());
                    aMusic.setBitrate(accs.get(i).getBitrate());
                    aMusic.setArtists(accs.get(i).getArtists());
                    // Each row is a new Music built field by field from the parsed entry and
                    // marked ONLINE.
                    aMusic.setType(Music.Type.ONLINE);
                    // The artist photo comes from the first artist only, and only when the artists
                    // list is not null.
                    if(accs.get(i).getArtists() !=null) {
                        aMusic.setArtistPhoto(accs.get(i).getArtists().get(0).getPhoto());
                    }
                    latestAccsAdapter.addNewsItem(aMusic);
                }
            }
            else
            {
                for(int i = offset;i<accs.size();i++)
                {
                    Music aMusic = new Music();
                    aMusic.setId(accs.get(i).getId());
                    aMusic.setName(accs.get(i).getName());
                    aMusic.setPrice(accs.get(i).getPrice());
                    aMusic.setDuration(accs.get(i).getDuration());
                    aMusic.setFile_size(accs.get(i).getFile_size());
                    aMusic.setFile_type(accs.get(i).getFile_type());
                    aMusic.setFile_name(accs.get(i).getFile_name());
                    aMusic.setBitrate(accs.get(i).getBitrate());
                    aMusic.setArtists(accs.get(i).getArtists());
                    aMusic.setType(Music.Type.ONLINE);
                    if(accs.get(i).getArtists() !=null)
                    aMusic.setArtistPhoto(accs.get(i).getArtists().get(0).getPhoto());
                    latestAccsAdapter.addNewsItem(aMusic);
                }

            }

            // Hands the list view to the adapter again after every append; then the static refresh
            // is posted to the UI thread.
            latestAccsAdapter.setMlistview(listView);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshListView();
                }
            });
        }
    }

    /**
     * Sets up the banner pager from parallel image URLs and banner records, which setupContent
     * fills in the same order; a page click uses its position to look up the matching banner's
     * keyword.
     */
    private void initBanners(final String[] bannerUrl, final ArrayList<Banners> banners) {

        bannerUrls = new ArrayList<String>();

        // Copies the array into the bannerUrls field so NormalAdapter gets a list; the raw
        // ArrayList cast below holds because bannerUrls is created as an ArrayList just above.
        for (int i = 0; i < bannerUrl.length; i++) {
            bannerUrls.add(bannerUrl[i]);
        }

        // Page transitions last 1000 ms; the position dots are drawn in black and white by
        // ColorPointHintView.
        rollPagerView.setAnimationDurtion(1000);
        rollPagerView.setHintView(new ColorPointHintView(this.activity, Color.BLACK, Color.WHITE));
        rollPagerView.setAdapter(new NormalAdapter(this.activity, (ArrayList) bannerUrls));


        // Height is half the screen width in pixels, e.g. a 1080-pixel-wide screen gives a
        // 540-pixel pager. The cast needs the pager's parent in the header layout to be a
        // RelativeLayout, or it throws ClassCastException.
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rollPagerView.getLayoutParams();
        params.height = width / 2;
        rollPagerView.setLayoutParams(params);



        // Opens SearchActivity with the tapped banner's keyword as the skey extra, the same extra
        // the search box uses.
        rollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("skey",banners.get(position).keyword);
                startActivity(intent);
            }
        });


    }


    /**
     * Wires the two paging triggers: stopping at the list bottom loads the next twenty entries of
     * the current tab, and pull-to-refresh starts the tab again from the first entry with its
     * caches cleared.
     */
    private void setListeners() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                switch (state) {
                    // Only the idle state is handled, so loading happens when scrolling comes to
                    // rest, not on every scroll step.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 当不滚动时
                        // 判断滚动到底部
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {

                            // The offset grows by twenty on every stop at the bottom, also after a
                            // partial page, so a later stop asks for a range past the end and
                            // shows the toast; e.g. a 15-entry list gives offset 20, and 15 - 20
                            // is not positive.
                            listOffset = listOffset + 20;
                            loadTab(currentTab);
                        }
                        // 判断滚动到顶部

                        if (absListView.getFirstVisiblePosition() == 0) {
                        }

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Passes the list to ScrollChildSwipeRefreshLayout as its scroll-up child.
        swipeRefreshLayout.setScrollUpChild(listView);
        // The offset and adapter are reset and the caches dropped before loadTab, so it sees an
        // empty adapter, finds no cached reply and fetches from the network.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listOffset = 0;
                latestAccsAdapter.clear();
                // The banner entry indexCache is removed too, but banners are not rebuilt here;
                // only a later setupContent call reads the index again.
                cache.remove("indexMoreCache1");
                cache.remove("indexMoreCache2");
                cache.remove("indexMoreCache3");
                cache.remove("indexCache");
                loadTab(currentTab);

            }
        });
    }


    /**
     * Chooses between cache and network for the latest tab. While the adapter holds fewer than
     * twenty rows, which covers the first page after a reset, a cached reply is replayed if
     * present; once a full page is shown, every further page is fetched fresh, which also rewrites
     * the cache.
     */
    private void loadLatest(int offset) {

        try {
            Util.generateSecCode();
            // e.g. after a refresh the adapter is empty and the cache was cleared, so the network
            // is used; after a tab click with a cached reply, the first page comes straight from
            // the cache with no request.
            if(latestAccsAdapter.getCount()<20)
            {
                JSONObject latestAccsCache = cache.getAsJSONObject("indexMoreCache1");
                if (latestAccsCache == null) {
                    fetchLatest(offset);
                } else {
                    appendLatestAccs(latestAccsCache, offset);
                }
            }else
            {
                fetchLatest(offset);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }



    /**
     * Same slicing as appendLatestAccs, but over the hot list of a cached indexMoreCache2 reply,
     * also without a tab check.
     */
    private void appendHotAccs(JSONObject js,int offset)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        if(js.optInt("success_flag")!=0) {

            Gson gson = new Gson();
            Auto indexData = gson.fromJson(js.toString(), Auto.class);

            List<Music> hotAccs = indexData.getMsg().hotAccs;


            if(hotAccs.size() - offset <= 0)
            {
                ToastUtil.showShort(activity, "没有更多数据了");
            }
            else if((hotAccs.size() - offset) >= 20)
            {
                for(int i = offset;i<offset + 20;i++)
                {
                    Music aMusic = new Music();
                    aMusic.setId(hotAccs.get(i).getId());
                    aMusic.setName(hotAccs.get(i).getName());
                    aMusic.setPrice(hotAccs.get(i).getPrice());
                    aMusic.setDuration(hotAccs.get(i).getDuration());
                    aMusic.setFile_size(hotAccs.get(i).getFile_size());
                    aMusic.setFile_type(hotAccs.get(i).getFile_type());
                    aMusic.setFile_name(hotAccs.get(i).getFile_name());
                    aMusic.setBitrate(hotAccs.get(i).getBitrate());
                    aMusic.setArtists(hotAccs.get(i).getArtists());
                    aMusic.setType(Music.Type.ONLINE);
                    if(hotAccs.get(i).getArtists() !=null)
                        aMusic.setArtistPhoto(hotAccs.get(i).getArtists().get(0).getPhoto());
                    // All tabs add to this one adapter; the tab handlers clear it before loading,
                    // so one tab's rows are removed before another's are added.
                    latestAccsAdapter.addNewsItem(aMusic);
                }

            }
            else
            {
                for(int i = offset;i<hotAccs.size();i++)
                {
                    Music aMusic = new Music();
                    aMusic.setId(hotAccs.get(i).getId());
                    aMusic.setName(hotAccs.get(i).getName());
                    aMusic.setPrice(hotAccs.get(i).getPrice());
                    aMusic.setDuration(hotAccs.get(i).getDuration());
                    aMusic.setFile_size(hotAccs.get(i).getFile_size());
                    aMusic.setFile_type(hotAccs.get(i).getFile_type());
                    aMusic.setFile_name(hotAccs.get(i).getFile_name());
                    aMusic.setBitrate(hotAccs.get(i).getBitrate());
                    aMusic.setArtists(hotAccs.get(i).getArtists());
                    aMusic.setType(Music.Type.ONLINE);
                    if(hotAccs.get(i).getArtists() !=null)
                        aMusic.setArtistPhoto(hotAccs.get(i).getArtists().get(0).getPhoto());
                    latestAccsAdapter.addNewsItem(aMusic);
                }

            }

            latestAccsAdapter.setMlistview(listView);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshListView();
                }
            });
        }
    }

    /**
     * Loads banners from the indexCache entry or, if absent, from the index request, then wires
     * the three tab buttons and the two search triggers. It is called from initHeader, once per
     * header.
     */
    private void setupContent()
    {
        // Final so the callback can fill it; it collects copies of each banner with keyword, image
        // and title, in the same order as bannerImages.
        final ArrayList<Banners> bannerList = new ArrayList<>();

        try {
            Util.generateSecCode();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        JSONObject indexCacheData = cache.getAsJSONObject("indexCache");
        if(indexCacheData == null)
        {
            // The index request is made only when nothing is cached; on success its reply is
            // cached, so later views reuse it until a pull-to-refresh removes it.
            Call<JSONObject> call = ApiUtil.createAppService().getIndex(Util.secCode,Util.randomCode);

            call.enqueue(new Callback<JSONObject>(){

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                    // An empty body is turned into an IOException with the HTTP message and routed
                    // to onFailure, whose body for this request is empty.
                    if(response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    JSONObject js = response.body();

                    // Only a flag of exactly 1 counts as success; otherwise the server's msg field
                    // is shown as a toast.
                    if(js.optInt("success_flag")==1) {

                        // The old entry is removed before the new reply is put under the same key.
                        cache.remove("indexCache");
                        cache.put("indexCache", js);


                        Gson gson = new Gson();
                        Auto indexData = gson.fromJson(response.body().toString(), Auto.class);

                        List<Banners> banners = indexData.msg.banners;
                        // Sized to the banner count, so an empty banner list gives a pager with no
                        // pages.
                        bannerImages = new String[banners.size()];

                        for (int i = 0; i < banners.size(); i++) {
                            bannerImages[i] = banners.get(i).getImage();
                            Banners bannerData = new Banners();
                            bannerData.setKeyword(banners.get(i).getKeyword());
                            bannerData.setImage(banners.get(i).getImage());
                            bannerData.setTitle(banners.get(i).getTitle());

                            bannerList.add(bannerData);

                        }

                        // initBanners touches views, so it is posted to the UI thread;
                        // bannerImages is read when the runnable runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initBanners(bannerImages, bannerList);
                            }
                        });
                    }else
                    {
                        // Copied into a final local so the UI runnable can capture it.
                        final String msg = js.optString("msg");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(activity,msg);
                            }
                        });
                    }
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable throwable) {
                }
            });
        }else
        {
            // Same parsing as the network branch, but synchronous; since onCreateView runs on the
            // UI thread, runOnUiThread executes initBanners at once, before the header is added to
            // the list.
            if (indexCacheData.optInt("success_flag") == 1) {
                Gson gson = new Gson();
                Auto indexData = gson.fromJson(indexCacheData.toString(), Auto.class);

                List<Banners> banners = indexData.msg.banners;
                bannerImages = new String[banners.size()];

                for (int i = 0; i < banners.size(); i++) {
                    bannerImages[i] = banners.get(i).getImage();
                    Banners bannerData = new Banners();
                    bannerData.setKeyword(banners.get(i).getKeyword());
                    bannerData.setImage(banners.get(i).getImage());
                    bannerData.setTitle(banners.get(i).getTitle());
                    bannerList.add(bannerData);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initBanners(bannerImages, bannerList);
                    }
                });


            }else
            {
                final String msg = indexCacheData.optString("msg");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(activity,msg);
                    }
                });
            }
        }

        // The newest button starts selected to match the default currentTab of 1.
        newestButton.setSelected(true);
        // Each tab button selects itself, deselects the other two, then sets currentTab, resets
        // listOffset and clears the adapter before loadTab; loading before the clear would put the
        // new tab's rows after the old ones. Tapping the active tab reloads it from the top.
        newestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestButton.setSelected(true);
                hotestButton.setSelected(false);
                recommendButton.setSelected(false);
                currentTab = 1;
                listOffset = 0;
                latestAccsAdapter.clear();
                loadTab(currentTab);
            }
        });

        hotestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestButton.setSelected(false);
                hotestButton.setSelected(true);
                recommendButton.setSelected(false);
                currentTab = 2;
                listOffset = 0;
                latestAccsAdapter.clear();
                loadTab(currentTab);
            }
        });

        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newestButton.setSelected(false);
                hotestButton.setSelected(false);
                recommendButton.setSelected(true);
                currentTab = 3;
                listOffset = 0;
                latestAccsAdapter.clear();
                loadTab(currentTab);
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only query shows a long toast and opens nothing; otherwise
                // the text is passed as typed, untrimmed, as the skey extra.
                if(searchEdit.getText().toString().trim().equals(""))
                {
                    Toast.makeText(activity,"请输入您要搜索的歌曲名称或歌手名称",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("skey",searchEdit.getText().toString());
                    startActivity(intent);
                }
            }
        });


        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Fires only on the release of Enter, so one key press opens one search; it
                // returns true then to consume the key, and false for every other key so normal
                // typing goes on. Here the text is passed without the blank check the button
                // applies.
                if(keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP)
                {
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("skey",searchEdit.getText().toString());
                    startActivity(intent);
                    result = true;
                }
                return result;
            }
        });

    }

    /**
     * Requests the full latest list and, on a non-zero flag while the latest tab is still current,
     * caches the reply and adds up to twenty entries from offset, the same way appendLatestAccs
     * does. The offset is captured when the request starts, not read again on reply.
     */
    private void fetchLatest(final int offset)
    {

        // The request carries only the two codes and no offset, so each page repeats the whole
        // download and slices it locally; callers must have run Util.generateSecCode first.
        Call<JSONObject> call = ApiUtil.createAppService().getLatestAccs(Util.secCode,Util.randomCode);

        call.enqueue(new Callback<JSONObject>(){

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                // An empty body goes to onFailure with an IOException carrying the HTTP message.
                if(response.body() == null) { onFailure(call, new IOException(response.message())); return; }

                // The spinner is stopped before the tab check, so a reply for a tab the user left
                // still ends the refresh animation.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });


                // A reply for a tab the user has since left is not added to the new tab's list.
                if(response.body().optInt("success_flag")!=0 && currentTab == 1) {

                    JSONObject js = response.body();

                    // The cache write sits inside the tab check, so a dropped reply is not cached
                    // either; a kept one replaces any earlier indexMoreCache1 entry.
                    cache.remove("indexMoreCache1");
                    cache.put("indexMoreCache1", js);

                    Gson gson = new Gson();
                    Auto indexData = gson.fromJson(response.body().toString(), Auto.class);

                    List<Music> accs = indexData.getMsg().latestAccs;


                    if(accs.size() - offset <= 0)
                    {
                        ToastUtil.showShort(activity, "没有更多数据了");
                    }
                    else if((accs.size() - offset) >=20)
                    {
                        for(int i = offset;i<offset + 20;i++)
                        {
                            Music aMusic = new Music();
                            aMusic.setId(accs.get(i).getId());
                            aMusic.setName(accs.get(i).getName());
                            aMusic.setPrice(accs.get(i).getPrice());
                            aMusic.setDuration(accs.get(i).getDuration());
                            aMusic.setFile_size(accs.get(i).getFile_size());
                            aMusic.setFile_type(accs.get(i).getFile_type());
                            aMusic.setFile_name(accs.get(i).getFile_name());
                            aMusic.setBitrate(accs.get(i).getBitrate());
                            aMusic.setArtists(accs.get(i).getArtists());
                            aMusic.setType(Music.Type.ONLINE);
                            if(accs.get(i).getArtists() !=null) {
                                aMusic.setArtistPhoto(accs.get(i).getArtists().get(0).getPhoto());
                            }
                            latestAccsAdapter.addNewsItem(aMusic);
                        }
                    }
                    else
                    {
                        for(int i = offset;i<accs.size();i++)
                        {
                            Music aMusic = new Music();
                            aMusic.setId(accs.get(i).getId());
                            aMusic.setName(accs.get(i).getName());
                            aMusic.setPrice(accs.get(i).getPrice());
                            aMusic.setDuration(accs.get(i).getDuration());
                            aMusic.setFile_size(accs.get(i).getFile_size());
                            aMusic.setFile_type(accs.get(i).getFile_type());
                            aMusic.setFile_name(accs.get(i).getFile_name());
                            aMusic.setBitrate(accs.get(i).getBitrate());
                            aMusic.setArtists(accs.get(i).getArtists());
                            aMusic.setType(Music.Type.ONLINE);
                            if(accs.get(i).getArtists() !=null)
                                aMusic.setArtistPhoto(accs.get(i).getArtists().get(0).getPhoto());

                            latestAccsAdapter.addNewsItem(aMusic);
                        }

                    }
                    latestAccsAdapter.setMlistview(listView);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView();
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable throwable) {
                // Errors, including the empty-body case above, are passed with the activity and
                // the refresh layout to Util.showFailure.
                Util.showFailure(activity, swipeRefreshLayout, throwable);
            }
        });

    }

    /**
     * Cached-replay counterpart of fetchRecommend: stops the spinner, then slices the recommend
     * list of an indexMoreCache3 reply from offset, with no tab check and no cache write.
     */
    private void appendRecommendAccs(JSONObject js,int offset)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        if(js.optInt("success_flag")!=0) {

            Gson gson = new Gson();
            Auto indexData = gson.fromJson(js.toString(), Auto.class);

            List<Music> recommendAccs = indexData.getMsg().recommendAccs;

            if((recommendAccs.size() - offset) <= 0)
            {
                ToastUtil.showShort(activity, "没有更多数据了");
            }
            else if((recommendAccs.size() - offset) >=20)
            {
                for(int i = offset;i<offset + 20;i++)
                {
                    Music aMusic = new Music();
                    aMusic.setId(recommendAccs.get(i).getId());
                    aMusic.setName(recommendAccs.get(i).getName());
                    aMusic.setPrice(recommendAccs.get(i).getPrice());
                    aMusic.setDuration(recommendAccs.get(i).getDuration());
                    aMusic.setFile_size(recommendAccs.get(i).getFile_size());
                    aMusic.setFile_type(recommendAccs.get(i).getFile_type());
                    aMusic.setFile_name(recommendAccs.get(i).getFile_name());
                    aMusic.setBitrate(recommendAccs.get(i).getBitrate());
                    aMusic.setArtists(recommendAccs.get(i).getArtists());
                    aMusic.setType(Music.Type.ONLINE);
                    if(recommendAccs.get(i).getArtists() !=null) {
                        aMusic.setArtistPhoto(recommendAccs.get(i).getArtists().get(0).getPhoto());
                    }
                    latestAccsAdapter.addNewsItem(aMusic);
                }

            }
            else
            {

                for(int i = offset;i<recommendAccs.size();i++)
                {
                    Music aMusic = new Music();
                    aMusic.setId(recommendAccs.get(i).getId());
                    aMusic.setName(recommendAccs.get(i).getName());
                    aMusic.setPrice(recommendAccs.get(i).getPrice());
                    aMusic.setDuration(recommendAccs.get(i).getDuration());
                    aMusic.setFile_size(recommendAccs.get(i).getFile_size());
                    aMusic.setFile_type(recommendAccs.get(i).getFile_type());
                    aMusic.setFile_name(recommendAccs.get(i).getFile_name());
                    aMusic.setBitrate(recommendAccs.get(i).getBitrate());
                    aMusic.setArtists(recommendAccs.get(i).getArtists());
                    aMusic.setType(Music.Type.ONLINE);
                    if(recommendAccs.get(i).getArtists() !=null)
                        aMusic.setArtistPhoto(recommendAccs.get(i).getArtists().get(0).getPhoto());
                    latestAccsAdapter.addNewsItem(aMusic);
                }

            }

            latestAccsAdapter.setMlistview(listView);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshListView();
                }
            });
        }
    }


    /**
     * Cache-or-network choice for the hot tab, with the same twenty-row threshold as loadLatest,
     * using indexMoreCache2 and fetchHot.
     */
    private void loadHot(int offset) {

        try {
            Util.generateSecCode();


            if(latestAccsAdapter.getCount()<20)
            {
                JSONObject hotAccsCache = cache.getAsJSONObject("indexMoreCache2");
                if (hotAccsCache == null) {
                    fetchHot(offset);
                } else {
                    appendHotAccs(hotAccsCache, offset);
                }
            }else
            {
                fetchHot(offset);
            }


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Network loader for the hot tab; same flow as fetchLatest, but it keeps the reply only while
     * currentTab is 2 and caches it under indexMoreCache2.
     */
    private void fetchHot(final int offset)
    {
        Call<JSONObject> call = ApiUtil.createAppService().getHotAccs(Util.secCode, Util.randomCode);

        call.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

                // e.g. the user taps hot, then recommend before the reply lands: currentTab is 3,
                // so this reply is neither cached nor appended to the recommend list.
                if (response.body().optInt("success_flag") != 0 && currentTab == 2) {

                    JSONObject js = response.body();

                    cache.remove("indexMoreCache2");
                    cache.put("indexMoreCache2", js);

                    Gson gson = new Gson();
                    Auto indexData = gson.fromJson(response.body().toString(), Auto.class);

                    List<Music> hotAccs = indexData.getMsg().hotAccs;

                    if ((hotAccs.size() - offset) <= 0) {
                        ToastUtil.showShort(activity, "没有更多数据了");
                    } else if ((hotAccs.size() - offset) >= 20) {
                        for (int i = offset; i < offset + 20; i++) {
                            Music aMusic = new Music();
                            aMusic.setId(hotAccs.get(i).getId());
                            aMusic.setName(hotAccs.get(i).getName());
                            aMusic.setPrice(hotAccs.get(i).getPrice());
                            aMusic.setDuration(hotAccs.get(i).getDuration());
                            aMusic.setFile_size(hotAccs.get(i).getFile_size());
                            aMusic.setFile_type(hotAccs.get(i).getFile_type());
                            aMusic.setFile_name(hotAccs.get(i).getFile_name());
                            aMusic.setBitrate(hotAccs.get(i).getBitrate());
                            aMusic.setArtists(hotAccs.get(i).getArtists());
                            aMusic.setType(Music.Type.ONLINE);
                            if(hotAccs.get(i).getArtists() !=null)
                                aMusic.setArtistPhoto(hotAccs.get(i).getArtists().get(0).getPhoto());
                            latestAccsAdapter.addNewsItem(aMusic);
                        }

                    } else {
                        for (int i = offset; i < hotAccs.size(); i++) {
                            Music aMusic = new Music();
                            aMusic.setId(hotAccs.get(i).getId());
                            aMusic.setName(hotAccs.get(i).getName());
                            aMusic.setPrice(hotAccs.get(i).getPrice());
                            aMusic.setDuration(hotAccs.get(i).getDuration());
                            aMusic.setFile_size(hotAccs.get(i).getFile_size());
                            aMusic.setFile_type(hotAccs.get(i).getFile_type());
                            aMusic.setFile_name(hotAccs.get(i).getFile_name());
                            aMusic.setBitrate(hotAccs.get(i).getBitrate());
                            aMusic.setArtists(hotAccs.get(i).getArtists());
                            aMusic.setType(Music.Type.ONLINE);
                            if(hotAccs.get(i).getArtists() !=null)
                                aMusic.setArtistPhoto(hotAccs.get(i).getArtists().get(0).getPhoto());
                            latestAccsAdapter.addNewsItem(aMusic);
                        }

                    }

                    latestAccsAdapter.setMlistview(listView);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable throwable) {
                Util.showFailure(activity, swipeRefreshLayout, throwable);
            }
        });
    }


    /**
     * Cache-or-network choice for the recommend tab, same threshold, using indexMoreCache3 and
     * fetchRecommend.
     */
    private void loadRecommend(int offset) {

        try {
            Util.generateSecCode();

            if(latestAccsAdapter.getCount()<20)
            {
                JSONObject recommendCache = cache.getAsJSONObject("indexMoreCache3");
                if (recommendCache == null) {
                    fetchRecommend(offset);
                } else {
                    appendRecommendAccs(recommendCache, offset);
                }
            }else
            {
                fetchRecommend(offset);
            }


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network loader for the recommend tab; the reply is kept only while currentTab is 3 and is
     * cached under indexMoreCache3.
     */
    private void fetchRecommend(final int offset) {
        Call<JSONObject> call = ApiUtil.createAppService().getRecommendAccs(Util.secCode, Util.randomCode);

        call.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

                if (response.body().optInt("success_flag") != 0 && currentTab == 3) {

                    JSONObject js = response.body();

                    cache.remove("indexMoreCache3");
                    cache.put("indexMoreCache3", js);

                    Gson gson = new Gson();
                    Auto indexData = gson.fromJson(response.body().toString(), Auto.class);

                    List<Music> recommendAccs = indexData.getMsg().recommendAccs;

                    if ((recommendAccs.size() - offset) <= 0) {
                        ToastUtil.showShort(activity, "没有更多数据了");
                    } else if ((recommendAccs.size() - offset) >= 20) {
                        for (int i = offset; i < offset + 20; i++) {
                            Music aMusic = new Music();
                            aMusic.setId(recommendAccs.get(i).getId());
                            aMusic.setName(recommendAccs.get(i).getName());
                            aMusic.setPrice(recommendAccs.get(i).getPrice());
                            aMusic.setDuration(recommendAccs.get(i).getDuration());
                            aMusic.setFile_size(recommendAccs.get(i).getFile_size());
                            aMusic.setFile_type(recommendAccs.get(i).getFile_type());
                            aMusic.setFile_name(recommendAccs.get(i).getFile_name());
                            aMusic.setBitrate(recommendAccs.get(i).getBitrate());
                            aMusic.setArtists(recommendAccs.get(i).getArtists());
                            aMusic.setType(Music.Type.ONLINE);
                            if(recommendAccs.get(i).getArtists() !=null) {
                                aMusic.setArtistPhoto(recommendAccs.get(i).getArtists().get(0).getPhoto());
                            }
                            latestAccsAdapter.addNewsItem(aMusic);
                        }

                    } else {

                        for (int i = offset; i < recommendAccs.size(); i++) {
                            Music aMusic = new Music();
                            aMusic.setId(recommendAccs.get(i).getId());
                            aMusic.setName(recommendAccs.get(i).getName());
                            aMusic.setPrice(recommendAccs.get(i).getPrice());
                            aMusic.setDuration(recommendAccs.get(i).getDuration());
                            aMusic.setFile_size(recommendAccs.get(i).getFile_size());
                            aMusic.setFile_type(recommendAccs.get(i).getFile_type());
                            aMusic.setFile_name(recommendAccs.get(i).getFile_name());
                            aMusic.setBitrate(recommendAccs.get(i).getBitrate());
                            aMusic.setArtists(recommendAccs.get(i).getArtists());
                            aMusic.setType(Music.Type.ONLINE);
                            if(recommendAccs.get(i).getArtists() !=null)
                                aMusic.setArtistPhoto(recommendAccs.get(i).getArtists().get(0).getPhoto());
                            latestAccsAdapter.addNewsItem(aMusic);
                        }

                    }

                    latestAccsAdapter.setMlistview(listView);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable throwable) {
                Util.showFailure(activity, swipeRefreshLayout, throwable);
            }
        });
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public IndexFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both onAttach overloads store the host, so activity is set whichever one the platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * The cast requires the fragment to be attached to an Activity; any other context throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Builds the view in a fixed order: cache, list and adapter first, then the header, which
     * needs both, then the listeners, then the first load of the current tab.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Measures UtilModel.keyPanelHeight from the row layout only while it is still 0: the
        // layout is inflated without a parent and the declared height of update_diao_layout is
        // read from its layout params. If that declared height is itself 0, the measurement
        // repeats on every view creation.
        if(UtilModel.keyPanelHeight == 0)
        {

            View rowView = inflater.inflate(R.layout.music_one_layout, null);
            View updateDiao = rowView.findViewById(R.id.update_diao_layout);
            UtilModel.keyPanelHeight = updateDiao.getLayoutParams().height;
        }


        rootView = inflater.inflate(R.layout.indexlayout, container, false);
        ButterKnife.bind(this, rootView);
        // Must precede initHeader, since setupContent reads indexCache through it.
        cache = ACache.getInstance(this.activity);

        // initHeader later replaces this with the pager inside the header.
        rollPagerView = (RollPagerView) rootView.findViewById(R.id.view_pager);

        swipeRefreshLayout = (ScrollChildSwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);

        listView = (ListView) rootView.findViewById(R.id.lv_index);

        // Created and set on the list before initHeader, setListeners and loadTab, which all use
        // it.
        latestAccsAdapter = new LatestAccsAdapter(this.activity, musicList, this.activity);
        listView.setAdapter(latestAccsAdapter);

        initHeader(listView);

        setListeners();

        // First load for the selected tab; on first creation this is tab 1 at offset 0, served
        // from indexMoreCache1 when that entry is present.
        loadTab(currentTab);

        return rootView;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
