package com.sysalin.malaysia.utilities.object;

import com.orm.SugarRecord;

/**
 * A country row in the local Sugar database (table COUNTRY). Sugar names each column after its
 * field in snake case, so countryCode is the column country_code; a rename here changes the
 * columns that raw queries name. Sugar builds rows through the no-argument constructor.
 */
public class Country extends SugarRecord {

    /**
     * The server's country index, not Sugar's own row id (getId).
     */
    private int countryId;
    private String countryName;
    /**
     * The dialling code without "+", for example 60.
     */
    private int countryCode;
    /**
     * The two-letter ISO code; callers compare it ignoring case.
     */
    private String countryShortCode;
    private String countryCurrencyCode;

    public Country() {
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryShortCode() {
        return countryShortCode;
    }

    public void setCountryShortCode(String countryShortCode) {
        this.countryShortCode = countryShortCode;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }
}
