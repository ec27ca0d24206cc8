/*
 * Runs a name search as a chain of two BrowseTask requests, cards and then vouchers, started from
 * the search button or from the keyboard's search action. Each result goes into the adapter built
 * over the programs list. The progress bar and the empty message are settled only after the second
 * request ends. A search counter shared with the callbacks lets a newer search silence replies to
 * older ones, and each callback also stops once the fragment has lost its activity.
 */
package com.sysalin.malaysia.rewardtab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.add.search.BrowseProgramDetailsActivity;
import com.sysalin.malaysia.browse.BrowseProgramAdapter;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.object.BrowseProgram;
import com.sysalin.malaysia.utilities.task.BrowseTask;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Searches programs by name: the typed text is sent as BrowseTask's keyword, first for cards and
 * then for vouchers (the first page of each), and the programs found are listed. Tapping a row or
 * its button opens the program's details, where it can be added; when that screen reports an
 * added program, the host hears onSuccessPoketIt.
 */
public class SearchNameFragment extends Fragment {

    /**
     * Request code for the details screen; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_CODE_DETAIL = 1;

    private EditText mTxtSearch;
    private ProgressBar mProgressBar;
    private TextView mTxtEmpty;
    private BrowseProgramAdapter adapter;
    /**
     * Handed to the adapter at creation; next() reads it to decide whether the empty message
     * shows.
     */
    private final ArrayList<BrowseProgram> programs = new ArrayList<>();
    /**
     * Set only when the host activity implements the interface, so with any other host an added
     * program is not reported.
     */
    private SearchNameFragmentListener searchNameFragmentListener;

    /**
     * Counts the searches so a reply to an older search is dropped.
     */
    private int searchNo = 0;

    public static SearchNameFragment newInstance() {
        return new SearchNameFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchNameFragmentListener) {
            searchNameFragmentListener = (SearchNameFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so a late result never calls a host that has gone.
        searchNameFragmentListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_name, container, false);
        mTxtSearch = view.findViewById(R.id.txtSearchName);
        Button mButtonSearch = view.findViewById(R.id.buttonSearchName);
        mProgressBar = view.findViewById(R.id.progressSearchName);
        mTxtEmpty = view.findViewById(R.id.txtSearchNameEmpty);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerSearchName);

        // Both start hidden; only a finished search shows the empty message.
        mProgressBar.setVisibility(View.GONE);
        mTxtEmpty.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BrowseProgramAdapter(view.getContext(), programs);
        mRecyclerView.setAdapter(adapter);
        // Row taps and the poket and purchase buttons all open the same details screen.
        adapter.setOnClickListener(new BrowseProgramAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, BrowseProgram program) {
                gotoDetail(program);
            }

            @Override
            public void onPoketButtonClick(int position, BrowseProgram program, BrowseProgramAdapter.ViewHolder holder) {
                gotoDetail(program);
            }

            @Override
            public void onPoketedtButtonClick(int position, BrowseProgram program, BrowseProgramAdapter.ViewHolder holder) {
            }

            @Override
            public void onPurchaseButtonClick(int position, BrowseProgram program) {
                gotoDetail(program);
            }
        });

        mButtonSearch.setOnClickListener(v -> search());
        // Consumes only the keyboard's search action; any other action returns false and keeps its
        // default handling.
        mTxtSearch.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the details screen counts as an added program; a cancel or any
        // other request code is ignored.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            if (searchNameFragmentListener != null) {
                searchNameFragmentListener.onSuccessPoketIt();
            }
        }
    }

    private void search() {
        // The text is trimmed but not checked, so an empty keyword is sent as well.
        String keyword = mTxtSearch.getText().toString().trim();
        CommonUtil.hideKeyBoard(getActivity(), mTxtSearch);
        // Bumped before the network check, so even a search that stops offline makes replies to
        // earlier searches stale. Example: searching "tea" (1) and then "coffee" (2) before the
        // cards for "tea" arrive means that reply sees 1 != 2 and is dropped, and no voucher
        // request follows it.
        searchNo++;
        // The previous search's rows are cleared before any new request goes out.
        adapter.update(new ArrayList<>());
        mTxtEmpty.setVisibility(View.GONE);
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Starts with cards; the voucher request is chained from the cards callback.
        searchType(searchNo, 1, keyword);
    }

    /**
     * programType 1 is cards; when they arrive the vouchers (2) are asked for with the same
     * keyword.
     */
    private void searchType(final int search, final int programType, final String keyword) {
        new BrowseTask(CommonUtil.COUNTRY_INDEX, CommonUtil.locallatitude, CommonUtil.locallongitude, programType,
                0, 0, 1, 1, keyword, new BrowseTask.Callback() {
            @Override
            public void onSuccess(List<BrowseProgram> list) {
                // A stale reply or a detached fragment adds nothing, and the chain stops here.
                if (search != searchNo || getActivity() == null) {
                    return;
                }
                adapter.addAll(list);
                next();
            }

            @Override
            public void onError(String errorMessage) {
                // Logged before the stale check, so errors of dropped searches still reach the
                // log.
                Timber.d("search error: %s", errorMessage);
                if (search != searchNo || getActivity() == null) {
                    return;
                }
                // A failed card request still goes on to vouchers, so one failure does not end the
                // search.
                next();
            }

            private void next() {
                // Type 1 leads to type 2; after type 2 the search is finished and the indicators
                // are settled.
                if (programType == 1) {
                    searchType(search, 2, keyword);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mTxtEmpty.setVisibility(programs.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        }).execute(ConsumerUrl.MERCHANT_URL);
    }

    private void gotoDetail(BrowseProgram program) {
        Intent intent = new Intent(getActivity(), BrowseProgramDetailsActivity.class);
        intent.putExtra("programID", program.getProgramID());
        intent.putExtra("merchantID", program.getMerchantID());
        intent.putExtra("welcome_birthday_ids", program.getProgramRewardsID());
        intent.putExtra("programType", program.getProgramType());
        intent.putExtra("programName", program.getProgramName());
        intent.putExtra("originalPrice", program.getOriginalPrice());
        intent.putExtra("currentPrice", program.getCurrentPrice());
        intent.putExtra("currency", program.getCurrency());
        intent.putExtra("outletID", program.getOutletID());
        intent.putExtra("merchantName", program.getMerchantName());
        intent.putExtra("programImageURL", program.getProgramImageURL());
        intent.putExtra("countryIndex", program.getCountryIndex());
        intent.putExtra("displayPoketed", program.getDisplayPoketed());
        intent.putExtra("pageFrom", "SearchName");
        // Started for a result so that a program added there comes back through onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    /**
     * Implemented by the host to hear that a program found here was added to the wallet.
     */
    public interface SearchNameFragmentListener {
        void onSuccessPoketIt();
    }
}
