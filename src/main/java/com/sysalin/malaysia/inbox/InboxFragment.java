package com.sysalin.malaysia.inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.add.CustomLoading;
import com.sysalin.malaysia.browse.PoketItAction;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.adapter.InboxAdapter;
import com.sysalin.malaysia.utilities.object.Inbox;
import com.sysalin.malaysia.utilities.task.InboxTask;

import java.util.ArrayList;
import java.util.List;

import ru.alexbykov.nopaginate.paginate.Paginate;
import ru.alexbykov.nopaginate.paginate.PaginateBuilder;

import timber.log.Timber;

/**
 * Inbox list screen that loads messages page by page through InboxTask and reports the unread
 * count to a host activity that implements InboxListener.
 */
public class InboxFragment extends Fragment implements InboxTask.InboxListener {

    private TextView tvNoMessage;

    private SwipeRefreshLayout mSwipeContainer;

    private RecyclerView mRecyclerView;
    private List<Inbox> inboxList;
    private InboxAdapter adapter;
    private Paginate paginate;
    private ConstraintLayout mainLayout;

    private int pageNo = 1;
    private InboxTask inboxTask;

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity may choose not to implement InboxListener; unread counts are then
        // simply not reported.
        if (context instanceof InboxListener) {
            inboxListener = (InboxListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        tvNoMessage = view.findViewById(R.id.tv_no_message);
        mSwipeContainer = view.findViewById(R.id.swipeContainerInbox);
        mRecyclerView = view.findViewById(R.id.recyclerLayoutInbox);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT);
        mainLayout = view.findViewById(R.id.layoutContent);
        TypefaceUtility.SetTypefaceOfView(mainLayout, font);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        inboxList = new ArrayList<>();
        adapter = new InboxAdapter(getActivity(), inboxList);
        mRecyclerView.setAdapter(adapter);
        mSwipeContainer.setRefreshing(false);
        tvNoMessage.setVisibility(View.GONE);
        setupPagination();

        mSwipeContainer.setOnRefreshListener(this::refreshInboxMsg);


        adapter.setItemClickListener(new InboxAdapter.ItemClickListener() {
            @Override
            public void onClick(Inbox inbox) {
                if (inbox != null) {

                    Timber.d("inbox count: %d", CommonUtil.inboxCount);
                    // An unread message is marked read locally before the detail screen opens, so
                    // the readStatus extra is true in both cases.
                    if (!inbox.getReadStatus()) {
                        decrementMessageCount();
                        inbox.setReadStatus(true);
                        adapter.notifyDataSetChanged();
                    }
                    gotoInboxDetail(inbox.getCountryIndex(), inbox.getMerchantID(), inbox.getMerchantName(),
                            inbox.getMessageId(), inbox.getMessageType(), inbox.getMessageSubType(),
                            inbox.getMessageSendDate(), inbox.getReadStatus());
                }
            }

            @Override
            public void onDeleteItemClick(Inbox inbox) {
                if (inbox != null) {
                    showDeleteLayout(inbox);
                }
            }


        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that task callbacks arriving after detach do not reach the old activity.
        inboxListener = null;
    }

    /**
     * Resetting pageNo to 1 makes onSuccess treat the next response as the first page.
     */
    private void refresh() {
        pageNo = 1;
        if (inboxList != null) {
            inboxList.clear();
        }

        getMessage(pageNo);
    }

    public void refreshInboxMsg() {
        pageNo = 1;
        if (inboxList != null) {
            inboxList.clear();
        }

        paginate.showLoading(true);
        paginate.setNoMoreItems(false);
        getMessage(pageNo);
    }

    private void setupPagination() {
        // Load-more asks for the current pageNo, which only onSuccess advances, so a failed
        // request is retried with the same page.
        paginate = new PaginateBuilder().with(mRecyclerView)
                .setOnLoadMoreListener(() -> getMessage(pageNo))
                .setCustomLoadingItem(new CustomLoading())
                .build();
    }

    private void gotoInboxDetail(int countryIndex, String merchantId, String merchantName, String messageId, int messageType, int messageSubType, String messageSendDate, boolean readstatus) {
        Intent intent = new Intent(getActivity(), InboxDetailActivity.class);
        intent.putExtra("countryindex", countryIndex);
        intent.putExtra("merchantid", merchantId);
        intent.putExtra("merchantname", merchantName);
        intent.putExtra("messageid", messageId);
        intent.putExtra("messageType", messageType);
        intent.putExtra("messageSubType", messageSubType);
        intent.putExtra("messageDate", messageSendDate);
        intent.putExtra("readStatus", readstatus);
        startActivity(intent);
    }

    private void getMessage(int pageNumber) {
        Timber.d("inbox page no: %d", pageNumber);
        // When offline, no request is sent and pageNo is left unchanged; only the spinner and the
        // empty text are reset.
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            tvNoMessage.setVisibility(View.GONE);
            mSwipeContainer.setRefreshing(false);
        } else {
            // A request still in flight is dropped, so only the page asked for last is shown.
            if (inboxTask != null)
                inboxTask.cancel(false);
            inboxTask = new InboxTask(CommonUtil.COUNTRY_INDEX, pageNumber, this);
            inboxTask.execute("https://api.example/newapi/InboxListCmdVersion3");
        }
    }

    private void decrementMessageCount() {
        // Never lets the shared count go below zero. The listener gets the new value before
        // CommonUtil.inboxCount is updated.
        if (CommonUtil.inboxCount > 0) {
            int unreadCount = CommonUtil.inboxCount - 1;
            if (inboxListener != null)
                inboxListener.unreadMessageCount(unreadCount);

            CommonUtil.inboxCount = unreadCount;
        }
    }

    @Override
    public void onSuccess(List<Inbox> inboxList) {
        mSwipeContainer.setRefreshing(false);
        paginate.showLoading(false);
        // A non-empty page bumps pageNo; the paginator asks for the next page when the last row
        // shows, until an empty page arrives.
        if (!inboxList.isEmpty()) {
            if (inboxListener != null)
                inboxListener.unreadMessageCount(CommonUtil.inboxCount);

            // The list is replaced only for the first page; later pages are appended.
            if (pageNo == 1) {
                this.inboxList.clear();
            }
            adapter.addAll(inboxList);
            tvNoMessage.setVisibility(View.GONE);
            pageNo++;

            // Only the first message's vouchers are checked, and a leading "none" entry means
            // there are none to act on.
            if (inboxList.get(0).getMailVouchers() != null
                    && !inboxList.get(0).getMailVouchers().isEmpty()) {
                if (!inboxList.get(0).getMailVouchers().get(0).equals("none")) {
                    new PoketItAction(inboxList.get(0).getMailVouchers());
                }
            }
        } else {
            // An empty page stops pagination. The "no message" text appears only when the very
            // first page is empty.
            paginate.setNoMoreItems(true);
            if (pageNo == 1) {
                tvNoMessage.setVisibility(View.VISIBLE);
            }
            Timber.d("no more items called");
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        Timber.d("on error: %s", errorMessage);
        tvNoMessage.setVisibility(View.GONE);
        mSwipeContainer.setRefreshing(false);
        paginate.showLoading(false);
    }

    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            Toast.makeText(getActivity(), "on Move", Toast.LENGTH_SHORT).show();
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            Toast.makeText(getActivity(), "on Swiped ", Toast.LENGTH_SHORT).show();

            int position = viewHolder.getAdapterPosition();
            inboxList.remove(position);
            adapter.notifyDataSetChanged();

        }
    };

