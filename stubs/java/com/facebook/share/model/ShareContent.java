// Stand-in for the Facebook SDK share model: content that a ShareDialog can share.
package com.facebook.share.model;

public abstract class ShareContent {
    ShareContent() {
    }
}
