/*
 * Binds each recommendation item into a recycled recommend_item row showing its name and an image
 * that SmartImageView loads from the item's URL. Each row holds a nested ListView. Tapping any
 * entry in it opens SearchActivity with the row item's keyword as the "skey" extra.
 */
package using.com.using.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import loopj.android.image.SmartImageView;

import using.com.using.R;
import using.com.using.activity.SearchActivity;
import using.com.using.model.RecommendBean.Msg;

public class RecommendAdapter extends BaseAdapter {

    Context context;
    private ArrayList<Msg> list;
    private OnItemClickListener mOnItemClickListener;
    private Activity activity;
    private Callback mCallback;
    private ListView lv_data;

    public RecommendAdapter(Context context, ArrayList<Msg> list, Activity activity) {
        super();
        this.context = context;
        this.list = list;
        this.activity = activity;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.recommend_item, null);
            holder = new ViewHolder();
            holder.tv_special_name = (TextView) convertView.findViewById(R.id.tv_special_name);
            holder.img_name = (SmartImageView) convertView.findViewById(R.id.img_name);
            holder.lv_child_item = (ListView) convertView.findViewById(R.id.lv_child_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the nested list's listener captures this row's item. The listener is replaced
        // on every bind, so a recycled row searches for the current item's keyword.
        final Msg item = list.get(position);
        holder.tv_special_name.setText(item.getName());
        // Only the image address is passed; SmartImageView loads the picture from it.
        holder.img_name.setImageUrl(item.getImage());
        holder.lv_child_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent is built against the activity but started through the adapter's
                // context.
                Intent intent = new Intent(activity,SearchActivity.class);
                intent.putExtra("skey",item.getKeyword());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's image, title and nested list so each is found once per inflated row.
     */
    class ViewHolder {
        SmartImageView img_name;//图片
        TextView tv_special_name;
        ListView lv_child_item;

    }

    public interface Callback {
        public void click(View v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(int position);
        public void onLongClick(int position);
    }
}
