/*
 * Binds each unpaid-order item into a recycled my_order_item row showing title, key shift, singer
 * text, price, format, size, bitrate and date. The delete button and the nine key-shift buttons
 * use this adapter as their click listener. Every such click goes to the Callback given at
 * construction, with the row position stored as the button's tag. The static
 * UtilModel.keyPanelSongId decides which row shows its key-shift panel: tapping a row's change-key
 * area sets it to that item's id and refreshes the list, so only rows whose id equals it show the
 * panel. The download area opens a confirmation dialog whose positive button opens MyOrder.
 */
package using.com.using.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import using.com.using.R;
import using.com.using.activity.MyOrder;
import using.com.using.model.OrderNoPay.OrderNopayModel;
import using.com.using.util.UtilModel;

/**
 * Acts as the one click listener for every delete and key-shift button in all rows, so their
 * handling runs through onClick below.
 */
public class OrderNoPayAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    private ArrayList<OrderNopayModel> list;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Receives all delete and key-shift clicks through onClick without a null check, so it must be
     * non-null once those buttons can be tapped.
     */
    private Callback mCallback;

    public OrderNoPayAdapter(Context context,
                             ArrayList<OrderNopayModel> list, Callback callback) {
        super();
        this.context = context;
        this.list = list;
        mCallback = callback;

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

    /**
     * Child views are looked up only when a fresh row is inflated; a recycled convertView brings
     * its holder back through its tag. Everything after the if is rebound on every call, so a
     * reused row shows the current item's data.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_order_item, null);
            holder = new ViewHolder();
            holder.tv_song_name = (TextView) convertView.findViewById(R.id.tv_song_name);
            holder.tv_song_key = (TextView) convertView.findViewById(R.id.tv_song_key);
            holder.tv_singer = (TextView) convertView.findViewById(R.id.tv_singer);
            holder.tv_song_price = (TextView) convertView.findViewById(R.id.tv_song_price);
            holder.tv_song_format = (TextView) convertView.findViewById(R.id.tv_song_format);
            holder.tv_song_size = (TextView) convertView.findViewById(R.id.tv_song_size);
            holder.tv_bit_rate = (TextView) convertView.findViewById(R.id.tv_bit_rate);
            holder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
            holder.img_delete = (ImageButton) convertView.findViewById(R.id.img_delete);
            holder.lower_4_key = (ImageView) convertView.findViewById(R.id.lower_4_key);//降key四个
            holder.lower_3_key = (ImageView) convertView.findViewById(R.id.lower_3_key);//降key三个
            holder.lower_2_key = (ImageView) convertView.findViewById(R.id.lower_2_key);//降key两个
            holder.lower_1_key = (ImageView) convertView.findViewById(R.id.lower_1_key);//降key一个
            holder.original = (ImageView) convertView.findViewById(R.id.original);//原调
            holder.up_1_key = (ImageView) convertView.findViewById(R.id.up_1_key);//升key一个
            holder.up_2_key = (ImageView) convertView.findViewById(R.id.up_2_key);//升key两个
            holder.up_3_key = (ImageView) convertView.findViewById(R.id.up_3_key);//升key三个
            holder.up_4_key = (ImageView) convertView.findViewById(R.id.up_4_key);//升key四个
            holder.gaidiao = (ImageView)convertView.findViewById(R.id.gaidiao);//改调

            holder.ll_down_music = (LinearLayout) convertView.findViewById(R.id.ll_down_music);
            holder.ll_change_key = (LinearLayout) convertView.findViewById(R.id.ll_change_key);
            holder.update_diao_layout = (LinearLayout)convertView.findViewById(R.id.update_diao_layout);

            holder.ll_change_key.setTag(list.get(position));//改调
            holder.ll_down_music.setTag(list.get(position));//下载
            holder.update_diao_layout.setTag(list.get(position).getId());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the download dialog listener created below captures this row's item.
        final OrderNopayModel bean = list.get(position);
        holder.tv_song_name.setText("《"+bean.getAccompanimentName()+"》");
        // The key is stored as text and parsed on each bind, so a non-numeric value throws
        // NumberFormatException. For example, key "0" shows the fixed original-key label, while
        // "-2" shows "(-2半音)".
        if(Integer.parseInt(bean.getKey())==0){
            holder.tv_song_key.setText("(原调)");
        }else{
            holder.tv_song_key.setText("("+bean.getKey()+"半音)");
        }
        // Shows only the text between the first 【 and the first 】. For example, "a【b】c" shows "b".
        // When there is no 】 or the first 】 comes before the first 【, as in "a【b" or "】a【b】",
        // the whole intro shows.
        if(bean.getIntro().indexOf("】")>bean.getIntro().indexOf("【")){
            int strstart = bean.getIntro().indexOf("【");
            int strend = bean.getIntro().indexOf("】");
            holder.tv_singer.setText(bean.getIntro().substring(strstart+1,strend));
        }else{
            holder.tv_singer.setText(bean.getIntro());
        }
        // Values are joined to fixed unit suffixes: a price of 30 shows "30U币", and a size of 4.5
        // shows "4.5M".
        holder.tv_song_price.setText(bean.getAccompanimentPrice()+"U币");
        holder.tv_song_format.setText(bean.getFileType());
        holder.tv_song_size.setText(bean.getFileSize()+"M");
        holder.tv_bit_rate.setText(bean.getBitrate());
        holder.tv_order_date.setText(bean.getCreatedOn());

        // Listener and tag are reset on every bind, so a recycled button reports the current row
        // position to the Callback.
        holder.img_delete.setOnClickListener(this);
        holder.img_delete.setTag(position);

        holder.lower_4_key.setOnClickListener(this);
        holder.lower_4_key.setTag(position);

        holder.lower_3_key.setOnClickListener(this);
        holder.lower_3_key.setTag(position);

        holder.lower_2_key.setOnClickListener(this);
        holder.lower_2_key.setTag(position);

        holder.lower_1_key.setOnClickListener(this);
        holder.lower_1_key.setTag(position);

       holder.original.setOnClickListener(this);
        holder.original.setTag(position);

        holder.up_1_key.setOnClickListener(this);
       holder.up_1_key.setTag(position);

        holder.up_2_key.setOnClickListener(this);
        holder.up_2_key.setTag(position);

      holder.up_3_key.setOnClickListener(this);
        holder.up_3_key.setTag(position);

       holder.up_4_key.setOnClickListener(this);
        holder.up_4_key.setTag(position);
       //改调
        if (UtilModel.keyPanelSongId==Integer.parseInt(list.get(position).getId())){
            holder.update_diao_layout.setVisibility(View.VISIBLE);
            holder.gaidiao.setImageResource(R.mipmap.updatediao_click);
        }
        else{
            holder.update_diao_layout.setVisibility(View.GONE);
            holder.gaidiao.setImageResource(R.mipmap.updatediao);
        }

        holder.ll_change_key.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storing the id in the shared field and calling notifyDataSetChanged rebinds the
                // visible rows, so any panel open elsewhere closes and this row's panel opens in
                // the same pass. Tapping the row that is already open leaves it open, because the
                // id stays the same.
                UtilModel.keyPanelSongId = Integer.parseInt(list.get(position).getId());
                notifyDataSetChanged();
            }
        });
        holder.ll_down_music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message uses the captured item's price, so a price of 30 gives "确定支付30U币购买".
                // The negative button has an empty handler, so tapping it just closes the dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("购买信息确认");
                builder.setMessage("确定支付"+bean.getAccompanimentPrice()+"U币购买");
                builder.setPositiveButton("去订单支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts MyOrder through the adapter's context with no extras, so the new
                        // screen gets no information about which item was tapped.
                        Intent intent = new Intent(context, MyOrder.class);
                        context.startActivity(intent);

                    }
                });
                builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        TextView tv_song_name;
        TextView tv_song_key;
        TextView tv_singer;
        TextView tv_song_price;
        TextView tv_song_format;//格式
        TextView tv_song_size;//大小
        TextView tv_bit_rate;//比特率
        TextView tv_order_date;//购买时间
        ImageButton img_delete;// 删除
        LinearLayout ll_down_music, ll_change_key, update_diao_layout;

        public ImageView lower_4_key, lower_3_key, lower_2_key, lower_1_key, original, up_1_key, up_2_key, up_3_key,up_4_key,gaidiao;
    }

    public interface Callback {
        public void click(View v);
    }

    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(int position);
        public void onLongClick(int position);
    }
}
