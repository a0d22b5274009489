/*
 * Binds banner pages to image URLs, loading each one into the page's ImageView through Coil's
 * shared image loader with a crossfade.
 */
package com.selbelio.skibuddy.home;

import android.widget.ImageView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import com.selbelio.skibuddy.R;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public final class BannerImageLoaderAdapter extends BannerImageAdapter<String> {
    public BannerImageLoaderAdapter(List list) {
        super(list);
    }

    @Override
    public void onBindView(BannerImageHolder holder, String url, int position, int size) {
        // Returns without loading when the holder or its ImageView is null, so a half-built page
        // shows nothing instead of crashing.
        if (holder == null) {
            return;
        }

        ImageView imageView = holder.imageView;
        if (imageView == null) {
            return;
        }

        ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
        ImageRequest.Builder builder = new ImageRequest.Builder(imageView.getContext())
                .data(url)
                .target(imageView);
        builder.crossfade(true);
        // The same drawable is both the placeholder and the error image, so a failed load looks
        // the same as one still loading.
        builder.placeholder(R.drawable.ic_ski_trail_top);
        builder.error(R.drawable.ic_ski_trail_top);

        ImageRequest imageRequest = builder.build();
        // The load runs asynchronously and writes into the target view, so onBindView returns
        // before the image arrives.
        imageLoader.enqueue(imageRequest);
    }
}
