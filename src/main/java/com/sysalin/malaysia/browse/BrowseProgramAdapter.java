/*
 * Binds BrowseProgram items into RecyclerView rows with banner, name, rewards, distance and
 * outlet, plus a price area holding either a "poket it" control or a purchase button. bind sets
 * visibility from the program type (1 card, 3 voucher), a local database lookup, a display flag
 * and string comparisons of current and original price. Row and button taps go to one
 * ClickListener; the poket callback also gets the holder so the caller can flip that row with
 * showPoketed or showPoketit. addAll appends, update replaces, and both redraw every row.
 */
package com.sysalin.malaysia.browse;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.BrowseProgram;
import com.sysalin.malaysia.utilities.object.Program;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BrowseProgramAdapter extends RecyclerView.Adapter<BrowseProgramAdapter.ViewHolder>  {
    /**
     * The list passed in is stored as is, so addAll and update also change that same list object.
     */
    private ArrayList<BrowseProgram> programList;
    private Context context;

    private ClickListener clickListener;

    public BrowseProgramAdapter(Context context, ArrayList<BrowseProgram> programList) {
        this.context = context;
        this.programList = programList;
    }

    public void addAll(List<BrowseProgram> programList) {
        this.programList.addAll(programList);
        Timber.d("total: %d", this.programList.size());
        // notifyDataSetChanged redraws every row, not only the appended ones.
        this.notifyDataSetChanged();
    }

    public void update(List<BrowseProgram> programList) {
        this.programList.clear();
        this.programList.addAll(programList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browse_program, parent, false);
        // The semibold font is applied to the whole inflated row; bind applies it again to the
        // name.
        TypefaceUtility.SetTypefaceOfView(view, Typeface.createFromAsset(context.getAssets(), CommonUtil.SEMIBOLD_FONT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BrowseProgram program = programList.get(position);
        holder.bind(program, context);
        // position and program are captured at bind time, and all listeners are replaced on each
        // bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener(v -> {
            // Clicks are ignored until setOnClickListener supplies a listener.
            if (clickListener != null) clickListener.onItemClick(position, program);
        });

        holder.mButtonPoketed.setOnClickListener(v -> {
        });

        holder.mButtonPoketIt.setOnClickListener(v -> {
            // The holder goes to the listener so it can call showPoketed or showPoketit on this
            // row without rebinding.
            if (clickListener != null) clickListener.onPoketButtonClick(position, program, holder);
        });

        holder.mButtonPurchase.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onPurchaseButtonClick(position, program);
        });
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, BrowseProgram program);
        void onPoketButtonClick(int position, BrowseProgram program, ViewHolder holder);
        void onPoketedtButtonClick(int position, BrowseProgram program, ViewHolder holder);
        void onPurchaseButtonClick(int position, BrowseProgram program);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgVoucherBanner, mImgBanner;
        private TextView mTxtProgramName, mTxtProgramBundle, mTxtDistance, mTxtPrice, mTxtOriginalPrice;
        private Button mButtonPoketed, mButtonPoketIt, mButtonPurchase;
        private RelativeLayout mLayoutPoketItActive;

        ViewHolder(View itemView) {
            super(itemView);

            mImgVoucherBanner = (ImageView) itemView.findViewById(R.id.imgVoucherBanner);
            mImgBanner = (ImageView) itemView.findViewById(R.id.imgBanner);
            mTxtProgramName = (TextView) itemView.findViewById(R.id.txtProgramName);
            mTxtProgramBundle = (TextView) itemView.findViewById(R.id.txtProgramBundle);
            mTxtDistance = (TextView) itemView.findViewById(R.id.txtDistance);
            mTxtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            mTxtOriginalPrice = (TextView) itemView.findViewById(R.id.txtOriginalPrice);
            // STRIKE_THRU_TEXT_FLAG is ORed in so the other paint flags stay set.
            mTxtOriginalPrice.setPaintFlags(mTxtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mButtonPoketed = (Button) itemView.findViewById(R.id.buttonPoketed);
            // These are defaults only (poket it shown, poketed and purchase hidden); bind
            // overrides them for each item.
            mButtonPoketed.setVisibility(View.GONE);
            mButtonPoketIt = (Button) itemView.findViewById(R.id.buttonPoketIt);
            mButtonPoketIt.setVisibility(View.VISIBLE);
            mButtonPurchase = (Button) itemView.findViewById(R.id.buttonPurchase);
            mButtonPurchase.setVisibility(View.GONE);
            mLayoutPoketItActive = (RelativeLayout) itemView.findViewById(R.id.layoutPoketItActive);
            mLayoutPoketItActive.setVisibility(View.VISIBLE);
        }

        private void bind(BrowseProgram program, Context context) {
            Timber.d("banner url: %s", program.getBannerImageURL());

            // An empty URL skips loading; getBannerImageURL must not return null.
            if (!program.getBannerImageURL().isEmpty()) {
                Picasso.with(itemView.getContext()).load(program.getBannerImageURL()).into(mImgBanner);
            }

            // program type 3: voucher
            if(program.getProgramType() == 3){
                mImgVoucherBanner.setVisibility(View.VISIBLE);
            } else {
                mImgVoucherBanner.setVisibility(View.GONE);
            }

            TypefaceUtility.SetTypefaceOfView(mTxtProgramName, Typeface.createFromAsset(context.getAssets(), CommonUtil.SEMIBOLD_FONT));
            mTxtProgramName.setText(program.getProgramName());

            // Rewards that are blank or "none" in any case, after trimming, hide the bundle line;
            // otherwise the untrimmed text is shown.
            if(program.getProgramRewards().trim().isEmpty() || program.getProgramRewards().trim().equalsIgnoreCase("none")){
                mTxtProgramBundle.setVisibility(View.GONE);
            } else {
                mTxtProgramBundle.setVisibility(View.VISIBLE);
                mTxtProgramBundle.setText(program.getProgramRewards());
            }


            // Example: distance 1.2 and outlet "Mall" give "1.2 Mall".
            mTxtDistance.setText(program.getDistance() + " " + program.getOutletName());


            // program type 1: card
            if(program.getProgramType() == 1) {
                // Queries the local database for saved rows of this program. The two ? are bound
                // in order to CONSUMER_ID, as a string, and getProgramID.
                List<Program> savedPrograms = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ?", CommonUtil.CONSUMER_ID + "", program.getProgramID());

                if (savedPrograms.isEmpty()) {
                    mLayoutPoketItActive.setVisibility(View.VISIBLE);
                    mButtonPoketed.setVisibility(View.GONE);
                } else {
                    mLayoutPoketItActive.setVisibility(View.GONE);
                    mButtonPoketed.setVisibility(View.VISIBLE);
                }

                // This check runs after the lookup, so for cards the poketed state shown is the
                // one set by whether getDisplayPoketed equals "Yes" in any case.
                if (program.getDisplayPoketed().equalsIgnoreCase("Yes")) {
                    mLayoutPoketItActive.setVisibility(View.GONE);
                    mButtonPoketed.setVisibility(View.VISIBLE);
                } else {
                    mLayoutPoketItActive.setVisibility(View.VISIBLE);
                    mButtonPoketed.setVisibility(View.GONE);
                }

            } else {
                // Non-card programs always show the poket it area.
                mLayoutPoketItActive.setVisibility(View.VISIBLE);
                mButtonPoketed.setVisibility(View.GONE);
            }

            // The "free" rewrite changes the program object itself, so later binds and listeners
            // receive "0".
            if (program.getOriginalPrice().equalsIgnoreCase("free")) {
                program.setOriginalPrice("0");
            }

            if (program.getCurrentPrice().equalsIgnoreCase("free")) {
                program.setCurrentPrice("0");
            }

            // Free branch: an empty, "none" or "0" current price shows the free label. Example:
            // original "10" and current "free" (now "0") show the free label with a struck-through
            // original of currency plus 10.
            if (program.getCurrentPrice().equals("")    || program.getCurrentPrice().equalsIgnoreCase("none") || program.getCurrentPrice().equalsIgnoreCase("0")) {

                mTxtPrice.setVisibility(View.VISIBLE);
                mTxtPrice.setText(context.getString(R.string.free));
                // Copying the name's paint flags, which bind never strikes, removes a
                // strike-through that a paid item may have left on this recycled view.
                mTxtPrice.setPaintFlags(mTxtProgramName.getPaintFlags());
                mButtonPoketIt.setVisibility(View.VISIBLE);
                mButtonPurchase.setVisibility(View.GONE);

                if (program.getOriginalPrice().equalsIgnoreCase("0")) {
                    mTxtOriginalPrice.setVisibility(View.GONE);

                } else {
                    mTxtOriginalPrice.setVisibility(View.VISIBLE);
                    mTxtOriginalPrice.setText(program.getCurrency()+ " " + program.getOriginalPrice());

                    // Prices compare as strings, so "10" and "10.00" count as different and both
                    // stay visible.
                    if (program.getOriginalPrice().equals(program.getCurrentPrice())) {
                        mTxtOriginalPrice.setVisibility(View.GONE);
                    } else {
                        mTxtOriginalPrice.setVisibility(View.VISIBLE);
                    }

                }

            } else {

                // Paid branch: mTxtPrice shows the original price struck through and the purchase
                // button carries the current price. Example: original "20" and current "15" show a
                // struck-through 20 and a button reading 15; with both "15" the label is hidden.
                mTxtPrice.setVisibility(View.VISIBLE);
                mTxtPrice.setText(program.getCurrency() + " " + program.getOriginalPrice());
                mTxtPrice.setPaintFlags(mTxtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mTxtOriginalPrice.setVisibility(View.GONE);
                mButtonPoketIt.setVisibility(View.GONE);
                mButtonPurchase.setVisibility(View.VISIBLE);
                mButtonPurchase.setText(program.getCurrency()+ " " +program.getCurrentPrice());

                if (program.getOriginalPrice().equalsIgnoreCase("0")) {
                    mTxtPrice.setVisibility(View.GONE);
                } else {
                    mTxtPrice.setVisibility(View.VISIBLE);

                    if (program.getOriginalPrice().equals(program.getCurrentPrice())) {
                        mTxtPrice.setVisibility(View.GONE);
                    } else {
                        mTxtPrice.setVisibility(View.VISIBLE);
                    }

                }


            }
        }
    }

    /**
     * Both methods change only this holder's two poket views; the next bind of the row recomputes
     * them from the program.
     */
    public void showPoketed(ViewHolder holder) {
        holder.mLayoutPoketItActive.setVisibility(View.GONE);
        holder.mButtonPoketed.setVisibility(View.VISIBLE);
    }
    public void showPoketit(ViewHolder holder) {
        holder.mLayoutPoketItActive.setVisibility(View.VISIBLE);
        holder.mButtonPoketed.setVisibility(View.GONE);
    }
}
