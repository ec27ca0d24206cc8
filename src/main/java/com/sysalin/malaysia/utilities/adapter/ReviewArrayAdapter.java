/*
 * Extends ArrayAdapter for Review items. getView inflates listrow_reviews on first use and looks
 * up the customer, rating, review and merchant-reply views into a ViewHolder stored as the row's
 * tag. It reuses that holder for recycled rows and applies the regular font to the whole row
 * before returning it.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Review;

import java.util.List;

public class ReviewArrayAdapter extends ArrayAdapter<Review>{

    private class ViewHolder {
        TextView mTxtCustomerName;
        RatingBar mRatingBarMerchantInfo;
        RelativeLayout mLayoutConsumerReview;
        TextView mTxtReviews;
        RelativeLayout mLayoutMerchantReplyMain;
        TextView mLabelMerchantReply;
        RelativeLayout mLayoutMerchantReply;
        TextView mTxtMerchantReply;
    }

    Context context;

    /**
     * resourceId goes only to the ArrayAdapter superclass. getView inflates listrow_reviews
     * itself.
     */
    public ReviewArrayAdapter(Context context, int resourceId, List<Review> items) {

        super(context, resourceId, items);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // getItem reads from the list backing the ArrayAdapter.
        Review rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            // Inflating with a null parent drops the layout_ parameters of the row's root element.
            convertView = mInflater.inflate(R.layout.listrow_reviews, null);
            holder = new ViewHolder();

            holder.mTxtCustomerName = (TextView) convertView.findViewById(R.id.txtCustomerName);
            holder.mRatingBarMerchantInfo = (RatingBar) convertView.findViewById(R.id.ratingBarMerchantInfo);
            holder.mLayoutConsumerReview = (RelativeLayout) convertView.findViewById(R.id.layoutConsumerReview);
            holder.mTxtReviews = (TextView) convertView.findViewById(R.id.txtReviews);

            holder.mLayoutMerchantReplyMain = (RelativeLayout) convertView.findViewById(R.id.layoutMerchantReplyMain);
            holder.mLabelMerchantReply = (TextView) convertView.findViewById(R.id.labelMerchantReply);
            holder.mLayoutMerchantReply = (RelativeLayout) convertView.findViewById(R.id.layoutMerchantReply);
            holder.mTxtMerchantReply = (TextView) convertView.findViewById(R.id.txtMerchantReply);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The font is created from assets on every getView call and applied to all text in the
        // row.
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(convertView, tfRegular);

        return convertView;
    }
}
