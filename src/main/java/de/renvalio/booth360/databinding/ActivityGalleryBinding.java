/*
 * Turns the gallery screen's layout into one object with typed fields. Both inflate overloads
 * build the view tree from the layout resource and hand it to bind, which looks up the four
 * required children by id and wraps them with the LinearLayout root. If any child is absent, bind
 * throws a NullPointerException naming the first missing id in lookup order, so renaming or
 * removing one of these ids in the layout fails at bind time.
 */
package de.renvalio.booth360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.renvalio.booth360.R;

public final class ActivityGalleryBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final MaterialButton closeGalleryButton;

    public final ProgressBar galleryProgress;

    public final TextView galleryTitle;

    public final WebView galleryWebView;

    private ActivityGalleryBinding(
            LinearLayout rootView,
            MaterialButton closeGalleryButton,
            ProgressBar galleryProgress,
            TextView galleryTitle,
            WebView galleryWebView) {
        this.rootView = rootView;
        this.closeGalleryButton = closeGalleryButton;
        this.galleryProgress = galleryProgress;
        this.galleryTitle = galleryTitle;
        this.galleryWebView = galleryWebView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityGalleryBinding inflate(LayoutInflater inflater) {
        // Without a parent the root is neither attached nor given layout params from a container.
        return inflate(inflater, null, false);
    }

    public static ActivityGalleryBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches, so inflate returns the layout's own root rather than the
        // parent; the parent still supplies layout params. Attaching happens by hand afterwards.
        View root = inflater.inflate(R.layout.activity_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityGalleryBinding bind(View rootView) {
        // id holds the view that was looked up last, so the error names the missing one
        int id;
        // Any null lookup breaks out of this labeled block to the throw below, so only a complete
        // set of views reaches the constructor.
        missingId: {
            id = R.id.closeGalleryButton;
            MaterialButton closeGalleryButton = ViewBindings.findChildViewById(rootView, id);
            if (closeGalleryButton == null) {
                break missingId;
            }

            id = R.id.galleryProgress;
            ProgressBar galleryProgress = ViewBindings.findChildViewById(rootView, id);
            if (galleryProgress == null) {
                break missingId;
            }

            id = R.id.galleryTitle;
            TextView galleryTitle = ViewBindings.findChildViewById(rootView, id);
            if (galleryTitle == null) {
                break missingId;
            }

            id = R.id.galleryWebView;
            WebView galleryWebView = ViewBindings.findChildViewById(rootView, id);
            if (galleryWebView == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout; any other root
            // type raises ClassCastException here.
            return new ActivityGalleryBinding(
                    (LinearLayout) rootView,
                    closeGalleryButton,
                    galleryProgress,
                    galleryTitle,
                    galleryWebView);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)
        ));
    }
}
