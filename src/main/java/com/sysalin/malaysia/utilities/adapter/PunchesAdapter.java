/*
 * Renders a stamp card as a RecyclerView of buttons. Each punch's status string chooses the button
 * background, and "empty" slots also show their 1-based position. updateData replaces the list
 * contents in place and redraws every row.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Punches;

import java.util.List;

import timber.log.Timber;

public class PunchesAdapter extends RecyclerView.Adapter<PunchesAdapter.PunchHolder> {

    private final List<Punches> punches;
    private Context context;
    private double points;

    public PunchesAdapter(Context context, List<Punches> punches, double points) {
        this.context = context;
        this.punches = punches;
        this.points = points;
    }

    static class PunchHolder extends RecyclerView.ViewHolder {

        private Button mButtonStatus;
        private Context mcontext;

        PunchHolder(View itemView, Context context) {
            super(itemView);
            mcontext = context;
            mButtonStatus = itemView.findViewById(R.id.status_icon);
        }

        /**
         * Statuses are compared case-insensitively, and the status must be non-null because
         * equalsIgnoreCase is called on it. An unrecognised status sets no background, so a
         * recycled button keeps its previous one.
         */
        void bind(Punches punch, int pos) {
            Timber.d("reward points: %s", punch.getStatus());
            // The text is cleared first so that only "empty" slots show a number after recycling.
            mButtonStatus.setText("");
            if ((punch.getStatus().equalsIgnoreCase("star"))) {
                mButtonStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.star_icon));
            } else if (punch.getStatus().equalsIgnoreCase("gifted")) {
                mButtonStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.punched_icon));
            } else if (punch.getStatus().equalsIgnoreCase("empty")) {
                mButtonStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.circle_icon_grey));
                // The position is zero-based, so position 0 shows "1" and position 9 shows "10".
                mButtonStatus.setText(""+(pos+1));

            } else if (punch.getStatus().equalsIgnoreCase("togift")) {
                mButtonStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.yet_to_punch_icon));
            }
           else if (punch.getStatus().equalsIgnoreCase("tick")) {
            mButtonStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.tick));
        }



        }
    }

    @Override
    public PunchHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_for_punch_status, viewGroup, false);
        TypefaceUtility.SetTypefaceOfView(view, Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT));
        return new PunchHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final PunchHolder holder, int position) {
        Punches punch = punches.get(position);
        if (punch != null) {
            holder.bind(punch,position);
        }
    }

    @Override
    public int getItemCount() {
        return punches.size();
    }

    /**
     * The same list object held since construction is emptied and refilled. The argument must be a
     * different list instance; otherwise clear() empties it before addAll copies it, and the
     * adapter ends up empty.
     */
    public void updateData(List<Punches> punches, double points) {
        this.points = points;
        this.punches.clear();
        this.punches.addAll(punches);
        notifyDataSetChanged();
    }
}
