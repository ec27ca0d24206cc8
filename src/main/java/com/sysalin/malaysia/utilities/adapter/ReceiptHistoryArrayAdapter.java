/*
 * Shows receipt history in a RecyclerView. Binding fills in the merchant name from the globally
 * selected program, plus the receipt's outlet, date and number. A numeric status of 1, 2 or 3
 * chooses which status panel is visible and whether points are shown. Tapping a row opens
 * WalletReceiptHistoryActivity with the status label and receipt id. clear and addAll change the
 * shared list and refresh every row.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.object.ReceiptHistory;
import com.sysalin.malaysia.wallettab.WalletReceiptHistoryActivity;

import java.util.ArrayList;

public class ReceiptHistoryArrayAdapter extends RecyclerView.Adapter<ReceiptHistoryArrayAdapter.ViewHolder> {

    /**
     * The constructor replaces this initial list with the caller's list, so clear and addAll
     * change the caller's list as well.
     */
    private ArrayList<ReceiptHistory> receiptList = new ArrayList<ReceiptHistory>();
    private Context context;


    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Per-row state read by the click listener. A status other than 1, 2 or 3 leaves this
         * value, and the panel visibility, as the recycled holder last had them, or at
         * "Processing" for a new holder.
         */
        private String receiptStatus = "Processing";
        private LinearLayout mLayoutHistoryField;
        private TextView mTxtMerchantName;
        private TextView mTxtOutletName;
        private LinearLayout mLayoutProcessing;
        private TextView mLabelProcessing;
        private LinearLayout mLayoutSuccessful;
        private TextView mLabelSuccessful;
        private LinearLayout mLayoutDeclined;
        private TextView mLabelDeclined;
        private TextView mLabelReceiptDate;
        private TextView mTxtReceiptDate;
        private TextView mLabelReceiptNo;
        private TextView mTxtReceiptNo;
        private TextView mTxtPoints;
        private String receiptID;

        ViewHolder (View row)
        {
            super(row);
            mLayoutHistoryField = (LinearLayout)row.findViewById(R.id.layoutHistoryField);
            mTxtMerchantName = (TextView)row.findViewById(R.id.txtMerchantName);
            mTxtOutletName = (TextView)row.findViewById(R.id.txtOutletName);

            mLayoutProcessing = (LinearLayout)row.findViewById(R.id.layoutProcessing);
            mLabelProcessing = (TextView)row.findViewById(R.id.labelProcessing);

            mLayoutSuccessful = (LinearLayout)row.findViewById(R.id.layoutSuccessful);
            mLabelSuccessful = (TextView)row.findViewById(R.id.labelSuccessful);

            mLayoutDeclined = (LinearLayout)row.findViewById(R.id.layoutDeclined);
            mLabelDeclined = (TextView)row.findViewById(R.id.labelDeclined);

            mLabelReceiptDate = (TextView)row.findViewById(R.id.labelReceiptDate);
            mTxtReceiptDate = (TextView)row.findViewById(R.id.txtReceiptDate);

            mLabelReceiptNo = (TextView)row.findViewById(R.id.labelReceiptNo);
            mTxtReceiptNo = (TextView)row.findViewById(R.id.txtReceiptNo);

            mTxtPoints = (TextView)row.findViewById(R.id.txtPoints);
        }
    }


    public ReceiptHistoryArrayAdapter(Context context, ArrayList<ReceiptHistory> objects) {

        this.context = context;
        this.receiptList =  objects;

    }

    @Override
    public int getItemCount() {
        return receiptList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ parameters of the row's root element.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_receipthistory, null);
        // create a new view
        return new ViewHolder(v);
    }

    /**
     * Empties the shared list and redraws the whole list.
     */
    public void clear() {
        receiptList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows rather than replacing them. Call clear first to replace the
     * contents.
     */
    public void addAll(ArrayList<ReceiptHistory> results) {
        receiptList.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ReceiptHistory receiptHistory = receiptList.get(position);
        // Every row shows the same merchant name, taken from CommonUtil.SELECTEDPROGRAM, which
        // must be set before binding.
        holder.mTxtMerchantName.setText(CommonUtil.SELECTEDPROGRAM.getMerchantName());
        holder.mTxtOutletName.setText(receiptHistory.getOutletName());
        holder.mTxtReceiptDate.setText(receiptHistory.getReceiptDate());
        holder.mTxtReceiptNo.setText(receiptHistory.getReceiptNo());

        // Status 1 shows the processing panel, status 2 the successful panel with points, and
        // status 3 the declined panel. Each branch hides the other two panels because holders are
        // recycled.
        int status = receiptHistory.getStatus();
        if(status == 1)
        {
            holder.mLayoutProcessing.setVisibility(View.VISIBLE);
            holder.mLayoutSuccessful.setVisibility(View.GONE);
            holder.mLayoutDeclined.setVisibility(View.GONE);

            holder.receiptStatus = "Processing";
            holder.mTxtPoints.setVisibility(View.GONE);
        }
        else if(status == 2)
        {
            holder.mLayoutProcessing.setVisibility(View.GONE);
            holder.mLayoutSuccessful.setVisibility(View.VISIBLE);
            holder.mLayoutDeclined.setVisibility(View.GONE);
            holder.receiptStatus = "Successful";

            holder.mTxtPoints.setVisibility(View.VISIBLE);
            // For example, point 50 renders as "+ 50 POINTS".
            holder.mTxtPoints.setText("+ "+ receiptHistory.getPoint() +" POINTS");
        }
        else if(status == 3)
        {
            holder.mLayoutProcessing.setVisibility(View.GONE);
            holder.mLayoutSuccessful.setVisibility(View.GONE);
            holder.mLayoutDeclined.setVisibility(View.VISIBLE);
            holder.receiptStatus = "Declined";

            holder.mTxtPoints.setVisibility(View.GONE);
        }
        holder.receiptID = receiptHistory.getReceiptID();

        // The lambda reads the holder's fields when the row is tapped, so it uses the values from
        // the most recent bind.
        holder.mLayoutHistoryField.setOnClickListener(view -> navigateToHistoryDetails(holder.receiptStatus, holder.receiptID));
    }
    private void navigateToHistoryDetails(String receiptstatus,String receiptID){
        Intent intent = new Intent(context, WalletReceiptHistoryActivity.class);
        intent.putExtra("receiptstatus", receiptstatus);
        intent.putExtra("receiptID", receiptID);
        // Required because the adapter's context may not be an Activity, and starting an activity
        // from a non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
