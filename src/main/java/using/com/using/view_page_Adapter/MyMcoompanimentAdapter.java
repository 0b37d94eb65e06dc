/*
 * Lists the user's bought accompaniments and lets each row download its file. setList replaces the
 * rows. getView reuses row views through a MusicOneLayout holder kept in the tag and binds order
 * and file details into them. A download runs on its own thread, writes into getExternalFilesDir,
 * then posts a toast back through activity.
 */
package using.com.using.view_page_Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import using.com.using.R;
import using.com.using.model.adapter.MusicOneLayout;
import using.com.using.model.mymccompaniment.msg.Msg;
import using.com.using.util.ApiUtil;
import using.com.using.util.ToastUtil;

/**
 * 我的伴奏适配器: the accompaniments the user bought. A row's download button saves the file into
 * the app's external files folder, where the local tab lists it.
 */
public class MyMcoompanimentAdapter extends BaseAdapter {

    private Activity context;
    private Activity activity;
    /**
     * The adapter's own list: setList copies the caller's items in, so later changes to the
     * caller's list do not show here.
     */
    private List<Msg> lists = new ArrayList<>();

    public MyMcoompanimentAdapter(Activity context, Activity activity) {
        super();
        this.context = context;
        this.activity = activity;
    }

    public void setList(List<Msg> list) {
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    public void removeDatas(List<Msg> list) {
        // Matches by Msg.equals and removes every row equal to any given item.
        lists.removeAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when setList replaces the rows.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MusicOneLayout layout;
        if (view == null) {
            // Inflated with no parent; the holder then saves the findViewById lookups on each
            // reuse.
            view = LayoutInflater.from(context).inflate(R.layout.my_accompaniment_item, null);
            layout = new MusicOneLayout();
            layout.tv_song_name = (TextView) view.findViewById(R.id.tv_song_name);
            layout.tv_song_key = (TextView) view.findViewById(R.id.tv_song_key);
            layout.tv_singer = (TextView) view.findViewById(R.id.tv_singer);
            layout.tv_song_price = (TextView) view.findViewById(R.id.tv_song_price);
            layout.tv_song_format = (TextView) view.findViewById(R.id.tv_song_format);
            layout.tv_song_size = (TextView) view.findViewById(R.id.tv_song_size);
            layout.tv_bit_rate = (TextView) view.findViewById(R.id.tv_bit_rate);
            layout.tv_order_date = (TextView) view.findViewById(R.id.tv_order_date);
            layout.ll_download = (LinearLayout) view.findViewById(R.id.ll_download);
            view.setTag(layout);
        } else {
            layout = (MusicOneLayout) view.getTag();
        }
        // final so the click listener below downloads this row's item.
        final Msg item = lists.get(position);
        layout.tv_song_name.setText("《" + item.getOrder().getAccompaniment_name() + "》");
        layout.tv_song_key.setText("(" + keyText(item.getOrder().getKey()) + ")");
        layout.tv_singer.setText(item.getArtists());
        layout.tv_song_price.setText(item.getOrder().getPrice() + "U币");
        layout.tv_song_format.setText(item.getAcc().getFile_type());
        layout.tv_song_size.setText(item.getAcc().getFile_size() + "M");
        layout.tv_bit_rate.setText(item.getAcc().getBitrate());
        layout.tv_order_date.setText(item.getOrder().getCreated_on());
        // Set on every bind because a reused row may have shown another item.
        layout.ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadMusic(item);
            }
        });
        return view;
    }

    /**
     * The key offset in words, as the orders show it: "0" is 原调, "+2" 升2半音, "-3" 降3半音.
     */
    private String keyText(String key) {
        // parseInt accepts a leading sign, so "+2" is 2; a non-number throws NumberFormatException
        // and breaks the bind.
        int offset = Integer.parseInt(key);
        if (offset == 0) {
            return "原调";
        } else if (offset > 0) {
            return "升" + offset + "半音";
        } else {
            // Negated to show the count without a minus sign: "-3" gives 3.
            return "降" + (-offset) + "半音";
        }
    }

    /**
     * Fetches the bought file on a worker thread. The name "<orderId>_<song>(<key>).<file type>", e.g.
     * "12_微光(升2半音).wav", is what the local tab expects: the song after the first "_", and a
     * four-character extension.
     */
    private void downloadMusic(Msg item) {
        // orderId both names the file and forms the download URL.
        final String orderId = item.getOrder().getId();
        // The same order and key always give the same name, so a new download overwrites the
        // earlier file.
        final File file = new File(context.getExternalFilesDir(null),
                orderId + "_" + item.getOrder().getAccompaniment_name() + "(" + keyText(item.getOrder().getKey()) + ")." + item.getAcc().getFile_type());
        // Network work must stay off the main thread, so the transfer runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiUtil.baseUrl + "/download/" + orderId).openConnection();
                    // Any status other than 200 skips writing, so no file is created and done
                    // stays false.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int count;
                        // Copies 8 KB at a time until read returns -1 at the end of the stream.
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                        out.close();
                        in.close();
                        done = true;
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Deletes the partial file so the local tab does not list a broken download.
                    file.delete();
                }
                // Copied to a final local so the UI-thread runnable can read it.
                final boolean success = done;
                // Toasts must run on the UI thread, so the result is posted through activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            ToastUtil.showShort(activity, "下载完成,可在本地伴奏中播放");
                        } else {
                            ToastUtil.showShort(activity, "下载失败,请稍后重试");
                        }
                    }
                });
            }
        }).start();
    }
}
