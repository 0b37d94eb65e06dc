/*
 * Lists the files in the app's external files directory as Music entries in a swipe-to-refresh
 * ListView. onCreateView binds the views, sets the directory and does a first load. loadLocalFiles
 * rebuilds the name and path lists from the directory, shows or hides the empty hint and calls
 * refreshMusicList, which turns the two lists into Music objects in musicList. A pull-to-refresh
 * and each onCreateAnimation call reload the same directory.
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
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import using.com.using.Adapter.LocalMusicAdapter;
import using.com.using.R;
import using.com.using.model.auto.Music;
import using.com.using.view.ScrollChildSwipeRefreshLayout;

public class LocalMusicFragment extends Fragment {
    protected   Activity activity;
    private LocalMusicAdapter               adapter;
    private ScrollChildSwipeRefreshLayout   refreshLayout;
    private ListView                        listView;
    private TextView                        emptyHint;
    /**
     * fileNames and filePaths are parallel: index i in both describes the same file, and
     * refreshMusicList depends on this.
     */
    private List<String>                    fileNames;
    private List<String>                    filePaths;
    /**
     * Passed to the adapter when it is built in onCreateView; refreshMusicList appends to this
     * same list.
     */
    private ArrayList<Music>                musicList = new ArrayList<>();
    String  musicDir = "";

    /**
     * Builds one Music per index of the parallel lists, then sets the adapter on the ListView
     * again so it redraws its rows.
     */
    private void refreshMusicList(){
        adapter.clear();
        for (int i = 0; i < fileNames.size(); i++) {
            Music music = new Music();
            music.setName(fileNames.get(i));
            music.setPath(filePaths.get(i));
            musicList.add(music);
        }
        listView.setAdapter(adapter);
    }

    private void setupListeners(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            //当前显示最后一个item
                        }
                        if (view.getFirstVisiblePosition() == 0) {
                            //当前是第一项
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        refreshLayout.setScrollUpChild(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                fileNames.clear();
                filePaths.clear();
                loadLocalFiles(musicDir);
            }
        });
    }

    public void  loadLocalFiles(String path){
        try{
            // Clears the spinner that onCreateView or a pull started; the call goes through
            // runOnUiThread, while the directory scan below runs on the calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            // New lists on each call, so both hold only entries from this scan.
            fileNames = new ArrayList<>();
            filePaths = new ArrayList<>();
            File dir = new File(path);
            File[] filesArr = dir.listFiles();
            // listFiles returns null when the path is not a readable directory, and an empty
            // array for an empty one; the hint shows in both cases.
            if(filesArr != null && filesArr.length > 0){
                for (File file : filesArr) {
                    fileNames.add(file.getName());
                    filePaths.add(file.getPath());
                }
                emptyHint.setVisibility(View.GONE);
            }else{
                emptyHint.setVisibility(View.VISIBLE);
            }
        }catch(Exception e1){
            e1.printStackTrace();
        }
        // Comes after the catch, so the list is rebuilt even when the scan fails partway, using
        // whatever entries were collected.
        refreshMusicList();
    }

    /**
     * Both onAttach overloads store the host activity, which runOnUiThread, getExternalFilesDir
     * and the adapter use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an Activity makes this cast throw ClassCastException.
        this.activity = (Activity)context;
    }

    /**
     * Reloads the directory whenever the fragment manager asks for a transition animation, then
     * returns the default animation unchanged.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        loadLocalFiles(musicDir);
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_local_music, null);
        adapter = new LocalMusicAdapter(this.getContext(), musicList, activity);
        refreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.mSwipeRefresh);
        listView = (ListView)view.findViewById(R.id.lv_localmusic);
        emptyHint = (TextView)view.findViewById(R.id.tv_nonehint);
        // Shows the spinner; the loadLocalFiles call below posts setRefreshing(false) to hide it
        // again.
        refreshLayout.setRefreshing(true);
        musicDir = activity.getExternalFilesDir(null)+ File.separator;
        loadLocalFiles(musicDir);
        // The scroll and refresh listeners are attached only after the first load has filled the
        // list.
        setupListeners();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
