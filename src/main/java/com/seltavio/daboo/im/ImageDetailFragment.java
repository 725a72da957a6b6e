/*
 * Shows one image full screen with pinch zoom, loading it by URL through the shared image loader.
 * newInstance stores the URL in the arguments and onCreate reads it back. onCreateView inflates
 * the layout and attaches PhotoViewAttacher, and onActivityCreated starts the load once those
 * views exist. Tapping the photo closes the activity, and changeData loads a new URL.
 */
package com.seltavio.daboo.im;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.ImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/* 
 * 类的描述: 图片详情页
 */

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    PhotoViewAttacher mAttacher;
    
    ProgressBar progressBar;
    
    /**
     * Set by newInstance but not kept in the arguments, so an instance the system recreates falls
     * back to true.
     */
    boolean showProgress = true;
    
    public static ImageDetailFragment newInstance(String imageUrl) {
    	return newInstance(imageUrl, true);
    }
    
    public static ImageDetailFragment newInstance(String imageUrl, boolean isShowProgress) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        
        f.showProgress(isShowProgress);

        return f;
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageDetailFragment() {}

    
    /**
     * Uses the views from onCreateView, so changeData must be called only after the view exists.
     * The spinner is hidden on both failure and success.
     */
    private void refreshData() {
    	ImageOptions.getImageLoader().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(showProgress) progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(showProgress) progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Tells the attacher the drawable changed, so scaling and zoom are recalculated
				// for the loaded bitmap.
				mAttacher.update();
				if(showProgress) progressBar.setVisibility(View.GONE);
			}
		});
    }
    public void changeData(String urlString) {
        mImageUrl = urlString;
        refreshData();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	refreshData();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mAttacher = new  PhotoViewAttacher(mImageView);
        
        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				 // getActivity() is null once the fragment is detached, so a late tap is ignored.
				 if (getActivity() != null) {
	                   getActivity().finish();
	                }
			}
		});
        
        return v;
    }

	public void showProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
}