    // support swipe feature for InBox.
    private void setUpItemTouchHelper() {

        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(getActivity(), R.drawable.ic_walletdelete_over);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = (int) getActivity().getResources().getDimension(R.dimen.ic_clear_margin);
                initiated = true;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            // swiping is disabled for every row
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                inboxList.remove(position);
                adapter.notifyDataSetChanged();
            }


            Drawable background;

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                // A holder without an adapter position (-1) is skipped, so nothing is drawn for
                // it.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // Set up on first draw rather than at construction, because init() needs the
                // activity for the drawable and the dimension.
                if (!initiated) {
                    init();
                }

                // draw the red delete background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // calculate position of delete icon
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicWidth();
                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                // Centres the icon vertically in the row. For example, a row from 100 to 300 with
                // an icon size of 48 gives a top of 100 + (200 - 48) / 2 = 176.
                int xMarkTop = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                // draw delete icon
                xMark.draw(c);
                // Called last so the row itself moves by dX over the background that has already
                // been drawn.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }


        };

        new ItemTouchHelper(simpleCallback).attachToRecyclerView(mRecyclerView);
    }


    private void showDeleteLayout(Inbox currentInbox) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Confirming removes the message only from the local list; this method sends no request.
        builder.setMessage(getString(R.string.delete_inbox_msg))
                .setPositiveButton(R.string.yes, (dialog, value) -> {

                    dialog.dismiss();
                    inboxList.remove(currentInbox);
                    adapter.notifyDataSetChanged();

                })
                .setNegativeButton(R.string.no, (dialog, value) -> {
                    dialog.dismiss();
                });

        AlertDialog dialog = builder.create();
        dialog.show();

        // These views are looked up after show(), since the dialog only has its content views once
        // it has been created.
        TextView messageText = dialog.findViewById(android.R.id.message);
        Button positiveButton = dialog.findViewById(android.R.id.button1);
        Button negativeButton = dialog.findViewById(android.R.id.button2);

        messageText.setTypeface(CommonUtil.FONTREGULAR);
        positiveButton.setTypeface(CommonUtil.FONTREGULAR);
        negativeButton.setTypeface(CommonUtil.FONTREGULAR);
    }

    public void refreshTest() {
    }


    public interface InboxListener {
        void unreadMessageCount(int unreadCount);
    }

    private InboxListener inboxListener;

}
