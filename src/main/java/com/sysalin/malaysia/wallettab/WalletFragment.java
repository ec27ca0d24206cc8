/*
 * Shows the wallet screen as a two-tab pager, with cards or a staff program on tab 0 and vouchers
 * on tab 1. The tab layout is chosen only after an asynchronous staff-card request answers. Most
 * state is shared through static fields of CommonUtil: flags that tell refreshWallet which tab
 * fragments to reload and which tab to show, the selected staff program, the local wallet lists
 * and the stored sort choice. The sync path runs in a fixed order. It fetches the server's program
 * list, marks the local programs the server still has, deletes the unmarked ones, downloads the
 * server programs missing locally, and ends with refreshWallet.
 */
package com.sysalin.malaysia.wallettab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sysalin.malaysia.browse.BrowseFilterActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.MyPagerAdapter;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.add.AddFragment;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.retrifit.modals.WalletStaffData;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.AutoSyncObject;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.utilities.task.AutoSyncTask;
import com.sysalin.malaysia.utilities.task.AutosyncAsyncTask;
import com.sysalin.malaysia.walletnew.WalletCardNewFragment;
import com.sysalin.malaysia.walletnew.WalletVouchersNewFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class WalletFragment extends Fragment {

	View rootView = null;
	/**
	 * Read only by startAutoSync, to decide whether a loading dialog is shown during sync.
	 */
	Boolean isVisble = false;
	/**
	 * Bundle key under which getStafforUser stores the staff WalletProgram, wrapped by Parceler.
	 */
	private static final String EXTRA_BUNDLE_DETAIL = "extra_bundle_detail";
	/**
	 * Only results carrying this request code reach the host listener in onActivityResult.
	 */
	private static final int REQUEST_CODE_WALLET = 11;
	private ViewPager mViewPager;
	TabLayout tabLayout;
	/**
	 * Null until the staff request answers and a setupViewPager overload builds it; each build
	 * replaces the previous adapter.
	 */
	private MyPagerAdapter myPagerAdapter;
	private LinearLayout mButtonSort;
	private TextView mTxtSort;
	private CoordinatorLayout walletMainLayout;
	/**
	 * Stays null when the host activity does not implement the listener, so onActivityResult
	 * checks it before use.
	 */
	private AddFragment.AddFragmentListener addFragmentListener;
	/**
	 * Holds one entry per server program after a successful sync; isProgramExist sets each entry's
	 * wallet status and getProgramsFromServer reads it.
	 */
	private List<AutoSyncObject> autoSyncObjects;
	ProgressDialog progressDialog;
	/**
	 * Tab index read right after the tab layout is tied to the pager; it is used to pick the tab
	 * view to style.
	 */
	int currentTabPosition;

	public static WalletFragment newInstance() {
		return new WalletFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast happens only when the host implements the interface, so other hosts attach
		// without a ClassCastException.
		if (context instanceof AddFragment.AddFragmentListener) {
			addFragmentListener = (AddFragment.AddFragmentListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_wallet, container, false);
		Timber.d("on create view called");
		initializeLayout(view);

		// The pager gets its adapter only in this request's callback, so right after onCreateView
		// it has no pages.
		getStafforUser();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Timber.d("on resume called walet " + CommonUtil.SHOWWALLETTABMAIN);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getActivity() != null) {
			if (isVisibleToUser) {
				System.out.println("Wallet pgm main visible");
			}
		}
	}

	/**
	 * Reloads the shared CommonUtil data, then reloads the tab fragments named by the
	 * REFRESHWALLETCARD and REFRESHWALLETVOUCHER flags. When online it switches to the tab
	 * requested by SHOWWALLETTABMAIN, and it then resets the sort label.
	 */
	public void refreshWallet()
	{
		System.out.println("Referesh card pgm.." + CommonUtil.REFRESHWALLETCARD);
		CommonUtil.getDataFromDB();

		if(CommonUtil.REFRESHWALLETCARD){
			// getStafforUser sets SELECTED_PROGRAMSTAFF only for a "single" card status, which is
			// the layout where tab 0 is a WalletProgramFragment; with no selection, tab 0 is a
			// WalletCardNewFragment.
			if (CommonUtil.SELECTED_PROGRAMSTAFF == null){
				System.out.println("Referesh card pgm single 1");
				if(myPagerAdapter != null){
					WalletCardNewFragment walletCardNewFragment = (WalletCardNewFragment) myPagerAdapter.getItem(0);
					if(walletCardNewFragment != null){
						walletCardNewFragment.refreshCard();
					}
				}
			}
			else {
				System.out.println("Referesh card pgm single 2");
				if (CommonUtil.SELECTED_PROGRAMSTAFF != null){
					System.out.println("Referesh card pgm single 3");
					// For a single staff card, the program fragment on tab 0 fetches its details
					// from the server again.
					if (CommonUtil.SELECTED_PROGRAMSTAFF.getCardStatus().equalsIgnoreCase("single")) {
						System.out.println("Referesh card pgm single");

						if(myPagerAdapter.getItem(0) != null){
							WalletProgramFragment walletProgramFragment = (WalletProgramFragment) myPagerAdapter.getItem(0);
							if(walletProgramFragment != null){
								walletProgramFragment.getWalletProgramDetailsFromServer();
							}
						}
					}
				}
			}
		}
		// Tab 1 holds the vouchers fragment in both adapter layouts.
		if(CommonUtil.REFRESHWALLETVOUCHER){
			if(myPagerAdapter != null){
				WalletVouchersNewFragment walletVouchersNewFragment = (WalletVouchersNewFragment) myPagerAdapter.getItem(1);
				if(walletVouchersNewFragment != null){
					walletVouchersNewFragment.refreshVoucher();
				}

			}
		}


		// The tab choice applies only when online. SHOWWALLETTABMAIN 0 uses the SHOWWALLETTAB
		// index, 1 selects cards and 2 selects vouchers; for example, 2 leads to
		// setCurrentItem(1). Any other value leaves the current tab unchanged.
		if(NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager))
		{
			if(CommonUtil.SHOWWALLETTABMAIN == 0)
			{
				mViewPager.setCurrentItem(CommonUtil.SHOWWALLETTAB);
			}
			else if(CommonUtil.SHOWWALLETTABMAIN == 1)
			{
				mViewPager.setCurrentItem(0);
			}
			else if(CommonUtil.SHOWWALLETTABMAIN == 2)
			{
				mViewPager.setCurrentItem(1);
			}
		}

		// getString needs an attached fragment, so the label is updated only while an activity is
		// present.
		if (getActivity() != null) {
			// The stored sort value may be the English or the Japanese label; either one maps to
			// the same localized resource. For example, "Brand Z-A" gives filter_sortbybrandza,
			// and unknown values are shown as they are.
			if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Nearest") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("近い順")) {
				mTxtSort.setText(getString(R.string.filter_sortbynearest));
			} else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Newest") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("最新順")) {
				mTxtSort.setText(getString(R.string.filter_sortbynewest));
			} else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Expiring") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("失効順")) {
				mTxtSort.setText(getString(R.string.filter_sortbyexpiring));
			} else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Brand A-Z") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("店舗名順→")) {
				mTxtSort.setText(getString(R.string.filter_sortbybrandaz));
			} else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Brand Z-A") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("店舗名順←")) {
				mTxtSort.setText(getString(R.string.filter_sortbybrandza));
			} else {
				mTxtSort.setText(CommonUtil.SelectedWallet_SortBy);
			}
		}
	}


	/**
	 * Finds the views, styles the selected tab and the content area, and sets the initial sort
	 * label and the sort button's click handler.
	 */
	private void initializeLayout(View rootView) {
		mViewPager =
				rootView.findViewById(R.id.container_wallet);

		tabLayout = rootView.findViewById(R.id.tabs_wallet);
		// The tab titles come from the adapter's page titles once setupViewPager gives the pager
		// an adapter.
		tabLayout.setupWithViewPager(mViewPager);
		currentTabPosition = tabLayout.getSelectedTabPosition();


		// The view at that index is styled only when it is a TextView; otherwise nothing changes.
		View fontview = tabLayout.getChildAt(currentTabPosition);
		if (fontview instanceof TextView) {
			if (fontview instanceof TextView) {
				((TextView) fontview).setTypeface(CommonUtil.FONTREGULAR);
			}
			((TextView) fontview).setTextColor(getResources().getColor(R.color.purple));
		}


		walletMainLayout = rootView.findViewById(R.id.wallet_content_lay);
		mButtonSort = rootView.findViewById(R.id.buttonSort);
		mTxtSort = rootView.findViewById(R.id.txtSort);

		// getActivity is non-null here because this runs from onCreateView; the semibold font is
		// applied to every view under wallet_content_lay.
		Typeface semi = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT);
		TypefaceUtility.SetTypefaceOfView(walletMainLayout, semi);


		// Same label mapping as in refreshWallet, applied when the view is first created.
		if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Nearest") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("近い順")) {
			mTxtSort.setText(getString(R.string.filter_sortbynearest));
		} else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Newest") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("最新順")) {
			mTxtSort.setText(getString(R.string.filter_sortbynewest));
		} else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Expiring") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("失効順")) {
			mTxtSort.setText(getString(R.string.filter_sortbyexpiring));
		} else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Brand A-Z") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("店舗名順→")) {
			mTxtSort.setText(getString(R.string.filter_sortbybrandaz));
		} else if (CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("Brand Z-A") || CommonUtil.SelectedWallet_SortBy.equalsIgnoreCase("店舗名順←")) {
			mTxtSort.setText(getString(R.string.filter_sortbybrandza));
		} else {
			mTxtSort.setText(CommonUtil.SelectedWallet_SortBy);
		}

		mButtonSort.setOnClickListener(view -> navigateToBrowseFilter("Sort"));
	}

	/**
	 * Builds the non-staff layout: the card list on tab 0, vouchers on tab 1, and selects the
	 * first tab.
	 */
	private void setupViewPager(ViewPager viewPager) {
		// The child fragment manager ties the tab fragments to this fragment's lifecycle.
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		myPagerAdapter.add(WalletCardNewFragment.newInstance(), getString(R.string.cards_caps));
		myPagerAdapter.add(WalletVouchersNewFragment.newInstance(), getString(R.string.vouchers_caps));
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Opens the filter screen. For example, "Sort" with the vouchers tab selected sends
	 * filtercomefrom "WalletFragmentSort" and pageFrom "1". It uses startActivity, so no result
	 * returns from this screen.
	 */
	public void navigateToBrowseFilter(String filtercomefrom) {
		Intent filterIntent = new Intent(getActivity(), BrowseFilterActivity.class);
		filterIntent.putExtra("filtercomefrom", "WalletFragment" + filtercomefrom);
		filterIntent.putExtra("pageFrom", tabLayout.getSelectedTabPosition() + "");
		startActivity(filterIntent);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a result other than RESULT_OK, is ignored.
		if (requestCode == REQUEST_CODE_WALLET) {
			// If Success
			if (resultCode == Activity.RESULT_OK) {
				if (addFragmentListener != null)
					addFragmentListener.onSuccessPoketIt();
			}
		}
	}


	/**
	 * The dialog is indeterminate and cannot be cancelled by the user; it is dismissed only by
	 * cancelProgressDialog.
	 */
	private void showProgressDialog() {
		if (getActivity() != null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Dismisses only a dialog that was created; with no activity attached, nothing happens.
	 */
	private void cancelProgressDialog() {
		if (getActivity() != null) {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * When offline, it just refreshes from local data. When online, AutoSyncTask fetches the
	 * server list and the success callback runs the reconcile steps.
	 */
	private void startAutoSync() {
		if (isVisble)
			showProgressDialog();
		if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
			cancelProgressDialog();
			refreshWallet();
		} else {
			AutoSyncTask autoSyncTask = new AutoSyncTask(new AutoSyncTask.SyncListener() {
				@Override
				public void onSuccess(List<List<String>> result) {
					// These flags make the final refreshWallet reload both tabs and choose the tab
					// from SHOWWALLETTAB.
					CommonUtil.WALLET_SYNC_FLAG = "1";
					CommonUtil.REFRESHWALLETCARD = true;
					CommonUtil.REFRESHWALLETVOUCHER = true;
					CommonUtil.SHOWWALLETTABMAIN = 0;
					// The result is seven parallel lists: program id, serial, country index, type,
					// merchant id, database id and stripe status. Index i of each list describes
					// one program, so serverIndex 2 combines element 2 of all seven.
					if (!result.get(0).isEmpty()) {
						List<String> programIdList = result.get(0);
						List<String> serialNumberList = result.get(1);
						List<String> countryIndexList = result.get(2);
						List<String> programTypeList = result.get(3);
						List<String> merchantIdList = result.get(4);
						List<String> databaseIdList = result.get(5);
						List<String> stripeStatusList = result.get(6);
						for (int serverIndex = 0; serverIndex < programIdList.size(); serverIndex++) {
							AutoSyncObject syncObject = new AutoSyncObject(programIdList.get(serverIndex), serialNumberList.get(serverIndex),
									countryIndexList.get(serverIndex), programTypeList.get(serverIndex),
									merchantIdList.get(serverIndex), databaseIdList.get(serverIndex), stripeStatusList.get(serverIndex));
							autoSyncObjects.add(syncObject);
						}

						// The order matters: isProgramExist marks the matches that deleteProgram
						// relies on, and getProgramsFromServer downloads only the entries left
						// unmatched.
						if (!autoSyncObjects.isEmpty()) {
							isProgramExist();
							deleteProgram();
							getProgramsFromServer();
						}

					}
				}

				@Override
				public void onError(String error) {
					Toast.makeText(getActivity(), "Server not Connected " + error, Toast.LENGTH_SHORT).show();
					Timber.e(error);
				}
			});
			autoSyncTask.execute("https://wallet.example/app/newapi/CMAWalletSyncNewLayoutVersion1");
		}
	}

	/**
	 * Resets each server entry to status 0, then looks for a local program with the same serial,
	 * program id and country. On a match, both the local program and the entry are marked 1.
	 */
	private void isProgramExist() {
		// for matching and getting wallet status

		for (AutoSyncObject object : autoSyncObjects) {
			String serverProgramId = object.getProgram_id();
			String serverSerialNumber = object.getVoucher_no();
			String serverCountryIndex = object.getCountry_index();
			String programType = object.getProgram_type();
			Timber.d("server-> program id = %s, serial number = %s, country = %s", serverProgramId, serverSerialNumber, serverCountryIndex);
			boolean isProgramExist = false;
			object.setWalletStatus(0);
			// A server country index of "0" is compared as "191".
			if (serverCountryIndex.equals("0")) serverCountryIndex = "191";

			int type = 0;
			if (programType.equalsIgnoreCase("rm")) {
				type = 1;
			} else if (programType.equalsIgnoreCase("rs") || programType.equalsIgnoreCase("rv")) {
				type = 2;
			}
			if (!CommonUtil.WALLETLIST.isEmpty()) {
				for (Program program : CommonUtil.WALLETLIST) {
					// Types other than rm, rs and rv keep type 0 and never match, so their entries
					// stay at status 0 and are requested by getProgramsFromServer.
					if (type == 1 || type == 2) {
						if (program.getSerialNumber().equals(serverSerialNumber) && program.getProgramID().equals(serverProgramId)
								&& (program.getCountryIndex().equals(serverCountryIndex))) {
							isProgramExist = true;
						}
					}
					Timber.d("is found = %b", isProgramExist);
					// The search stops at the first matching local program.
					if (isProgramExist) {
						program.setAvailablestatus(1);
						object.setWalletStatus(1);
						break;
					}
				}
			}
		}
	}


	/**
	 * Removes from the database every local program whose availablestatus is still 0.
	 */
	private void deleteProgram() {
		List<Program> programList = CommonUtil.WALLETLIST;
		if (!programList.isEmpty()) {
			for (Program program : programList) {
				if (program.getAvailablestatus() == 0) {
					String programId = program.getProgramID();
					String serialNumber = program.getSerialNumber();
					CommonUtil.Database_DeleteProgram(program.getProgramType(), programId, serialNumber);
				}
			}
		}
		// Reloads the shared lists after the deletions.
		CommonUtil.getDataFromDB();
	}


	/**
	 * For each unmatched entry it downloads the program and stores it, adding it to the voucher
	 * list for "rv" or the card list otherwise, unless the database already has it. Every entry
	 * then has its new flag cleared, and "rv" entries get their stripe status updated.
	 */
	private void getProgramsFromServer() {
		for (AutoSyncObject object : autoSyncObjects) {
			String serverProgramId = object.getProgram_id();
			String serverMerchantId = object.getMerchant_id();
			String serverSerialNumber = object.getVoucher_no();
			String serverDatabaseId = object.getDatabase_id();
			String serverCountryIndex = object.getCountry_index();
			String stripeStatus = object.getGiftvoucher_stripes();
			String programType = object.getProgram_type();
			if (object.getWalletStatus() == 0) {
				AutosyncAsyncTask autosyncAsyncTask = new AutosyncAsyncTask(programType, serverProgramId, serverMerchantId, serverSerialNumber, serverDatabaseId, serverCountryIndex);
				autosyncAsyncTask.execute("https://wallet.example/app/newapi/CMAWalletSyncNewLayoutVersion1");

				try {
					// get() blocks the current thread until the task finishes, so the downloads
					// run one after another.
					String asyncResult = autosyncAsyncTask.get();
					if (asyncResult != null) {
						Program programObject = autosyncAsyncTask.getAutosyncResult(asyncResult);
						if (programObject != null) {
							if (!CommonUtil.Database_CheckProgramExist(programObject.getProgramID(), programObject.getSerialNumber())) {
								CommonUtil.Database_AddProgram(programObject);
								if (programType.equals("rv"))
									CommonUtil.WALLETVOUCHERLIST.add(programObject);
								else
									CommonUtil.WALLETCARDLIST.add(programObject);
							}
						}
					}
				} catch (Exception e) {
					// A failed download or parse is logged and that program is skipped; the loop
					// continues.
					Timber.e("getProgramsFromServer: %s", e.getMessage());
				}
			}
			// This runs for matched and unmatched entries alike.
			CommonUtil.Database_UpdateNewFlag(serverProgramId, false);
			if (programType.equalsIgnoreCase("rv"))
				CommonUtil.Database_UpdateVoucherStripes(serverProgramId, serverSerialNumber, stripeStatus);
		}

		CommonUtil.getDataFromDB();
		// The dialog is dismissed and the screen refreshed only after every entry is handled.
		cancelProgressDialog();
		refreshWallet();
	}


	void getStafforUser(){
		CommonUtil.services.getStaffCard(String.valueOf(2),
				CommonUtil.APP_VERSION, CommonUtil.ANDROID_VERSION, CommonUtil.DEVICE_MODEL, CommonUtil.DEVICE_IMEI, CommonUtil.TIME_ZONE,
				String.valueOf(1), String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), MyDateUtil.getCurrentTimeStamp(),
				String.valueOf(CommonUtil.DEVICE_TOKEN_ID), String.valueOf(CommonUtil.COUNTRY_INDEX),
				String.valueOf(CommonUtil.CONSUMER_ID)).enqueue(new Callback<WalletStaffData>() {
			@Override
			public void onResponse(Call<WalletStaffData> call, Response<WalletStaffData> response) {
				// A detached fragment ignores the answer, and no pager is built.
				if (getActivity() == null) return;
				// An empty body goes through onFailure and falls back to the card-list layout.
				if (response.body() == null) { onFailure(call, null); return; }
				String statusStaff = response.body().getStatus();
				System.out.println("status staff "+statusStaff);
				System.out.println("Came in if up oco ");
				WalletProgram walletProgram = response.body().getData();
				// A "single" card status stores the program in both shared selections that the
				// rest of the wallet reads.
				if (walletProgram.getCardStatus().equalsIgnoreCase("single")){
					System.out.println("Came in if con ");
					CommonUtil.SELECTED_PROGRAMSTAFF = walletProgram;
					CommonUtil.SELECTED_PROGRAM = walletProgram;
					WalletProgramFragment walletProgramFragment = new WalletProgramFragment();
					Bundle extras = new Bundle();
					extras.putParcelable(EXTRA_BUNDLE_DETAIL, Parcels.wrap(walletProgram));
					walletProgramFragment.setArguments(extras);
					System.out.println("Selle"+CommonUtil.SELECTED_PROGRAMSTAFF.getCardStatus().toString());
				}
				setupViewPager(mViewPager,walletProgram.getCardStatus());
			}

			@Override
			public void onFailure(Call<WalletStaffData> call, Throwable t) {
				// Without the staff answer the wallet shows the user's own cards and vouchers.
				if (getActivity() != null) setupViewPager(mViewPager, "");
			}
		});
	}
	/**
	 * Any casing of "single" puts a WalletProgramFragment on tab 0; any other value, including the
	 * empty string from onFailure, puts the card list there. Tab 1 is vouchers in both layouts.
	 */
	private void setupViewPager(ViewPager viewPager, String staffvalue) {
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		if (staffvalue.equalsIgnoreCase("single")){
			myPagerAdapter.add(WalletProgramFragment.newInstance(), getString(R.string.cards_caps));
			myPagerAdapter.add(WalletVouchersNewFragment.newInstance(), getString(R.string.vouchers_caps));
		}else {
			myPagerAdapter.add(WalletCardNewFragment.newInstance(), getString(R.string.cards_caps));
			myPagerAdapter.add(WalletVouchersNewFragment.newInstance(), getString(R.string.vouchers_caps));
		}

		viewPager.setAdapter(myPagerAdapter);
		// Shows the first tab after each rebuild.
		viewPager.setCurrentItem(0);
	}

}
