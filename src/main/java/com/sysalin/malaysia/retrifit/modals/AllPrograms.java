/*
 * Gson model that splits a wallet into two lists of the same element type, WalletProgram, under
 * the keys Cards and Vouchers. Either list is null when its key is absent. Java serialization of
 * this object also needs WalletProgram to be serializable.
 */
package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllPrograms implements Serializable {

    @SerializedName("Cards")
    @Expose
    private List<WalletProgram> walletCards = null;
    @SerializedName("Vouchers")
    @Expose
    private List<WalletProgram> walletVouchers = null;

    public List<WalletProgram> getWalletCards() {
        return walletCards;
    }

    public void setWalletCards(List<WalletProgram> walletCards) {
        this.walletCards = walletCards;
    }

    public List<WalletProgram> getWalletVouchers() {
        return walletVouchers;
    }

    public void setWalletVouchers(List<WalletProgram> walletVouchers) {
        this.walletVouchers = walletVouchers;
    }
}
