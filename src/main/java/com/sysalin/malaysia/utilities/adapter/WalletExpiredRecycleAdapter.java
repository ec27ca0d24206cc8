/*
 * Binds each Program in the given list to an inflated expired-card row, filling in title, serial
 * number, expiry date and a fixed expired message. The ViewHolder looks up the row's views once
 * and hides the serial number. onBindViewHolder makes it visible again on every bind, so that
 * hidden state lasts only until the first bind.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.object.Program;

import java.util.ArrayList;

/**
 * Lists expired wallet programs: title, serial number and expiry date.
 */
public class WalletExpiredRecycleAdapter extends RecyclerView.Adapter<WalletExpiredRecycleAdapter.ViewHolder>{

    private String TAG = WalletExpiredRecycleAdapter.class.getSimpleName();
    private int EnableThisLog = 1;

    /**
     * The initial empty list is replaced by the constructor argument, which is kept by reference.
     */
    private ArrayList<Program> programList = new ArrayList<Program>();

    private Context context;

    public WalletExpiredRecycleAdapter(Context context, ArrayList<Program> programs) {
        this.context = context;
        this.programList = programs;
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the row root's layout parameters are not resolved
        // against the RecyclerView.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_wallletexpired, null);
        return new ViewHolder(itemLayoutView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every text field is set on each bind, so a recycled row never keeps another program's
        // text.
        Program program = programList.get(position);
        holder.mTxtProgramName.setText(program.getProgramTitle());
        holder.mTxtSerialNo.setText(program.getSerialNumber());
        holder.mTxtDate.setText(program.getProgramExpiryDate());
        // The description is the card_expired string for every program.
        holder.mTxtExpiredDesc.setText(R.string.card_expired);
        holder.mTxtSerialNo.setVisibility(View.VISIBLE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private String TAG = ViewHolder.class.getSimpleName();
        private int EnableThisLog = 1;

        protected LinearLayout mLayoutExpiredMain;
        protected ImageView mImgMerchantLogo;
        protected RelativeLayout mLayoutExpire;
        protected TextView mTxtExpiredDesc,mTxtDate, mTxtProgramName,mTxtSerialNo;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // UI items
            mLayoutExpiredMain = (LinearLayout) itemLayoutView.findViewById(R.id.layoutExpiredMain);
            mImgMerchantLogo = (ImageView) itemLayoutView.findViewById(R.id.imgMerchantLogo);
            mLayoutExpire = (RelativeLayout) itemLayoutView.findViewById(R.id.layoutExpire);
            mTxtExpiredDesc = (TextView) itemLayoutView.findViewById(R.id.txtExpiredDesc);
            mTxtDate = (TextView) itemLayoutView.findViewById(R.id.txtDate);
            mTxtProgramName = (TextView) itemLayoutView.findViewById(R.id.txtProgramName);
            mTxtSerialNo = (TextView) itemLayoutView.findViewById(R.id.txtSerialNo);
            mTxtSerialNo.setVisibility(View.GONE);
        }
    }
}
