/*
 * Binds each payment-history item into a recycled payment_item row: the comment rendered as HTML,
 * the U-coin balance before the payment, the change, the balance after, and the date. The
 * comment's text color is chosen from keywords found in its raw string.
 */
package using.com.using.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import using.com.using.R;
import using.com.using.model.UserPayment.Msg;

public class PaymentAdapter extends BaseAdapter {

    Context context;
    private ArrayList<Msg> list;
    private OnItemClickListener mOnItemClickListener;

    public PaymentAdapter(Context context, ArrayList<Msg> list) {
        super();
        this.context = context;
        this.list = list;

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
        // Text views are looked up only when a row is inflated; recycled rows get their holder
        // back from the view tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.payment_item, null);
            holder = new ViewHolder();
            holder.tv_pay_content = (TextView) convertView.findViewById(R.id.tv_pay_content);
            holder.tv_pay_before = (TextView) convertView.findViewById(R.id.tv_pay_before);
            holder.tv_pay_change = (TextView) convertView.findViewById(R.id.tv_pay_change);
            holder.tv_pay_after = (TextView) convertView.findViewById(R.id.tv_pay_after);
            holder.tv_pay_date = (TextView) convertView.findViewById(R.id.tv_pay_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Msg msg = list.get(position);
        // The comment is parsed as HTML only for display. The keyword checks below run on the
        // unparsed string, so words inside markup also count.
        Spanned spanned = Html.fromHtml(msg.getComments());
        // The order of the checks decides the color. A comment with both "VIP" and "充值" is red
        // even if it also contains "U币". One with "充值" and "U币" but no "VIP" is yellow, and
        // anything else gets the normal color. Every branch sets a color, so a recycled row never
        // keeps the previous item's color.
        if (msg.getComments().contains("VIP")&&msg.getComments().contains("充值")){
           holder.tv_pay_content.setTextColor(context.getResources().getColor(R.color.pay_red));
        }
        else if (msg.getComments().contains("充值")&&msg.getComments().contains("U币")){
            holder.tv_pay_content.setTextColor(context.getResources().getColor(R.color.pay_yellow));
        }
        else{
            holder.tv_pay_content.setTextColor(context.getResources().getColor(R.color.pay_normal));
        }
        holder.tv_pay_content.setText(spanned);
        holder.tv_pay_before.setText(msg.getUcoinBefore());
        holder.tv_pay_change.setText(msg.getUcoinChange());
        holder.tv_pay_after.setText(msg.getUcoinAfter());
        holder.tv_pay_date.setText(msg.getCreatedOn());


        return convertView;
    }
    /**
     * Caches the five text views so they are found once per inflated row.
     */
    class ViewHolder {
        TextView tv_pay_content;
        TextView tv_pay_before;
        TextView tv_pay_change;
        TextView tv_pay_after;
        TextView tv_pay_date;

    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(int position);
        public void onLongClick(int position);
    }
}
