// Stand-in for the Facebook SDK share dialog: shows nothing; each share of valid content succeeds,
// reported on the main looper through the CallbackManager given to registerCallback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows no dialog, unlike the SDK: show checks the content itself and posts the outcome to the
 * main looper, where it goes only to the CallbackManager from the last registerCallback; with none
 * registered the result is dropped. Only link and photo content pass, and a validation failure
 * reaches onError.
 */
public class ShareDialog {
    private static final String EXTRA_POST_ID = "facebook.post_id";
    private static final String EXTRA_ERROR = "facebook.error";
    private static final AtomicInteger postCount = new AtomicInteger();

    private volatile CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
    }

    public ShareDialog(Fragment fragment) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
                    } else if (data != null && data.hasExtra(EXTRA_ERROR)) {
                        callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
        this.callbackManager = callbackManager;
    }

    /** The post id is "userId_n" when someone is signed in, else null. */
    public void show(ShareContent content) {
        final Intent data = new Intent();
        String error = validate(content);
        if (error != null) {
            data.putExtra(EXTRA_ERROR, error);
        } else {
            AccessToken token = AccessToken.getCurrentAccessToken();
            int n = postCount.incrementAndGet();
            if (token != null) data.putExtra(EXTRA_POST_ID, token.getUserId() + "_" + n);
        }
        final int resultCode = error == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(() -> {
            CallbackManager manager = callbackManager;
            if (manager != null) manager.onActivityResult(CallbackManagerImpl.SHARE_REQUEST_CODE, resultCode, data);
        });
    }

    private static String validate(ShareContent content) {
        if (content instanceof ShareLinkContent) {
            return ((ShareLinkContent) content).getContentUrl() == null ? "Link content needs a content URL" : null;
        }
        if (content instanceof SharePhotoContent) {
            if (((SharePhotoContent) content).getPhotos().isEmpty()) return "Photo content needs at least one photo";
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() == null) return "Each photo needs a bitmap";
            }
            return null;
        }
        return "Cannot share " + (content == null ? "null content" : content.getClass().getName());
    }
}
