/*
 * Reconciles the local wallet with the server's program list when the screen opens, then moves on
 * to the next screen. startAutoSync runs AutoSyncTask; on success the reply rows become
 * AutoSyncObject entries, isProgramExist marks which of them match CommonUtil.WALLETLIST,
 * deleteProgram removes local programs left unmarked, and getProgramsFromServer downloads the
 * unmatched server entries before gotoConsumerTab. The steps share state through each object's
 * walletStatus and each local Program's available status, so they must run in that order. With no
 * network, control goes straight to gotoConsumerTab; on error a retry button restarts the sync.
 */
package com.sysalin.malaysia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.object.AutoSyncObject;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.utilities.task.AutoSyncTask;
import com.sysalin.malaysia.utilities.task.AutosyncAsyncTask;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AutoSyncActivity extends BaseActivity {
  private Button btRetry;
  private TextView tvHang;
  Intent intent;
  String mainact = "";
  /**
   * Filled by each successful sync reply and read by isProgramExist and getProgramsFromServer; it
   * is created once in onCreate and not cleared between runs.
   */
  private List<AutoSyncObject> autoSyncObjects;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_autosync);

    // mainact stays empty unless the launching intent carries languagecomefrom; gotoConsumerTab
    // compares it with MainActivity to pick the next screen.
    intent = getIntent();

    if (intent.getStringExtra("languagecomefrom") != null) {
      mainact = intent.getStringExtra("languagecomefrom");
    }

    // Runs before initViews and startAutoSync, which read CommonUtil.CONSUMER_Name and
    // CommonUtil.WALLETLIST.
    CommonUtil.getDataFromDB();
    initViews();
    autoSyncObjects = new ArrayList<>();
    startAutoSync();

    // The retry button only becomes visible from onError, so a retry repeats the whole sync.
    btRetry.setOnClickListener(v -> {
      startAutoSync();
    });
  }

  private void initViews() {
    tvHang = findViewById(R.id.textView21);
    btRetry = findViewById(R.id.bt_retry);

    TextView tvName = findViewById(R.id.labelWelcome);
    tvName.setText(getString(R.string.welcome_user, CommonUtil.CONSUMER_Name));
  }

  private void startAutoSync() {
    btRetry.setVisibility(View.GONE);
    tvHang.setVisibility(View.VISIBLE);

    // With no connection the sync is skipped and the user goes on with the local data.
    if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
      gotoConsumerTab();
    } else {
      String serverLocation = "https://wallet.example/app/newapi/CMAWalletSyncNewLayoutVersion1";
      new AutoSyncTask(new AutoSyncTask.SyncListener() {
        @Override
        public void onSuccess(List<List<String>> syncResult) {
          // syncResult holds parallel lists at indices 0 to 6. Each must be at least as long as
          // programIds, or get(i) throws. An empty first list (empty wallet) removes the local
          // programs and goes on.
          if (!syncResult.get(0).isEmpty()) {
            List<String> programIds = syncResult.get(0);
            List<String> merchantIds = syncResult.get(1);
            List<String> voucherNos = syncResult.get(2);
            List<String> databaseIds = syncResult.get(3);
            List<String> countryIndices = syncResult.get(4);
            List<String> voucherStripes = syncResult.get(5);
            List<String> programTypes = syncResult.get(6);

            for (int i = 0; i < programIds.size(); i++) {
              autoSyncObjects.add(new AutoSyncObject(programIds.get(i), merchantIds.get(i),voucherNos.get(i),databaseIds.get(i),countryIndices.get(i),voucherStripes.get(i),programTypes.get(i)));
            }

            if (!autoSyncObjects.isEmpty()) {
              // isProgramExist must run first: deleteProgram removes each local program whose
              // available status is 0, so matches have to be set to 1 before it runs.
              isProgramExist();
              deleteProgram();
              getProgramsFromServer();
            }
          } else {
            deleteProgram();
            getProgramsFromServer();
          }
        }

        @Override
        public void onError(String errorMsg) {
          Toast.makeText(AutoSyncActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
          Timber.e(errorMsg);
          // Swapping the waiting text for the retry button lets the user rerun startAutoSync.
          tvHang.setVisibility(View.GONE);
          btRetry.setVisibility(View.VISIBLE);
        }
      }).execute(serverLocation);
    }
  }

  private void isProgramExist() {
    for (AutoSyncObject object : autoSyncObjects) {
      String programId = object.getProgram_id();
      String voucherNo = object.getVoucher_no();
      String countryIndex = object.getCountry_index();
      String programType = object.getProgram_type();

      Timber.d("server-> program id = %s, serial number = %s, country = %s", programId, voucherNo, countryIndex);

      // Starts as not in the wallet; only a match below sets 1, which keeps getProgramsFromServer
      // from fetching the entry.
      object.setWalletStatus(0);

      // A server country index of 0 is compared as 191 against the local programs.
      if (countryIndex.equals("0")) {
        countryIndex = "191";
      }

      // Type rm gives 1, rs or rv give 2, ignoring case, anything else 0; both branches test the
      // same serial, program and country fields, and type 0 never matches, so such entries are
      // always fetched. Example: type RV with country 0 gets 2 and is matched against local
      // country 191.
      int selectorIndex;
      if (programType.equalsIgnoreCase("rm")) {
        selectorIndex = 1;
      } else if (programType.equalsIgnoreCase("rs") || programType.equalsIgnoreCase("rv")) {
        selectorIndex = 2;
      } else {
        selectorIndex = 0;
      }

      if (!CommonUtil.WALLETLIST.isEmpty()) {
        boolean isProgramExist = false;

        for (Program program : CommonUtil.WALLETLIST) {
          if (selectorIndex == 1) {
            if (program.getSerialNumber().equals(voucherNo) && program.getProgramID().equals(programId) && program.getCountryIndex().equals(countryIndex)) {
              isProgramExist = true;
            }
          } else if (selectorIndex == 2) {
            if (program.getSerialNumber().equals(voucherNo) && program.getProgramID().equals(programId) && program.getCountryIndex().equals(countryIndex)) {
              isProgramExist = true;
            }
          }

          Timber.d("is found = %b", isProgramExist);

          // The first matching local program is kept by setting its available status to 1, and the
          // search stops.
          if (isProgramExist) {
            program.setAvailablestatus(1);
            object.setWalletStatus(1);
            break;
          }
        }
      }
    }
  }

  private void deleteProgram() {
    List<Program> list = CommonUtil.WALLETLIST;
    if (!list.isEmpty()) {
      for (Program program : list) {
        // Each program not marked by isProgramExist is deleted by type, id and serial.
        if (program.getAvailablestatus() == 0) {
          CommonUtil.Database_DeleteProgram(program.getProgramType(), program.getProgramID(), program.getSerialNumber());
        }
      }
    }

    // Reloads so WALLETLIST reflects the deletions.
    CommonUtil.getDataFromDB();
  }

  private void getProgramsFromServer() {
    for (AutoSyncObject object : autoSyncObjects) {
      String programId = object.getProgram_id();
      String merchantId = object.getMerchant_id();
      String voucherNo = object.getVoucher_no();
      String databaseId = object.getDatabase_id();
      String countryIndex = object.getCountry_index();
      String giftvoucherStripes = object.getGiftvoucher_stripes();
      String programType = object.getProgram_type();

      // Only entries with no local match are downloaded.
      if (object.getWalletStatus() == 0) {
        AutosyncAsyncTask taskAutoAsync = new AutosyncAsyncTask(programType, programId, merchantId, voucherNo, databaseId, countryIndex);
        taskAutoAsync.execute("https://wallet.example/app/newapi/CMAWalletSyncNewLayoutVersion1");

        try {
          // get() blocks the calling thread until the task finishes; an exception from it or from
          // parsing is only logged and the loop moves to the next entry.
          String syncReply = taskAutoAsync.get();
          if (syncReply != null) {
            Program programResult = taskAutoAsync.getAutosyncResult(syncReply);

            if (programResult != null) {
              // A program is stored only if the database lacks its id and serial; the list choice
              // uses case-sensitive rv, unlike the stripe update below.
              if (!CommonUtil.Database_CheckProgramExist(programResult.getProgramID(), programResult.getSerialNumber())) {
                CommonUtil.Database_AddProgram(programResult);

                if (programType.equals("rv")) {
                  CommonUtil.WALLETVOUCHERLIST.add(programResult);
                } else {
                  CommonUtil.WALLETCARDLIST.add(programResult);
                }
              }
            }

          }
        } catch (Exception e) {
          Timber.e("getProgramsFromServer: %s", e.getMessage());
        }
      }

      // Runs for every server entry, fetched or not, clearing its new flag; rv entries also get
      // their stripes from the reply.
      CommonUtil.Database_UpdateNewFlag(programId, false);

      if (programType.equalsIgnoreCase("rv")) {
        CommonUtil.Database_UpdateVoucherStripes(programId, voucherNo, giftvoucherStripes);
      }
    }

    // Reloads from the database so the next screen sees the added programs.
    CommonUtil.getDataFromDB();
    gotoConsumerTab();
  }

  private void gotoConsumerTab() {
    System.out.println("Mainact->" + mainact);

    // Goes back to MainActivity only when launched with that value; otherwise opens the consumer
    // tabs. This activity is not finished here.
    if (mainact.equalsIgnoreCase("MainActivity")) {
      Intent intent = new Intent(AutoSyncActivity.this, MainActivity.class);
      startActivity(intent);
    } else {
      startActivity(ConsumerTabActivity.start(this));
    }
  }
}
