package com.sysalin.malaysia.utilities.object;

/**
 * A review row. The detail screens only add empty instances as placeholders, so it holds no data.
 */
public class Review {

    public Review() {
    }
}
