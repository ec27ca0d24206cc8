/*
 * Shows inbox messages in a RecyclerView whose rows can be swiped open to reveal a delete action.
 * onBindViewHolder hands each message to ViewHolder.bind, which sets the text, read styling, icons
 * and click handlers. A ViewBinderHelper keyed by message id keeps the swipe state, and
 * saveStates/restoreStates carry that state across a Bundle. Row taps and delete taps are passed
 * to the single static ItemClickListener. Unread rows are rebound on tap so their styling can
 * change.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Inbox;
import com.squareup.picasso.Picasso;

import java.util.List;

import timber.log.Timber;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> {

    /**
     * This field is static, so calling setItemClickListener on any InboxAdapter replaces the
     * listener for every instance.
     */
    private static ItemClickListener itemClickListener;
    /**
     * This static context is set by each ViewHolder constructor, and bind reads colours from it.
     */
    private static Context mContext;
    /**
     * The helper remembers which rows are swiped open, keyed by message id rather than position.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private List<Inbox> inboxList;
    private Context context;

    public InboxAdapter(Context context, List<Inbox> inboxList) {
        this.inboxList = inboxList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return inboxList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with false gives correct layout params without attaching the view;
        // the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false);
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(view, typeface);
        return new ViewHolder(view, context);
    }

    /**
     * Appends to the existing list rather than replacing it, then redraws every row.
     */
    public void addAll(List<Inbox> list) {
        inboxList.addAll(list);
        Timber.d("inbox list size: %d", inboxList.size());
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Inbox inbox = inboxList.get(position);
        if (inbox != null) {
            holder.bind(inbox);

            // Binding by message id makes the open or closed state follow the message when rows
            // are recycled. setOpenOnlyOne closes any other open row when this one opens.
            binderHelper.bind(holder.swipeLayout, inbox.getMessageId());
            binderHelper.setOpenOnlyOne(true);
        }

        // If the row is unread, notifyItemChanged schedules a rebind for a later layout pass. That
        // lets a read flag set inside onClick show up in the redrawn row.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null && inbox != null) {
                if (!inbox.getReadStatus()) {
                    notifyItemChanged(position);
                }

                itemClickListener.onClick(inbox);
            }
        });
    }

    /**
     * The host must call this from its own save-state callback, and restoreStates on recreation,
     * or open swipe rows reset.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    /**
     * This is an inner class, not static, so bind can reach binderHelper and notifyItemChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImgMerchantLogo;
        private LinearLayout mLayoutUnread;
        private TextView mLabelUnread;
        private TextView mTxtMerchantName;
        private TextView mTxtMessageCount;
        private TextView mTxtMessageContent;
        private TextView mTxtValidtill;
        private ImageView mImgIconNewsVoucher;
        private ImageView mImgIconEvent;
        private TextView mTxtDate;
        private SwipeRevealLayout swipeLayout;
        private View frontLayout;
        private View deleteLayout;

        public ViewHolder(View itemView, Context mContext) {
            super(itemView);

            InboxAdapter.mContext = mContext;

            this.mImgMerchantLogo = (ImageView) itemView.findViewById(R.id.imgMerchantLogo);
            this.mLayoutUnread = (LinearLayout) itemView.findViewById(R.id.layoutUnread);
            this.mLabelUnread = (TextView) itemView.findViewById(R.id.labelUnread);
            // Hidden at creation. bind() shows it for unread messages and hides it for read ones.
            mLayoutUnread.setVisibility(View.GONE);
            this.mTxtMerchantName = (TextView) itemView.findViewById(R.id.txtMerchantName);
            this.mTxtMessageContent = (TextView) itemView.findViewById(R.id.txtMessageContent);
            this.mTxtValidtill = (TextView) itemView.findViewById(R.id.txtValidtill);
            this.mImgIconNewsVoucher = (ImageView) itemView.findViewById(R.id.imgIconNewsVoucher);
            this.mImgIconEvent = (ImageView) itemView.findViewById(R.id.imgIconEvent);
            this.mTxtDate = (TextView) itemView.findViewById(R.id.txtDate);

            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            frontLayout = itemView.findViewById(R.id.front_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);

            // bind sets mTxtMerchantName's typeface again in both read branches, so this font is
            // replaced on the first bind.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), CommonUtil.SEMIBOLD_FONT);
            TypefaceUtility.SetTypefaceOfView(mTxtMerchantName, typeface);
        }

        void bind(Inbox inbox) {
            this.mTxtMerchantName.setText(inbox.getMerchantName());
            this.mTxtMessageContent.setText((inbox.getMessageTitle()));
            this.mTxtDate.setText(inbox.getMessageSendDate());

            //change the text colour based on read status
            if (!inbox.getReadStatus()) {
                this.mTxtMerchantName.setTypeface(Typeface.DEFAULT_BOLD);
                this.mTxtMessageContent.setTypeface(Typeface.DEFAULT_BOLD);
                this.mTxtDate.setTypeface(Typeface.DEFAULT_BOLD);
                this.mTxtMerchantName.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                this.mTxtMessageContent.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                this.mTxtDate.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                this.mLayoutUnread.setVisibility(View.VISIBLE);

            } else {
                this.mTxtMerchantName.setTypeface(CommonUtil.FONTREGULAR);
                this.mTxtMessageContent.setTypeface(CommonUtil.FONTREGULAR);
                this.mTxtDate.setTypeface(CommonUtil.FONTREGULAR);
                this.mTxtMerchantName.setTextColor(mContext.getResources().getColor(R.color.normal_grey));
                this.mTxtMessageContent.setTextColor(mContext.getResources().getColor(R.color.normal_grey));
                this.mTxtDate.setTextColor(mContext.getResources().getColor(R.color.normal_grey));
                this.mLayoutUnread.setVisibility(View.GONE);
            }

            //check if valid until date empty or not
            if (!inbox.getValidUntil()
                    .trim().equals("none")) {
                mTxtValidtill.setVisibility(View.VISIBLE);
                mTxtValidtill.setText(itemView.getContext().getString(R.string.valid_until, inbox.getValidUntil()));
            } else {
                mTxtValidtill.setVisibility(View.GONE);
            }

            //display the merchant image but make sure not empty below

            if (!inbox.getMerchantLogoURL().trim().equals("none")) {
                Picasso.with(itemView.getContext()).load(inbox.getMerchantLogoURL()).into(mImgMerchantLogo);
            } else {
                mImgMerchantLogo.setImageDrawable(itemView.getContext().getResources().
                        getDrawable(R.drawable.img_placeholder_merchantlogo));
            }


            //show the event icon only for the relevant message sub types
            if (inbox.getMessageSubType() == 2) {
                mImgIconNewsVoucher.setVisibility(View.GONE);
                mImgIconEvent.setVisibility(View.VISIBLE);
            } else if (inbox.getMessageSubType() == 3) {
                mImgIconNewsVoucher.setVisibility(View.GONE);
                mImgIconEvent.setVisibility(View.GONE);
            } else if (inbox.getMessageSubType() == 4) {
                mImgIconNewsVoucher.setVisibility(View.GONE);
                mImgIconEvent.setVisibility(View.VISIBLE);
            } else {
                mImgIconNewsVoucher.setVisibility(View.GONE);
                mImgIconEvent.setVisibility(View.GONE);
            }

            // The delete tap only reports the message; removing it from inboxList and notifying
            // the adapter is left to the listener.
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onDeleteItemClick(inbox);
                }
            });

            // The swipe layout is closed before the listener runs, so the row is back in its
            // resting state. getAdapterPosition gives the row's current position, not the one from
            // bind time.
            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null && inbox != null) {
                        if (!inbox.getReadStatus()) {
                            notifyItemChanged(getAdapterPosition());
                        }
                        binderHelper.closeLayout(inbox.getMessageId());
                        itemClickListener.onClick(inbox);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host screen to open a message or delete it.
     */
    public interface ItemClickListener {

        void onClick(Inbox inboxMessage);

        void onDeleteItemClick(Inbox inbox);
    }

}
