/*
 * Backs a spinner-style list of preferred outlets with a BaseAdapter. getView inflates
 * spinner_item_new on first use and caches its text view in a ViewHolder stored as the row's tag.
 * On later calls it reuses that holder, writes the outlet name and applies the regular font to the
 * row.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.retrifit.modals.PreferredOutlet;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;

import java.util.List;

public class PreferredOutletAdapter extends BaseAdapter {

    private final Context context;
    private final List<PreferredOutlet> outlets;

    public PreferredOutletAdapter(Context context, List<PreferredOutlet> outlets) {
        this.context = context;
        this.outlets = outlets;
    }

    @Override
    public int getCount() {
        return outlets.size();
    }

    @Override
    public Object getItem(int i) {
        return outlets.get(i);
    }

    /**
     * Every position reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null view means there is nothing to recycle. The row is inflated and tagged with its
        // holder so that reuse skips findViewById.
        if (row == null) {
            row = inflater.inflate(R.layout.spinner_item_new, null);

            holder = new ViewHolder();
            holder.tvName = (TextView) row.findViewById(R.id.text1);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        PreferredOutlet outlet = outlets.get(i);
        // When the name is blank, the text is not set, and a reused row keeps the name it showed
        // before.
        if (!StringUtil.checkEmptyAndNone(outlet.getOutletName())) {
            holder.tvName.setText(outlet.getOutletName());
        }
        // The font is created from assets on every getView call, including for reused rows.
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(row, tfRegular);

        return row;
    }

    private static class ViewHolder {
        TextView tvName;
    }
}
